/*
 * Dialog with a six-column grid of MatrixString.iconName entries; tapping one passes that entry to
 * the listener, if one is set, and closes the dialog.
 */
package com.privavio.fanforrsd.dialogs;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.privavio.fanforrsd.EditListActivity;
import com.privavio.fanforrsd.models.MatrixString;

/**
 * 图案符号：MatrixString 当作图形来画的那些符号，点一个就交给 Listener 并关闭。
 */
public class BitmapDialog extends Dialog {

    private Listener mListener;

    public BitmapDialog(EditListActivity activity) {
        super(activity);
        GridView gridView = new GridView(activity);
        gridView.setNumColumns(6);
        // Each cell shows the entry's own text in a simple_list_item_1 view.
        gridView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, MatrixString.iconName));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    // position indexes the same array the adapter shows, so it names the tapped
                    // cell.
                    mListener.onImageSelected(MatrixString.iconName[position]);
                }
                // Closes even when no listener is set.
                dismiss();
            }
        });
        setContentView(gridView);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void onImageSelected(String str);
    }
}
