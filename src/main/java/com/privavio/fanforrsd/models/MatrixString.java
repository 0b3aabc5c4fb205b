/*
 * Draws a string one character at a time into a small bitmap and turns it into two bytes per pixel
 * column, with a 3-bit color code per column taken from a dash-separated list holding one entry
 * per character. Callers set the text with setString, the colors with setColString and a font with
 * setFontName before building. buildAndGetDataWithHeight samples each pixel's alpha and packs the
 * columns, and it trims empty edge columns when MainActivity.m_issend is set.
 * buildbmpAndGetDataWithHeight draws the same text and colors into a wider bitmap and returns it.
 * Both share one Paint and one Canvas, so settings left by one call carry into the next.
 */
package com.privavio.fanforrsd.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;

import com.privavio.fanforrsd.MainActivity;
import com.privavio.fanforrsd.R;
import com.privavio.fanforrsd.utils.BitmapCache;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MatrixString {

    private static final String TAG = "MatrixString";

    private Context mContext;
    private Typeface mTypeface;
    private Canvas mCanvas;
    private Paint mPaint;
    private String mString;
    private String[] clorlist;
    private String mClorString;
    private int mWidth;
    private int mHeight;
    private int mTextSpace;
    private int mFontSize;
    private String mFontName;
    private int mYPostionToStart;
    /**
     * This flag is static and shared by every instance, and each constructor resets it to false.
     */
    private static boolean mDebug;

    /**
     * The defaults give a 132 by 12 bitmap with font size 12, and the center-aligned paint makes
     * drawText's x the middle of each glyph.
     */
    public MatrixString(Context context) {
        mContext = context;

        mDebug = false;

        mWidth = 132;
        mHeight = 12;
        mTextSpace = 2;
        mFontSize = 12;
        mFontName = null;
        mYPostionToStart = -2;
        mPaint = new Paint();
        mPaint.setColor(Color.RED);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }


    public static String[]iconName={"❤\uFE0E","☆","★","●","◀\uFE0E","▶\uFE0E\uFE0E","♠\uFE0E","♣","♥","♦\uFE0E\uFE0E","☂","✈\uFE0E","☀\uFE0E","♀","♂","®","©","℗","™","❮","❯","@","¥","$","✿","✭"};
    /**
     * Matches an entry, or the first char of one, so a symbol drawn char by char is found even when
     * its entry carries a variation selector.
     */
    public boolean isSymbol(String str)
    {
        for(String s : iconName) {
            if(str.equals(s)||str.equals(s.substring(0,1)))return  true;
        }
        return  false;
    }

    public static void setDebug(boolean debug) {
        mDebug = debug;
    }



    /**
     * mString must be non-empty, and clorlist must hold a numeric entry for each character. rows
     * and the bitmap height must both be at least 11, since rows 0 to 10 are sampled and written
     * into an array of size rows.
     */
    public List<Byte> buildAndGetDataWithHeight(int rows,boolean ism2) {

        // These are column boundaries: entry j is where character j starts and entry j+1 is where
        // it ends. Each character adds exactly one entry, so the list ends up one longer than the
        // string.
        List<Float> postions=new ArrayList<Float>();
        // Only the alpha channel of this mWidth by mHeight bitmap decides which dots are lit; its
        // color is ignored.
        Bitmap bitmap = BitmapCache.get(mWidth, mHeight);
        if (mCanvas ==null) { mCanvas = new Canvas();}
        mCanvas.setBitmap(bitmap);

        Rect rect = new Rect();
        mPaint.getTextBounds(mString, 0, mString.length(), rect);
        Log.d(TAG, "width: " + rect.width());
        Log.d(TAG, "exactCenterY: " + rect.exactCenterY());

        float startDrawPostion = getStartDrawPostion();
        postions.add(startDrawPostion);

        for(int i=0;i<mString.length();i++){

            String s=mString.substring(i,i+1);
            // Symbols use the default typeface, and other characters use mTypeface, which stays
            // null until setFontName runs.
            Typeface face=Typeface.DEFAULT;
            if(!isSymbol(s))
            {
                face=mTypeface;
            }
            mPaint.setTypeface(face);


            float textsize=mFontSize;
            // CJK characters are drawn at the font size and others 3 larger, so with the default
            // 12 that is 12 versus 15.
            if (containsCJKCharacters(s))//中文
            {
                mPaint.setTextSize(textsize);
            }
            else
            {
                mPaint.setTextSize(textsize+3);
            }

            Rect r=new Rect();
            String text = s;
            mPaint.getTextBounds(text, 0, 1, r);
            // Only non-CJK glyphs 32 or more pixels tall are shrunk, one size step per pass, until
            // they fall below 32.
            while (r.height()>=32 && !containsCJKCharacters(s)) {
                mPaint.setTextSize(mPaint.getTextSize()-1);
                mPaint.getTextBounds(text, 0, 1, r);
            }

            // A glyph still taller than the font size gets one retry at font size minus 1, with no
            // further check. For example, at size 12 a 14-pixel glyph is redrawn at 11.
            if(r.height()>textsize){
                mPaint.setTextSize(textsize-1);
                mPaint.getTextBounds(text, 0, 1, r);
            }

            // r.bottom is the glyph's extent below the baseline, and y/2 is then used as the
            // baseline. For a height of 12 and a bottom of 2, y is 10 and the baseline is at 5.
            float y=bitmap.getHeight()-r.bottom;

            if(r.height()>=32){
                y=y+1;
            }

            // A visible character with no drawn width is skipped without advancing, keeping an
            // empty interval for its color; a blank one advances 6 extra pixels.
            if (!s.trim().isEmpty()) {
                if(r.width()==0){postions.add(startDrawPostion);continue;}
            }
            else
            {
                startDrawPostion+=6;
            }

            // The advance is capped at 16 pixels and followed by a 2-pixel gap. For example,
            // widths of 7 and 20 give boundaries at 0, 9 and 27.
            float width=r.width()>16?16:r.width();
            mCanvas.drawText(text, startDrawPostion+width/2, y/2, mPaint);
            Log.d(TAG, s + " exactCenterX * 2: " + r.exactCenterX()*2 + " width: " + r.width());
            Log.d(TAG, s + " height: " + r.height() + " bottom: " + r.bottom + " top: " + r.top);
            startDrawPostion += width + 2;
            postions.add(startDrawPostion);
        }
        int [] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < bitmap.getHeight(); i++) {
            StringBuffer sb = new StringBuffer();
            for (int j = 0; j < bitmap.getWidth(); j++) {
                int bit =Color.red(pixels[i * bitmap.getWidth() + j]);
                if (Color.alpha(pixels[i * bitmap.getWidth() + j]) > 100) {
                    sb.append("● ");
                } else {
                    sb.append("○ ");
                }
            }
            Log.e(TAG, sb.toString());
        }
        List<Byte> listData = new ArrayList<Byte>();
        for (int i = 0; i < bitmap.getWidth(); i++) {
            byte[] rgbArrs = new byte[rows];
            // Only rows 0 to 10 are sampled, and any higher rows in rgbArrs stay 0.
            for (int j = 0; j < 11; j++) {
                int bit =Color.red(pixels[j * bitmap.getWidth() + i]);
                int alpha= Color.alpha(pixels[j * bitmap.getWidth() + i]);
                if (alpha > 100) {
                    rgbArrs[j] = (byte) 1;
                } else {
                    rgbArrs[j] = (byte) 0;
                }
            }

            byte b1 = (byte) 0;
            int index = 0;
            // rows 0-7 go into the first byte, lowest row in the lowest bit
            for (int k = 0; k<8; k++) {
                b1 |= (rgbArrs[k] & 0xFF) << index;
                if (k< 7) {
                    index++;
                }
            }

            byte b2 = (byte) 0;
            int index2 = 0;
            // b2 is filled from bit 0 starting at row 8. With rows 11, rows 8, 9 and 10 land in
            // bits 0 to 2 and index2 ends at 3.
            for (int m = 8; m < rows; m++) {
                b2 |= (rgbArrs[m] & 0xFF) << index2;
                index2++;
            }
            byte color = (byte)0;
            // A column takes the color of the character whose interval [start, end) contains it,
            // and columns past the last boundary keep color 0. Integer.valueOf throws on a missing
            // or non-numeric entry.
            for (int j = 0; j < postions.size()-1; j++)
            {
                float x=i;
                if(x>=postions.get(j)&&x<postions.get(j+1))
                {
                    color=getcolorbyte(Integer.valueOf(clorlist[j]));
                }
            }
            // Two bits are skipped before the color code. With rows 11 the code sits in bits 5 to
            // 7, so code 0x06 adds 0xC0 to b2.
            index2+=2;
            b2 |= ((color & 0xFF) << index2);
            listData.add(b1);
            listData.add(b2);
        }

        // Whole leading and trailing columns whose two bytes are both zero are dropped. With rows
        // 11, any column inside a character interval carries a nonzero color code, so only unlit
        // columns outside every interval, such as those past the last character, are removed.
        if(MainActivity.m_issend)
        {
            List<Integer>leftlist=new ArrayList<Integer>();
            // The index lists hold byte positions, not column numbers. If every column is empty,
            // both lists cover all indices and the result is empty.
            for (int j = 0; j < listData.size(); j=j+2) {

                byte b1= listData.get(j);
                byte b2= listData.get(j+1);
                if(b1==0&&b2==0){
                    leftlist.add(j);
                    leftlist.add(j+1);
                }else
                {
                    break;
                }
            }
            List<Integer> rightlist=new ArrayList<Integer>();
            for (int j = listData.size()-1; j>=0 ; j-=2) {
                byte b1= listData.get(j-1);
                byte b2= listData.get(j);
                if(b1==0&&b2==0){
                    rightlist.add(j-1);
                    rightlist.add(j);
                }else
                {
                    break;
                }
            }
            List<Byte> listData2 = new ArrayList<Byte>();
            for (int j = 0; j < listData.size(); j++) {
                if(!rightlist.contains(j)&&!leftlist.contains(j)){
                    listData2.add(listData.get(j));
                }
            }
            listData=listData2;

            // Each kept column is logged as 16 dots: b1's bits from bit 0 upward, then b2's.
            for (int m= 0; m<listData.size(); m=m+2) {
                byte b1= listData.get(m);
                byte b2= listData.get(m+1);
                StringBuffer sb = new StringBuffer();
                int v = 0x01;
                for (int k = 0; k < 8; k++) {
                    if ((b1 & 0xFF & v) == v) {
                        sb.append("● ");
                    } else {
                        sb.append("○ ");
                    }
                    v <<= 1;
                }

                v = 0x01;
                for (int k = 0; k < 8; k++) {
                    if ((b2 & 0xFF & v) == v) {
                        sb.append("● ");
                    } else {
                        sb.append("○ ");
                    }
                    v <<= 1;
                }
                Log.e(TAG, sb.toString());
            }

            // The three zero bytes are appended only on this path, which makes the length twice
            // the number of kept columns plus 3.
            listData.add((byte)0);
            listData.add((byte)0);
            listData.add((byte)0);

        }
        Log.d(TAG, "byte len " + listData.size());
        return listData;
    }

    /**
     * Returns true if any character lies in U+2E80 to U+9FFF, a range spanning CJK radicals, kana
     * and the basic CJK Unified Ideographs. Hangul syllables, which start at U+AC00, fall outside
     * it.
     */
    public static boolean containsCJKCharacters(String str) {
        // Use a regular expression to match CJK characters
        String regex = "[\\u2E80-\\u9FFF]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    public String getString() {
        return mString;
    }

    public void setString(String string) {
        this.mString = string;
    }

    /**
     * The list is split on '-', so "1-3-2" gives the codes for three characters in order, and both
     * build methods index it by character position.
     */
    public void setColString(String list)
    {
        mClorString=list;
        clorlist=mClorString.split("-");

    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public int getTextSpace() {
        return mTextSpace;
    }

    public void setTextSpace(int textSpace) {
        this.mTextSpace = textSpace;
    }

    public int getFontSize() {
        return mFontSize;
    }

    /**
     * Neither build method keeps this paint size: buildAndGetDataWithHeight derives each
     * character's size from mFontSize, and buildbmpAndGetDataWithHeight uses a fixed 13.
     */
    public void setFontSize(int fontSize) {
        this.mFontSize = fontSize;
        mPaint.setTextSize(fontSize);
    }

    public String getFontName() {
        return mFontName;
    }

    /**
     * The name is an asset path loaded through Typeface.createFromAsset, and the result is used
     * for every character that is not a symbol.
     */
    public void setFontName(String fontName) {
        this.mFontName = fontName;
        Typeface face = Typeface.createFromAsset(mContext.getAssets(), mFontName);
        mPaint.setTypeface(face);
        mTypeface = face;
    }

    public int getYPostionToStart() {
        return mYPostionToStart;
    }

    public void setYPostionToStart(int yPostionToStart) {
        this.mYPostionToStart = yPostionToStart;
    }

    private float[] mLetterWidths;

    /**
     * Measures only the first character into mLetterWidths and always returns 0. substring(0, 1)
     * throws when mString is empty.
     */
    private float getStartDrawPostion() {
        Rect rect =new Rect();
        mLetterWidths = new float[mString.length()];
        for(int i=0;i<1;i++)
        {
            String s=mString.substring(i,i+1);
            mPaint.getTextBounds(s, 0, s.length(), rect);
            int widt=rect.width();
            mLetterWidths[i] =rect.width();
        }
        return  0;
    }

    /**
     * Uses the same per-character sizes as buildAndGetDataWithHeight but one typeface, no 16-pixel
     * cap and no shrinking. It sums each glyph's width, adds 6 when a width is 0, and adds 2
     * between characters, so "a b" measuring 7, 0 and 8 totals 7+2+0+6+2+8 = 25.
     */
    public static int getTextWidth(String text, int fontSize, Typeface typeface) {
        Paint paint = new Paint();
        paint.setTypeface(typeface);

        int totalWidth = 0;

        for (int i = 0; i < text.length(); i++) {
            String character = text.substring(i, i + 1);
            if (containsCJKCharacters(character)) {
                paint.setTextSize(fontSize);
            } else {
                paint.setTextSize(fontSize + 3);
            }

            Rect bounds = new Rect();
            paint.getTextBounds(character, 0, 1, bounds);
            totalWidth += bounds.width();

            if (bounds.width() == 0) {
                totalWidth += 6;
            }

            if (i != text.length() - 1) {
                totalWidth += 2;
            }
        }

        return totalWidth;
    }

    /**
     * Draws into a 240 by 32 cached bitmap and returns it, leaving mPaint at size 13 with the last
     * character's color for later calls.
     */
    public Bitmap buildbmpAndGetDataWithHeight()
    {
        Bitmap bitmap= BitmapCache.get(240, 32);
        if (mCanvas ==null) { mCanvas = new Canvas();}
        mCanvas.setBitmap(bitmap);

        Rect rect = new Rect();
        mPaint.getTextBounds(mString, 0, mString.length(), rect);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(13);

        // The estimate counts 11 pixels per non-CJK character and 17 per CJK one, and the start is
        // 120 minus half of that. For "ab中" the estimate is 39, and 39/2 is 19 by integer
        // division, so drawing starts at x 101.
        int textwidth=0;
        char [] szStr=mString.toCharArray();
        for (int i=0; i<szStr.length; i++)  {
            if(!containsCJKCharacters(String.valueOf(szStr[i])))
            {
                textwidth+=11;
            }
            else
            {
                textwidth+=17;
            }
        }

        int length = 120 - textwidth/2;
        for (int i = 0; i < szStr.length; i++) {
            String  s=String.valueOf(szStr[i]);
            int curLength = 11;
            if(containsCJKCharacters(s))
            {
                curLength=17;
            }
            // Codes 1 to 7 pick a color resource. Any other code keeps the previous color, which
            // is white for the first character.
            int j=Integer.parseInt(clorlist[i]);
            int txtcolor=0;
            switch (j)
            {
                case 1:
                    txtcolor=mContext.getResources().getColor(R.color.color13);
                    mPaint.setColor(txtcolor);
                    break;
                case 2:
                    txtcolor=mContext.getResources().getColor(R.color.color10);
                    mPaint.setColor(txtcolor);

                    break;
                case 3:
                    txtcolor=mContext.getResources().getColor(R.color.color12);
                    mPaint.setColor(txtcolor);
                    break;
                case 4:
                    txtcolor=mContext.getResources().getColor(R.color.color15);
                    mPaint.setColor(txtcolor);
                    break;
                case 5:
                    txtcolor=mContext.getResources().getColor(R.color.color14);
                    mPaint.setColor(txtcolor);
                    break;
                case 6:
                    txtcolor=mContext.getResources().getColor(R.color.color16);
                    mPaint.setColor(txtcolor);
                    break;
                case 7:
                    txtcolor=mContext.getResources().getColor(R.color.color11);
                    mPaint.setColor(txtcolor);
                    break;
            }

            // Because the paint is center-aligned, x is each glyph's center, and 11 is the
            // baseline.
            mCanvas.drawText(s,length,11,mPaint);
            length += curLength;
        }
        return bitmap;
    }

    /**
     * Maps codes 1 to 6 to fixed values, and any other code, including 7, yields 0x05, so the
     * result is never 0 and always fits in 3 bits.
     */
    private byte getcolorbyte(int color) {

        byte textcolor = 0x05;
        switch (color)
        {
            case 1:
                textcolor=0x04;
                break;
            case 2:
                textcolor=0x07;
                break;

            case 3:
                textcolor=0x06;

                break;
            case 4:
                textcolor=0x02;
                break;
            case 5:
                textcolor=0x03;
                break;
            case 6:
                textcolor=0x01;
                break;
        }
        return textcolor;
    }
}
