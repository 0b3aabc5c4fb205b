/*
 * Shows six animated picture choices as thumbnails in two overlapping grids, four per page, plays
 * a preview animation of the chosen one and loads its frame bitmaps for sending. onResume fills
 * cityList with the six thumbnail ids, builds the adapters for page mnownum and works out the page
 * count; onPause clears the lists again, so each resume starts from a fresh copy. A tap computes
 * the global index as page times four plus position, starts the matching preview animation and
 * decodes that entry's frames into mSendBitmaps through addsendlist. A horizontal fling on either
 * grid reaches onFling through onTouch and the shared GestureDetector; animationChange then slides
 * one grid out and the other in, swaps which grid is in front, wraps the page number and rebuilds
 * both adapters.
 */
package com.privavio.fanforrsd;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.privavio.fanforrsd.views.CircleImageView;
import com.privavio.fanforrsd.views.ScrollingPage;

import java.util.ArrayList;
import java.util.List;

public class MyGifActivity extends BaseActivity implements GestureDetector.OnGestureListener, View.OnTouchListener{
    /**
     * Only used as a tag string; nothing in the code below reads it.
     */
    private static final String TAG = PictrueActivity.class.getSimpleName();

    ImageButton mFlishBtn;
    Button mpictruebtn;
    Button mImagebtn;

    ImageButton mMorebtn;
    GridView gridView;
    GridView gridViewtwo;
    ScrollingPage mSrollPage;
    ImageView mImageView;
    private Button mOkbtn;
    /**
     * Static, so the last decoded thumbnail outlives this activity instance; onWindowFocusChanged
     * shows it on the first focus if it is set.
     */
    public static Bitmap nowbmp;

    GridViewAdapter adapterimage;
    GridViewAdapter adapterimage2;
    /**
     * Drawable resource ids of the six thumbnails, in the order that decides the global index 0 to
     * 5 used by the click handlers and addsendlist.
     */
    List<Integer> cityList;
    List<Bitmap> gifcityList;
    RelativeLayout itmel;
    /**
     * Number of four-item pages, set in onResume from cityList's size; animationChange wraps
     * mnownum within 0 to count-1.
     */
    int count;
    /**
     * Which grid is in front: 1 means gridView is showing and gridViewtwo is parked off screen, 2
     * means the reverse. animationChange flips it on every page change.
     */
    private int nowtype=1;
    /**
     * Zero-based index of the page shown; item positions inside a grid are offset by mnownum*4 to
     * reach cityList.
     */
    private int mnownum = 0;

    /**
     * Minimum horizontal travel in pixels, compared with the difference of the two event x
     * positions in onFling.
     */
    private static final int FLING_MIN_DISTANCE = 120;
    /**
     * Minimum horizontal fling speed, compared against the absolute velocityX that GestureDetector
     * reports in pixels per second.
     */
    private static final int FLING_MIN_VELOCITY = 200;

    //监听事件
    GestureDetector mygesture = new GestureDetector(this);
    /**
     * While true, onFling ignores every swipe, so the page cannot change.
     */
    boolean misgif = false;
    private Handler mHandler = new Handler();

    /**
     * Global index in cityList of the tapped thumbnail, -1 until the first tap. getView highlights
     * the matching item and addsendlist uses it to choose the frame set.
     */
    private int mNowsendimageindex = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gif);
        mFlishBtn = (ImageButton)findViewById(R.id.gif_fan_connect_btn);

        // Starts as an empty list, so a send before any tap finds nothing queued.
        mSendBitmaps = new ArrayList<>();
        gridView = (GridView)findViewById(R.id.gif_pictrue_gridview);
        gridViewtwo = (GridView)findViewById(R.id.gif_pictrue_gridview2);
        mSrollPage = (ScrollingPage)findViewById(R.id.git_pictrue_scroll_page);

        mImageView = (ImageView)findViewById(R.id.git_pictrue_preview);
        mOkbtn = (Button)findViewById(R.id.gif_pictrue_send_btn);
        // The first choice's animation plays by default until a thumbnail is tapped.
        mImageView.setImageResource(R.drawable.drawable_gif1);
        AnimationDrawable animationDrawable = (AnimationDrawable)mImageView.getDrawable();
        animationDrawable.start();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Turns the grid position into a global index: on page 1, position 1 gives 1*4+1 =
                // 5, which selects drawable_gif6 below and the six-frame set ending gif69 in
                // addsendlist.
                initBitmap(cityList.get(mnownum*4+position));
                mNowsendimageindex = position+mnownum*4;

                // Exactly one of these six checks matches for an index from 0 to 5; it swaps the
                // preview to that choice's AnimationDrawable and starts it, which replaces the
                // bitmap that initBitmap just set.
                if (mNowsendimageindex == 0) {
                    mImageView.setImageResource(R.drawable.drawable_gif1);
                    AnimationDrawable animationDrawable = (AnimationDrawable) mImageView.getDrawable();
                    animationDrawable.start();
                }

                if (mNowsendimageindex == 1) {
                    mImageView.setImageResource(R.drawable.drawable_gif2);
                    AnimationDrawable animationDrawable = (AnimationDrawable) mImageView.getDrawable();
                    animationDrawable.start();
                }

                if (mNowsendimageindex == 2) {
                    mImageView.setImageResource(R.drawable.drawable_gif3);
                    AnimationDrawable animationDrawable = (AnimationDrawable)mImageView.getDrawable();
                    animationDrawable.start();
                }

                if (mNowsendimageindex == 3) {
                    mImageView.setImageResource(R.drawable.drawable_gif4);
                    AnimationDrawable animationDrawable = (AnimationDrawable)mImageView.getDrawable();
                    animationDrawable.start();
                }
                if (mNowsendimageindex == 4) {
                    mImageView.setImageResource(R.drawable.drawable_gif5);
                    AnimationDrawable animationDrawable = (AnimationDrawable)mImageView.getDrawable();
                    animationDrawable.start();
                }
                if (mNowsendimageindex == 5) {
                    mImageView.setImageResource(R.drawable.drawable_gif6);
                    AnimationDrawable animationDrawable = (AnimationDrawable)mImageView.getDrawable();
                    animationDrawable.start();
                }

                // Runs last, so the frames are decoded for the index stored just above.
                addsendlist();
            }
        });
        // Same handling as gridView's listener; both grids show the same page, so either one can
        // be the grid in front when the tap happens.
        gridViewtwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                initBitmap(cityList.get(mnownum*4+position));
                mNowsendimageindex = position+mnownum*4;

                if (mNowsendimageindex == 0) {
                    mImageView.setImageResource(R.drawable.drawable_gif1);
                    AnimationDrawable animationDrawable = (AnimationDrawable) mImageView.getDrawable();
                    animationDrawable.start();
                }

                if (mNowsendimageindex == 1) {
                    mImageView.setImageResource(R.drawable.drawable_gif2);
                    AnimationDrawable animationDrawable = (AnimationDrawable) mImageView.getDrawable();
                    animationDrawable.start();
                }

                if (mNowsendimageindex == 2) {
                    mImageView.setImageResource(R.drawable.drawable_gif3);
                    AnimationDrawable animationDrawable = (AnimationDrawable)mImageView.getDrawable();
                    animationDrawable.start();
                }

                if (mNowsendimageindex == 3) {
                    mImageView.setImageResource(R.drawable.drawable_gif4);
                    AnimationDrawable animationDrawable = (AnimationDrawable)mImageView.getDrawable();
                    animationDrawable.start();
                }
                if (mNowsendimageindex == 4) {
                    mImageView.setImageResource(R.drawable.drawable_gif5);
                    AnimationDrawable animationDrawable = (AnimationDrawable)mImageView.getDrawable();
                    animationDrawable.start();
                }
                if (mNowsendimageindex == 5) {
                    mImageView.setImageResource(R.drawable.drawable_gif6);
                    AnimationDrawable animationDrawable = (AnimationDrawable)mImageView.getDrawable();
                    animationDrawable.start();
                }

                addsendlist();
            }
        });

        mOkbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static flag is set first, so it is already true when SendImage() runs.
                BaseActivity.isgifsend = true;
                SendImage();
            }
        });
        mFlishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Created empty here and filled only in onResume, which runs before any tap or fling can
        // use it.
        cityList = new ArrayList<Integer>();
        gifcityList = new ArrayList<>();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed without any action; every other item goes to the
        // superclass.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Guards the one-time setup in onWindowFocusChanged, which can be called many times.
     */
    boolean isfirst = true;
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(isfirst) {
            isfirst = false;
            // Runs at the first focus, when layout has happened and getMeasuredWidth is non-zero;
            // parks the second grid one and a half widths to the left so only gridView shows,
            // matching nowtype 1.
            gridViewtwo.setX(-gridViewtwo.getMeasuredWidth() * 3 / 2);
            if(nowbmp!=null)
            {
                mImageView.setImageBitmap(nowbmp);
            }
        }
        // Re-set on every focus change, which only puts the same listener in place again; both
        // grids feed the same GestureDetector.
        gridView.setOnTouchListener(this);
        gridViewtwo.setOnTouchListener(this);
        gridView.setLongClickable(true);
        gridViewtwo.setLongClickable(true);
    }

    /**
     * Appends without clearing, so it relies on onPause having emptied cityList; a second call
     * without a pause in between would add the six ids again.
     */
    private void setData(){
        cityList.add(R.mipmap.gif1);
        cityList.add(R.mipmap.gif21);
        cityList.add(R.mipmap.gif31);
        cityList.add(R.mipmap.gif41);
        cityList.add(R.mipmap.gif51);
        cityList.add(R.mipmap.gif61);
    }

    private void setifGridView(){
    }
    /**
     * Collects up to four ids for page mnownum. With six ids, page 0 gets indices 0 to 3 and page
     * 1 gets 4 and 5; the loop stops adding once i+mnownum*4 reaches the list size, so m always
     * equals the list's current size when add(m, ...) is called.
     */
    private void setGridView(){
        List<Integer> item1= new ArrayList<Integer>();
        int m = 0;
        for(int i = 0;i< 4;i++){
            if(i+mnownum*4<cityList.size())
            {
                item1.add(m,cityList.get(i+mnownum*4));
            }
            m++;
        }

        // Both grids get fresh adapters over the same list, so the grid sliding in and the one
        // sliding out both show the new page.
        adapterimage = new GridViewAdapter(getApplicationContext(),item1,0);
        adapterimage2 = new GridViewAdapter(getApplicationContext(),item1,0);
        gridView.setAdapter(adapterimage);
        gridViewtwo.setAdapter(adapterimage2);
        adapterimage.notifyDataSetChanged();
        adapterimage2.notifyDataSetChanged();
    }
    /**
     * Decodes the tapped thumbnail, sets the preview to the bitmap held in nowbmp before this
     * call, then stores the new one in nowbmp; the adapters are refreshed so getView redraws the
     * selection mark.
     */
    private void initBitmap(int id){
        Bitmap bmp = BitmapFactory.decodeResource(getResources(),id);
        mImageView.setImageBitmap(nowbmp);
        nowbmp = bmp;
        adapterimage.notifyDataSetChanged();
        adapterimage2.notifyDataSetChanged();
    }

     /**
      * Changes the page, where pre true means the previous page (the grid slides right) and false
      * means the next page (it slides left). The grid in front starts at x 0 and moves one width
      * out; the other starts one and a half widths off screen on the opposite side and animates
      * back to translation 0, and both run for 500 ms.
      */
     private void animationChange(boolean pre){
        gridViewtwo.setVisibility(View.VISIBLE);
        if(nowtype == 1) {
            if (pre) {
                gridView.setX(0);
                gridView.animate().translationX(gridView.getMeasuredWidth()).setDuration(500L)
                        .setInterpolator(new FastOutSlowInInterpolator()).start();
                gridViewtwo.setX(-gridViewtwo.getMeasuredWidth() * 3 / 2);
                gridViewtwo.animate().translationX(0).setDuration(500L)
                        .setInterpolator(new FastOutSlowInInterpolator()).start();
                mnownum--;
            }else{
                gridView.setX(0);
                gridView.animate().translationX(-gridView.getMeasuredWidth()).setDuration(500L)
                        .setInterpolator(new FastOutSlowInInterpolator()).start();
                gridViewtwo.setX(gridViewtwo.getMeasuredWidth() * 3 / 2);
                gridViewtwo.animate().translationX(0).setDuration(500L)
                        .setInterpolator(new FastOutSlowInInterpolator()).start();
                mnownum++;
            }
            nowtype = 2;
        }else if (nowtype == 2){
            if (pre) {
                gridViewtwo.setX(0);
                gridViewtwo.animate().translationX(gridViewtwo.getMeasuredWidth()).setDuration(500L)
                        .setInterpolator(new FastOutSlowInInterpolator()).start();
                gridView.setX(-gridView.getMeasuredWidth() * 3 / 2);
                gridView.animate().translationX(0).setDuration(500L)
                        .setInterpolator(new FastOutSlowInInterpolator()).start();
                mnownum--;
            }else{
                gridViewtwo.setX(0);
                gridViewtwo.animate().translationX(-gridViewtwo.getMeasuredWidth()).setDuration(500L)
                        .setInterpolator(new FastOutSlowInInterpolator()).start();
                gridView.setX(gridView.getMeasuredWidth() * 3 / 2);
                gridView.animate().translationX(0).setDuration(500L)
                        .setInterpolator(new FastOutSlowInInterpolator()).start();
                mnownum++;
            }
            nowtype = 1;
        }

        // Wraps the page number: with count 2, moving next from page 1 gives 2, which becomes 0,
        // and moving back from page 0 gives -1, which becomes 1.
        if(mnownum > count-1)
            mnownum = 0;
        if(mnownum < 0 )
            mnownum = count - 1;
        // The scrolling page view and the grid contents are updated only after the wrap, so both
        // see an index in range.
        mSrollPage.sendoffx(mnownum);
        // The adapters are replaced while both animations are still running, so the incoming grid
        // already shows the new page as it slides in.
        setGridView();
    }

    /**
     * Passes every event on the grids to the GestureDetector and returns false, so the GridView
     * still handles the touch itself and item clicks still fire.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mygesture.onTouchEvent(event);
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Only the horizontal difference between the first and the last event counts, in pixels: a
     * start x of 500 and an end x of 300 gives 200 > 120, so a fast left swipe moves to the next
     * page. The two checks cannot both hold, so one fling changes the page at most once.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if(!misgif)
        {
            // 当手指移动的水平距离大于设置的常量值且手指移动的速度大于设置的移动的速度时切换到下一个视图
            if ((e1.getX() - e2.getX()) > FLING_MIN_DISTANCE
                    && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                animationChange(false);
            }
        // 当手指向右滑动时切换到上一个视图，条件同上
            if ((e2.getX() - e1.getX()) > FLING_MIN_DISTANCE
                    && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                animationChange(true);
            }
        }
        return false;
    }

    /**
     * Adapter over a list of thumbnail resource ids; the type passed to the constructor is stored
     * but not read in this class.
     */
    public class GridViewAdapter extends BaseAdapter {

        List<Integer> items;
        Context context;
        int type;
        public GridViewAdapter(Context context, List<Integer> items,int type) {
            this.items = items;
            this.context = context;
            this.type = type;
        }

        @Override
        public int getCount() {
            // Four on a full page; with six ids the second page has two.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are the page-local positions, not the global index.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new item view on every call and does not reuse convertView, so the
            // selection state below always starts from the layout's default.
            View view = LayoutInflater.from(context).inflate(R.layout.pictrue_list_item, null);
            CircleImageView imageView = (CircleImageView) view.findViewById(R.id.gif_imageview);
            imageView.setImageResource(items.get(position));
            ImageView mSureimag = (ImageView)view.findViewById(R.id.img_sure);
            // The cityList size check covers the time after onPause has cleared the list while
            // mNowsendimageindex still holds a value. Matching is by resource id, so the highlight
            // appears only on the page that holds the selected thumbnail.
            if(cityList.size()>0&&mNowsendimageindex > -1 && cityList.get(mNowsendimageindex).equals(items.get(position)))
            {
                imageView.setBorderColor(getResources().getColor(R.color.color1));
                mSureimag.setVisibility(View.VISIBLE);
            }

            return view;
        }

        /**
         * Only swaps the backing list; the caller must call notifyDataSetChanged for the grid to
         * redraw.
         */
        public void setList2(List<Integer> itemres){
            this.items = itemres;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setData();
        setGridView();
        // Rounds the quotient to the nearest whole number: six ids give 6 / 4.0 + 0.5 = 2.0, so
        // two pages.
        count = (int) (cityList.size() / 4.0F + 0.5F);
        // Each resume shows the first page again, although the grids' positions and nowtype stay
        // as they were when the activity paused.
        mnownum = 0;
        mSrollPage.setcount(count);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Emptied so that the next onResume can append the six ids again without duplicates.
        cityList.clear();
        gifcityList.clear();
    }

    /**
     * Clears the send list, then decodes every frame of the selected choice in order: six frames
     * for index 0, eight for indices 1 and 2, nine for indices 3 to 5. Any other index, such as
     * -1, leaves the list empty. Each tap decodes the whole set again, even for the same choice.
     */
    private void addsendlist() {
        mSendBitmaps.clear();
        if (mNowsendimageindex == 0) {
            Bitmap bmp1, bmp2, bmp3, bmp4, bmp5, bmp6;
            bmp1 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif1);
            bmp2 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif2);
            bmp3 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif3);
            bmp4 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif4);
            bmp5 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif5);
            bmp6 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif6);

            mSendBitmaps.add(bmp1);
            mSendBitmaps.add(bmp2);
            mSendBitmaps.add(bmp3);
            mSendBitmaps.add(bmp4);
            mSendBitmaps.add(bmp5);
            mSendBitmaps.add(bmp6);
        }
        if (mNowsendimageindex == 1) {
            Bitmap bmp1, bmp2, bmp3, bmp4, bmp5, bmp6,bmp7,bmp8;
            bmp1 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif21);
            bmp2 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif22);
            bmp3 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif23);
            bmp4 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif24);
            bmp5 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif25);
            bmp6 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif26);
            bmp7 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif27);
            bmp8 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif28);

            mSendBitmaps.add(bmp1);
            mSendBitmaps.add(bmp2);
            mSendBitmaps.add(bmp3);
            mSendBitmaps.add(bmp4);
            mSendBitmaps.add(bmp5);
            mSendBitmaps.add(bmp6);
            mSendBitmaps.add(bmp7);
            mSendBitmaps.add(bmp8);
        }
        if (mNowsendimageindex == 2) {
            Bitmap bmp1, bmp2, bmp3, bmp4, bmp5, bmp6,bmp7,bmp8;
            bmp1 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif31);
            bmp2 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif32);
            bmp3 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif33);
            bmp4 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif34);
            bmp5 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif35);
            bmp6 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif36);
            bmp7 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif37);
            bmp8 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif38);

            mSendBitmaps.add(bmp1);
            mSendBitmaps.add(bmp2);
            mSendBitmaps.add(bmp3);
            mSendBitmaps.add(bmp4);
            mSendBitmaps.add(bmp5);
            mSendBitmaps.add(bmp6);
            mSendBitmaps.add(bmp7);
            mSendBitmaps.add(bmp8);
        }
        if (mNowsendimageindex == 3) {
            Bitmap bmp1, bmp2, bmp3, bmp4, bmp5, bmp6,bmp7,bmp8,bmp9;
            bmp1 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif41);
            bmp2 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif42);
            bmp3 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif43);
            bmp4 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif44);
            bmp5 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif45);
            bmp6 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif46);
            bmp7 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif47);
            bmp8 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif48);
            bmp9 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif49);

            mSendBitmaps.add(bmp1);
            mSendBitmaps.add(bmp2);
            mSendBitmaps.add(bmp3);
            mSendBitmaps.add(bmp4);
            mSendBitmaps.add(bmp5);
            mSendBitmaps.add(bmp6);
            mSendBitmaps.add(bmp7);
            mSendBitmaps.add(bmp8);
            mSendBitmaps.add(bmp9);
        }
        if (mNowsendimageindex == 4) {
            Bitmap bmp1, bmp2, bmp3, bmp4, bmp5, bmp6,bmp7,bmp8,bmp9;
            bmp1 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif51);
            bmp2 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif52);
            bmp3 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif53);
            bmp4 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif54);
            bmp5 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif55);
            bmp6 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif56);
            bmp7 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif57);
            bmp8 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif58);
            bmp9 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif59);

            mSendBitmaps.add(bmp1);
            mSendBitmaps.add(bmp2);
            mSendBitmaps.add(bmp3);
            mSendBitmaps.add(bmp4);
            mSendBitmaps.add(bmp5);
            mSendBitmaps.add(bmp6);
            mSendBitmaps.add(bmp7);
            mSendBitmaps.add(bmp8);
            mSendBitmaps.add(bmp9);
        }
        if (mNowsendimageindex == 5) {
            Bitmap bmp1, bmp2, bmp3, bmp4, bmp5, bmp6,bmp7,bmp8,bmp9;
            bmp1 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif61);
            bmp2 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif62);
            bmp3 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif63);
            bmp4 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif64);
            bmp5 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif65);
            bmp6 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif66);
            bmp7 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif67);
            bmp8 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif68);
            bmp9 = BitmapFactory.decodeResource(getResources(), R.mipmap.gif69);

            mSendBitmaps.add(bmp1);
            mSendBitmaps.add(bmp2);
            mSendBitmaps.add(bmp3);
            mSendBitmaps.add(bmp4);
            mSendBitmaps.add(bmp5);
            mSendBitmaps.add(bmp6);
            mSendBitmaps.add(bmp7);
            mSendBitmaps.add(bmp8);
            mSendBitmaps.add(bmp9);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
