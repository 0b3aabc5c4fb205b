/*
 * Backs a list of stored patterns plus one extra trailing row that invites adding new content.
 * Each pattern row shows its text, its three effect names and a two-digit number, and reports taps
 * and long presses through Listener; the trailing row reports onAddContent. Highlighting depends
 * on mSelectedIndex, which a tap updates through setSelectedIndex, and on the static
 * MainActivity.mIsTurn flag, which when set highlights every pattern row. The pattern list is held
 * by reference, so changes the caller makes to it show after a data-set-changed notice.
 */
package com.privavio.fanforrsd.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privavio.fanforrsd.MainActivity;
import com.privavio.fanforrsd.R;
import com.privavio.fanforrsd.models.Pattern;

import java.util.List;

public class PatternAdapter extends BaseAdapter {

    //===========================================
    //==================== 属性 ==================
    //===========================================
    private Context mContext;
    /**
     * The list the rows mirror; this is the caller's list object itself, not a copy.
     */
    private List<Pattern> mPatternList;

    //===========================================
    //==================== 构造 ==================
    //===========================================
    public PatternAdapter(Context context, List<Pattern> patternList) {
        mContext = context;
        mPatternList = patternList;
    }

    //===========================================
    //================ Adapter接口实现 ============
    //===========================================
    @Override
    public int getCount() {
        // One more than the pattern count, because the last position is the add-content row; an
        // empty list still yields one row.
        return mPatternList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        if (position < mPatternList.size()) {
            return mPatternList.get(position);
        } else {
            // The trailing add-content row has no Pattern behind it.
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Index of the highlighted pattern row; it defaults to 0, so the first row is highlighted
     * before any tap.
     */
    private int mSelectedIndex;
    /**
     * Optional; each callback checks it for null, so events are dropped while none is set.
     */
    private Listener mListener;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // A new row is inflated on each call without using convertView, and the listeners below
        // capture this call's position.
        final View rootView = inflater.inflate(R.layout.list_item2, null, false);
        TextView content = (TextView) rootView.findViewById(R.id.content);
        TextView openEffect = (TextView) rootView.findViewById(R.id.open_effect);
        TextView middleEffect = (TextView) rootView.findViewById(R.id.middle_effect);
        TextView closeEffect = (TextView) rootView.findViewById(R.id.close_effect);
        final TextView itemNum = (TextView) rootView.findViewById(R.id.item_num);
        
        // A position equal to the list size is the trailing add-content row.
        if (position == mPatternList.size()) {
            itemNum.setVisibility(View.GONE);
            content.setText(mContext.getString(R.string.add_content));
            openEffect.setText(mContext.getString(R.string.choiceindex));
            middleEffect.setText(mContext.getString(R.string.longtouch));
            closeEffect.setText("");
            rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onAddContent();
                    }
                }
            });
        } else {
            itemNum.setVisibility(View.VISIBLE);
            Pattern pattern = mPatternList.get(position);
            content.setText(pattern.getText());
            openEffect.setText(mContext.getString(pattern.getOpenEffect().getResId()));
            middleEffect.setText(mContext.getString(pattern.getMiddleEffect().getResId()));
            closeEffect.setText(mContext.getString(pattern.getCloseEffect().getResId()));
            // Pads single-digit positions with a zero: 3 shows as "03", 9 as "09" and 10 as "10".
            if(position>9){
                itemNum.setText("" + position);
            }else{
                itemNum.setText("0" + position);
            }
            rootView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (mListener != null) {
                        mListener.onSelected(position);
                    }
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
            rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Selection is updated before the listener runs, so onSelectedone sees
                    // getSelectedIndex already equal to position.
                    setSelectedIndex(position);
                    if (mListener != null) {
                        mListener.onSelectedone(position);
                    }
                }
            });
            // With mIsTurn set, every pattern row uses the highlighted colours regardless of
            // mSelectedIndex.
            if(!MainActivity.mIsTurn){
                if (position == mSelectedIndex) {
                    rootView.setBackgroundColor(mContext.getResources().getColor(R.color.color2));
                    content.setTextColor(mContext.getResources().getColor(R.color.color1));
                    openEffect.setTextColor(mContext.getResources().getColor(R.color.color1));
                    middleEffect.setTextColor(mContext.getResources().getColor(R.color.color1));
                    closeEffect.setTextColor(mContext.getResources().getColor(R.color.color1));
                    itemNum.setTextColor(mContext.getResources().getColor(R.color.color1));
                } else {
                    rootView.setBackgroundColor(mContext.getResources().getColor(R.color.text_colorun));
                    content.setTextColor(mContext.getResources().getColor(R.color.color3));
                    openEffect.setTextColor(mContext.getResources().getColor(R.color.color5));
                    middleEffect.setTextColor(mContext.getResources().getColor(R.color.color5));
                    closeEffect.setTextColor(mContext.getResources().getColor(R.color.color5));
                    itemNum.setTextColor(mContext.getResources().getColor(R.color.color5));
                }
            }else{
                rootView.setBackgroundColor(mContext.getResources().getColor(R.color.color2));
                content.setTextColor(mContext.getResources().getColor(R.color.color1));
                openEffect.setTextColor(mContext.getResources().getColor(R.color.color1));
                middleEffect.setTextColor(mContext.getResources().getColor(R.color.color1));
                closeEffect.setTextColor(mContext.getResources().getColor(R.color.color1));
                itemNum.setTextColor(mContext.getResources().getColor(R.color.color1));
            }
        }
        return rootView;
        
    }

    //===========================================
    //=================== 方法 ===================
    //===========================================
    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        // Skipping an unchanged index avoids a needless redraw of all rows.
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

    //===========================================
    //============= 内部类、接口 =================
    //===========================================
    public interface Listener {
        /**
         * Called on a long press of a pattern row, with that row's position.
         */
        public void onSelected(int position);
        /**
         * Called when the trailing add-content row is tapped.
         */
        public void onAddContent();

		/**
		 * Called on a tap of a pattern row, after it has become the selected row.
		 */
		public void onSelectedone(int index);

    }
}
