// A small stand-in for the unavailable library com.eleven.app.bluetoothlehelper, written from
// this app's calls: one remote device over BluetoothGatt, its events passed to a PeripheralCallback.
package com.eleven.app.bluetoothlehelper;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import java.util.UUID;

public class Peripheral {
    // 0 connected, 1 connecting, 2 disconnected
    private static final int STATE_CONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_DISCONNECTED = 2;
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final BluetoothLEService mService;
    private final BluetoothDevice mDevice;
    private BluetoothGatt mGatt;
    private volatile PeripheralCallback mCallback;
    private volatile int mState = STATE_CONNECTING;

    // Events are passed on at once on the thread that brings them: the send thread waits for
    // onCharacteristicWrite while the main thread may be busy.
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Connected is told once the services are known, so that writes can find them.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED && mState != STATE_DISCONNECTED) {
                mState = STATE_DISCONNECTED;
                PeripheralCallback callback = mCallback;
                if (callback != null) {
                    callback.onDisconnected(Peripheral.this);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mState = STATE_CONNECTED;
            PeripheralCallback callback = mCallback;
            if (callback != null) {
                callback.onConnected(Peripheral.this);
                callback.onServicesDiscovered(Peripheral.this, status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            PeripheralCallback callback = mCallback;
            if (callback != null) {
                callback.onCharacteristicChanged(Peripheral.this, characteristic);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            PeripheralCallback callback = mCallback;
            if (callback != null) {
                callback.onCharacteristicWrite(Peripheral.this, characteristic, status);
            }
        }
    };

    Peripheral(BluetoothLEService service, BluetoothDevice device) {
        mService = service;
        mDevice = device;
    }

    void open() {
        mGatt = mDevice.connectGatt(mService, false, mGattCallback);
    }

    public void setCallback(PeripheralCallback callback) {
        mCallback = callback;
    }

    public int getState() {
        return mState;
    }

    public String getName() {
        return mDevice.getName();
    }

    public String getAddress() {
        return mDevice.getAddress();
    }

    public BluetoothGatt getBluetoothGatt() {
        return mGatt;
    }

    /**
     * Connects again after a drop.
     */
    public void connect() {
        mState = STATE_CONNECTING;
        PeripheralCallback callback = mCallback;
        if (callback != null) {
            callback.onConnecting(this);
        }
        mGatt.connect();
    }

    /**
     * Disconnects for good: the service forgets this peripheral and onDisconnected follows.
     */
    public void close() {
        mService.remove(this);
        mGatt.disconnect();
        mGatt.close();
        // A closed gatt may not report the disconnect any more.
        mGattCallback.onConnectionStateChange(mGatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
    }

    /**
     * Writes data to the characteristic; true when the write was started. noResponse false waits
     * for the device's acknowledgement, which arrives as onCharacteristicWrite.
     */
    public boolean write(UUID service, UUID characteristic, byte[] data, boolean noResponse) {
        BluetoothGattCharacteristic ch = findCharacteristic(service, characteristic);
        if (ch == null) {
            return false;
        }
        ch.setWriteType(noResponse ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        ch.setValue(data);
        return mGatt.writeCharacteristic(ch);
    }

    /**
     * Turns notifications of the characteristic on or off, on the device too when it has the
     * client configuration descriptor.
     */
    public boolean setNotify(UUID service, UUID characteristic, boolean enable) {
        BluetoothGattCharacteristic ch = findCharacteristic(service, characteristic);
        if (ch == null || !mGatt.setCharacteristicNotification(ch, enable)) {
            return false;
        }
        BluetoothGattDescriptor descriptor = ch.getDescriptor(CCCD);
        if (descriptor != null) {
            descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            return mGatt.writeDescriptor(descriptor);
        }
        return true;
    }

    private BluetoothGattCharacteristic findCharacteristic(UUID service, UUID characteristic) {
        BluetoothGattService gattService = mGatt.getService(service);
        return gattService == null ? null : gattService.getCharacteristic(characteristic);
    }
}
