/*
 * Turns a string into one item per character for a horizontal Gallery, colouring each character
 * from a dash-separated list of colour indexes and enlarging the selected one. The constructor
 * splits both inputs. getView reads each position's colour index through getcolorby and compares
 * the position with selectindex. setindex and setcolorlist change that state and ask the view to
 * redraw.
 */
package com.privavio.fanforrsd.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.privavio.fanforrsd.R;

import java.util.ArrayList;
import java.util.List;

public class LoopHAdapter extends BaseAdapter {
	List<String> mliststring = new ArrayList<String>();
	List<Integer> nclorlist = new ArrayList<Integer>();
	private Context context;
	Animation animation = new ScaleAnimation(1, 1.4F, 1, 1.4F,
			Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
			0.5F);
	
	/**
	 * Position drawn large; it starts at 0, so the first character is enlarged until setindex is
	 * called.
	 */
	private int selectindex;

	public LoopHAdapter(Context context, String text,
			String colors) {
		this.context = context;
		this.animation.setFillAfter(true);
		this.animation.setDuration(200L);
		// Each char becomes its own item, so "ABC" gives three items and getCount returns 3.
		for (int i=0;i<text.length();i++){
			
			String cha = text.substring(i, i+1);
			mliststring.add(cha);
		}
		
		// Each dash-separated part must parse as an integer or Integer.valueOf throws; "1-0-7"
		// gives indexes 1, 0 and 7 for positions 0 to 2.
		String[] strnum=colors.split("-");
		for(int i=0;i<strnum.length;i++){
		nclorlist.add(Integer.valueOf(strnum[i]));
		}

	}

	public Object getItem(int position) {
		return Integer.valueOf(position);
	}
	
	@Override
	public int getCount() {
		return mliststring.size();
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = new TextView(this.context);

		// Positions beyond the end of the colour list fall back to index 0.
		if (nclorlist.size()>position){
			textView.setTextColor(getcolorby(context,nclorlist.get(position)));
		}else{
			textView.setTextColor(getcolorby(context,0));
		}
		textView.setGravity(Gravity.CENTER);

		textView.setText(mliststring.get(position));
		if (this.selectindex == position) {
			// The -1 height is MATCH_PARENT; only the width and text size differ between the
			// selected item and the others.
			textView.setLayoutParams(new Gallery.LayoutParams(130, -1));
			textView.setTextSize(35.0F);
		} else {
			textView.setLayoutParams(new Gallery.LayoutParams(60, -1));
			textView.setTextSize(20.0F);
		}
		return textView;
	}
	
	public static int getcolorby(Context context,int mindex){
		int mcolor=context.getResources().getColor(R.color.color14);
		// Indexes outside 0 to 7 keep the initial colour, which is the same one that cases 0 and 5
		// give.
		switch(mindex){
		case 0:
			mcolor=context.getResources().getColor(R.color.color14);
			break;
		case 1:
			mcolor=context.getResources().getColor(R.color.color13);
			break;
		case 2:
			mcolor=context.getResources().getColor(R.color.color10);
			break;
		case 3:
			mcolor=context.getResources().getColor(R.color.color12);
			break;
		case 4:
			mcolor=context.getResources().getColor(R.color.color15);
			break;
		case 5:
			mcolor=context.getResources().getColor(R.color.color14);
			break;
		case 6:
			mcolor=context.getResources().getColor(R.color.color16);
			break;
		case 7:
			mcolor=context.getResources().getColor(R.color.color11);
			break;
		}
		
		return mcolor;
	}

	public void setindex(int index) {
		this.selectindex = index;
		notifyDataSetChanged();
	}

	public int getindex() {
		return this.selectindex;
	}

	public void setcolorlist(String colors) {
		nclorlist.clear();
		String[] strnum=colors.split("-");
		for(int i=0;i<strnum.length;i++){
		nclorlist.add(Integer.valueOf(strnum[i]));
		}
		notifyDataSetChanged();
	}

}
