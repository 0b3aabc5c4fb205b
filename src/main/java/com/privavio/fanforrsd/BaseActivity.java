/*
 * Binds to a BLE service, treats the first connected peripheral as the target, and writes fan
 * display commands to a single transfer characteristic. Short commands (clock sync, two on/off
 * toggles, switch speed, stop) are written directly. A text or image item is framed as: command
 * byte, two effect bytes, item count, 1-based id, a fixed 0xAA byte, pixel data and thirteen zero
 * bytes. A worker thread cuts that frame into 20-byte writes, and each write waits in SendData
 * until onCharacteristicWrite updates the shared volatile flags. After the first item, each ready
 * notification names the next index to build from msendlist or mSendBitmaps, chosen by the static
 * misbool, and an index at or past the count ends the transfer.
 */
package com.privavio.fanforrsd;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Time;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.eleven.app.bluetoothlehelper.BluetoothLEService;
import com.eleven.app.bluetoothlehelper.Peripheral;
import com.eleven.app.bluetoothlehelper.PeripheralCallback;
import com.privavio.fanforrsd.models.MatrixString;
import com.privavio.fanforrsd.models.Pattern;
import com.privavio.fanforrsd.utils.ImageManger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Subclasses fill mSendBitmaps or msendlist, call SendImage or SendFont, and override onMyconnect
 * and onMyDisconnect, which are always invoked through runOnUiThread here.
 */
public class BaseActivity extends AppCompatActivity {
    private static final String TAG = BaseActivity.class.getSimpleName();
    public static final int REQUEST_ENABLE_BT = 1;
    public static final int REQUEST_EDIT_PATTERN = 2;
    public BluetoothAdapter mBluetoothAdapter;
    public BluetoothManager mBluetoothManager;
    public BluetoothLEService mBluetoothLEService;
    /**
     * Created with the activity, so its posts run on the thread that constructed the activity
     * rather than on the BLE callback or sender thread that posts them.
     */
    private Handler mHandler = new Handler();
    private MaterialDialog mProgressDialog;
    private OnSendDataListener mOnSendDataListener;
    // 发送数据 相关
    private int mCurrentRow;

    private List<List<Byte>> mDataToSend;
    private int mDataCurrentRow;
    private int mDataCurrentIndex;
    private int mDataSendCount;

    private static final int PRE_DATA_LENGTH = 16;
    private static int MTU_SIZE_EXPECT = 300;
    /**
     * Size of each chunk that ThreadUnpackSend hands to SendData; a frame of 45 bytes goes out as
     * 20, 20 and 5.
     */
    private static int MTU_PAYLOAD_SIZE_LIMIT = 20;

    private byte mReceivedNotify = 0x00;
    private boolean isUnpackSending = false;
    private boolean mSending;
    private boolean mCancel; // TODO: cancel ui
    private boolean mUserDisconnect;
    /**
     * Source for image mode: SendImage sends index 0, and ready notifications request the later
     * indexes.
     */
    public List<Bitmap> mSendBitmaps;
    /**
     * Source for text mode: SendFont sends index 0, and ready notifications request the later
     * indexes.
     */
    public List<Pattern> msendlist;
    public int mSendlistcont = 1;
    public ImageView mConnectimg;
    public Button mOkbtn;
    public ProgressBar msendbar;
    String strconnet;

    PowerManager pManager;
    PowerManager.WakeLock mWakeLock;



    /**
     * Static, so every activity built on this class shares it; onCharacteristicChanged reads it to
     * decide which list the next item comes from, so it must be set before the first frame goes
     * out.
     */
    public static boolean misbool = false;      // false = image, true = moving-text
    public static boolean isgifsend = false;  // 是否发送GIF图，  ture是
    MediaPlayer mediaPlayer;    //申明媒体播放器
    public static int mnowchoiceindex=0;// 当前选中的  ，  用于区分是谁打开了适配器,  在添加/编辑处会用到 免得再传递控制的适配器指针
    public static int mnowaddingdex; //  当前是在添加，还是编辑的状态


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        strconnet= getResources().getString(R.string.sending)+"①";
        mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();
    }




    // 连接设备以后的回调


    public void onMyconnect(){
    }

    // 断开连接以后的回调
    public void onMyDisconnect(){

    }



    /**
     * Sends a 4-byte clock frame 0xa0, hour, minute, second taken from the phone's current time;
     * it is also sent automatically on each connect.
     */
    public void sendtimer(){
        if (!checkConnection()) {
            return;
        }
        byte[] data ;
        Time mtime = new Time();
        mtime.setToNow();
        data = new byte[4];
        data[0]=(byte)0xa0;
        // Hours above 12 are folded to a 12-hour value while 0 and 12 stay as they are, so
        // 15:07:30 becomes the bytes a0 03 07 1e.
        if(mtime.hour>12){
            data[1]=(byte)(mtime.hour-12);
        }else{
            data[1]=(byte)(mtime.hour);
        }
        data[2]=(byte)(mtime.minute);
        data[3]=(byte)(mtime.second);

        Peripheral peripheral = getPeripheral();
        boolean isWriteSuccess = peripheral.write(AppConfig.TRANSFER_SERVICE_UUID, AppConfig.TRANSFER_CHARACTERISTIC_UUID, data, false);
        if (!isWriteSuccess) {
            sendFail();
        }

    }
    // 是否使用时间变换， fb = true 为使用， false 为不使用
    public void sendtimertimer(boolean fb){
        if (!checkConnection()) {
            return;
        }
        byte[] data ;
        data = new byte[2];
        data[0]=(byte)0xd0;
        // Both toggle commands use the same convention: 0x0f in the second byte means on and 0xf0
        // means off.
        if(fb){
            data[1]=(byte)0x0f;
        }else{
            data[1]=(byte)0xf0;
        }
        Peripheral peripheral = getPeripheral();
        boolean isWriteSuccess = peripheral.write(AppConfig.TRANSFER_SERVICE_UUID, AppConfig.TRANSFER_CHARACTERISTIC_UUID, data, false);
        if (!isWriteSuccess) {
            sendFail();
        }

    }
    // 是否使用实时温度变换， fb = true 为使用， false 为不使用
    public void sendtimertelmpe(boolean fb){
        if (!checkConnection()) {
            return;
        }
        byte[] data ;
        data = new byte[2];
        data[0]=(byte)0xb0;
        if(fb){
            data[1]=(byte)0x0f;
        }else{
            data[1]=(byte)0xf0;
        }
        Peripheral peripheral = getPeripheral();
        boolean isWriteSuccess = peripheral.write(AppConfig.TRANSFER_SERVICE_UUID, AppConfig.TRANSFER_CHARACTERISTIC_UUID, data, false);
        if (!isWriteSuccess) {
            sendFail();
        }

    }
    // 设置切换速度
    public void sendtimercut(int value){
        if (!checkConnection()) {
            return;
        }
        byte[] data ;
        data = new byte[2];
        data[0]=(byte)0xe0;
        // Only the low 8 bits of value survive the cast, so 300 is sent as 44 and negative values
        // wrap.
        data[1]=(byte)value;
        Peripheral peripheral = getPeripheral();
        boolean isWriteSuccess = peripheral.write(AppConfig.TRANSFER_SERVICE_UUID, AppConfig.TRANSFER_CHARACTERISTIC_UUID, data, false);
        if (!isWriteSuccess) {
            sendFail();
        }
    }


    /**
     * Single-byte 0xe8 command; the cancel button of the sending dialog calls it to stop the
     * device side.
     */
    public void sendstop(){
        if (!checkConnection()){
            return;
        }
        byte[] data ;
        data = new byte[1];
        data[0]=(byte)0xe8;
        Peripheral peripheral =getPeripheral();
        boolean isWriteSuccess = peripheral.write(AppConfig.TRANSFER_SERVICE_UUID, AppConfig.TRANSFER_CHARACTERISTIC_UUID, data, false);
        if (!isWriteSuccess){
            sendFail();
        }

    }

    // 获取设备
    public Peripheral getPeripheral() {
        // Only the first connected peripheral is ever used, and null comes back when none is
        // connected; mBluetoothLEService must already be bound or this call throws, which is why
        // callers go through checkConnection first.
        List<Peripheral> allConnectedPeripheral = mBluetoothLEService.getConnectedPeripherals();
        if (allConnectedPeripheral.size() > 0) {
            Peripheral peripheral = allConnectedPeripheral.get(0);
            return peripheral;
        } else {
            return null;
        }
    }

    // 判断连接
    public boolean checkConnection() {
        // True only when the service is bound, a peripheral is connected, and that peripheral's
        // getState() returns 0; any other state counts as not connected.
        boolean status = false;
        if (mBluetoothLEService != null) {
            Peripheral peripheral = getPeripheral();
            if (peripheral != null) {
                if (peripheral.getState() == 0) {
                    status = true;
                }
            }
        }
        return status;
    }




    // ============ Send Data task ============

    // Obfuscates a block with a random key byte stored in the last position
    private byte[] encrypt(byte[] eFileds) {
        // Reads input indexes 0 to 13, so the input must hold at least 14 bytes, and returns 15
        // bytes. Index 13 is derived from the random byte, and each lower index is chained from
        // the byte above it, with an offset that alternates between -65 and +65.
        byte[] efds = new byte[15];
        Random random = new Random();
        // nextInt(0xff) yields 0 to 254, so the random byte never takes the value 0xff.
        efds[14] = (byte) random.nextInt(0xff);
        efds[13] = (byte) ((eFileds[13] - efds[14] + 0x58) ^ 0x41);
        int offset = -65;
        for(int i= 12;i >=0;i--){
            efds[i] = (byte) ((((eFileds[i] ^ efds[13]) + efds[i+1]) ^ 0x58) + offset);
            offset = -offset;
        }

        return efds;
    }

    /**
     * Posted through mHandler so the listener's onFailed runs on the handler's thread even when
     * the failure is detected on the sender thread; nothing happens if no listener is set.
     */
    private void sendFail() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnSendDataListener != null) {
                    mOnSendDataListener.onFailed();
                }
            }
        });
    }

    public void showToast(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Callback slots for the outcome of a send; this class calls onFailed through sendFail
     * whenever a write cannot be started.
     */
    public interface OnSendDataListener {

        void onFinish();

        void onFailed();
    }

    public OnSendDataListener getOnSendDataListener() {
        return mOnSendDataListener;
    }

    public void setOnSendDataListener(OnSendDataListener onSendDataListener) {
        mOnSendDataListener = onSendDataListener;
    }






    private volatile boolean writeCharacteristicError = false;
    private volatile boolean isWriteCharacteristicOk = true;

    /**
     * Sends the first entry of msendlist as scrolling text. When not connected, it instead shows a
     * dialog whose OK button opens BuletoothActivity for result with request code 109, and it
     * returns without sending.
     */
    public void SendFont(){

        if (!checkConnection()) {
            mProgressDialog = new MaterialDialog.Builder(this)
                    .content(R.string.connect_fisrt)
                    .cancelable(false)
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                            dialog.dismiss();
                        }

                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            Intent intent = new Intent(BaseActivity.this, BuletoothActivity.class);
                            startActivityForResult(intent, 109);
                            dialog.dismiss();
                        }
                    }).show();
            return;
        }

        // Switches notification handling to msendlist before the frame is sent, so ready replies
        // build text items.
        misbool=true;
        final List<Byte> list = new ArrayList<>();
        MatrixString matrixString = new MatrixString(this);
        matrixString.setFontName("simsun.ttf");
        int size = msendlist.size();
        // Only the first pattern is rendered here, and msendlist must not be empty or get(0)
        // throws; the remaining patterns are built one at a time in onCharacteristicChanged.
        Pattern p = msendlist.get(0);
        matrixString.setString(p.getText());
        matrixString.setColString(p.getmclorlist());
        Bitmap b = matrixString.buildbmpAndGetDataWithHeight();
        int[] data = ImageManger.GetDotsColorsqrtFromImageInFan(b);
        List<Byte> datalist = ImageManger.getintArray(data);
        list.add((byte) 0X01); // cmd
        list.add((byte)p.getOpenEffect().getId());
        list.add((byte)p.getCloseEffect().getId());

        // The count is cast to a byte, so lists longer than 255 wrap; 256 items would be announced
        // as 0.
        list.add((byte)size);   // 字符串个数
        list.add((byte) 0X01); // id
        list.add((byte) 0XaA); // xor 校验码

        list.addAll(datalist);

        // Thirteen zero bytes close every item frame, matching the tail that
        // onCharacteristicChanged appends for later items.
        list.add((byte) 0X00);
        list.add((byte) 0X00);// 时间呈现
        list.add((byte) 0X00);

        list.add((byte) 0X00); //
        list.add((byte) 0X00);
        list.add((byte) 0X00);

        list.add((byte) 0X00); //
        list.add((byte) 0X00);
        list.add((byte) 0X00);

        list.add((byte) 0X00); //
        list.add((byte) 0X00);
        list.add((byte) 0X00);
        list.add((byte) 0X00);

        byte[] sendData = new byte[list.size()];
        // Filling from the end gives the same array as a forward copy; each index i receives list
        // element i.
        for(int i= sendData.length - 1;i >=0;i--){
            sendData[i] = list.get(i);
        }

        // The worker thread performs the blocking chunked writes off the UI thread, and
        // showProgressDialog then sets mSending so a disconnect or cancel can close the dialog.
        new ThreadUnpackSend(sendData).start();
        showProgressDialog();  // 显示发送
    }

    public void SendImage() {
        if (!checkConnection()) {
            mProgressDialog = new MaterialDialog.Builder(this)
                    .content(R.string.connect_fisrt)
                    .cancelable(false)
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                            dialog.dismiss();
                        }

                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            Intent intent = new Intent(BaseActivity.this, BuletoothActivity.class);
                            startActivityForResult(intent, 109);
                            dialog.dismiss();
                        }
                    }).show();
            return;
        }


        // An empty mSendBitmaps only produces a toast; nothing is written and misbool is left
        // unchanged.
        if (mSendBitmaps.size()>0){
            misbool=false;
            final List<Byte> list = new ArrayList<>();
            MatrixString matrixString = new MatrixString(this);
            int size = mSendBitmaps.size();
            Bitmap b = mSendBitmaps.get(0);
            int[] data = ImageManger.GetDotsColorFromImageInFan(b);
            List<Byte> datalist = ImageManger.getintArray(data);



            // 命令
            if (isgifsend){
                list.add((byte) 0X05); // cmd
            }else{
                list.add((byte) 0X02); // cmd
            }

            // Image frames leave both effect bytes at zero, while text frames carry the open and
            // close effect ids of the pattern.
            list.add((byte)0);      //  不用
            list.add((byte)0);      //  不用


            list.add((byte)size);   // 图片个数
            list.add((byte) 0X01); // id
            list.add((byte) 0XaA); // xor 校验码

            list.addAll(datalist);

            list.add((byte) 0X00);
            list.add((byte) 0X00);// 时间呈现
            list.add((byte) 0X00);

            list.add((byte) 0X00); //
            list.add((byte) 0X00);
            list.add((byte) 0X00);

            list.add((byte) 0X00); //
            list.add((byte) 0X00);
            list.add((byte) 0X00);

            list.add((byte) 0X00); //
            list.add((byte) 0X00);
            list.add((byte) 0X00);
            list.add((byte) 0X00);

            byte[] sendData = new byte[list.size()];
            for(int i=0;i <sendData.length;i++){
                sendData[i] = list.get(i);
            }

            new ThreadUnpackSend(sendData).start();
            showProgressDialog();  // 显示发送
        }else {
            showToast(getResources().getString(R.string.picttrue));
        }

    }

    /**
     * Writes the bytes of every inner list back to back into one file, overwriting it; write
     * errors on single bytes are swallowed.
     */
    private void test(List<List<Byte>> list) {

        final File file = new File("/sdcard/mytestbin.bin");
        try {
            file.createNewFile();
        } catch (IOException e) {
        }
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file);
            for(int i=0;i <list.size();i++){
                for (int j=0;j < list.get(i).size();j++){
                    try {
                        os.write(list.get(i).get(j));
                    } catch (IOException e) {

                    }
                }
            }


        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        try {
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    // 服务系统
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // Re-attaches this activity's callback to every peripheral that is already connected,
            // so notifications and write results for a link created elsewhere arrive here after
            // binding.
            mBluetoothLEService = ((BluetoothLEService.LocalBinder) service).getService();
            // bind service  update peripheral's callback
            List<Peripheral> allConnectedPeripheral = mBluetoothLEService.getConnectedPeripherals();
            for (Peripheral peripheral : allConnectedPeripheral) {
                peripheral.setCallback(mPeripheralCallback);
            }
            mUserDisconnect = false;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // un bind service  update default callback
            List<Peripheral> allConnectedPeripheral = mBluetoothLEService.getConnectedPeripherals();
            for (Peripheral peripheral : allConnectedPeripheral) {
                peripheral.setCallback(null);
            }

            mBluetoothLEService = null;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onMyDisconnect();

                }
            });



        }
    };

    private PeripheralCallback mPeripheralCallback = new PeripheralCallback() {
        private String TAG = PeripheralCallback.class.getSimpleName();

        @Override
        public void onConnected(Peripheral peripheral) {
            super.onConnected(peripheral);
            // Every new connection immediately receives a clock sync frame through sendtimer.
            sendtimer();
        }

        @Override
        public void onDisconnected(Peripheral peripheral) {
            super.onDisconnected(peripheral);
            Log.e(TAG, "onDisconnected");

            // Progress state is reset and the dialog closed only when a transfer was running; the
            // disconnect toast is shown in every case.
            if (mSending) {
                mSending = false;
                sendcount=0;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mProgressDialog!=null){
                            mProgressDialog.dismiss();
                        }
                        onMyDisconnect();
                    }
                });
            }

            showToast(getString(R.string.disconnect));
        }

        @Override
        public void onConnecting(Peripheral peripheral) {
            super.onConnecting(peripheral);
            showToast(getString(R.string.try_reconnect));
        }

        @Override
        public void onServicesDiscovered(final Peripheral peripheral, int status) {
            super.onServicesDiscovered(peripheral, status);
            showToast(getString(R.string.connect_success));
            // Notifications on the transfer characteristic are enabled 300 ms after service
            // discovery, and only then is onMyconnect called; onPause removes this posted task if
            // it is still pending.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    peripheral.setNotify(AppConfig.TRANSFER_SERVICE_UUID, AppConfig.TRANSFER_CHARACTERISTIC_UUID, true);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onMyconnect();

                        }
                    });

                }
            }, 300);
        }

        @Override
        public void onCharacteristicChanged(final Peripheral peripheral, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(peripheral, characteristic);

            byte[] data = characteristic.getValue();
            if (data == null || data.length == 0) {
                return;
            }
            // Only a first byte of 0xf0 followed by at least one more byte is acted on; that
            // second byte is the zero-based index of the item the device wants next.
            int code = data[0] & 0xff;
            if(code == 0xf0 && data.length >= 2){ // ready
                int seqByte = data[1] & 0xff;
                // Counted in the list the mode below sends from.
                int totalPackets = misbool ? msendlist.size() : mSendBitmaps.size();
                // With 3 bitmaps, index 1 sends item 1 with id 2 and index 2 sends item 2 with id
                // 3. Index 3 fails this check, which ends the transfer and dismisses the dialog.
                if (seqByte < totalPackets) {
                    final List<Byte> list = new ArrayList<>();
                    List<Byte> datalist;
                    if(misbool){            // 移动文字模式
                        MatrixString matrixString = new MatrixString(BaseActivity.this);
                        matrixString.setFontName("simsun.ttf");
                        matrixString.setString(msendlist.get(seqByte).getText());
                        matrixString.setColString(msendlist.get(seqByte).getmclorlist());
                        Bitmap b = matrixString.buildbmpAndGetDataWithHeight();
                        list.add((byte) 0X01); // cmd
                        list.add((byte)msendlist.get(seqByte).getOpenEffect().getId());
                        list.add((byte)msendlist.get(seqByte).getCloseEffect().getId());
                        int[] datamatrix = ImageManger.GetDotsColorsqrtFromImageInFan(b);
                        datalist = ImageManger.getintArray(datamatrix);
                    }
                    else{                   // 图片模式
                        Bitmap b = mSendBitmaps.get(seqByte);
                        if (isgifsend){
                            list.add((byte) 0X05); // cmd
                        }else{
                            list.add((byte) 0X02); // cmd
                        }
                        list.add((byte)0);  // openeffect
                        list.add((byte) 0X0);// closeeffect
                        int[] data2 = ImageManger.GetDotsColorFromImageInFan(b);
                        datalist = ImageManger.getintArray(data2);
                    }
                    list.add((byte) totalPackets); // 图片个数
                    // The id is the requested index plus one, so it stays 1-based like the id 1
                    // used for the first frame.
                    list.add((byte) (seqByte+1));           // 当前个数
                    list.add((byte) 0XaA); // xor 校验码

                    list.addAll(datalist);
                    list.add((byte) 0X00);
                    list.add((byte) 0X00);
                    list.add((byte) 0X00);
                    list.add((byte) 0X00);
                    list.add((byte) 0X00);
                    list.add((byte) 0X00);
                    list.add((byte) 0X00);
                    list.add((byte) 0X00);
                    list.add((byte) 0X00);
                    list.add((byte) 0X00);
                    list.add((byte) 0X00);
                    list.add((byte) 0X00);
                    list.add((byte) 0X00);

                    byte[] sendData = new byte[list.size()];
                    for(int i=0;i <sendData.length;i++){
                        sendData[i] = list.get(i);
                    }

                    // Each ready notification starts one worker thread for exactly one item; the
                    // next item is built only when the device sends its next ready notification.
                    new ThreadUnpackSend(sendData).start();
                } else {
                    // Assumes a send dialog exists; mProgressDialog is set by showProgressDialog
                    // at the start of each transfer.
                    mSending = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                        }
                    });
                }
            }

        }

        @Override
        public void onCharacteristicWrite(Peripheral peripheral, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(peripheral, characteristic, status);
            Log.d(TAG, "onCharacteristicWrite value");
            // Status 0 clears the error flag so SendData moves on to the next chunk; any other
            // status makes SendData write the same chunk again.
            if(status == 0){
                writeCharacteristicError = false;
            }
            else{
                writeCharacteristicError = true; // GATT_SUCCESS == 0x00
                Log.e(TAG, "Characteristic write error: " + status + "try again.");
            }
            // Set on both success and failure; this is what releases the wait loop in SendData.
            isWriteCharacteristicOk = true;
        }

    };


    // send data thread
    public class ThreadUnpackSend extends Thread {
        byte[] sendData;

        ThreadUnpackSend(byte[] sendData) {
            this.sendData = sendData;
        }

        public void run() {
            Log.d(TAG, "ThreadUnpackSend is run");
            Log.e("TIME_thread run", String.valueOf(System.currentTimeMillis()));
            isUnpackSending = true;
            // For a 45-byte frame, the loop copies offset 0 length 20, offset 20 length 20, then
            // offset 40 length 5, with dataRemain going 25, 5 and 0. A do-while always makes at
            // least one write.
            int dataRemain = sendData.length;
            int count = 0;
            do {
                byte[] sn;
                if (dataRemain <= MTU_PAYLOAD_SIZE_LIMIT) {
                    sn = new byte[dataRemain];
                    // Offset is count times the chunk size; it is correct because only the last
                    // chunk can be shorter than 20.
                    System.arraycopy(sendData, MTU_PAYLOAD_SIZE_LIMIT*count, sn, 0, dataRemain);
                    dataRemain=0;
                } else {
                    sn = new byte[MTU_PAYLOAD_SIZE_LIMIT];
                    System.arraycopy(sendData, MTU_PAYLOAD_SIZE_LIMIT*count, sn, 0, MTU_PAYLOAD_SIZE_LIMIT);
                    dataRemain -= MTU_PAYLOAD_SIZE_LIMIT;
                }
                SendData(sn);
                count+= 1;
            } while (dataRemain != 0);
            isUnpackSending = false;
            Log.d(TAG, "ThreadUnpackSend stop");
        }
    }

    int Contleng;
    int sendcount= 0;


    /**
     * Writes one chunk and waits for its onCharacteristicWrite. If that callback reports a nonzero
     * status, the same chunk is written again. The loop stops retrying only on success, when the
     * write cannot be started, or when checkConnection() fails.
     */
    private void SendData(byte[] data) {

        // Forced to true so the retry loop runs at least once; only a callback with status 0 sets
        // it back to false.
        writeCharacteristicError = true;
        while (true == writeCharacteristicError) {

            if (checkConnection() == false) {
                Log.e(TAG, "break the circulate when disconnect the connect, write error");
                break;
            }

            long StartSendTime = System.currentTimeMillis();
            Log.e(TAG, "writeCharacteristicError start Status:" + writeCharacteristicError);

            // Cleared before each write so the wait below lasts until the callback for this
            // attempt arrives.
            isWriteCharacteristicOk = false;
            Peripheral peripheral = getPeripheral();
            // A false return means the write could not be started; the listener is told through
            // sendFail and the chunk is not retried.
            boolean isWriteSuccess = peripheral.write(AppConfig.TRANSFER_SERVICE_UUID, AppConfig.TRANSFER_CHARACTERISTIC_UUID, data, false);
            if (!isWriteSuccess) {
                sendFail();
                break;
            }

            // GKI get buffer for send data, we need to rewrite the send data
            // 10S get buffer; else close the BT and finish the APP
            while (true != isWriteCharacteristicOk) {
                // Busy-waits on the volatile flag that onCharacteristicWrite sets from the BLE
                // callback thread; a lost link breaks the wait, the error flag is still true, and
                // the outer check then breaks as well.
                if (checkConnection() == false) {
                    Log.e(TAG, "break the circulate when disconnect the connect, no callback");
                    break;
                }

                else if (((System.currentTimeMillis() - StartSendTime) / 1000) > 10) {
                    // The test uses whole seconds, so it first triggers at 11000 ms after the
                    // attempt started (10999 ms gives 10). It then disables Bluetooth if enabled
                    // and finishes the activity, and the wait continues until the callback or the
                    // connection check ends it.
                    Log.e(TAG, "GKI get buffer error close the BT and exit");
                    {
                        if(mBluetoothAdapter.isEnabled()){
                            Log.d(TAG, "close bluetooth");
                            mBluetoothAdapter.disable();
                        }

                        finish();
                    }

                }

            }

            Log.e(TAG, "writeCharacteristicError stop Status:" + writeCharacteristicError);
        }

        Log.d(TAG, "send data is: " + Arrays.toString(data));
        // The error flag is false only when the last attempt's callback reported status 0.
        if (false == writeCharacteristicError) {
            Log.e(TAG, "send ok");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Binding in onResume and unbinding in onPause attach the peripheral callback only to the
        // resumed activity.
        Intent serviceIntent = new Intent(this, BluetoothLEService.class);
        bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

        // 电源锁
        pManager = (PowerManager)
                getSystemService(Context.POWER_SERVICE);
        // A bright-screen wake lock is held while the activity is resumed; it is released in
        // onPause, so each acquire is paired with one release.
        mWakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE, TAG);
        mWakeLock.acquire();


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unbinding here drops the service connection and removes all pending handler posts,
        // including toasts, failure notices and the delayed notify setup.
        unbindService(mServiceConnection);
        mWakeLock.release();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only stores the flag; nothing in this class reads mCancel.
     */
    public void setCancel(boolean cancel) {
        mCancel = cancel;
    }

    /**
     * Marks a transfer as running and shows a non-cancelable indeterminate dialog. Its cancel
     * button clears the sending state and sends the stop command, but it does not interrupt a
     * worker thread that is still writing.
     */
    public void showProgressDialog(){
        mSending = true;
        mProgressDialog = new MaterialDialog.Builder(this)
                .content(R.string.sending)
                .progress(true, 100)
                .cancelable(false)
                .negativeText(R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        dialog.dismiss();
                        mSending = false;
                        sendcount=0;
                        sendstop();
                    }
                }).show();
    }
}
