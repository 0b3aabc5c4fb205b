/*
 * Shows a swipeable mode chooser: two overlapping panels trade places on each horizontal fling,
 * and the title and image they show follow the mode index mnownum, which wraps over count modes. A
 * fling on either panel reaches onFling through the gesture detector. onFling calls
 * animationChange, which slides the visible panel out, brings the other in, steps and wraps the
 * index, then calls setimgview. The jump button opens the activity for the current index through
 * setOnCick. On resume it asks to turn Bluetooth on if it is off, refreshes the connection icon
 * after a delay and requests permissions. The connect and disconnect callbacks refresh the same
 * icon.
 */
package com.privavio.fanforrsd;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

public class SwtichActivity extends BaseActivity implements GestureDetector.OnGestureListener,View.OnTouchListener
{
    ImageButton imageButton;

    RelativeLayout relativeLayout;
    RelativeLayout mBlueToothbtn;

    TextView mTextTitle;
    ImageView miconImg;
    RelativeLayout mchangeimg1;
    RelativeLayout mchangeimg2;
    ImageView mImageView1;
    ImageView mImageView2;



    /**
     * All four permissions are requested together by verifyStoragePermissions under request code
     * REQUEST_EXTERNAL_STORAGE (1).
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * Number of modes the index wraps over; it stays 0 until onResume sets it to 5.
     */
    int count;

    /**
     * Which panel is on screen: 1 means mchangeimg1, 2 means mchangeimg2. animationChange flips it
     * on every fling.
     */
    private int nowtype=1;
    private int mnownum=0;//标记当前的图片和字;
    /**
     * Makes sure the off-screen placement of mchangeimg2 happens only on the first focus change,
     * so later focus changes do not move a panel that is now on screen.
     */
    boolean isfirst=true;
    Handler mnowhandler=new Handler();
    GestureDetector mygesture;





    /**
     * A fling counts only if the finger moved more than 120 px horizontally and the horizontal
     * speed is above 200 px/s.
     */
    private static final int FLING_MIN_DISTANCE =120;
    private static final int FLING_MIN_VELOCITY =200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice);
        // The detector reports back to this activity through the OnGestureListener methods below;
        // onTouch feeds it the panels' touch events.
        mygesture=new GestureDetector(this);
        imageButton=(ImageButton)findViewById(R.id.jump_inbtn);
        relativeLayout=(RelativeLayout)findViewById(R.id.mid_layout_two2);
        mBlueToothbtn=(RelativeLayout)findViewById(R.id.bluetooth_connectbtn);
        mTextTitle=(TextView) findViewById(R.id.myTextsize);
        miconImg=(ImageView)findViewById(R.id.bluetooth_disconnect);
        mchangeimg1=(RelativeLayout)findViewById(R.id.choice_layout1);
        mchangeimg2=(RelativeLayout)findViewById(R.id.choice_layout2);
        mImageView1=(ImageView)findViewById(R.id.choice_img);
        mImageView2=(ImageView)findViewById(R.id.choice_img2);



        //创建存储路径；
        if (Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED))
        {
            MainActivity.savepath= Environment.getExternalStorageDirectory().getPath()+"/";
            File file= new File(MainActivity.savepath+"myrsdrgbfan");
            file.mkdir();

        }


        mBlueToothbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(SwtichActivity.this,BuletoothActivity.class);
                startActivity(intent);
            }
        });

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOnCick();
            }
        });
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
       // By the first focus change the panels have been measured, so getMeasuredWidth gives their
       // real width here instead of 0 as in onCreate. mchangeimg2 starts 1.5 widths off the left
       // edge.
       if(isfirst)
       {
           isfirst=false;
           mchangeimg2.setX(-mchangeimg2.getMeasuredWidth()*3/2);
       }

       // Long-clickable panels claim the touch, so they keep getting the move and up events a
       // fling needs, even though onTouch returns false.
       mchangeimg1.setOnTouchListener(this);
       mchangeimg2.setOnTouchListener(this);
        mchangeimg1.setLongClickable(true);
        mchangeimg2.setLongClickable(true);

    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every panel touch is passed to the detector. Returning false lets the view's own
        // handling run as well.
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

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Finger moved left (start x minus end x over 120) means next mode (false). Finger moved
        // right means previous mode (true). For example, a drag from x 400 to x 200 at 800 px/s
        // goes to the next mode.
        if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            animationChange(false);
        }
        if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            animationChange(true);

        }
        return false;
    }
    /**
     * ys true slides the visible panel right and brings the other in from the left, then steps
     * back. false mirrors this and steps forward. Both animations run 500 ms with a decelerating
     * interpolator.
     */
    private void animationChange(boolean ys)
    {
        if(nowtype==1)
        {
            if(ys)
            {
                // The outgoing panel is reset to x 0 before sliding one width away. The incoming
                // one is placed 1.5 widths off the opposite side and animated back to translation
                // 0.
                mchangeimg1.setX(0);

                mchangeimg1.animate().translationX(mchangeimg1.getMeasuredWidth())
                        .setDuration(500)
                        //设置动画的加速器，搞新手设置为减速效果，最新效果
                        .setInterpolator(new FastOutSlowInInterpolator()).start();
                mchangeimg2.setX(-mchangeimg2.getMeasuredWidth()*3/2);
                mchangeimg2.animate().translationX(0)
                        .setDuration(500)
                        //设置动画的加速器，搞新手设置为减速效果，最新效果
                        .setInterpolator(new FastOutSlowInInterpolator()).start();

                mnownum--;
            }
            else
            {

                mchangeimg1.setX(0);

                mchangeimg1.animate().translationX(-mchangeimg1.getMeasuredWidth())
                        .setDuration(500)
                        //设置动画的加速器，搞新手设置为减速效果，最新效果
                        .setInterpolator(new FastOutSlowInInterpolator()).start();
                mchangeimg2.setX(mchangeimg2.getMeasuredWidth()*3/2);
                mchangeimg2.animate().translationX(0)
                        .setDuration(500)
                        //设置动画的加速器，搞新手设置为减速效果，最新效果
                        .setInterpolator(new FastOutSlowInInterpolator()).start();
                mnownum++;
            }
           //修改状态指示
            nowtype=2;

        }
        else if(nowtype==2)
        {
            if(ys)
            {
                mchangeimg2.setX(0);

                mchangeimg2.animate().translationX(mchangeimg2.getMeasuredWidth())
                        .setDuration(500)
                        //设置动画的加速器，搞新手设置为减速效果，最新效果
                        .setInterpolator(new FastOutSlowInInterpolator()).start();
                mchangeimg1.setX(-mchangeimg1.getMeasuredWidth()*3/2);
                mchangeimg1.animate().translationX(0)
                        .setDuration(500)
                        //设置动画的加速器，搞新手设置为减速效果，最新效果
                        .setInterpolator(new FastOutSlowInInterpolator()).start();
                mnownum--;
            }
            else
            {

                mchangeimg2.setX(0);

                mchangeimg2.animate().translationX(-mchangeimg2.getMeasuredWidth())
                        .setDuration(500)
                        //设置动画的加速器，搞新手设置为减速效果，最新效果
                        .setInterpolator(new FastOutSlowInInterpolator()).start();
                mchangeimg1.setX(mchangeimg1.getMeasuredWidth()*3/2);
                mchangeimg1.animate().translationX(0)
                        .setDuration(500)
                        //设置动画的加速器，搞新手设置为减速效果，最新效果
                        .setInterpolator(new FastOutSlowInInterpolator()).start();
                mnownum++;
            }
            //修改状态指示
            nowtype=1;
        }
        //修改当前的图片和字
       if(mnownum>count-1)
       {
           mnownum=0;
       }
        if (mnownum<0)
        {
            mnownum=count-1;
        }
        // Both panels get the new mode's image right away, so the incoming panel already shows it
        // while it slides in.
        setimgview();
    }



    @Override
    protected void onResume() {
        super.onResume();

        // Five modes, 0..4, as setimgview and setOnCick handle them.
        count=5;
        //check bluetooth state
        if (mBluetoothAdapter != null) {
            if (!mBluetoothAdapter.isEnabled()) {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(intent, REQUEST_ENABLE_BT);
            }

        }
        // The icon is chosen by checkConnection on the main thread 500 ms after resume:
        // main_bluetooth2 when connected, main_bluetooth otherwise.
        mnowhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (checkConnection()) {
                    miconImg.setBackground(getResources().getDrawable(R.drawable.main_bluetooth2));
                } else {
                    miconImg.setBackground(getResources().getDrawable(R.drawable.main_bluetooth));
                }

            }
        },500);


        // Runs on every resume, so the prompt appears again while the checked permission is still
        // not granted.
        verifyStoragePermissions(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    /**
     * Maps index 0..4 to a title string and one drawable, set on both panel images. Any other
     * index leaves the views unchanged.
     */
    public void setimgview()
    {
        switch (mnownum)
        {
            case 0:
                mTextTitle.setText(getResources().getString(R.string.wardmodle));
                mImageView1.setBackgroundResource(R.drawable.main_word);
                mImageView2.setBackgroundResource(R.drawable.main_word);
                break;
            case 1:
                mTextTitle.setText(getResources().getString(R.string.pictrmodle));
                mImageView1.setBackgroundResource(R.drawable.main_pictrue);
                mImageView2.setBackgroundResource(R.drawable.main_pictrue);
                break;
            case 2:
                mTextTitle.setText(getResources().getString(R.string.drawmodle));
                mImageView1.setBackgroundResource(R.drawable.main_darw);
                mImageView2.setBackgroundResource(R.drawable.main_darw);
                break;
            case 3:
                mTextTitle.setText(getResources().getString(R.string.Custommodle));
                mImageView1.setBackgroundResource(R.drawable.main_carmr);
                mImageView2.setBackgroundResource(R.drawable.main_carmr);
                break;
            case 4:
                mTextTitle.setText(getResources().getString(R.string.gif));
                mImageView1.setBackgroundResource(R.drawable.main_spe);
                mImageView2.setBackgroundResource(R.drawable.main_spe);
                break;
            default:
                break;
        }

    }

    /**
     * Uses the same 0..4 order as setimgview, so the button opens the mode whose title is shown.
     * An index outside that range starts nothing.
     */
    private void setOnCick()
    {
        if(mnownum==0)
        {
            Intent intent=new Intent(this,MainActivity.class);
            startActivity(intent);
        }
        else if(mnownum==1)
        {
            Intent intent=new Intent(this,MyPictrueActivity.class);
            startActivity(intent);
        }
        else if(mnownum==2)
        {
            Intent intent=new Intent(this,DarwActivity.class);
            startActivity(intent);
        }
        else if(mnownum==3)
        {
            Intent intent=new Intent(this,MyImageActivity.class);
            startActivity(intent);
        }
        else if(mnownum==4)
        {
            Intent intent=new Intent(this,MyGifActivity.class);
            startActivity(intent);
        }

    }

    @Override
    public void onMyDisconnect() {
        super.onMyDisconnect();
        // Re-reads the connection state instead of assuming disconnected, and sets the same icons
        // as the delayed check in onResume.
        if (checkConnection()) {
            miconImg.setBackground(getResources().getDrawable(R.drawable.main_bluetooth2));
        } else {
            miconImg.setBackground(getResources().getDrawable(R.drawable.main_bluetooth));
        }

    }

    @Override
    public void onMyconnect() {
        super.onMyconnect();
        if (checkConnection()) {
            miconImg.setBackground(getResources().getDrawable(R.drawable.main_bluetooth2));
        } else {
            miconImg.setBackground(getResources().getDrawable(R.drawable.main_bluetooth));
        }
    }
    /**
     * Only ACCESS_FINE_LOCATION is checked. If it is not granted, the whole PERMISSIONS_STORAGE
     * set is requested, and the result arrives in the activity's permission callback.
     */
    public static void verifyStoragePermissions(Activity activity) {
        int permission = 0;
        try {
            permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                ActivityCompat.requestPermissions(
                        activity,
                        PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
