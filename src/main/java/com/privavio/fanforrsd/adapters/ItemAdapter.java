/*
 * Shows pattern rows in a RecyclerView and lets the user select rows and drag them into a new
 * order. Rows are bound from the static itemList. A tap toggles the row's position in the static
 * selectIndexList (mirrored in selectIndexList2) while MainActivity.mIsTurn is set, and reports
 * the position to the Listener. A long press hands the holder to OnStartDragListener, and
 * onItemMove, the ItemTouchHelperAdapter callback, keeps itemList, MainActivity.mPatternList and
 * the selected positions in step and writes the swapped Index values through DBHelper. Because the
 * lists are static, every adapter instance shares the same rows and selection.
 */
package com.privavio.fanforrsd.adapters;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;

import com.privavio.fanforrsd.MainActivity;
import com.privavio.fanforrsd.R;
import com.privavio.fanforrsd.db.DBHelper;
import com.privavio.fanforrsd.dialogs.BitmapDialog;
import com.privavio.fanforrsd.dialogs.WordDialog;
import com.privavio.fanforrsd.hepler.ItemTouchHelperAdapter;
import com.privavio.fanforrsd.hepler.ItemTouchHelperViewHolder;
import com.privavio.fanforrsd.models.Pattern;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 条目素材接口
 * onItemDismiss 删除条目不用实现
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

    /**
     * 选择的文字条目的索引列表
     */
    public static List<Integer> selectIndexList = new ArrayList<>();
    /**
     * Kept in step with selectIndexList: setSelectedList and Clearindex add, remove and clear both
     * together, but onItemMove only rewrites selectIndexList.
     */
    public static List<Integer> selectIndexList2 = new ArrayList<>();
    /**
     * 需要展示的图案条目的数组
     */
    public static List<Pattern> itemList = new ArrayList<>();
    /**
     * Receives the row holder on a long press so that dragging can begin.
     */
    private final OnStartDragListener dragStartListener;
    private final Context context;
    /**
     * 派发选择事件的监听器
     */
    private Listener mListener;
    /**
     * Every holder this adapter has bound, each added once; onItemClear walks this list to repaint
     * rows directly.
     */
    List<ItemViewHolder> mListEdit;
    ItemViewHolder edititem;
    BitmapDialog mBitmapdialog;
    WordDialog mWorddialog;
    /**
     * 选择文字条目的索引
     */
    int mSelectedIndex;
    /**
     * Handler and counters below drive the polling in ListerLongTouch and are reset by
     * ReListerLongTouch.
     */
    Handler mhandler = new Handler();
    Runnable longTouchRunnable;
    private int touchcount = 0;
    private boolean islongtouch = false;

    public ItemAdapter(Context context, OnStartDragListener dragStartListener) {
        this.context = context;
        this.dragStartListener = dragStartListener;
        mListEdit = new ArrayList<>();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // 索引交换
        boolean is = false, isf = false;
        int mn = 0, mf = 0;
        // Finds which selected entries point at the two positions; if a value appears twice, only
        // its last occurrence is recorded.
        for (int i = 0; i < selectIndexList.size(); i++) {
            if (fromPosition == selectIndexList.get(i)) {
                is = true;
                mn = i;
            }
            if (toPosition == selectIndexList.get(i)) {
                isf = true;
                mf = i;
            }
        }
        // Exchanges the two positions in the selection, e.g. [1, 4] moved from 1 to 4 becomes [4,
        // 1], so the highlight follows the rows.
        if (is)
            selectIndexList.set(mn, toPosition);
        if (isf)
            selectIndexList.set(mf, fromPosition);
        // 插值
        if (fromPosition < toPosition) {
            // Moves the dragged row by adjacent swaps: rows A,B,C,D moved from 1 to 3 become
            // A,C,D,B, so the rows in between shift by one. mPatternList gets the same swaps and
            // must be at least as long as toPosition + 1.
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(itemList, i, i + 1);
                Collections.swap(MainActivity.mPatternList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(itemList, i, i - 1);
                Collections.swap(MainActivity.mPatternList, i, i - 1);
            }
        }
        // 交换Index属性
        int formIndex = MainActivity.mPatternList.get(fromPosition).getIndex();
        int toIndex = MainActivity.mPatternList.get(toPosition).getIndex();
        MainActivity.mPatternList.get(fromPosition).setIndex(toIndex);
        MainActivity.mPatternList.get(toPosition).setIndex(formIndex);
        DBHelper.getInstance(context).updatePattern(MainActivity.mPatternList.get(fromPosition));
        DBHelper.getInstance(context).updatePattern(MainActivity.mPatternList.get(toPosition));
        // Tells the RecyclerView to animate only the single move instead of rebinding everything.
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Inserts into the shared itemList but not into MainActivity.mPatternList, which onItemMove
     * expects to match it.
     */
    public void addItem(int position, Pattern pattern) {
        itemList.add(position, pattern);
        notifyItemInserted(position);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public Listener getListener() {
        return mListener;
    }

    public void setListener(Listener l) {
        this.mListener = l;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder itemViewHolder, final int position) {
        Log.d("Tagaaa", "Mypoint=" + position);
        itemViewHolder.num.setVisibility(View.VISIBLE);
        Pattern item = itemList.get(position);
        // 文字
        itemViewHolder.title.setText(item.getText());
        // 开始效果
        itemViewHolder.open.setText(context.getString(item.getOpenEffect().getResId()));
        // 结束效果
        itemViewHolder.colse.setText(context.getString(item.getCloseEffect().getResId()));
        // Row numbers shown to the user are 1-based.
        itemViewHolder.num.setText((position + 1) + "");

        // The listener captures the position at bind time. It is refreshed on each rebind, which
        // setSelectedIndex and setSelectedList trigger through notifyDataSetChanged.
        itemViewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedIndex(position);
                setSelectedList(position);
                if (mListener != null) {
                    mListener.onSelectedone(position);
                }
            }
        });
        // 设置选定的索引对应的条目颜色为选中状态
        if (MainActivity.mIsTurn) {
            // When mIsTurn is set, every row first gets the unselected colours, then is repainted
            // in the highlight colours if its position is in selectIndexList.
            itemViewHolder.view.setBackgroundColor(context.getResources().getColor(R.color.text_colorun));
            itemViewHolder.title.setTextColor(context.getResources().getColor(R.color.color3));
            itemViewHolder.open.setTextColor(context.getResources().getColor(R.color.color5));
            itemViewHolder.colse.setTextColor(context.getResources().getColor(R.color.color5));
            itemViewHolder.num.setTextColor(context.getResources().getColor(R.color.color5));
            for (int i = 0; i < selectIndexList.size(); i++) {
                Integer selected = selectIndexList.get(i);
                boolean it = position == selected;
                if (it) {
                    itemViewHolder.view.setBackgroundColor(context.getResources().getColor(R.color.color2));
                    setmoreclor(itemViewHolder.title, position);
                    itemViewHolder.open.setTextColor(context.getResources().getColor(R.color.color1));
                    itemViewHolder.colse.setTextColor(context.getResources().getColor(R.color.color1));
                    itemViewHolder.num.setTextColor(context.getResources().getColor(R.color.color1));
                }

            }
        } else {
            // When mIsTurn is not set, every row is drawn in the highlight colours, with
            // per-character colours on the title.
            itemViewHolder.view.setBackgroundColor(context.getResources().getColor(R.color.color2));
            setmoreclor(itemViewHolder.title, position);
            itemViewHolder.open.setTextColor(context.getResources().getColor(R.color.color1));
            itemViewHolder.colse.setTextColor(context.getResources().getColor(R.color.color1));
            itemViewHolder.num.setTextColor(context.getResources().getColor(R.color.color1));
        }


        // Returning true consumes the long press, so the click listener does not also fire for it.
        itemViewHolder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.d("Tag", "触发长点击事件");
                dragStartListener.onStartDrag(itemViewHolder);
                if (mListener != null)
                    mListener.onSelectedone(position);
                return true;
            }
        });
        // 编辑状态
        if (!mListEdit.contains(itemViewHolder))
            mListEdit.add(itemViewHolder);

    }

    private void show(boolean show) {
        // Works only when the listener is the MainActivity itself, otherwise the cast throws
        // ClassCastException; it slides mainlayout up 500 pixels or back to 0 over 200 ms.
        MainActivity activity = (MainActivity) mListener;
        ViewPropertyAnimator animator = activity.mainlayout.animate().setDuration(200);
        if (show) {
            animator.translationY(-500).start();
        } else {
            animator.translationY(0).start();
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item2, viewGroup, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(v);
        return itemViewHolder;
    }

    /**
     * Repeated taps on the same row skip the full refresh.
     */
    public void setSelectedIndex(int index) {
        if (index == mSelectedIndex)
            return;
        mSelectedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * Toggles a position: if it is already selected it is removed from both lists, otherwise it is
     * appended to both. Outside mIsTurn nothing changes.
     */
    public void setSelectedList(int index) {
        if (MainActivity.mIsTurn) {
            for (Integer INDEX : selectIndexList) {
                if (index == INDEX) {
                    // INDEX is an Integer, so remove(Object) drops it by value rather than by list
                    // position. Returning right after the removal ends the for-each loop before
                    // the modified list is iterated again.
                    selectIndexList.remove(INDEX);
                    selectIndexList2.remove(INDEX);
                    notifyDataSetChanged();
                    return;
                }
            }
            selectIndexList.add(index);
            selectIndexList2.add(index);
            notifyDataSetChanged();
        }
    }

    /**
     * Empties both selection lists, but only while mIsTurn is set.
     */
    public void Clearindex() {
        if (MainActivity.mIsTurn) {
            selectIndexList.clear();
            selectIndexList2.clear();
            notifyDataSetChanged();
        }
    }


    private void showdialog(int position) {
        MainActivity mainActivity = (MainActivity) mListener;
    }

    @Override
    public void onItemDismiss(int position) {

    }

    /**
     * Polls every 10 ms: touchcount climbs from 0 to 100, the next tick sets islongtouch, and the
     * tick after that starts the drag. That is about 102 ticks, roughly one second, before the row
     * is highlighted and reported.
     */
    private void ListerLongTouch(final int position, final ItemViewHolder itemViewHolder) {

        longTouchRunnable = new Runnable() {
            @Override
            public void run() {
                if (islongtouch) {
                    dragStartListener.onStartDrag(itemViewHolder);
                    Log.d("Tag", "触发变颜色");
                    itemViewHolder.view.setBackgroundColor(context.getResources().getColor(R.color.color2));
                    itemViewHolder.title.setTextColor(context.getResources().getColor(R.color.color1));
                    itemViewHolder.open.setTextColor(context.getResources().getColor(R.color.color1));
                    itemViewHolder.colse.setTextColor(context.getResources().getColor(R.color.color1));
                    itemViewHolder.num.setTextColor(context.getResources().getColor(R.color.color1));

                    if (mListener != null)
                        mListener.onSelectedone(position);
                    // Stops further ticks once the drag has started.
                    mhandler.removeCallbacks(this);
                }else {
                    if (touchcount == 100) {
                        islongtouch = true;
                        Log.d("Tag", "触发长点击事件");
                        mhandler.postDelayed(this, 10);
                    } else {
                        touchcount++;
                        mhandler.postDelayed(this, 10);
                    }
                }

            }
        };
        mhandler.postDelayed(longTouchRunnable, 10);
    }

    /**
     * Cancels the pending tick and resets the counters so the next press starts its count from
     * zero.
     */
    private void ReListerLongTouch() {
       mhandler.removeCallbacks(longTouchRunnable);
        touchcount=0;
        islongtouch=false;
    }

    /**
     * The colour list is a '-'-separated string of integers, one per character, each mapped
     * through LoopHAdapter.getcolorby. For text "AB" and list "3-5-7", A gets colour 3, B gets
     * colour 5 and 7 is ignored. Characters without an entry keep the TextView's text colour, and
     * a non-numeric entry throws NumberFormatException.
     */
    private void setmoreclor(TextView textView,int position) {
        Pattern item = itemList.get(position);
        String[] list = item.getmclorlist().split("-");
        SpannableStringBuilder ssb = new SpannableStringBuilder(item.getText());

        for (int x = 0; x < list.length; x++) {
            if (x < item.getText().length()) {
                int color = Integer.valueOf(list[x]).intValue();
                ssb.setSpan(new ForegroundColorSpan(LoopHAdapter.getcolorby(context, color)), x, x + 1, Spannable
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
            } else
                break;
        }
        textView.setText(ssb);
    }

    /**
     * Implemented by the screen that owns the drag helper; called with the holder whose drag
     * should begin.
     */
    public interface OnStartDragListener {

        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }

    public interface Listener {
        void onSelected(int position);

        void onAddContent();

        /**
         * Called with the row position on every tap and on every long press.
         */
        void onSelectedone(int position);
    }

    /**
     * Holds the four text views of one row; title, open, colse and num come from the list_item2
     * layout.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder, View.OnClickListener {

        View view;
        TextView title, open, colse, num;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            title = (TextView) itemView.findViewById(R.id.content);
            open = (TextView) itemView.findViewById(R.id.open_effect);
            colse = (TextView) itemView.findViewById(R.id.close_effect);
            num = (TextView) itemView.findViewById(R.id.item_num);
        }

        @Override
        public void onClick(View v) {
        }

        /**
         * Highlights the row as soon as it is picked up, but only while mIsTurn is set.
         */
        @Override
        public void onItemSelected(Context context) {
            if (MainActivity.mIsTurn) {
                view.setBackgroundColor(context.getResources().getColor(R.color.color2));
                title.setTextColor(context.getResources().getColor(R.color.color1));
                open.setTextColor(context.getResources().getColor(R.color.color1));
                colse.setTextColor(context.getResources().getColor(R.color.color1));
                num.setTextColor(context.getResources().getColor(R.color.color1));
            }
        }

        @Override
        public void onItemClear(Context context) {
            // In multi-select mode all tracked holders are reset, then each tracked holder now at a
            // selected position is repainted.
            if (MainActivity.mIsTurn) {
                for (int i = 0; i < mListEdit.size(); i++) {
                    mListEdit.get(i).view.setBackgroundColor(context.getResources().getColor(R.color.text_colorun));
                    mListEdit.get(i).title.setTextColor(context.getResources().getColor(R.color.color3));
                    mListEdit.get(i).open.setTextColor(context.getResources().getColor(R.color.color5));
                    mListEdit.get(i).colse.setTextColor(context.getResources().getColor(R.color.color5));
                    mListEdit.get(i).num.setTextColor(context.getResources().getColor(R.color.color5));
                }
                for (int i = 0; i < mListEdit.size(); i++) {
                    if (!selectIndexList.contains(mListEdit.get(i).getAdapterPosition()))
                        continue;
                    mListEdit.get(i).view.setBackgroundColor(context.getResources().getColor(R.color.color2));
                    mListEdit.get(i).title.setTextColor(context.getResources().getColor(R.color.color1));
                    mListEdit.get(i).open.setTextColor(context.getResources().getColor(R.color.color1));
                    mListEdit.get(i).colse.setTextColor(context.getResources().getColor(R.color.color1));
                    mListEdit.get(i).num.setTextColor(context.getResources().getColor(R.color.color1));
                }

            }
            // Rebinds every visible row after the drag, so the colours from onBindViewHolder
            // replace those painted just above.
            notifyDataSetChanged();

        }
    }
}
