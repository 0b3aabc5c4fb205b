/*
 * Main screen for the saved texts: lists them, lets rows be dragged into a new order, selected and
 * sent, and sends the fan's clock, temperature and speed settings. onResume rereads mPatternList
 * from DBHelper and gives ItemAdapter a copy in its static itemList, so changes saved on the edit
 * screens appear on return. The static fields are shared with the other screens, and EditActivity
 * and EditListActivity read and change mPatternList. The send button builds msendlist from
 * mPatternList in list order, filtered by ItemAdapter.selectIndexList in multi-select mode, and
 * calls SendFont.
 */
package com.privavio.fanforrsd;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.privavio.fanforrsd.adapters.ItemAdapter;
import com.privavio.fanforrsd.db.DBHelper;
import com.privavio.fanforrsd.hepler.SimpleItemTouchHelperCallback;
import com.privavio.fanforrsd.models.Pattern;
import com.privavio.fanforrsd.views.MySeekBar;
import com.privavio.fanforrsd.views.MySwitchButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字模式: lists the saved texts, reorders them by dragging, sends them, and holds the fan's
 * clock / temperature / speed settings.
 */
public class MainActivity extends BaseActivity implements ItemAdapter.Listener, ItemAdapter.OnStartDragListener {

    /**
     * Storage root with a trailing slash, set by SwtichActivity.
     */
    public static String savepath;
    /**
     * 保存的文字条目, in index order. ItemAdapter.itemList holds the same patterns in another list.
     */
    public static List<Pattern> mPatternList = new ArrayList<>();
    /**
     * 多选模式: rows toggle in and out of ItemAdapter.selectIndexList.
     */
    public static boolean mIsTurn = false;
    /**
     * Set: MatrixString trims blank columns and Stringsqlite splits at the full width.
     */
    public static boolean m_issend = false;
    /**
     * How far EditListActivity's mMain rises while a dialog shows: half the screen.
     */
    public static int mmsize;

    public LinearLayout mainlayout;
    RecyclerView mRecyclerView;
    ItemAdapter mAdapter;
    ItemTouchHelper mItemTouchHelper;
    Button mSelectbtn;
    MySwitchButton mClockswitch;
    MySwitchButton mTempswitch;
    MySeekBar mSpeedbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Half the screen height in pixels; for example, 960 on a 1920-pixel-high display.
        mmsize = getResources().getDisplayMetrics().heightPixels / 2;
        // The static flag outlives the activity, so each new screen starts out of multi-select.
        mIsTurn = false;
        mainlayout = (LinearLayout) findViewById(R.id.main_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.main_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ItemAdapter(this, this);
        mAdapter.setListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // This callback turns long-press drag off, so drags happen only when onStartDrag below
        // calls startDrag.
        mItemTouchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(mAdapter));
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);

        findViewById(R.id.main_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.main_edit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, EditListActivity.class));
            }
        });
        mSelectbtn = (Button) findViewById(R.id.main_select_btn);
        mSelectbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入多选时清空选择; 退出时所有条目恢复选中颜色
                mIsTurn = !mIsTurn;
                // The button's selected state mirrors the mode.
                mSelectbtn.setSelected(mIsTurn);
                mAdapter.Clearindex();
                mAdapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.main_send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 按列表顺序; 非多选模式发送全部
                msendlist = new ArrayList<>();
                for (int i = 0; i < mPatternList.size(); i++) {
                    if (!mIsTurn || ItemAdapter.selectIndexList.contains(i))
                        msendlist.add(mPatternList.get(i));
                }
                // Nothing is sent when the list is empty, including multi-select with nothing
                // picked.
                if (msendlist.size() > 0)
                    SendFont();
            }
        });

        mClockswitch = (MySwitchButton) findViewById(R.id.main_clock_switch);
        mClockswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Sends on every toggle, both on and off, with the new state.
                sendtimertimer(isChecked);
            }
        });
        mTempswitch = (MySwitchButton) findViewById(R.id.main_temp_switch);
        mTempswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Like the clock switch, it sends the new state on every toggle.
                sendtimertelmpe(isChecked);
            }
        });
        mSpeedbar = (MySeekBar) findViewById(R.id.main_speed_seekbar);
        // MySeekBar has no listener of its own: its onTouchEvent still runs after this returns
        // false, and only MOVE changes the offset, so UP reads the final value.
        mSpeedbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A tap without any movement also sends, with the unchanged offset.
                if (event.getAction() == MotionEvent.ACTION_UP)
                    sendtimercut(mSpeedbar.getmOffsetx());
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 编辑返回后重新读取
        mPatternList = DBHelper.getInstance(this).getAllPatterns();
        // A separate list holding the same Pattern objects: moving entries in one list does not
        // move them in the other.
        ItemAdapter.itemList = new ArrayList<>(mPatternList);
        // The old selection positions may not match the reloaded list, so they are cleared.
        mAdapter.Clearindex();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Rows call this through ItemAdapter.OnStartDragListener; it is the only way a drag
        // begins.
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * This method and the two below do nothing on this screen.
     */
    @Override
    public void onSelected(int position) {
    }

    @Override
    public void onAddContent() {
    }

    @Override
    public void onSelectedone(int position) {
    }
}
