/*
 * Lists nearby Bluetooth LE fans and lets the user connect to one, or disconnect it, through a
 * bound BluetoothLEService. onResume starts and binds the service; onServiceConnected gives
 * mPeripheralCallback to the peripherals it already holds and calls stratScan. stratScan rebuilds
 * the static mDeviceList from those connected peripherals, then scans for three seconds while
 * mLeScanCallback adds newly seen devices whose names start with RSDFan. Each addition calls
 * reloadData, which builds a fresh DeviceAdapter that reports taps back to onSelected. Peripheral
 * events switch the screen between the searching, list and nothing-found layouts through
 * showConnect, and a dropped link is reconnected unless mUserDisconnect marks the drop as asked
 * for by the user.
 */
package com.privavio.fanforrsd;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.eleven.app.bluetoothlehelper.BluetoothLEService;
import com.eleven.app.bluetoothlehelper.Peripheral;
import com.eleven.app.bluetoothlehelper.PeripheralCallback;
import com.privavio.fanforrsd.adapters.DeviceAdapter;
import com.privavio.fanforrsd.models.MyDevice;
import com.privavio.fanforrsd.views.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements DeviceAdapter.Listener so list taps arrive in onSelected; the device list, selected
 * index and current address are static, so they outlive one instance of the activity and are
 * reused when it is created again.
 */
public class BuletoothActivity extends AppCompatActivity implements DeviceAdapter.Listener {

    private static final String TAG = "DeviceListActivity";
    ListView mDeviceListView;
    Button mSelectbtn, mRefreshbtn, mDisconnect;
    /**
     * Index of the row last chosen in onSelected; reloadData passes it to the adapter as the
     * highlighted row and the disconnect button reads it, and a rescan does not reset it.
     */
    public static int mnowpoint;

    /**
     * Address of the device last connected from onSelected; onServiceConnected looks it up on each
     * bind and empties it when that peripheral is in state 2.
     */
    public static String mCurrentAddress = "";
    protected BluetoothManager mBluetoothManager;
    protected BluetoothAdapter mBluetoothAdapter;
    LinearLayout mRelayout2;
    RelativeLayout mRelayout, mRelayout3;
    private ImageButton mRefreBtn;
    private Handler mHandler;
    private int mSelectNum = 1;
    private LoadingView mProbar;
    private MediaPlayer mediaPlayer;
    /**
     * Shared by the scan callback, stratScan and every adapter built in reloadData; created once
     * in onCreate and kept across activity instances because it is static.
     */
    public static List<MyDevice> mDeviceList;
    private DeviceAdapter mDeviceAdapter;
    private int mCurrentRow;
    private BluetoothLEService mBluetoothLEService;
    /**
     * True while a disconnect is expected, so onDisconnected skips its automatic reconnect; set by
     * the dialog and by onSelected, cleared by onConnected and after each onDisconnected.
     */
    private boolean mUserDisconnect;
    private Button mBackBtn;
    /**
     * Row index of the last connection attempt; stays -1 until onSelected starts one.
     */
    public static int mNowconnect = -1;
    TextView mSelectText;

    public BuletoothActivity() {
        // The Handler takes the looper of the thread constructing the activity, the main thread,
        // so runnables posted to it touch the views and mDeviceList on the UI thread.
        mHandler = new Handler();
        mUserDisconnect = false;
    }

    /**
     * 搜索设备的回调函数
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice finalDevice, int rssi, byte[] scanRecord) {
            // Null devices and devices reporting an empty name are dropped; a null name passes
            // this check but is filtered out below.
            if (finalDevice == null) {
                Log.d(TAG, "设备不存在");
                return;
            }
            if (finalDevice.getName() != null && finalDevice.getName().equals("")) {
                Log.d(TAG, "设备名字为空");
                return;
            }
            // The work is posted to mHandler so reads and writes of mDeviceList happen on the same
            // thread as stratScan and the adapter.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    boolean flag = false;
                    // Linear search by hardware address, so a device advertising many times during
                    // one scan is listed once.
                    for (int i = 0; i < BuletoothActivity.mDeviceList.size(); i++) {
                        if (BuletoothActivity.mDeviceList.get(i) != null && BuletoothActivity.mDeviceList.get(i).getDeviceaddress().equals(finalDevice.getAddress())) {
                            Log.d(TAG, "设备已经存在于显示列表中");
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        MyDevice device = new MyDevice();
                        device.setDeviceaddress(finalDevice.getAddress());
                        boolean hasName = false;
                        if (finalDevice.getName() != null) {
                            hasName = true;
                        }
                        if (hasName) {
                            String temp = finalDevice.getName();
                            // Only names longer than six characters with the RSDFan prefix are
                            // kept and shown as Photo Fan: RSDFan01 is added, while RSDFan alone
                            // or any other name is ignored.
                            if (temp != null && temp.length() > 6 && temp.substring(0, 6).equals("RSDFan")) {
                                device.setDevicename("Photo Fan");
                                device.setDeviceaddress(finalDevice.getAddress());
                                BuletoothActivity.mDeviceList.add(device);
                                mDeviceAdapter.add(finalDevice);
                                mDeviceAdapter.notifyDataSetChanged();
                                // reloadData then sets a new adapter over mDeviceList on the list
                                // view, which also reapplies the highlighted row mnowpoint.
                                reloadData();
                            }
                        }
                    }
                }
            });
        }
    };
    /**
     * 管理service的onServiceConnected和onServiceDisconnected回调
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The methods below all use mBluetoothLEService, so the service must be bound before
            // stratScan or onSelected run.
            mBluetoothLEService = ((BluetoothLEService.LocalBinder) service).getService();
            List<Peripheral> peripherals = mBluetoothLEService.getConnectedPeripherals();

            // Peripherals the service still reports as connected get this activity's callback
            // again, since onPause set it to null.
            for (Peripheral peripheral : peripherals) {
                peripheral.setCallback(mPeripheralCallback);
            }

            mDeviceAdapter.notifyDataSetChanged();

            Peripheral currentPeripheral = mBluetoothLEService.findPeripheralWithAddress(mCurrentAddress);
            if (currentPeripheral != null) {
                if (currentPeripheral.getState() == 0) {
                    updateStateText("连接成功" + currentPeripheral.getName());
                } else if (currentPeripheral.getState() == 1) {
                    updateStateText("连接失败" + currentPeripheral.getName());
                } else if (currentPeripheral.getState() == 2) {
                    // For state 2 the saved address is also cleared, so this lookup will not find
                    // it on a later bind.
                    updateStateText("断开连接" + currentPeripheral.getName());
                    mCurrentAddress = "";
                }
            }
            if (peripherals.size() == 0) {
                // With no connected peripherals the adapter is rebuilt once more after 500 ms.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reloadData();
                    }
                }, 500);
            }

            // Every bind starts a fresh three-second scan, so coming back to the activity
            // refreshes the list.
            stratScan(true);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            List<Peripheral> peripherals = mBluetoothLEService.getConnectedPeripherals();

            for (Peripheral peripheral : peripherals) {
                peripheral.setCallback(null);
            }

            // Nulled so checkConnection returns false until the next bind.
            mBluetoothLEService = null;
        }
    };
    /**
     * 对设备一些状态的回调
     */
    private final PeripheralCallback mPeripheralCallback = new PeripheralCallback() {
        private String TAG = "PeripheralCallback";

        @Override
        public void onConnected(Peripheral peripheral) {
            super.onConnected(peripheral);
            Log.d(TAG, "onConnected");
            // A completed connection clears any pending user-disconnect mark, so a later
            // unexpected drop is reconnected.
            mUserDisconnect = false;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mDeviceAdapter.notifyDataSetChanged();
                }
            });
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Switches to the list layout, hiding the progress view that onSelected
                    // showed.
                    showConnect(2);
                }
            });
        }

        @Override
        public void onDisconnected(final Peripheral peripheral) {
            super.onDisconnected(peripheral);
            Log.d(TAG, "onDisconnected");
            updateStateText("断开连接" + peripheral.getName());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "userdisconnect " + mUserDisconnect);
                    mDeviceAdapter.notifyDataSetChanged();

                    // 如果不是用户手动断开的就自动连接
                    if (!mUserDisconnect) {
                        // The flag is read here on the main thread, after the dialog or onSelected
                        // set it there.
                        peripheral.connect();
                        updateStateText("尝试连接" + peripheral.getName());
                    }
                    // Cleared whether or not a reconnect was made, so each expected disconnect
                    // suppresses only one automatic reconnect.
                    mUserDisconnect = false;
                }
            });

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showConnect(2);
                }
            });
        }

        @Override
        public void onConnecting(Peripheral peripheral) {
            super.onConnecting(peripheral);
            Log.d(TAG, "onConnecting");
            updateStateText("连接中" + peripheral.getName());
        }

        @Override
        public void onServicesDiscovered(final Peripheral peripheral, int status) {
            super.onServicesDiscovered(peripheral, status);
            Log.d(TAG, "onServicesDiscovered");
            updateStateText("连接成功" + peripheral.getName());

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Notifications are enabled only after service discovery, because a GATT
                    // characteristic cannot be used before its service has been discovered.
                    if (peripheral.setNotify(AppConfig.TRANSFER_SERVICE_UUID, AppConfig.TRANSFER_CHARACTERISTIC_UUID, true)) {
                        Log.d(TAG, "设置成功");
                    } else {
                        Log.d(TAG, "设置失败");
                    }
                }
            });
        }
    };

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buletooth);
        mDeviceListView = (ListView) findViewById(R.id.bule_tooth_listview);

        mSelectbtn = (Button) findViewById(R.id.bule_tooth_foot_btn);
        mSelectText = (TextView) findViewById(R.id.bule_tooth_foot_text);
        mRelayout = (RelativeLayout) findViewById(R.id.bule_tooth_midlayout);
        mRelayout2 = (LinearLayout) findViewById(R.id.bule_tooth_midlayout2);
        mRelayout.setVisibility(View.VISIBLE);
        mRelayout2.setVisibility(View.GONE);
        mRelayout3 = (RelativeLayout) findViewById(R.id.bule_tooth_footlayout2);

        // Created only when absent, so a list from an earlier instance is kept and shown by the
        // reloadData below.
        if (mDeviceList == null)
            mDeviceList = new ArrayList<MyDevice>();
        mProbar = (LoadingView) findViewById(R.id.progressBar1);
        reloadData();
        mRefreshbtn = (Button) findViewById(R.id.try_ageain);
        mDisconnect = (Button) findViewById(R.id.disconnect_btn);
        mRefreshbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry starts a new three-second scan and shows the searching layout; it relies
                // on the service bound in onResume.
                stratScan(true);
                showConnect(1);
            }
        });


        mDisconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses mnowpoint, the index stored by the last onSelected; a rescan may have left it
                // past the list or on a fan that is not connected, and then nothing is done.
                if (mnowpoint >= mDeviceList.size()) {
                    return;
                }
                MyDevice temp = mDeviceList.get(mnowpoint);
                Peripheral peripheral = mBluetoothLEService.findPeripheralWithAddress(temp.getDeviceaddress());
                if (peripheral != null) {
                    showDisconnectAlertDialog(peripheral);
                }
            }
        });
        mSelectbtn.setVisibility(View.GONE);
        mSelectbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stratScan(true);
                showConnect(1);
            }
        });

        final TextView scanBtn = (TextView) findViewById(R.id.bluetoothconnect_btn);
        // Tapping this view finishes the activity.
        scanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The searching layout stays until stratScan's timer or a connection event switches it.
        showConnect(1);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_buletooth, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void updateStateText(String strtemp) {
        Log.e(TAG, "updateStateText");
        mHandler.post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public void showStateText(final String str) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Posted to mHandler so it can be called from Bluetooth callback threads.
                Toast.makeText(BuletoothActivity.this, str, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 使用bindService唤醒service
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 启动service
        Intent bluetoothLEIntent = new Intent(this, BluetoothLEService.class);
        // Starting the service as well as binding keeps it running after onPause unbinds, so the
        // connections it holds survive while the activity is paused.
        startService(bluetoothLEIntent);
        bindService(bluetoothLEIntent, mServiceConnection, BIND_AUTO_CREATE);
        Log.d(TAG, "进入唤醒函数");
    }

    /**
     * 当活动消失时
     */
    protected void onPause() {
        super.onPause();
        if (mBluetoothLEService != null) {
            // Scanning is stopped and callbacks detached before unbinding so neither results nor
            // peripheral events reach a paused activity; onServiceConnected attaches them again.
            mBluetoothLEService.stopScan(mLeScanCallback);
            for (Peripheral peripheral : mBluetoothLEService.getConnectedPeripherals()) {
                peripheral.setCallback(null);
            }
        }
        unbindService(mServiceConnection);
    }

    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestory");
    }

    private void stratScan(boolean enable) {
        if (enable) {
            Log.d(TAG, "开始扫描");

            // The list is cleared and then refilled from peripherals already connected, so a
            // connected fan is listed even if the scan does not report it.
            mDeviceList.clear();
            List<Peripheral> peripherals = mBluetoothLEService.getConnectedPeripherals();
            for (Peripheral peripheral : peripherals) {
                mDeviceAdapter.add(peripheral.getBluetoothGatt().getDevice());
                final String temp = peripheral.getName();
                if (temp != null && temp.length() > 6 && temp.substring(0, 6).equals("RSDFan")) {
                    MyDevice device = new MyDevice();
                    device.setDevicename("Photo Fan");
                    device.setDeviceaddress(peripheral.getAddress());
                    mDeviceList.add(device);
                    mDeviceAdapter.notifyDataSetChanged();
                    reloadData();
                }
            }
            mDeviceAdapter.notifyDataSetChanged();

            // Stopping before starting ends a scan begun by an earlier call with the same callback
            // before the new one starts.
            mBluetoothLEService.stopScan(mLeScanCallback);
            mBluetoothLEService.startScan(mLeScanCallback);

            // After 3000 ms the scan stops and the list layout is shown; with nothing found,
            // showConnect(3) then runs, so the screen ends on the nothing-found layout with the
            // search button.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBluetoothLEService.stopScan(mLeScanCallback);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showConnect(2);
                        }
                    });
                    mSelectbtn.setText(getResources().getString(R.string.searchcom));
                    if (mDeviceList.size() <= 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showConnect(3);
                            }
                        });
                    }
                }
            }, 3000);
        } else {
            mBluetoothLEService.stopScan(mLeScanCallback);
        }
    }

    public List<Peripheral> getPeripheral() {
        List<Peripheral> peripherals = mBluetoothLEService.getConnectedPeripherals();
        return peripherals != null ? peripherals : null;
    }

    /**
     * Builds a new adapter on every call instead of refreshing the old one; it shares mDeviceList,
     * registers this activity as listener and highlights row mnowpoint.
     */
    public void reloadData() {
        mDeviceAdapter = new DeviceAdapter(this, mDeviceList);
        mDeviceAdapter.setListener(this);
        mDeviceAdapter.setSelectedIndex(mnowpoint);
        mDeviceListView.setAdapter(mDeviceAdapter);
    }

    public void onFinished() {
        if (mDeviceList.size() > 0) {
            // The modulo keeps the row in range: with row 5 and 3 devices, row 2 is previewed; an
            // empty list skips this.
            mCurrentRow = mCurrentRow % mDeviceList.size();
            MyDevice device = mDeviceList.get(mCurrentRow);
            setupPreview(device);
        }
    }

    public boolean checkConnection() {
        if (mBluetoothLEService != null) {
            List<Peripheral> peripherals = mBluetoothLEService.getConnectedPeripherals();
            for (int i = 0; i < peripherals.size(); i++) {
                Peripheral peripheral = peripherals.get(i);
                // True when any peripheral the service lists has state 0, the state onSelected
                // treats as connected; false when unbound or when none match.
                if (peripheral != null && peripheral.getState() == 0) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    public void onSelected(int pos) {
        Log.d(TAG, "点击了设备" + pos);
        // At four or more connected peripherals a toast is shown and no connection is made.
        if (mBluetoothLEService.getConnectedPeripherals().size() >= 4) {
            showStateText("");
        } else if (checkConnection()) {
            // While any fan is connected, tapping a row opens a disconnect dialog for each
            // connected peripheral instead of connecting another.
            for (int i = 0; i < mBluetoothLEService.getConnectedPeripherals().size(); i++) {
                showDisconnectAlertDialog(mBluetoothLEService.getConnectedPeripherals().get(i));
            }
        } else {
            // Stored before connecting so the highlighted row and the disconnect button refer to
            // this device.
            mnowpoint = pos;
            MyDevice temp = mDeviceList.get(pos);
            Peripheral peripheral = mBluetoothLEService.findPeripheralWithAddress(temp.getDeviceaddress());

            if (peripheral != null && peripheral.getState() == 0) {
                showDisconnectAlertDialog(peripheral);
            } else {
                showConnect(1);
                // Set before connecting, so a drop reported before onConnected does not trigger
                // the automatic reconnect; onConnected clears it.
                mUserDisconnect = true;
                peripheral = mBluetoothLEService.connect(temp.getDeviceaddress());
                // The callback goes on the peripheral returned by connect so its later events
                // reach this activity.
                peripheral.setCallback(mPeripheralCallback);
                mNowconnect = pos;
                mCurrentAddress = temp.getDeviceaddress();
            }
        }
    }



    public void onAddContent() {

    }

    private void setupPreview(MyDevice item) {

    }

    private void showDisconnectAlertDialog(final Peripheral peripheral) {
        new MaterialDialog.Builder(this)
                .content("disconnect")
                .positiveText("ok")
                .negativeText("canlce")

                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        // Set before close so that onDisconnected, if it follows, skips the
                        // automatic reconnect.
                        mUserDisconnect = true;
                        peripheral.close();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }

    /**
     * 显示界面
     *
     * @param num
     */
    private void showConnect(int num) {
        // Mode 1 shows the progress view and hides the list while scanning or connecting; mode 2
        // shows the list with its footer; mode 3 hides the list and shows the search button after
        // an empty scan; any other value changes nothing.
        if (num == 1) {
            mSelectbtn.setVisibility(View.GONE);
            mRelayout.setVisibility(View.VISIBLE);
            mRelayout3.setVisibility(View.GONE);
            mRelayout2.setVisibility(View.GONE);

            mProbar.setVisibility(View.VISIBLE);
            mDeviceListView.setVisibility(View.GONE);
            mSelectText.setVisibility(View.VISIBLE);
        } else if (num == 2) {

            mProbar.setVisibility(View.GONE);
            mDeviceListView.setVisibility(View.VISIBLE);
            mRelayout3.setVisibility(View.VISIBLE);
            mRelayout2.setVisibility(View.GONE);
            mSelectbtn.setVisibility(View.GONE);
            mRelayout.setVisibility(View.VISIBLE);
            mSelectText.setVisibility(View.GONE);
        } else if (num == 3) {
            mProbar.setVisibility(View.GONE);
            mDeviceListView.setVisibility(View.GONE);
            mRelayout3.setVisibility(View.GONE);
            mRelayout2.setVisibility(View.VISIBLE);
            mSelectbtn.setVisibility(View.VISIBLE);
            mRelayout.setVisibility(View.GONE);
            mSelectText.setVisibility(View.GONE);
        }

    }
}
