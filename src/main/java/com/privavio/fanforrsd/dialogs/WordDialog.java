/*
 * Dialog listing the edit_words string array; WordAdapter reports a tapped row to onSelected,
 * which hands that word to the listener and closes.
 */
package com.privavio.fanforrsd.dialogs;

import android.app.Dialog;
import android.widget.ListView;

import com.privavio.fanforrsd.EditListActivity;
import com.privavio.fanforrsd.R;
import com.privavio.fanforrsd.adapters.WordAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * 常用词列表：点一个词就交给 Listener 并关闭。
 */
public class WordDialog extends Dialog implements WordAdapter.Listener {

    private List<String> mWords;
    private Listener mListener;

    public WordDialog(EditListActivity activity) {
        super(activity);
        // The same list feeds the adapter and the lookup in onSelected, so their positions agree.
        mWords = Arrays.asList(activity.getResources().getStringArray(R.array.edit_words));
        WordAdapter adapter = new WordAdapter(activity, mWords);
        adapter.setListener(this);
        ListView listView = new ListView(activity);
        listView.setAdapter(adapter);
        setContentView(listView);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void onSelected(int position) {
        if (mListener != null) {
            mListener.onWordSelected(mWords.get(position));
        }
        // Closes whether or not a listener was set.
        dismiss();
    }

    public interface Listener {
        void onWordSelected(String str);
    }
}
