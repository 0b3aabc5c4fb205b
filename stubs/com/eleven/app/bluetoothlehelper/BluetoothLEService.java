// A small stand-in for the unavailable library com.eleven.app.bluetoothlehelper, written from
// this app's calls: a bound service that scans and keeps the peripherals it connected.
package com.eleven.app.bluetoothlehelper;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BluetoothLEService extends Service {

    private final IBinder mBinder = new LocalBinder();
    // Read from the send thread too, hence a copy-on-write list.
    private final List<Peripheral> mPeripherals = new CopyOnWriteArrayList<>();

    public class LocalBinder extends Binder {
        public BluetoothLEService getService() {
            return BluetoothLEService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void startScan(BluetoothAdapter.LeScanCallback callback) {
        BluetoothAdapter.getDefaultAdapter().startLeScan(callback);
    }

    public void stopScan(BluetoothAdapter.LeScanCallback callback) {
        BluetoothAdapter.getDefaultAdapter().stopLeScan(callback);
    }

    /**
     * Connects to the device at address; a peripheral already kept for it connects again.
     */
    public Peripheral connect(String address) {
        Peripheral peripheral = findPeripheralWithAddress(address);
        if (peripheral != null) {
            peripheral.connect();
            return peripheral;
        }
        peripheral = new Peripheral(this, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
        mPeripherals.add(peripheral);
        peripheral.open();
        return peripheral;
    }

    /**
     * The peripherals connected through connect() and not closed by close(), whatever their state.
     */
    public List<Peripheral> getConnectedPeripherals() {
        return mPeripherals;
    }

    public Peripheral findPeripheralWithAddress(String address) {
        for (Peripheral peripheral : mPeripherals) {
            if (peripheral.getAddress().equals(address)) {
                return peripheral;
            }
        }
        return null;
    }

    void remove(Peripheral peripheral) {
        mPeripherals.remove(peripheral);
    }
}
