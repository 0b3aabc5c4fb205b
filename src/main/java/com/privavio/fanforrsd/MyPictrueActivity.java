/*
 * Shows a paged picker of 24 built-in drawables, four per page, in two GridViews that take turns
 * being on screen. onResume loads the resource IDs and binds page 0. A horizontal fling on either
 * grid calls animationChange, which slides the grids, moves mnownum with wraparound, updates the
 * ScrollingPage dots and rebinds both grids. Tapping an item previews its bitmap through the
 * static nowbmp and toggles its resource ID in mstrlist, up to five, and the adapters outline the
 * picked IDs. The send button decodes the picked IDs into mSendBitmaps and calls SendImage;
 * onPause empties the ID list so the next onResume fills it once.
 */
package com.privavio.fanforrsd;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

/**
 * Acts as the OnTouchListener of both grids and forwards their touches to mygesture, which calls
 * back into the OnGestureListener methods here; only onFling does anything.
 */
public class MyPictrueActivity extends BaseActivity implements GestureDetector.OnGestureListener, View.OnTouchListener{
    private static final String TAG = PictrueActivity.class.getSimpleName();
    /**
     * A fling turns a page only when it exceeds both this horizontal travel in pixels and the
     * speed in pixels per second below.
     */
    private static final int FLING_MIN_DISTANCE = 120;
    private static final int FLING_MIN_VELOCITY = 200;
    /**
     * Built with this activity as its listener, so flings found in the forwarded grid touches
     * arrive in onFling.
     */
    GestureDetector mygesture = new GestureDetector(this);
    ImageView mImageView;
    ScrollingPage mSrollPage;
    GridView gridView;
    GridView gridViewtwo;
    GridViewAdapter adapterimage;
    GridViewAdapter adapterimage2;
    /**
     * Drawable resource IDs in page order; setData fills it in onResume and onPause empties it.
     */
    List<Integer> cityList;
    List<Bitmap> gifcityList;
    RelativeLayout itmel;
    Button mImagebtn;
    Button mpictruebtn;
    /**
     * Number of pages, set in onResume; animationChange keeps mnownum between 0 and count - 1.
     */
    int count;
    boolean misgif = false;
    /**
     * Static, so the last previewed bitmap outlives this activity instance and is shown again when
     * a later instance first gains focus.
     */
    public static  Bitmap nowbmp;
    /**
     * 1 while gridView is the grid on screen, 2 while gridViewtwo is; each page turn in
     * animationChange swaps it.
     */
    private int nowtype = 1;
    /**
     * Zero-based current page; grid position p stands for index mnownum*4 + p in cityList.
     */
    private  int mnownum = 0;
    private Button mOkbtn;

    private Handler mHandler = new Handler();
    private int mNowsendimageindex = 0;
    ImageButton mMorebtn;
    boolean isfirst = true;
    /**
     * Resource IDs picked for sending, in pick order, at most five; onPause does not clear it, so
     * picks survive leaving and coming back.
     */
    public List<Integer> mstrlist = new ArrayList<>();
    ImageButton mFlishbtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pictrue);
        gridView = (GridView)findViewById(R.id.pictrue_gridview);
        gridViewtwo = (GridView)findViewById(R.id.pictrue_gridview2);
        mSrollPage  = (ScrollingPage)findViewById(R.id.pictrue_scroll_page);
        mImageView = (ImageView)findViewById(R.id.pictrue_preview);
        mSendBitmaps = new ArrayList<>();
        mOkbtn = (Button)findViewById(R.id.pictrue_send_btn);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Turns the grid position into an absolute index; for example, page 2, position 3
                // gives 2*4 + 3 = 11, the twelfth ID.
                initBitmap(cityList.get(mnownum*4+position));
                mNowsendimageindex = position+mnownum*4;
            }
        });
        gridViewtwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setGridView gives both grids the same page, so the same index formula holds for
                // either grid.
                initBitmap(cityList.get(mnownum*4+position));
                mNowsendimageindex = position+mnownum*4;
            }
        });
        mOkbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first so that pressing again sends only the current picks and does not
                // append to an earlier batch.
                mSendBitmaps.clear();
                for(int i = 0;i<mstrlist.size();i++){
                    // Each pick is decoded again from its resource ID, in the order it was picked.
                    Bitmap bm = BitmapFactory.decodeResource(getResources(), mstrlist.get(i));
                    mSendBitmaps.add(bm);
                }
                // mSendBitmaps, isgifsend and SendImage are not declared in this class and come
                // from BaseActivity.
                isgifsend = false;
                SendImage();
            }
        });
        cityList = new ArrayList<>();
        gifcityList = new ArrayList<>();
        mFlishbtn = (ImageButton)findViewById(R.id.pictrue_fan_connect_btn);
        mFlishbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mpictruebtn = (Button)findViewById(R.id.pictrue_btn_preview);
        mpictruebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the bitmap browser on top without finishing this activity, so coming back
                // runs onResume again and shows page 0.
                startActivity(new Intent(MyPictrueActivity.this, PictrueActivity.class));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed and does nothing more.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Measured widths are known once the window has focus, so parking the second grid waits
        // for the first focus change.
        if(isfirst){
            isfirst = false;
            // 第二个网格先放到屏幕左侧之外
            gridViewtwo.setX(-gridViewtwo.getMeasuredWidth()*3/2);
            if(nowbmp!=null)
                mImageView.setImageBitmap(nowbmp);
        }
        // Reattached on every focus change so that touches on either grid reach the gesture
        // detector.
        gridView.setOnTouchListener(this);
        gridViewtwo.setOnTouchListener(this);
        gridView.setLongClickable(true);
        gridViewtwo.setLongClickable(true);
    }

    /**
     * 填充图片资源ID列表
     */
    private void setData() {
        // Exactly 24 IDs, which makes six full pages of four; the order here is the order of the
        // pages.
        cityList.add(R.drawable.img1);
        cityList.add(R.drawable.img2);
        cityList.add(R.drawable.img3);
        cityList.add(R.drawable.img4);
        cityList.add(R.drawable.img7);
        cityList.add(R.drawable.img8);
        cityList.add(R.drawable.img9);
        cityList.add(R.drawable.img10);
        cityList.add(R.drawable.img11);
        cityList.add(R.drawable.img14);
        cityList.add(R.drawable.img17);
        cityList.add(R.drawable.img18);
        cityList.add(R.drawable.img22);
        cityList.add(R.drawable.img23);
        cityList.add(R.drawable.img25);
        cityList.add(R.drawable.img28);
        cityList.add(R.drawable.img29);
        cityList.add(R.drawable.img30);
        cityList.add(R.drawable.img31);
        cityList.add(R.drawable.img32);
        cityList.add(R.drawable.img33);
        cityList.add(R.drawable.img34);
        cityList.add(R.drawable.img35);
        cityList.add(R.drawable.img36);
    }

    private void setGridView(){
        // Takes the up to four IDs of page mnownum; missing slots can only come at the end, so an
        // still equals the list size whenever add is called.
        List<Integer> nowlist = new ArrayList<>();
        int an = 0;
        for(int n = 0;n<4;n++){
            if(mnownum*4+n<cityList.size()) {
                nowlist.add(an, cityList.get(mnownum * 4 + n));
            }
            an++;
        }
        // Both adapters hold the same list, so the grid that is sliding out also redraws with the
        // new page.
        adapterimage = new GridViewAdapter(getApplicationContext(),nowlist,0);
        adapterimage2 = new GridViewAdapter(getApplicationContext(),nowlist,0);
        gridView.setAdapter(adapterimage);
        gridViewtwo.setAdapter(adapterimage2);
        adapterimage.notifyDataSetChanged();
        adapterimage2.notifyDataSetChanged();
    }
    public class GridViewAdapter extends BaseAdapter{
        List<Integer> list2;
        Context context;
        int type;

        public GridViewAdapter(Context context,List<Integer> list2,int type) {
            this.list2 = list2;
            this.context = context;
            this.type = type;
        }

        @Override
        public int getCount() {
            return list2.size();
        }

        @Override
        public Object getItem(int position) {
            return list2.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, and convertView is never reused.
            convertView = LayoutInflater.from(context).inflate(R.layout.pictrue_list_item, null);
            CircleImageView imageView = (CircleImageView) convertView.findViewById(R.id.gif_imageview);
            imageView.setImageResource(list2.get(position));
            CircleImageView selectView = (CircleImageView) convertView.findViewById(R.id.gif_imageviewselete);
            ImageView sureView = (ImageView)convertView.findViewById(R.id.img_sure);
            // 已选中的图片显示高亮边框和勾选标记
            if(mstrlist.contains(list2.get(position))){
                imageView.setBorderColor(getResources().getColor(R.color.color1));
                sureView.setVisibility(View.VISIBLE);
            }
            else{
                imageView.setBorderColor(getResources().getColor(R.color.color4));
                sureView.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Replaces the list without notifying; a caller must call notifyDataSetChanged afterwards.
         */
        public void setList2(List<Integer> list2) {
            this.list2 = list2;
        }
    }
    // 预览图片并切换其选中状态，最多选 5 张
    private void initBitmap(Integer i){
        // The preview is shown even when the pick is refused at the five-image limit.
        nowbmp = BitmapFactory.decodeResource(getResources(),i);
        mImageView.setImageBitmap(nowbmp);
        // i is a boxed Integer, so remove(Object) drops the matching resource ID; an int argument
        // would pick remove(int) and drop by position instead.
        if(mstrlist.contains(i)){
            mstrlist.remove(i);
        }
        else{
            // With five already picked, a new pick only shows a toast, but taking back one of the
            // five still works.
            if(mstrlist.size()>=5)
                showToast("最多只能发送5张图片");
            else
                mstrlist.add(i);
        }
        // Both grids redraw so that borders and check marks match mstrlist.
        adapterimage.notifyDataSetChanged();
        adapterimage2.notifyDataSetChanged();
    }
    private void setifGridView(){

    }
    /**
     * torr true means a rightward fling: the grid on screen slides right by its width, the other
     * comes in from 1.5 widths to the left, and the page goes back one; false mirrors this and
     * goes forward.
     */
    private void animationChange(boolean torr) {
        this.gridViewtwo.setVisibility(View.VISIBLE);
        if (nowtype == 1) {
            if(torr){
                this.gridView.setX(0);
                this.gridView.animate().translationX(this.gridView.getMeasuredWidth()).setDuration(500)
                        .setInterpolator(new FastOutSlowInInterpolator()).start();
                this.gridViewtwo.setX(-gridViewtwo.getMeasuredWidth()*3/2);
                this.gridViewtwo.animate().translationX(0).setDuration(500)
                        .setInterpolator(new FastOutSlowInInterpolator()).start();
                mnownum--;
            }
            else {
                this.gridView.setX(0);
                this.gridView.animate().translationX(-this.gridView.getMeasuredWidth()).setDuration(500)
                        .setInterpolator(new FastOutSlowInInterpolator()).start();
                this.gridViewtwo.setX(gridViewtwo.getMeasuredWidth()*3/2);
                this.gridViewtwo.animate().translationX(0).setDuration(500)
                        .setInterpolator(new FastOutSlowInInterpolator()).start();
                    mnownum++;
            }
            nowtype = 2;
        } else if(nowtype == 2) {
            if(torr){
                this.gridViewtwo.setX(0);
                this.gridViewtwo.animate().translationX(this.gridViewtwo.getMeasuredWidth()).setDuration(500)
                        .setInterpolator(new FastOutSlowInInterpolator()).start();
                this.gridView.setX(-gridView.getMeasuredWidth()*3/2);
                this.gridView.animate().translationX(0).setDuration(500)
                        .setInterpolator(new FastOutSlowInInterpolator()).start();
                    mnownum--;
            }
            else {
                this.gridViewtwo.setX(0);
                this.gridViewtwo.animate().translationX(-this.gridViewtwo.getMeasuredWidth()).setDuration(500)
                        .setInterpolator(new FastOutSlowInInterpolator()).start();
                this.gridView.setX(gridView.getMeasuredWidth()*3/2);
                this.gridView.animate().translationX(0).setDuration(500)
                        .setInterpolator(new FastOutSlowInInterpolator()).start();
                    mnownum++;
            }
            nowtype = 1;
        }
        // Wraps around: with six pages, going forward from page 5 gives 0 and going back from page
        // 0 gives 5.
        if(mnownum>count-1)
            mnownum = 0;
        if(mnownum<0)
            mnownum = count-1;
        mSrollPage.sendoffx(mnownum);
        setGridView();
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event to the GridView, so item clicks still fire while flings
        // are being detected.
        mygesture.onTouchEvent(event);
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The leftward and rightward tests exclude each other, so one fling turns at most one
        // page.
        if (!misgif) {
            if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
                    && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                animationChange(false);
            }
            if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
                    && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                animationChange(true);
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setData();
        // Reset before setGridView, so the first page is shown and taps pick from it; the dots
        // follow.
        mnownum = 0;
        mSrollPage.sendoffx(mnownum);
        setGridView();
        // Rounds size/4 to the nearest whole number: 24 IDs give 6.0 + 0.5 = 6.5, which truncates
        // to 6 pages.
        count = (int)((float)cityList.size()/4.0f+0.5f);
        mSrollPage.setcount(count);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Emptied so that setData in the next onResume does not append a second copy of the 24
        // IDs.
        cityList.clear();
        gifcityList.clear();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
