/*
 * Simulates a Bluetooth LE fan for Robolectric tests. install turns on the shadow adapter and
 * makes binding BluetoothLEService return one real service instance. connect or answer then gives
 * the app's GATT a service with one writable, notifying characteristic and fires the connection. A
 * wrapping callback keeps a copy of each value reported through onCharacteristicWrite and then
 * passes every event on to the app's own callback, so tests can read the writes back in order.
 * request and drop push fan-side events into the same GATT, and awaitSent lets the app's send
 * threads finish; peripheral and ch stay null until answer has run.
 */
package com.privavio.fanforrsd;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.eleven.app.bluetoothlehelper.BluetoothLEService;
import com.eleven.app.bluetoothlehelper.Peripheral;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Plays the fan through Robolectric's Bluetooth shadows. */
public class FanSim {
    /**
     * connect, answer and drop all use this one address, so only a single simulated fan exists per
     * FanSim.
     */
    public static final String ADDRESS = "00:11:22:33:44:55";
    private final BluetoothLEService service;
    /**
     * Guarded by its own monitor because the write callback may fire on a thread other than the
     * one the test uses to read or clear the list.
     */
    private final List<byte[]> writes = new ArrayList<>();
    /**
     * Set by answer; request and drop need a prior connect or answer, or they dereference null.
     */
    private Peripheral peripheral;
    private BluetoothGattCharacteristic ch;

    private FanSim(BluetoothLEService service) {
        this.service = service;
    }

    /** Enables the adapter, creates the service and makes bindService hand out its binder. */
    public static FanSim install() {
        // Enabled before the service is set up, so any adapter check the service or the screens
        // make finds Bluetooth on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothLEService service = Robolectric.setupService(BluetoothLEService.class);
        // Every bindService for this component then gets this instance's binder, so the screens
        // and the test share one service and its peripherals.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BluetoothLEService.class),
                service.onBind(new Intent()));
        return new FanSim(service);
    }

    /** A device with that name, as a scan or connect finds it. */
    public static BluetoothDevice device(String address, String name) {
        BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(d).setName(name);
        return d;
    }

    public BluetoothLEService service() {
        return service;
    }

    /** Connects "RSDFan01" through the service and plays connection and discovery of FFE5/FFE9. */
    public void connect() {
        // The device gets its name before the service connects to the address.
        device(ADDRESS, "RSDFan01");
        service.connect(ADDRESS);
        answer();
    }

    /** The fan at ADDRESS answers the connect the app started: connection, FFE5/FFE9, writes recorded. */
    public void answer() {
        // Needs a connect to ADDRESS already started, either by connect above or by the app
        // itself.
        peripheral = service.findPeripheralWithAddress(ADDRESS);
        BluetoothGatt gatt = peripheral.getBluetoothGatt();
        BluetoothGattService svc = new BluetoothGattService(AppConfig.TRANSFER_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // WRITE lets the app write to it and NOTIFY lets it enable notifications; the permissions
        // argument is 0.
        ch = new BluetoothGattCharacteristic(AppConfig.TRANSFER_CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        svc.addCharacteristic(ch);
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        // Service discovery will report svc, and enabling notification on ch will be accepted.
        shadow.addDiscoverableService(svc);
        shadow.allowCharacteristicNotification(ch);
        // The app's callback is kept and wrapped rather than replaced, so the app still receives
        // every event.
        final BluetoothGattCallback app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                synchronized (writes) {
                    // Copied at callback time because ch's value is overwritten by the next write
                    // and by request.
                    writes.add(c.getValue().clone());
                }
                app.onCharacteristicWrite(g, c, status);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
                app.onCharacteristicChanged(g, c);
            }
        });
        // The connection event goes through the wrapper; idling 500 ms of main-looper time lets
        // the app's reaction and its delayed posts run before the test continues.
        shadow.notifyConnection(ADDRESS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Waits (at most 10 s) for the app's send threads to end, then runs the main looper. */
    public void awaitSent() {
        // One deadline covers the whole wait, so each join gets only the time left, and never 0,
        // because join(0) waits without limit.
        long end = System.currentTimeMillis() + 10000;
        boolean busy = true;
        while (busy && System.currentTimeMillis() < end) {
            // Idled on every pass so that work the send threads posted to the main thread runs,
            // and so that sends the main thread starts can begin.
            shadowOf(Looper.getMainLooper()).idle();
            busy = false;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // Threads are matched by the end of their class name. Any live match forces
                // another pass after its join, so a send thread started during the wait is still
                // caught.
                if (t.getClass().getName().endsWith("ThreadUnpackSend") && t.isAlive()) {
                    busy = true;
                    try {
                        t.join(Math.max(1, end - System.currentTimeMillis()));
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        // Runs whatever the last send thread posted before it ended.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public List<byte[]> writes() {
        synchronized (writes) {
            // A snapshot, so callers can iterate over it while new writes arrive.
            return new ArrayList<>(writes);
        }
    }

    public byte[] sent() {
        // Joins all recorded writes in order. For example, {1,2} and {3} give {1,2,3}; with no
        // writes the result is empty.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] w : writes()) {
            out.write(w, 0, w.length);
        }
        return out.toByteArray();
    }

    public void clearWrites() {
        synchronized (writes) {
            writes.clear();
        }
    }

    /** The fan asks for item i. */
    public void request(int i) {
        // A 0xf0 byte followed by the item number cast to one byte, so numbers above 127 turn
        // negative and numbers above 255 wrap.
        ch.setValue(new byte[]{(byte) 0xf0, (byte) i});
        // Calls the callback currently set, which is answer's wrapper, directly on the test
        // thread.
        shadowOf(peripheral.getBluetoothGatt()).getGattCallback().onCharacteristicChanged(peripheral.getBluetoothGatt(), ch);
    }

    /** The fan drops the connection unasked. */
    public void drop() {
        // The disconnection goes through the wrapper; nothing is idled here, so callers idle the
        // main looper themselves.
        shadowOf(peripheral.getBluetoothGatt()).notifyDisconnection(ADDRESS);
    }
}
