/*
 * Shows eight bitmaps, decoded in onCreate, five per page in two GridViews that take turns on
 * screen as the user flings left or right. The last entry is a delete-button image, which taps do
 * not preview; any other tap shows its bitmap in the large ImageView. nowtype records which grid
 * is on screen and mnownum records the page. animationChange flips nowtype before it calls
 * setGridView, so only the incoming grid gets the new page. onResume goes back to page 0 and works
 * out the page count for the ScrollingPage indicator.
 */
package com.privavio.fanforrsd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.privavio.fanforrsd.views.ScrollingPage;

import java.util.ArrayList;
import java.util.List;

public class PictrueActivity extends AppCompatActivity implements GestureDetector.OnGestureListener, View.OnTouchListener{
    /**
     * A fling must exceed both this horizontal travel in pixels and the speed in pixels per second
     * below.
     */
    private static final int FLING_MIN_DISTANCE = 80;
    private static final int FLING_MIN_VELOCITY = 150;
    GestureDetector mygesture = new GestureDetector(this);
    ImageView imageView;
    ScrollingPage mSrollPage;
    GridView gridView;
    GridView gridViewtwo;
    GridViewAdapter adapterimage;
    GridViewAdapter adapterimage2;
    /**
     * Eight entries: img2 to img4 appear twice through the same Bitmap objects, and the
     * delete-button image is last.
     */
    List<Bitmap> cityList;
    int count;
    /**
     * 1 while gridView is on screen, 2 while gridViewtwo is; item clicks act only in the grid that
     * matches it.
     */
    private int nowtype = 1;
    /**
     * Zero-based page; grid position p stands for index mnownum*5 + p.
     */
    private  int mnownum = 0;

    boolean isfirst = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pictrue);
        imageView = (ImageView)findViewById(R.id.imageV);
        cityList = new ArrayList<>();
        gridView = (GridView)findViewById(R.id.pictrue_gridview);
        gridViewtwo = (GridView)findViewById(R.id.pictrue_gridview2);
        mSrollPage  = (ScrollingPage)findViewById(R.id.pictrue_scroll_page);
        // Each image is decoded once per creation, and the list holds references, so bm2 to bm4
        // are each shared by two entries.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.img1);
        Bitmap bm2 = BitmapFactory.decodeResource(getResources(), R.drawable.img2);
        Bitmap bm3 = BitmapFactory.decodeResource(getResources(), R.drawable.img3);
        Bitmap bm4 = BitmapFactory.decodeResource(getResources(), R.drawable.img4);
        Bitmap bm5 = BitmapFactory.decodeResource(getResources(), R.drawable.deletebtn);
        cityList.add(bm);
        cityList.add(bm2);
        cityList.add(bm3);
        cityList.add(bm4);
        cityList.add(bm2);
        cityList.add(bm3);
        cityList.add(bm4);
        cityList.add(bm5);
        // 最后一项是删除按钮，点击时不预览
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Compares the absolute index with the last entry; for example, page 1, position 2
                // gives 7, which equals size - 1, so it is skipped. A grid sliding out keeps its
                // old page, so only the grid on screen (nowtype) shows what is tapped.
                if(nowtype == 1 && mnownum*5+position!=cityList.size()-1)
                    imageView.setImageBitmap(cityList.get(position+mnownum*5));
            }
        });
        gridViewtwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(nowtype == 2 && mnownum*5+position!=cityList.size()-1)
                    imageView.setImageBitmap(cityList.get(position+mnownum*5));
            }
        });
    }
    /**
     * torr true means a rightward fling, which goes back a page, and false goes forward; the
     * outgoing grid slides off by its width while the incoming one starts 1.5 widths away and
     * settles at 0.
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
            // nowtype flips before setGridView runs, which is why that method binds the new page
            // to the incoming grid.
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
        // Wraps around: with two pages, going forward from page 1 gives 0 and going back from page
        // 0 gives 1.
        if(mnownum>count-1)
            mnownum = 0;
        if(mnownum<0)
            mnownum = count-1;
        mSrollPage.sendoffx(mnownum);
        setGridView();
    }

    /**
     * Builds the slice of up to five bitmaps for page mnownum and binds it to the grid on screen
     * (nowtype), so the grid sliding out keeps the old page.
     */
    private void setGridView(){
        // For page 1 of eight entries, indices 5 to 7 are taken and n = 3 and 4 are skipped, which
        // leaves three items.
        List<Bitmap> nowlist = new ArrayList<>();
        int an = 0;
        for(int n = 0;n<5;n++){
            if(mnownum*5+n<cityList.size()) {
                nowlist.add(an, cityList.get(mnownum * 5 + n));
            }
            an++;
        }
        // Both adapters are built but only the one for the grid on screen is attached, so
        // notifying the other has no view to redraw.
        adapterimage = new GridViewAdapter(getApplicationContext(),nowlist,0);
        adapterimage2 = new GridViewAdapter(getApplicationContext(),nowlist,0);
        if (nowtype == 1)
            gridView.setAdapter(adapterimage);
        else
            gridViewtwo.setAdapter(adapterimage2);
        adapterimage.notifyDataSetChanged();
        adapterimage2.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Integer division, then one more page: 8 / 5 = 1, plus 1 gives 2 pages.
        count = (int)(cityList.size()/5+1.0f);
        mnownum = 0;
        mSrollPage.sendoffx(mnownum);
        mSrollPage.setcount(count);
        setGridView();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the GridView keep the event, so taps still reach onItemClick.
        mygesture.onTouchEvent(event);
        return false;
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
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Distances run from the down event e1 to the current event e2, so a positive e1 - e2 is a
        // move to the left.
        if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
                && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            // 向左滑
            animationChange(false);
        }
        if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
                && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            // 向右滑
            animationChange(true);
        }
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(isfirst){
            isfirst = false;
        }
        // Reattached on every focus change so that touches on either grid reach mygesture.
        gridView.setOnTouchListener(this);
        gridViewtwo.setOnTouchListener(this);
        gridView.setLongClickable(true);
        gridViewtwo.setLongClickable(true);
    }
    public class GridViewAdapter extends BaseAdapter{
        List<Bitmap> list;
        Context context;
        int type;

        public GridViewAdapter(Context context,List<Bitmap> list,int type) {
            this.list = list;
            this.context = context;
            this.type = type;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, and convertView is never reused.
            convertView = LayoutInflater.from(context).inflate(R.layout.pictrue_list_item, null);
            ImageView itemImage = (ImageView) convertView.findViewById(R.id.gif_imageview);
            itemImage.setImageBitmap(list.get(position));
            return convertView;
        }

        /**
         * Does not notify; a caller must call notifyDataSetChanged afterwards.
         */
        public void setList(List<Bitmap> list) {
            this.list = list;
        }
    }
    private void SetImgbackground(ImageView v){
    }
}
