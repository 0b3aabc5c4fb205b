// A small stand-in for the unavailable library com.eleven.app.bluetoothlehelper, written from
// this app's calls: the events of one Peripheral, each a no-op to override.
package com.eleven.app.bluetoothlehelper;

import android.bluetooth.BluetoothGattCharacteristic;

public class PeripheralCallback {

    public void onConnected(Peripheral peripheral) {
    }

    public void onDisconnected(Peripheral peripheral) {
    }

    public void onConnecting(Peripheral peripheral) {
    }

    public void onServicesDiscovered(Peripheral peripheral, int status) {
    }

    public void onCharacteristicChanged(Peripheral peripheral, BluetoothGattCharacteristic characteristic) {
    }

    public void onCharacteristicWrite(Peripheral peripheral, BluetoothGattCharacteristic characteristic, int status) {
    }
}
