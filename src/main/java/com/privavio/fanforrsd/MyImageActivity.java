/*
 * Lets the user load a picture from the gallery or camera into a ClipLayout, save the clipped
 * result as a PNG, and manage a strip of saved pictures. The saved file paths are kept as one
 * "-"-joined string, newest first, persisted through SharedPreStorageMgr. uploaddata splits that
 * string into sqlitpat and rebuilds the thumbnail list and the grid adapter, so it must run after
 * every change to mBitmmapPath. Tapping a grid cell toggles its path in mstrlist (at most 5),
 * which the delete and send buttons then act on. changeGridView resizes the grid into one
 * horizontal row whose width follows the thumbnail count.
 */
package com.privavio.fanforrsd;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.privavio.fanforrsd.utils.BitmapUtils;
import com.privavio.fanforrsd.utils.ImageManger;
import com.privavio.fanforrsd.utils.SharedPreStorageMgr;
import com.privavio.fanforrsd.views.CircleImageView;
import com.privavio.fanforrsd.views.ClipLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片处理功能
 */

public class MyImageActivity extends BaseActivity {

    private static final String TAG = "MyImageActivity";

    GridViewAdapter adapterimage;

    String capturePath;
    String picturePath;

    int point;
    int savetype;
    RelativeLayout itmel;
    String str;

    TextView mtext;

    ImageButton mBtnPickture;

    ImageButton mBtnCarm;
    public Bitmap mybmp;

    ImageButton mOkbtn;

    MaterialDialog mProgressmyDialog;

    private Handler mHandler = new Handler();

    ClipLayout mClipLayout;

    TextView mSave;

    ImageButton mDeletebtn;

    ImageButton mMorebtn;


    private int nowtype = 1;

    GridView mgirview;

    private int mnownum = 5;


    /**
     * Paths split from mBitmmapPath by uploaddata; index i matches misbtmmaplist and stringlist,
     * and the adapter reads it by grid position.
     */
    String[] sqlitpat;
    /**
     * Thumbnails shown in the grid, in the same order as sqlitpat.
     */
    List<Bitmap> misbtmmaplist = new ArrayList<>();

    int nowshow = 0;


    private int mNowsendimageindex = 0;

    int type33 = 2;


    boolean isfrst = true;

    /**
     * Saved paths joined by "-", each followed by a separator, e.g. "b.png-a.png-"; split drops
     * the trailing empty piece.
     */
    String mBitmmapPath = "";


    /**
     * Same paths as sqlitpat; only its size is checked, by the delete button.
     */
    private List<String> stringlist = new ArrayList<>();
    int mSelectindex = 0;
    /**
     * Paths the user has selected in the grid, capped at 5 by the item click handler.
     */
    public List<String> mstrlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_image);
        mClipLayout = (ClipLayout) findViewById(R.id.phone_clip_layout);
        mMorebtn = (ImageButton) findViewById(R.id.img_back_btn1);
        // Restores the persisted path list before uploaddata runs further down.
        mBitmmapPath = SharedPreStorageMgr.getIntance().getStringValue("saveself", MyImageActivity.this, "bitmappath");

        mOkbtn = (ImageButton) findViewById(R.id.image_send_ok);
        mgirview = (GridView) findViewById(R.id.image_gridview);
        mSendBitmaps = new ArrayList<>();
        mBtnPickture = (ImageButton) findViewById(R.id.pictrue_btn);
        mBtnCarm = (ImageButton) findViewById(R.id.cram_btn);
        mDeletebtn = (ImageButton) findViewById(R.id.pictrue_deletebtn);
        mSave = (TextView) findViewById(R.id.save_text);
        misbtmmaplist = new ArrayList<>();

        // Sends the selected pictures: each path in mstrlist is reloaded as a thumbnail scaled
        // with 1200, and SendImage runs only if at least one was selected.
        mOkbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSendBitmaps.clear();
                // Takes the current clipped bitmap and sets it back as the clip layout's source.
                mybmp = mClipLayout.getBitmap();
                mClipLayout.setSourceImage(mybmp, getWindow());
                for (int i = 0; i < mstrlist.size(); i++) {
                    Bitmap bitmap = BitmapUtils.createImageThumbnailScale(mstrlist.get(i),1200);

                    mSendBitmaps.add(bitmap);
                }

                if (mSendBitmaps.size() > 0) {
                    isgifsend = false;
                    SendImage();
                }
            }
        });

        mBtnPickture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starttoPicture();
            }
        });
        mBtnCarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starttoTakecamera();
            }
        });

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClipLayout.getBitmap() == null) {

                    showToast(getResources().getString(R.string.picttrue));
                    return;
                }

                // Builds a file name from the current time plus a random number below 255, so two
                // saves in the same millisecond still get different names.
                String path = MainActivity.savepath + "/myrsdrgbfan/";
                String capturePath = path + System.currentTimeMillis() + Math.random() * 255 + ".png";
                ImageManger.savePic(capturePath, mClipLayout.getBitmap());
                // Prepends the new path, so the newest picture becomes grid position 0; e.g.
                // saving c.png onto "b.png-a.png-" gives "c.png-b.png-a.png-".
                mBitmmapPath = capturePath + "-" + mBitmmapPath;
                SharedPreStorageMgr.getIntance().saveStringValue("saveself", MyImageActivity.this, "bitmappath", mBitmmapPath);
                // Reloads the grid from the updated string, then persists nothing further here.
                uploaddata();
                changeGridView();
            }
        });

        mgirview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                mSelectindex = position;
                // Blank entries (cleared by delete) cannot be selected, but the tap still shows
                // that position's thumbnail below.
                if (!sqlitpat[position].equals("")) {
                    if (mstrlist.contains(sqlitpat[position])) {
                        mstrlist.remove(sqlitpat[position]);
                    } else {
                        // A sixth selection is refused with a toast; deselecting is always
                        // allowed.
                        if (mstrlist.size()>=5){

                            showToast("最多只能发送5张图片");
                        }else {

                            mstrlist.add(sqlitpat[position]);
                        }
                    }
                }

                Window mWindow = MyImageActivity.this.getWindow();
                // Shows the tapped thumbnail in the clip layout whether or not it was selected or
                // deselected.
                mClipLayout.setSourceImage(misbtmmaplist.get(position), mWindow);
                changeGridView();
            }
        });

        mDeletebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes every selected picture from the list string; the image files themselves
                // are left on disk.
                if (stringlist.size() > 0) {
                    mBitmmapPath = "";

                    // First blanks each selected path in sqlitpat so the rebuild below skips it.
                    for (int i = 0; i < sqlitpat.length; i++) {

                        if (mstrlist.contains(sqlitpat[i])) {

                            sqlitpat[i] = "";
                        }
                    }

                    // Walks backwards while prepending, which keeps the original order:
                    // ["b","a","c"] with "a" selected gives "c-" then "b-c-".
                    for (int j = sqlitpat.length-1; j >=0 ; j--) {
                        if (!sqlitpat[j].equals("")){

                            mBitmmapPath = sqlitpat[j] + "-" + mBitmmapPath;
                        }
                    }

                    // Selection is cleared because the grid positions change after the reload.
                    mstrlist.clear();
                    SharedPreStorageMgr.getIntance().saveStringValue("saveself", MyImageActivity.this, "bitmappath", mBitmmapPath);

                    uploaddata();
                }
            }
        });


        // Initial load of saved thumbnails; changeGridView below needs adapterimage, which this
        // sets.
        uploaddata();

        mMorebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyImageActivity.this.finish();
            }
        });

        changeGridView();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the gallery pick started by starttoPicture; the chosen content Uri is
        // resolved to a file path through the MediaStore DATA column.
        if (requestCode == 1 && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            String[] filePathColumns = {MediaStore.Images.Media.DATA};
            Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
            c.moveToFirst();
            int columnIndex = c.getColumnIndex(filePathColumns[0]);
            String imagePath = c.getString(columnIndex);
            c.close();
            capturePath = imagePath;
            // Uses the three-argument overload with false, unlike the camera path, and shows the
            // result for clipping.
            Bitmap bmp = BitmapUtils.createImageThumbnailScale(capturePath,1200, false);

            Window mWindow = MyImageActivity.this.getWindow();
            mClipLayout.setSourceImage(bmp, mWindow);
            mybmp = mClipLayout.getBitmap();
            mClipLayout.setVisibility(View.VISIBLE);

         }


        // Request 3 is the camera; the photo was written to capturePath, which starttoTakecamera
        // set before launching.
        if (requestCode == 3 && resultCode == RESULT_OK) {

            Window mWindow = MyImageActivity.this.getWindow();

            Bitmap bmp = BitmapUtils.createImageThumbnailScale(capturePath, 1200);
            mClipLayout.setSourceImage(bmp, mWindow);
            mClipLayout.setVisibility(View.VISIBLE);
        }

    }


    /**
     * 跳转到相册
     */
    private void starttoPicture() {

        mybmp = null;
        Intent it = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(it, 1);

    }


    /**
     * 跳转到相机
     */
    private void starttoTakecamera() {

        
        // Does nothing when external storage is not mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensures the rsdcarm folder exists, then names the photo by the current time.
            capturePath = MainActivity.savepath +"/rsdcarm/";

            File file = new File(capturePath);
            if (!file.exists()) {

                file.mkdirs();
            }

            capturePath = capturePath+System.currentTimeMillis()+".png";
            // Below API 24 a file Uri is passed directly; from 24 on, a MediaStore row is inserted
            // with DATA set to the path and its content Uri is passed instead.
            if (Build.VERSION.SDK_INT < 24) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath)));
                intent.putExtra("android.intent.extra.videoQuality", 0.5);
                startActivityForResult(intent, 3);
            }else {

                Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); //调用照相机
                ContentValues contentValues = new ContentValues(1);

                contentValues.put(MediaStore.Images.Media.DATA, new File(capturePath).getAbsolutePath());
                Uri  uri = MyImageActivity.this.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                it.putExtra(MediaStore.EXTRA_OUTPUT,uri);
                startActivityForResult(it, 3);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Rebuilds sqlitpat, misbtmmaplist and stringlist from mBitmmapPath; an empty string yields
     * zero entries instead of one blank path.
     */
    private void uploaddata() {
        misbtmmaplist.clear();
        stringlist.clear();
        sqlitpat = mBitmmapPath.equals("") ? new String[0] : mBitmmapPath.split("-");

        for (int i = 0; i < sqlitpat.length; i++) {

            Bitmap bm = BitmapUtils.createImageThumbnailScale(sqlitpat[i],1200);

            misbtmmaplist.add(bm);
            stringlist.add(sqlitpat[i]);

        }
        // A new adapter is created on every reload, wrapping the freshly filled misbtmmaplist.
        adapterimage = new GridViewAdapter(getApplicationContext(), misbtmmaplist);
        mgirview.setAdapter(adapterimage);
        changeGridView();
    }

    private void changeGridView() {
        // Sizes the grid as one row with a column per thumbnail; e.g. at density 2.0 with 3
        // thumbnails, columns are 200 px, spacing 2 px, width 3 * 202 = 606 px.
        final int columnWidth = dip2px(this, 100); // 每列宽度
        final int Interval = dip2px(this, 1);  // 图片之间间距
        final int column = misbtmmaplist.size();  // 图片列数

        // 根据图片列数、每列宽度、图片间距的值，计算GridView的实际宽度
        final int width = column * (columnWidth + Interval);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mgirview.setLayoutParams(params);
        mgirview.setColumnWidth(columnWidth);

        mgirview.setHorizontalSpacing(Interval);
        mgirview.setStretchMode(GridView.NO_STRETCH);
        mgirview.setNumColumns(column); // 设置列数
        // Requires adapterimage to be set, so uploaddata must run before the first call.
        adapterimage.notifyDataSetChanged();

    }

    /**
     * Converts dp to pixels rounded to nearest; e.g. 100 dp at density 1.5 gives 150.5, cast to
     * 150.
     */
    public int dip2px(Context context, float dpValue) {

        final float scale = context.getResources().getDisplayMetrics().density;

        return (int) (dpValue * scale + 0.5f);

    }

    /**
     * Grid cells for the thumbnail list; each cell's selection state is looked up through the
     * outer sqlitpat and mstrlist.
     */
    public class GridViewAdapter extends BaseAdapter {

        List<Bitmap> list;
        Context context;
        int type;


        public GridViewAdapter(Context context, List<Bitmap> list) {

            this.list = list;
            this.context = context;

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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh view every time instead of reusing convertView.
            convertView = LayoutInflater.from(context).inflate(R.layout.pictrue_list_item, null);

            CircleImageView imageView = (CircleImageView) convertView.findViewById(R.id.gif_imageview);
            CircleImageView imageViewselete = (CircleImageView) convertView.findViewById(R.id.gif_imageviewselete);
            imageView.setImageBitmap(list.get(position));
            ImageView imageView1 = (ImageView) convertView.findViewById(R.id.img_sure);

            // Selected cells get color1 borders and a visible check mark, others color4 and no
            // mark; this relies on sqlitpat matching list position for position.
            if (mstrlist.contains(sqlitpat[position])){

                imageView.setBorderColor(getResources().getColor(R.color.color1));
                imageView1.setVisibility(View.VISIBLE);
            }else {

                imageView.setBorderColor(getResources().getColor(R.color.color4));
                imageView1.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }


}
