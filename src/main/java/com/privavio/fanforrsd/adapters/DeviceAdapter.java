/*
 * Backs a device list whose rows come from the caller's MyDevice list, while a separate
 * BluetoothDevice list collects scan results that pass a name filter. getView highlights a row
 * when its address matches a peripheral that the listener activity reports, and a tap on a row
 * records the selection and forwards it to the listener. The listener must be a BuletoothActivity
 * before any row is drawn, because getView casts it to read the peripheral list.
 */
package com.privavio.fanforrsd.adapters;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eleven.app.bluetoothlehelper.Peripheral;
import com.privavio.fanforrsd.BuletoothActivity;
import com.privavio.fanforrsd.R;
import com.privavio.fanforrsd.models.MyDevice;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends BaseAdapter {
    private static final String TAG = "MyDeviceAdapter";
    private List<MyDevice> mDeviceList;
    private Listener mListener;
    /**
     * mRssi is created empty in the constructor.
     */
    private ArrayList<Integer> mRssi;
    private List<BluetoothDevice> mDevices;
    private Context mContext;
    private int mSelectedIndex;


    public DeviceAdapter(Context cont, List<MyDevice> deviceList) {
        this.mContext = cont;
        this.mDeviceList = deviceList;
        this.mRssi = new ArrayList<>();
        this.mDevices = new ArrayList<>();
    }

    /**
     * Keeps only devices whose name is exactly LEDFan. A null name is rejected, and a device
     * already in the list is skipped, so each accepted device is added once.
     */
    public void add(BluetoothDevice bd) {
        if (!mDevices.contains(bd)) {
            boolean btinfo=true;
            if(bd.getName()==null)
            {
                btinfo=false;
            }
            else {
                if(bd.getName().equals("LEDFan"))
                {
                    btinfo=true;
                }
                else
                {
                    btinfo=false;
                }
            }

            if(btinfo) {
                mDevices.add(bd);
                notifyDataSetChanged();
            }
        }
    }

    public List<BluetoothDevice> getBluetoothDeviceList() {
        return mDevices;
    }

    /**
     * Replaces the list reference itself, so later add, clear and remove calls act on the caller's
     * list.
     */
    public void setBluetoothDeviceList(List<BluetoothDevice> bdl) {
        this.mDevices = bdl;
    }
    public void clear() {
        mDevices.clear();
    }

    @Override
    public int getCount() {
        // Row count follows mDeviceList, not the filtered scan list.
        return mDeviceList.size();
    }

    @Override
    public Object getItem(int position) {
        if (position < mDeviceList.size()) {
            return mDeviceList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call rather than reusing convertView, so no state from an
        // earlier row carries over.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.device_item, null, false);
        TextView textView = (TextView) convertView.findViewById(R.id.device_name);
        MyDevice device = mDeviceList.get(position);
        textView.setText(device.getDevicename());
        ImageView imageView1=(ImageView) convertView.findViewById(R.id.imageview);
        ImageView imageView2=(ImageView) convertView.findViewById(R.id.point_imageview);


        List<Peripheral> list=((BuletoothActivity)getListener()).getPeripheral();
        if (list!=null)
        {
            // Stops at the first peripheral whose address matches, leaving the highlighted
            // drawables. If no address matches, the last pass sets the plain ones. An empty list
            // sets neither and keeps the layout defaults.
            for(int i=0;i<list.size();i++)
            {
                if(list.get(i).getAddress().equals(device.getDeviceaddress()))
                {
                    convertView.setBackgroundResource(R.drawable.bluetooth_bg);
                    imageView2.setBackgroundResource(R.drawable.buletooth_point);
                    imageView1.setBackgroundResource(R.drawable.booth_iconbule);
                    break;
                }
                else
                {
                    convertView.setBackground(null);
                    imageView2.setBackgroundResource(R.drawable.buletooth_bulepoint);
                    imageView1.setBackgroundResource(R.drawable.buletooth_icon);
                }
            }

        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is stored before the listener runs, so onSelected can already read
                // the new index from getSelectedIndex.
                setSelectedIndex(position);
                if (null != mListener) {
                    mListener.onSelected(position);
                }
            }
        });
        return convertView;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void setSelectedIndex(int index) {
        // Picking the row that is already selected neither redraws nor changes anything. The index
        // starts at 0.
        if (index == mSelectedIndex) {
            return;
        }
        mSelectedIndex = index;

        notifyDataSetChanged();
    }

    public Listener getListener() {
        return mListener;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void removeDeviceWithAddress(final String address) {
        // Removes only the first device with that address. Breaking right after remove keeps the
        // for-each loop from advancing on a list it has just changed.
        for (BluetoothDevice bd : mDevices) {
            if (bd.getAddress().equals(address)) {
                mDevices.remove(bd);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public static interface Listener {
        public void onSelected(int position);

        public void onAddContent();
    }


}
