/*
 * Shows MainActivity.mPatternList as rows, followed by an add row, and opens EditActivity on a
 * row. An edit saved with RESULT_OK and a delete both rebuild everything through reloadData.
 * reloadData copies the shared list, appends a fresh unsaved add Pattern and sets a new
 * ItemListAdapter. updatemassage instead changes one text in place and saves it without rebuilding
 * the rows.
 */
package com.privavio.fanforrsd;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.privavio.fanforrsd.adapters.ItemListAdapter;
import com.privavio.fanforrsd.db.DBHelper;
import com.privavio.fanforrsd.models.Pattern;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑文字列表：MainActivity.mPatternList 的每条一行，最后一行用来添加。
 */
public class EditListActivity extends BaseActivity implements ItemListAdapter.Listener {

    public View mMain;  // 弹出对话框时 ItemListAdapter 把它上移
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_list);
        mMain = findViewById(R.id.edit_list_main);
        mRecyclerView = (RecyclerView) findViewById(R.id.edit_list_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // type 0 means no scrolling.
        reloadData(0, 0);
    }

    /**
     * Rebuilds the rows with a new adapter, so every row is bound once. type 1 scrolls to position.
     */
    public void reloadData(int type, int position) {
        // A copy, so the add row appended below never enters mPatternList.
        List<Pattern> list = new ArrayList<>(MainActivity.mPatternList);
        // 添加行：不存库，index 为 -1，与已存的文字都不同
        Pattern add = new Pattern();
        add.setIndex(-1);
        add.setOpenEffect(EditActivity.addopen);
        add.setMiddleEffect(EditActivity.addmid);
        add.setCloseEffect(EditActivity.addclose);
        list.add(add);
        ItemListAdapter adapter = new ItemListAdapter(this, list);
        adapter.setListener(this);
        mRecyclerView.setAdapter(adapter);
        if (type == 1) {
            mRecyclerView.scrollToPosition(position);
        }
    }

    public void updatemassage(String str, int position) {
        // position indexes mPatternList, so it cannot be the add row, which sits one past the
        // list's end.
        Pattern pattern = MainActivity.mPatternList.get(position);
        // setText also resizes the colour codes to the new length, keeping the existing ones; the
        // row is then saved by id.
        pattern.setText(str);
        DBHelper.getInstance(this).updatePattern(pattern);
    }

    // 删除后（库里已删）
    public void updatemypoint(int position) {
        // Only the in-memory list changes here, so the shared list and the database stay in step.
        MainActivity.mPatternList.remove(position);
        reloadData(0, 0);
    }

    @Override
    public void onSelected(int index) {
        Intent intent = new Intent(this, EditActivity.class);
        intent.putExtra(EditActivity.EXTRA_POSITION, index);
        // The row index travels as EXTRA_POSITION, so it must be a position in mPatternList.
        startActivityForResult(intent, REQUEST_EDIT_PATTERN);
    }

    @Override
    public void onDeleted(int index) {
        // ItemListAdapter 删除时直接调用 updatemypoint
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a save returns RESULT_OK; going back leaves the rows as they were.
        if (requestCode == REQUEST_EDIT_PATTERN && resultCode == RESULT_OK) {
            reloadData(0, 0);
        }
    }
}
