/*
 * Breaks a Pattern's text into lines that each fit a pixel width at size 12 in the simsun
 * typeface, returning one Pattern per line with the source's open, middle and close effects. The
 * text is split on newlines, each line is wrapped recursively, and the pieces are copied through
 * concat.
 */
package com.privavio.fanforrsd.utils;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

import com.privavio.fanforrsd.MainActivity;
import com.privavio.fanforrsd.models.MatrixString;
import com.privavio.fanforrsd.models.Pattern;

import java.util.ArrayList;
import java.util.List;

public class Stringsqlite {
	private static final String TAG = "Stringsqlite";
	private static Paint mPaint;
	private static final int MAX_TEXT_WIDTH = 158;  // 最大显示宽度
	private static int mEditId;

	/**
	 * Drops characters from the end of too-wide text one at a time until the prefix fits, adds
	 * that prefix, and recurses on the rest; returns the same list.
	 */
	private static List<String> splitString(List<String> result, String tmp, Activity activity) {
		Typeface tf = FontCache.get("simsun.ttf",activity);
		// The limit is 158 while MainActivity.m_issend is true, else 132.
		if (MatrixString.getTextWidth(tmp, 12, tf) <= (MainActivity.m_issend ? MAX_TEXT_WIDTH : MAX_TEXT_WIDTH - 26)) {
			result.add(tmp);
			return result;
		} else {
			int i = tmp.length() - 1;
			String tmp1 = tmp.substring(0, i);
			String tmp2 = tmp.substring(i);
			while (MatrixString.getTextWidth(tmp1, 12, tf) > (MainActivity.m_issend ? MAX_TEXT_WIDTH : MAX_TEXT_WIDTH - 26)) {
				i--;
				Log.e(TAG, "N "+i);
				tmp1 = tmp.substring(0, i);
				tmp2 = tmp.substring(i);
			}

			result.add(tmp1);
			return splitString(result, tmp2, activity);
		}

	}


	public static List<Pattern> splitString(Activity activity, Pattern pattern) {
		List<Pattern> result = new ArrayList<Pattern>();
		String text = pattern.getText();
		// split drops trailing empty strings, so newlines at the end of the text give no blank
		// lines; line breaks alone give one empty line, as empty text does.
		String[] lines = text.split("\n");
		if (lines.length == 0) {
			lines = new String[]{""};
		}
		List<String> strings = new ArrayList<String>();
		for (int i = 0; i < lines.length; i++) {
			strings.add(lines[i]);
		}

		// Going from last to first, inserting a line's extra pieces after it shifts only lines
		// already handled.
		for (int i = strings.size() - 1; i >= 0; i--) {
			String line = strings.get(i);
			List<String> pieces = new ArrayList<String>();
			pieces = splitString(pieces, line, activity);

			strings.set(i, pieces.get(0));
			for (int j = 1; j < pieces.size(); j++) {
				strings.add(i+j, pieces.get(j));
			}

		}


		List<String> strings1 = new ArrayList<String>();
		// Never empty: lines has at least one entry and each wrap yields at least one piece.
		strings1.add(strings.get(0));
		strings.remove(0);

		List<String> strings2 = concat(strings1,strings, 0,0, activity);
		for(int i=0;i<strings2.size();i++)
		{
			Log.d(TAG, "result "+strings2.get(i));

			Pattern pattern1 = new Pattern();
			pattern1.setText(strings2.get(i));
			pattern1.setOpenEffect(pattern.getOpenEffect());
			pattern1.setMiddleEffect(pattern.getMiddleEffect());
			pattern1.setCloseEffect(pattern.getCloseEffect());
			result.add(pattern1);
		}
		return result;
	}
	/**
	 * Appends b from pos onward to a, one call per element, and returns a itself.
	 */
	private static List<String> concat(List<String> a,List<String> b,int pre,int pos, Activity activity)
	{
		if(pos>=b.size())
		{
			return a;
		}
		a.add(b.get(pos));
		return concat(a,b,pre + 1,pos+1, activity);
	}

}
