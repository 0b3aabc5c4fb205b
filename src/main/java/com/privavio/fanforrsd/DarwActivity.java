/*
 * Provides a freehand drawing screen whose sketches are saved as PNG files, shown as a strip of
 * thumbnails, and picked for sending. The stroke-width and colour controls set up the DarwView.
 * The save button writes the DarwView's bitmap to a file, puts that file's path at the front of a
 * '-'-joined string kept in shared preferences, and reloads the strip. uploaddata splits that
 * string into sqlitpat and loads matching thumbnails into misbtmmaplist, so the two stay
 * index-aligned for the adapter and the click handler. Tapping thumbnails toggles their paths in
 * mstrlist, which the delete and send buttons then act on.
 */
package com.privavio.fanforrsd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privavio.fanforrsd.utils.BitmapUtils;
import com.privavio.fanforrsd.utils.ImageManger;
import com.privavio.fanforrsd.utils.SharedPreStorageMgr;
import com.privavio.fanforrsd.views.CircleImageView;
import com.privavio.fanforrsd.views.DarwView;

import java.util.ArrayList;
import java.util.List;

public class DarwActivity extends BaseActivity{
	RelativeLayout mrelayoutColor1;
	RelativeLayout mrelayoutColor2;
	RelativeLayout mrelayoutColor3;
	RelativeLayout mrelayoutColor4;
	RelativeLayout mrelayoutColor5;
	RelativeLayout mrelayoutColor6;
	RelativeLayout mrelayoutColor7;
	RelativeLayout mrelayoutColor8;

	ImageButton mbtn;
	ImageView mimageColor1;
	ImageView mimageColor2;
	ImageView mimageColor3;
	ImageView mimageColor4;
	ImageView mimageColor5;
	ImageView mimageColor6;
	ImageView mimageColor7;
	ImageView mimageColor8;
	DarwView mdraw;
	ImageView mDeletebtn;
	RelativeLayout mLineColor1;
	RelativeLayout mLineColor2;
	RelativeLayout mLineColor3;
	RelativeLayout mLineColor4;
	Button mbtnnext;
	Button mbtnper;
	ImageView mOKbtn;
	/**
	 * Path of the PNG most recently written by the save button.
	 */
	String capturePath;
	/**
	 * Every saved drawing path, newest first, each followed by '-'. For example, the first save
	 * turns "" into "p1-", and a second save turns that into "p2-p1-".
	 */
	String mBitmmapPath="";
	/**
	 * Paths from mBitmmapPath, in the same order as misbtmmaplist, so a grid position indexes both
	 * arrays.
	 */
	String[] sqlitpat;
	GridViewAdapter adapterimage;
	GridView mgirview;
	int mSelectindex=0;
	/**
	 * Thumbnails shown in the grid. The adapter holds this same list, so uploaddata refills it in
	 * place.
	 */
	List<Bitmap> misbtmmaplist=new ArrayList<Bitmap>();
	/**
	 * Paths currently selected in the grid, at most five. The delete and send buttons act on
	 * these.
	 */
	public List<String> mstrlist = new ArrayList<String>();
	/**
	 * Copy of the loaded paths. The delete button only checks that it is non-empty.
	 */
	private List<String> stringlist = new ArrayList<String>();
	TextView darwtext;
	/**
	 * Static, so the chosen stroke width survives a new instance of this activity within the same
	 * process. The values 0 to 3 map to widths 5, 10, 20 and 30.
	 */
	public static int mstate = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_darw);
		mBitmmapPath=SharedPreStorageMgr.getIntance().getStringValue("saveself",
				DarwActivity.this, "darwbitmappath");
		mgirview=(GridView) findViewById(R.id.custom_gridview);
		mbtn=(ImageButton) findViewById(R.id.darw_fan_connect_btn);
		mbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mDeletebtn=(ImageView) findViewById(R.id.darw_delete);
		mOKbtn=(ImageView) findViewById(R.id.darw_sendok);
		mdraw=(DarwView) findViewById(R.id.draw_bg);
		mbtnper=(Button) findViewById(R.id.last_textview);
		mbtnnext=(Button) findViewById(R.id.next_textview);
		darwtext=(TextView) findViewById(R.id.darwsave_text);
		mSendBitmaps=new ArrayList<>();
		mLineColor1=(RelativeLayout) findViewById(R.id.relayout_relay1);
		mLineColor2=(RelativeLayout) findViewById(R.id.relayout_relay2);
		mLineColor3=(RelativeLayout) findViewById(R.id.relayout_relay3);
		mLineColor4=(RelativeLayout) findViewById(R.id.relayout_relay4);
		// Each of the four width buttons highlights itself, clears the other three, sets the
		// stroke width and records the choice in mstate.
		mLineColor1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mLineColor1.setBackgroundColor(getResources().getColor(R.color.color5));
				mLineColor2.setBackground(null);
				mLineColor3.setBackground(null);
				mLineColor4.setBackground(null);
				mdraw.setstoker(5);
				mstate = 0;
			}
		});
		mLineColor2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mLineColor1.setBackground(null);
				mLineColor2.setBackgroundColor(getResources().getColor(R.color.color5));
				mLineColor3.setBackground(null);
				mLineColor4.setBackground(null);
				mdraw.setstoker(10);
				mstate = 1;
			}
		});
		mLineColor3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mLineColor1.setBackground(null);
				mLineColor2.setBackground(null);
				mLineColor3.setBackgroundColor(getResources().getColor(R.color.color5));
				mLineColor4.setBackground(null);
				mdraw.setstoker(20);
				mstate = 2;
			}
		});
		mLineColor4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mLineColor1.setBackground(null);
				mLineColor2.setBackground(null);
				mLineColor3.setBackground(null);
				mLineColor4.setBackgroundColor(getResources().getColor(R.color.color5));
				mdraw.setstoker(30);
				mstate = 3;
			}
		});
		// Restores the highlight and stroke width from the remembered mstate. Colour, by contrast,
		// always restarts at the first swatch via InitView(0).
		mLineColor1.setBackground(null);
		mLineColor2.setBackground(null);
		mLineColor3.setBackground(null);
		mLineColor4.setBackground(null);
		if (mstate == 0){
			mdraw.setstoker(5);
			mLineColor1.setBackgroundColor(getResources().getColor(R.color.color5));
		}
		if (mstate == 1){
			mdraw.setstoker(10);
			mLineColor2.setBackgroundColor(getResources().getColor(R.color.color5));
		}
		if (mstate == 2){
			mdraw.setstoker(20);
			mLineColor3.setBackgroundColor(getResources().getColor(R.color.color5));
		}
		if (mstate == 3){
			mdraw.setstoker(30);
			mLineColor4.setBackgroundColor(getResources().getColor(R.color.color5));
		}
		mrelayoutColor1=(RelativeLayout) findViewById(R.id.relayout_color1);
		mrelayoutColor2=(RelativeLayout) findViewById(R.id.relayout_color2);
		mrelayoutColor3=(RelativeLayout) findViewById(R.id.relayout_color3);
		mrelayoutColor4=(RelativeLayout) findViewById(R.id.relayout_color4);
		mrelayoutColor5=(RelativeLayout) findViewById(R.id.relayout_color5);
		mrelayoutColor6=(RelativeLayout) findViewById(R.id.relayout_color6);
		mrelayoutColor7=(RelativeLayout) findViewById(R.id.relayout_color7);
		mrelayoutColor8=(RelativeLayout) findViewById(R.id.relayout_color8);

		mimageColor1=(ImageView) findViewById(R.id.text_color1);
		mimageColor2=(ImageView) findViewById(R.id.text_color2);
		mimageColor3=(ImageView) findViewById(R.id.text_color3);
		mimageColor4=(ImageView) findViewById(R.id.text_color4);
		mimageColor5=(ImageView) findViewById(R.id.text_color5);
		mimageColor6=(ImageView) findViewById(R.id.text_color6);
		mimageColor7=(ImageView) findViewById(R.id.text_color7);
		mimageColor8=(ImageView) findViewById(R.id.text_color8);
		mbtnper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Undo and redo are delegated entirely to the DarwView.
				mdraw.undo();

			}
		});
		mbtnnext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mdraw.redo();
			}
		});
		mOKbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Builds one scaled thumbnail for each selected path, using 1200 as the scale
				// argument. SendImage is only invoked when at least one path is selected.
				mSendBitmaps.clear();
				for (int i = 0; i < mstrlist.size(); i++) {
					Bitmap bitmapScale = BitmapUtils.createImageThumbnailScale(mstrlist.get(i),1200);
					mSendBitmaps.add(bitmapScale);
				}
				if (mSendBitmaps.size() > 0) {
					isgifsend = false;
					SendImage();
				}
			}
		});
		darwtext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mdraw.getbmp() != null){
					// The file name joins the current milliseconds with a random double scaled to
					// 255, so two saves in the same millisecond still get different names.
					String mPath=MainActivity.savepath+"/myrsdrgbfan/";
					capturePath=mPath+System.currentTimeMillis()+Math.random()*255+".png";
					ImageManger.savePic(capturePath,mdraw.getbmp());
					// The new path is put in front of the stored string, so the newest drawing
					// appears first after uploaddata reloads the strip.
					mBitmmapPath = capturePath + "-" + mBitmmapPath;
					SharedPreStorageMgr.getIntance().saveStringValue("saveself",
							DarwActivity.this, "darwbitmappath", mBitmmapPath);
					uploaddata();
					// The canvas is cleared only after its bitmap has been written, so that getbmp
					// is still read before the reset.
					mdraw.removeAllPaint();

				}else {
					showToast(getResources().getString(R.string.drawplease));
				}

			}
		});
		mDeletebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selected entries in sqlitpat are blanked. The string is then rebuilt back to
				// front, prepending each remaining entry with '-', which keeps the original order.
				// For example, [a,b,c] with b selected becomes [a,"",c], which yields "a-c-".
				if (stringlist.size()>0){
					mBitmmapPath = "";
					for (int i=0;i<sqlitpat.length;i++){
						if (mstrlist.contains(sqlitpat[i])){
							sqlitpat[i] = "";
						}
					}
					for (int i=sqlitpat.length-1;i>=0;i--){
						if (!sqlitpat[i].equals("")){
							mBitmmapPath = sqlitpat[i] + "-" + mBitmmapPath;
						}
					}
					SharedPreStorageMgr.getIntance().saveStringValue("saveself",
							DarwActivity.this, "darwbitmappath", mBitmmapPath);
					// The selection is cleared before reloading because the deleted paths no
					// longer exist in sqlitpat.
					mstrlist.clear();
					uploaddata();
					changeGridView();
				}
			}
		});
		mgirview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mSelectindex=position;
				// 切换该图片的选中状态，最多选中5张
				if (mstrlist.contains(sqlitpat[position])){
					mstrlist.remove(sqlitpat[position]);
				} else if (mstrlist.size()>= 5){
					showToast("最多只能发送5张图片");
				} else {
					mstrlist.add(sqlitpat[position]);
				}
				changeGridView();
			}
		});
		uploaddata();
		mrelayoutColor1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				InitView(0);
			}
		});
		mrelayoutColor2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				InitView(1);
			}
		});
		mrelayoutColor3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				InitView(2);
			}
		});
		mrelayoutColor4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				InitView(3);
			}
		});
		mrelayoutColor5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				InitView(4);
			}
		});
		mrelayoutColor6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				InitView(5);
			}
		});
		mrelayoutColor7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				InitView(6);
			}
		});
		mrelayoutColor8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				InitView(7);
			}
		});
		InitView(0);
		changeGridView();
	}
	/**
	 * String.split drops trailing empty strings, so "p2-p1-" yields [p2, p1]. An empty string is
	 * special-cased to give no entries. A new adapter is created on every call, and it must exist
	 * before changeGridView, which notifies it.
	 */
	private void uploaddata(){
		misbtmmaplist.clear();
		stringlist.clear();
		sqlitpat=mBitmmapPath.equals("") ? new String[0] : mBitmmapPath.split("-");
		for (int i = 0; i < sqlitpat.length; i++) {
			Bitmap bitmap = BitmapUtils.createImageThumbnailScale(sqlitpat[i],1200);
			misbtmmaplist.add(bitmap);
			stringlist.add(sqlitpat[i]);
		}
		adapterimage = new GridViewAdapter(getApplicationContext(), misbtmmaplist);
		mgirview.setAdapter(adapterimage);
		changeGridView();
	}
	/**
	 * All eight swatches are first reset to their unselected drawables. Then only the chosen
	 * swatch is highlighted and its colour is applied to the DarwView.
	 */
	private void InitView(int index){
		mimageColor1.setBackground(getResources().getDrawable(R.drawable.point9));
		mimageColor2.setBackground(getResources().getDrawable(R.drawable.point8));
		mimageColor3.setBackground(getResources().getDrawable(R.drawable.point6));
		mimageColor4.setBackground(getResources().getDrawable(R.drawable.point5));
		mimageColor5.setBackground(getResources().getDrawable(R.drawable.point4));
		mimageColor6.setBackground(getResources().getDrawable(R.drawable.point3));
		mimageColor7.setBackground(getResources().getDrawable(R.drawable.point2));
		mimageColor8.setBackground(getResources().getDrawable(R.drawable.point1));
		if (index==0){
			mimageColor1.setBackground(getResources().getDrawable(R.drawable.color3));
			mdraw.setColor(getResources().getColor(R.color.color13));
		}
		if (index==1){
			mimageColor2.setBackground(getResources().getDrawable(R.drawable.color4));
			mdraw.setColor(getResources().getColor(R.color.color12));
		}
		if (index==2){
			mimageColor3.setBackground(getResources().getDrawable(R.drawable.color6));
			mdraw.setColor(getResources().getColor(R.color.color15));
		}
		if (index==3){
			mimageColor4.setBackground(getResources().getDrawable(R.drawable.color5));
			mdraw.setColor(getResources().getColor(R.color.color14));
		}
		if (index==4){
			mimageColor5.setBackground(getResources().getDrawable(R.drawable.clor8));
			mdraw.setColor(getResources().getColor(R.color.color16));
		}

		if (index==5){
			mimageColor6.setBackground(getResources().getDrawable(R.drawable.clor2));
			mdraw.setColor(getResources().getColor(R.color.color11));
		}
		if (index==6){
			mimageColor7.setBackground(getResources().getDrawable(R.drawable.color1));
			mdraw.setColor(getResources().getColor(R.color.color10));
		}
		if (index==7){
			mimageColor8.setBackground(getResources().getDrawable(R.drawable.color7));
			// The last swatch picks a random opaque colour each time it is tapped.
			mdraw.setColor(Color.argb(255, (int)(Math.random()*255), (int)(Math.random()*255), (int)(Math.random()*255)));
		}


	}
	/**
	 * Lays the thumbnails out as a single horizontal row. There is one column per image, and the
	 * total width is (item + spacing) times the count. For example, with density 3, three images
	 * give (300+3)*3 = 909 px, and no images give a width of 0.
	 */
	private void changeGridView() {
		int itemWidth = dip2px(DarwActivity.this, 100);
		int Space = dip2px(DarwActivity.this, 1);
		// 获取GridView的实际长度
		int gridviewWidth = (itemWidth + Space) * (misbtmmaplist.size());
		// 2获取到GridView属性LayoutParams，该对象可以改变GridView大小
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// 3 设置GridView要显示的宽度
		mgirview.setLayoutParams(params);
		// 4 设置列表项宽
		mgirview.setColumnWidth(itemWidth);
		// 5 设置列表项横向间距
		mgirview.setHorizontalSpacing(Space);
		// 6 设置不拉伸及显示的列数
		mgirview.setStretchMode(GridView.NO_STRETCH);
		mgirview.setNumColumns(misbtmmaplist.size());

		adapterimage.notifyDataSetChanged();
	}

	/**
	 * Converts dp to pixels, rounding to the nearest integer by adding 0.5 before truncating. For
	 * example, 100 dp at density 2.75 gives 275.5, which becomes 275.
	 */
	public int dip2px(Context context, float dip) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}
	/**
	 * Shows one circular thumbnail per bitmap. The selected look is decided by looking up the path
	 * at the same position in the activity's sqlitpat.
	 */
	public class GridViewAdapter extends BaseAdapter {
		List<Bitmap> list;
		Context context;
		int type;

		@Override
		public int getCount() {
			return list.size();
		}

		public GridViewAdapter(Context context, List<Bitmap> stringlist) {
			this.list = stringlist;
			this.context = context;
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
			// A fresh item view is inflated on every call, rather than reusing convertView.
			convertView = LayoutInflater.from(context).inflate(R.layout.pictrue_list_item, null);
			CircleImageView img = (CircleImageView) convertView.findViewById(R.id.gif_imageview);
			img.setImageBitmap(list.get(position));
			ImageView img_send = (ImageView) convertView.findViewById(R.id.img_sure);
			// Selected items get the color1 border and a visible check image. All other items get
			// the color2 border and a hidden check image.
			if (mstrlist.contains(sqlitpat[position])) { //当前图片已被选中
				img.setBorderColor(getResources().getColor(R.color.color1));
				img_send.setVisibility(View.VISIBLE);
			} else {
				img.setBorderColor(getResources().getColor(R.color.color2));
				img_send.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

}
