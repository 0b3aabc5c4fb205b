/*
 * Shows a list of strings as tappable rows and, alongside them, collects discovered Bluetooth
 * devices named "LEDFan". The rows come only from the show list. The device list is filled by add,
 * read or replaced through its getter and setter, and trimmed by clear and
 * removeDeviceWithAddress. A tap on a row updates mSelectedIndex and then tells the Listener.
 */
package com.privavio.fanforrsd.adapters;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privavio.fanforrsd.R;

import java.util.ArrayList;
import java.util.List;

public class WordAdapter extends BaseAdapter {
    private static final String TAG = "WordAdapter";
    private Context mContext;
    private List<String> mshowList;
    private List<BluetoothDevice> mDevices;
    private ArrayList<Integer> mRssi;

    public WordAdapter(Context context, List<String> showList) {
        mContext = context;
        mshowList = showList;
        mRssi = new ArrayList();
        mDevices = new ArrayList();

    }

    // Only devices named "LEDFan" are kept
    public void add(BluetoothDevice device) {
        // A device already in the list is ignored, so repeated scan results do not add duplicates.
        if (mDevices.contains(device)) {

        } else {
            // "LEDFan".equals(null) is false, so a device whose name is null is skipped.
            if("LEDFan".equals(device.getName())){
                mDevices.add(device);
                notifyDataSetChanged();
            }
        }
    }

    public List<BluetoothDevice> getBluetoothDeviceList() {
        return mDevices;
    }

    public void setBluetoothDeviceList(List<BluetoothDevice> bluetoothDevices) {
        // Replaces the list reference without notifying, so views refresh only after a later
        // notify call.
        mDevices = bluetoothDevices;
    }

    public void clear() {
        // Does not notify the adapter; the rows come from the show list, which this leaves
        // unchanged.
        mDevices.clear();
    }

    //===========================================
    //================ Adapter接口实现 ============
    //===========================================
    @Override
    public int getCount() {
        // The row count comes from the show list, not from the device list.
        return mshowList.size();
    }

    @Override
    public Object getItem(int position) {
        if (position < mshowList.size()) {
            return mshowList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Defaults to 0 and changes only through setSelectedIndex.
     */
    private int mSelectedIndex;
    private Listener mListener;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View rootView = inflater.inflate(R.layout.wordlistview, null, false);
        TextView content = (TextView) rootView.findViewById(R.id.showtypeName2);
        content.setText(mshowList.get(position));

        int SelectedIndex = mSelectedIndex;
        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Selection is stored before the listener runs, so onSelected can read it back
                // with getSelectedIndex.
                setSelectedIndex(position);
                if (mListener != null) {
                    mListener.onSelected(position);
                }
            }
        });

        return rootView;

    }

    //===========================================
    //=================== 方法 ===================
    //===========================================
    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        if (selectedIndex == mSelectedIndex) {
            return;
        }
        mSelectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public Listener getListener() {
        return mListener;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void removeDeviceWithAddress(String address) {
        for (BluetoothDevice device : mDevices) {
            if (device.getAddress().equals(address)) {
                mDevices.remove(device);
                // Stops the for-each right after the removal, because continuing to iterate a list
                // changed this way could throw ConcurrentModificationException.
                break;
            }
        }
        // Notifies even when no address matched.
        notifyDataSetChanged();


    }

    //===========================================
    //============= 内部类、接口 =================
    //===========================================
    public interface Listener {
        public void onSelected(int position);


    }
}
