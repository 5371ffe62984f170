/*
 * Shows one fishing spot's detail page. Header fields come straight from the launching Intent,
 * then getData fetches the full detail and initUIRequest fills in the ratings, the latest comment,
 * the latest news item and a grid of user photos. The click handlers wired in initUI read the
 * shared mDetail field, so most of them only work once that fetch has finished. onResume rebuilds
 * the maps array that the route button uses to pick between an installed map app, a chooser dialog
 * or the in-app route planner. Photos from the camera or gallery come back through
 * onActivityResult, are shrunk by getSmallBitmap and posted with the member and spot ids.
 */
package com.zallenex.dx.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zallenex.dx.R;
import com.zallenex.dx.constant.Constant;
import com.zallenex.dx.entity.ImageEntity;
import com.zallenex.dx.entity.MerchanDetail;
import com.zallenex.dx.entity.MessageEntity;
import com.zallenex.dx.entity.NewsEntity;
import com.zallenex.dx.util.SharePrefenceUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchanInfo extends BaseActivity_NoBar {

	/**
	 * Bound to the main looper, so response callbacks and the upload threads can post toasts and
	 * progress hiding back onto the UI thread through it.
	 */
	final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Stays null until getData's response parses, and is replaced on every reload; a failed parse
	 * sets it back to null.
	 */
	MerchanDetail mDetail;
	UILApplication app;
	/******主界面显示的对象******************/
	TextView merchan_back;  //返回
	ImageView merchan_image; //商家图片
	RatingBar mer_rate_pf;   //商家评分
	ImageView sczp,tjdp,tjfx; //上传照片，添加点评，分享;
	TextView merchanName; //商家名称
	TextView rj,dpSum,pfsj;   //人均,点评数，评分时间,
	RatingBar yq_rate_pf,merchan_fensu,hj_rate_pf; //鱼情评分，用户评分，环境评分
	TextView userName,tv_userrj,userrj,pflr,zxri,zxzx; //用户名，人均标签，用户人均，评分留言，资讯日期，资讯内容
	ImageView yhsc,imageView01,debug; //用户收藏, 所有大图, 报错
	ImageView vip_line,dp_line,zx_line;//vip线，点评线，资讯线
	GridView img_dy; //店员秀
	RelativeLayout bt_webSite_getRoute;  //线路规划
	RelativeLayout bt_webSite_call;      //打电话
	TextView tv_webSite_address;      //地址
	TextView tv_webSite_phone;        //商家电话
	TextView tv_vip;
	RelativeLayout bt_vip;
	LinearLayout progress; 
	RelativeLayout all_user_img; //用户上传图片全显示

	/**************传递过来的数据***********************/
	String id;
	String address;
	String phone;
	String name;
	String imgUrl;
	/**
	 * initUI calls equals on this value directly, so the launching Intent is expected to carry the
	 * "isDue" extra; only the exact value "Y" shows the VIP row.
	 */
	String isDue; //vip是否过期
	String vipContent;//vip的内容
	AsyncHttpClient client = new AsyncHttpClient();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	/**
	 * Labels of the detected map apps, rebuilt from listMaps in every onResume in the order
	 * checkMap adds them; an empty array sends the route button to the in-app planner.
	 */
	String[] maps;
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	/**
	 * The name is fixed once, when the activity is constructed, so every camera shot taken during
	 * this activity's life is written to the same file.
	 */
	File tempFile = new File(Environment.getExternalStorageDirectory() + "/dx", getPhotoFileName());

	LinearLayout allDP,lin_zx,just_zx; //所有点评，资讯内容
	String[] strs_zp = new String[]{"拍照", "相册" };

	/**
	 * Starts from the "sc" extra and is flipped only after the server confirms an add or a
	 * removal, so the star icon and this flag change together.
	 */
	boolean sc = false; //是否收藏
	/**
	 * Scratch list that is cleared and refilled by checkMap on each resume before being copied
	 * into maps.
	 */
	List<String> listMaps = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchan_info);
		app = (UILApplication) getApplication();
		ShareSDK.initSDK(this);

		// Shared by the header image and ZXAdapter: the view is reset before each load, results
		// are cached on disc, RGB_565 uses two bytes per pixel instead of four, and images fade in
		// over 300 ms.
		options = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading().cacheOnDisc()
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(300)).build();

		Intent intent =getIntent();
		id = intent.getStringExtra("id");
		address = intent.getStringExtra("address");
		phone = intent.getStringExtra("phone");
		name = intent.getStringExtra("name");
		imgUrl =intent.getStringExtra("imgUrl");
		isDue = intent.getStringExtra("isDue");
		vipContent = intent.getStringExtra("vip");
		// The default is the field's current value, false, so a missing extra shows the spot as
		// not favourited.
		sc = intent.getBooleanExtra("sc", sc);
		// initUI must run before getData, because the response handler writes into views that
		// initUI looks up; the progress shown here stays until one of getData's callbacks calls
		// finishProgress.
		initUI();
		showProgress("正在加载数据...");
		getData();
	}

	/**
	 * Requests the detail by appending the spot id to the lookup URL; both callbacks hide the
	 * progress, and a null body or a failed parse leaves the views showing what they had before.
	 */
	public void getData(){
		client.get(Constant.findMerchanInfo+id, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(String content) {
				finishProgress();
				if(content != null){
					mDetail = MerchanDetail.getMerchanDetails(content);
					if(mDetail != null)
						initUIRequest();
				}
				super.onSuccess(content);
			}
			@Override
			public void onFailure(Throwable error, String content) {
				finishProgress();
				showToast("网络错误,加载数据失败");
				super.onFailure(error, content);
			}
		});
	}

	private void initUIRequest(){
		/**********商家信息*************************/
		if(mDetail.getSiteInfo() !=null){
			// The cast to int decides emptiness: an average of 0.5 becomes 0 and shows the
			// placeholder, while 35.456 is rounded by getDouble to 35.46 and shown as ￥35.46; 35.0
			// would print as ￥35.0 because getDouble returns a double, not the formatted text.
			double p_rj=  mDetail.getSiteInfo().getVveragePrice();
			int p_rjInt = (int) p_rj;
			if(p_rjInt <= 0 ){
				rj.setText("暂无");
			}else{
				rj.setText("￥" + getDouble(p_rj));
			}
			float fishCode = (float) mDetail.getSiteInfo().getFishCode();
			yq_rate_pf.setRating(fishCode);
			float Code = (float) mDetail.getSiteInfo().getScore();
			mer_rate_pf.setRating(Code);
			float envCode = (float) mDetail.getSiteInfo().getEnvCode();
			hj_rate_pf.setRating(envCode);
			String dpCount = mDetail.getSiteInfo().getCommentCount();
			dpSum.setText("点评  (共" + dpCount + "条)");//商家点评
		}
		/**********点评信息*************************/
		if(mDetail.getCommet() != null){
			// The comment date is read as epoch milliseconds and formatted by dateToString.
			long dpTime = mDetail.getCommet().getComment_Date();
			Date date = new Date(dpTime);
			pfsj.setText(dateToString(date));
			userName.setText(mDetail.getCommet().getMemberName());
			float yhPf = (float) mDetail.getCommet().getComment_code();
			merchan_fensu.setRating(yhPf);

			double yh_rj = mDetail.getCommet().getComment_price();
			// Uses the same int-cast rule as the spot average: under 1 hides both the label and
			// the value instead of showing a placeholder.
			int p_yh_rj = (int)yh_rj;
			if(p_yh_rj <=0){
				tv_userrj.setVisibility(View.GONE);
				userrj.setVisibility(View.GONE);
			}else{
				tv_userrj.setVisibility(View.VISIBLE);
				userrj.setVisibility(View.VISIBLE);
				userrj.setText("￥" + getDouble(yh_rj));
			}
			pflr.setText(mDetail.getCommet().getComment_Content());
			dp_line.setVisibility(View.VISIBLE);
			allDP.setVisibility(View.VISIBLE);
		}else{
			allDP.setVisibility(View.GONE);
			dp_line.setVisibility(View.GONE);
		}

		/**********资讯信息*************************/
		if(mDetail.getMessageEntity() == null && mDetail.getImageEntityList() == null){
			lin_zx.setVisibility(View.GONE);
			zx_line.setVisibility(View.GONE);
		}else{
			lin_zx.setVisibility(View.VISIBLE);
			zx_line.setVisibility(View.VISIBLE);
		}
		if(mDetail.getMessageEntity() !=null){
			just_zx.setVisibility(View.VISIBLE);
			java.util.Date date = new java.util.Date(mDetail.getMessageEntity().getMessage_date());
			zxri.setText(dateToString(date));
			zxzx.setText(mDetail.getMessageEntity().getMessage_text());
		}else{
			just_zx.setVisibility(View.GONE);
		}
		if(mDetail.getImageEntityList() !=null){
			all_user_img.setVisibility(View.VISIBLE);
			// The grid gets only the URLs, and ZXAdapter shows at most four of them; the click
			// handlers read the full list from mDetail again.
			List<ImageEntity> list_imgs = mDetail.getImageEntityList();
			ArrayList<String> strs_list = new ArrayList<String>();
			for(ImageEntity entity : list_imgs){
				strs_list.add(entity.getPic_url());
			}
			ZXAdapter zAdapter = new ZXAdapter(strs_list);
			img_dy.setAdapter(zAdapter);
		}else{
			all_user_img.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds a new formatter on each call and uses the default locale and time zone, giving text
	 * of the form year-month-day.
	 */
	public  String dateToString(java.util.Date date){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		return sdf.format(date);

	}
	private void initUI(){

		/***************资讯和店员秀*********************/

		all_user_img = (RelativeLayout) findViewById(R.id.all_user_img);
		just_zx = (LinearLayout) findViewById(R.id.just_zx);//只有资讯
		// Reads mDetail.getMessageEntity() without a null check; initUIRequest makes this row
		// visible only when that entity exists, and the handler copies its content, id and text
		// into a NewsEntity for the list screen.
		just_zx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent zx_intent = new Intent(MerchanInfo.this,MessageListActivity.class);
				MessageEntity me = mDetail.getMessageEntity();
				NewsEntity ne = new NewsEntity();
				ne.setContent(me.getContent());
				ne.setId(me.getMessage_id());
				ne.setTitle(me.getMessage_text());
				zx_intent.putExtra("item", ne);
				startActivity(zx_intent);
			}
		});

		imageView01 = (ImageView) findViewById(R.id.imageView01);
		// Hands the whole image list to the grid screen as a Serializable extra, so the cast
		// depends on the list object that MerchanDetail returns being serializable.
		imageView01.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent_all_content = new Intent(MerchanInfo.this,ImageGridActivity.class);
				intent_all_content.putExtra("allImage", (Serializable)mDetail.getImageEntityList());
				startActivity(intent_all_content);
			}
		});
		img_dy =(GridView) findViewById(R.id.img_dy);
		// The grid shows the first four images in list order, so the clicked position is also the
		// index into the full list that is passed along. Two parallel lists are built: each
		// image's URL and a display name, taken from the member name, else the user name, else an
		// anonymous label; the literal text "null" counts as missing, just like null or empty.
		img_dy.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {

				Intent intent_all_content = new Intent(MerchanInfo.this,ImagePager_1Activity.class);
				intent_all_content.putExtra("position", position);
				ArrayList<String> list = new ArrayList<String>();
				ArrayList<String> contents = new ArrayList<String>();
				for(int i = 0 ; i < mDetail.getImageEntityList().size() ; i ++){
					list.add(mDetail.getImageEntityList().get(i).getPic_url());
					String membername = mDetail.getImageEntityList().get(i).getMembername();
					String username = mDetail.getImageEntityList().get(i).getUsername();
					if(membername != null && !membername.equals("null") && !membername.equals("")){
						contents.add(membername);
					}else{
						if(username !=null && !username.equals("null") && !username.equals("")){
							contents.add(username);
						}else{
							contents.add("匿名用户");
						}
					}
				}
				intent_all_content.putExtra("all", list);
				intent_all_content.putExtra("all_contents", contents);
				startActivity(intent_all_content);
			}
		});

		zxri = (TextView) findViewById(R.id.zxrq);
		zxzx = (TextView) findViewById(R.id.zxzx);
		zx_line = (ImageView) findViewById(R.id.zx_line);//资讯线
		lin_zx = (LinearLayout) findViewById(R.id.lin_zx);
		lin_zx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		yhsc = (ImageView) findViewById(R.id.yhsc); //商家收藏
		// The drawable with the trailing underscore marks the favourited state; it is chosen here
		// from the extra before any network call.
		if(sc){
			yhsc.setImageResource(R.drawable.button_banner_store_);
		}else{
			yhsc.setImageResource(R.drawable.button_banner_store);
		}
		yhsc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty stored user id means not logged in, and those users are sent to
				// UserLogin instead.
				if(!SharePrefenceUtil.getUserID(MerchanInfo.this).equals("")){
					// The spot's id comes with the detail, so nothing is sent before it has loaded.
					if(mDetail == null) return;
					if(!sc){
						// Adds the favourite with a POST whose parameters are all in the query
						// string; status "200" and "400" are both treated as success, so either
						// one turns the star on.
						client.post(Constant.scGoods+
								SharePrefenceUtil.getUserID(MerchanInfo.this)+
								"&goodsId="+mDetail.getSiteInfo().getGoods_id() + "&collectionPostion" +
								"=goods", new AsyncHttpResponseHandler(){

									@Override
									public void onSuccess(String content) {

										// A body that is not JSON is only logged; the icon and sc
										// keep their old values and no toast is shown.
										try {
											JSONObject jo = new JSONObject(content);
											String status = jo.optString("status");
											if(status.equals("200") || status.equals("400")){
												showToast("收藏成功");
												sc =true;
												yhsc.setImageResource(R.drawable.button_banner_store_);
											}else{
												showToast("网络错误，收藏失败");
											}

										} catch (JSONException e) {
											e.printStackTrace();
										}
										super.onSuccess(content);
									}

									@Override
									public void onFailure(Throwable error,
											String content) {
										showToast("网络错误");
										super.onFailure(error, content);
									}
						});
					}else{
						// Removal is a GET, and only status "200" clears the flag and the icon;
						// any other status shows a failure toast and leaves sc as true.
						client.get(Constant.deleteSC + SharePrefenceUtil.getUserID(MerchanInfo.this)+
								"&goodsId=" + mDetail.getSiteInfo().getGoods_id()+"&collectPostion=goods", new AsyncHttpResponseHandler(){

									@Override
									public void onSuccess(String content) {

										try {
											JSONObject jo = new JSONObject(content);
											String status = jo.optString("status");
											if(status.equals("200")){
												yhsc.setImageResource(R.drawable.button_banner_store);
												showToast("取消收藏成功");
												sc =false;
											}else{
												showToast("网络错误，收藏失败");
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
										super.onSuccess(content);
									}

									@Override
									public void onFailure(Throwable error,
											String content) {
										showToast("网络错误");
										super.onFailure(error, content);
									}
						});
					}
				}else{
					Intent in_login = new Intent(MerchanInfo.this, UserLogin.class);
					startActivity(in_login);
				}
			}
		});
		vip_line = (ImageView) findViewById(R.id.vip_line); //VIP的线
		dp_line = (ImageView) findViewById(R.id.dp_line); //点评的线
		tv_vip = (TextView) findViewById(R.id.tv_vip); //VIP的文字描述
		bt_vip = (RelativeLayout) findViewById(R.id.bt_vip);
		// The VIP row is display only: it is never clickable and shows only when isDue equals "Y",
		// with the vip extra as its text.
		bt_vip.setClickable(false);
		if(isDue.equals("Y")){
			tv_vip.setText(vipContent + "");
			bt_vip.setVisibility(View.VISIBLE);
			vip_line.setVisibility(View.VISIBLE);
		}else{
			bt_vip.setVisibility(View.GONE);
			vip_line.setVisibility(View.GONE);
		}

		/**********点评信息*************************/
		dpSum = (TextView) findViewById(R.id.dpSum);   //多少条点评
		pfsj = (TextView) findViewById(R.id.pfsj);     //评分时间
		userName = (TextView) findViewById(R.id.userName);  //用户名称
		merchan_fensu = (RatingBar) findViewById(R.id.merchan_fensu);//用户评分信息

		tv_userrj = (TextView) findViewById(R.id.tv_userrj);
		userrj = (TextView) findViewById(R.id.userrj);              //用户人均
		pflr = (TextView) findViewById(R.id.pflr);                  //评分留言

		allDP = (LinearLayout) findViewById(R.id.allDP);            //所有点评入口
		// Opens the full comment list with the spot id, status_dp set to 1 and the name from the
		// Intent, so it works before the detail has loaded.
		allDP.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent_dp = new Intent(MerchanInfo.this,ScanDP.class);
				intent_dp.putExtra("id", id);
				intent_dp.putExtra("status_dp", 1);
				intent_dp.putExtra("merName", name);
				startActivity(intent_dp);
			}
		});
		/***************主界面显示数据**************************************/
		merchan_back = (TextView) findViewById(R.id.merchan_back);
		merchan_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		progress = (LinearLayout) findViewById(R.id.progress); //进度条

		//上传图片
		sczp = (ImageView) findViewById(R.id.sczp);
		// Requires checkLogin first. Item 0 of the dialog starts the camera and item 1 the
		// gallery, matching the order of strs_zp. The camera writes into tempFile through
		// EXTRA_OUTPUT, so onActivityResult reads that file rather than the returned Intent.
		sczp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(SharePrefenceUtil.checkLogin(MerchanInfo.this)){
					AlertDialog.Builder build=new AlertDialog.Builder(MerchanInfo.this).setTitle("上传照片")
							.setItems(strs_zp, new DialogInterface.OnClickListener() {
								@SuppressLint("SdCardPath")
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (dialog != null) {
										dialog.dismiss();
									}
									if(which==0){
										Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
										intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
										startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
									}
									else if(which==1){
										// 从相册中去获取
										Intent intent = new Intent(Intent.ACTION_PICK, null);
										intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
										startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
									}
								}
							});
					AlertDialog dialog=build.create();
					dialog.show();
				}else{
					Intent intent_login = new Intent(MerchanInfo.this,UserLogin.class);
					startActivity(intent_login);
				}
			}
		});

		tjdp = (ImageView) findViewById(R.id.tjdp); //添加点评
		tjdp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent addDp = new Intent(MerchanInfo.this,AddDP.class);
				// Integer.valueOf needs id to be a decimal number string; any other id makes it
				// throw NumberFormatException before the screen opens.
				addDp.putExtra("goods_Id", Integer.valueOf(id));
				addDp.putExtra("goods_name", name);
				startActivity(addDp);
			}
		});

		tjfx = (ImageView) findViewById(R.id.tjfx); //添加分享
		tjfx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Not silent and with no preset platform, so OnekeyShare lets the user choose
				// where to share.
				showShare(false, null);
			}
		});

		debug = (ImageView) findViewById(R.id.debug);
		debug.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the spot name and id from the loaded detail to the feedback screen in its
				// error-report mode; the id is turned into a string with an empty-string
				// concatenation.
				if(mDetail == null) return;
				Intent intent_debug = new Intent(MerchanInfo.this,UserFeedBack.class);
				intent_debug.putExtra("debug", true);
				intent_debug.putExtra("merName", mDetail.getSiteInfo().getGoods_Name());
				intent_debug.putExtra("merID", mDetail.getSiteInfo().getGoods_id()+"");
				startActivity(intent_debug);
			}
		});

		mer_rate_pf = (RatingBar) findViewById(R.id.mer_rate_pf); //商家（总）评分
		merchanName = (TextView) findViewById(R.id.merchanName); //商家名称	
		merchan_image = (ImageView) findViewById(R.id.merchan_image); //商家图片
		merchan_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		rj = (TextView) findViewById(R.id.rj); //人均 
		rj.setText("暂无");	
		yq_rate_pf = (RatingBar) findViewById(R.id.yq_rate_pf); //鱼情评分
		hj_rate_pf = (RatingBar) findViewById(R.id.hj_rate_pf); //环境评分

		tv_webSite_address = (TextView) findViewById(R.id.tv_webSite_address);//商家地址
		tv_webSite_phone = (TextView) findViewById(R.id.tv_webSite_phone); //商家电话
		bt_webSite_getRoute = (RelativeLayout) findViewById(R.id.bt_webSite_getRoute);//路线规划
		bt_webSite_getRoute.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every way needs the spot's point, which comes with the detail.
				if(mDetail == null) return;
				// Zero detected apps leads to the in-app route planner, exactly one is launched
				// directly, and two or more are offered in a chooser. Points are stored as
				// microdegrees, so dividing by 1E6 turns 31234567 into 31.234567.
				if(maps != null && maps.length != 0){	
					if(maps.length == 1){
						if(maps[0].equals("百度地图")){
							if(app.locData != null){
								// Builds a driving-directions intent URI from the current location
								// in app.locData to the spot's point and name, then parses it with
								// Intent.getIntent; without a location fix it only shows a toast.
								String uri = "intent://map/direction?origin=latlng:"+app.locData.latitude+","
										+app.locData.longitude+
										"|name:"+"我的位置"+"&destination=latlng:"+
										(double)mDetail.getSiteInfo().getPoint().getLatitudeE6()/1E6+","
										+(double)mDetail.getSiteInfo().getPoint().getLongitudeE6()/1E6+"|name:"+mDetail.getSiteInfo().getGoods_Name()+
										"&mode=driving&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
								try {
									Intent intent = Intent.getIntent(uri);
									startActivity(intent);
								} catch (URISyntaxException e) {
									e.printStackTrace();
								}
							}else{
								showToast("定位失败");
							}
						}else if(maps[0].equals("谷歌地图")){
							// Prefers the separate point for this app and falls back to the main
							// point when the detail has none; this single-app branch needs no
							// current location.
							GeoPoint point= mDetail.getSiteInfo().getGooglePoint();
							if(point == null){
								point = mDetail.getSiteInfo().getPoint();
							}
							Uri uri = Uri.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=" + ( (double)point.getLatitudeE6()/1E6) +
									"," + ((double)point.getLongitudeE6()/1E6)+"("+mDetail.getSiteInfo().getGoods_Name()+")");
							Intent intent = new Intent(Intent.ACTION_VIEW,uri);
							intent.addFlags(0);
							intent.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
							startActivity(intent);
						}
						else if(maps[0].equals("高德地图")){
							// Asks for directions from app.locData to the spot's main point, so it
							// needs a location fix just like the first branch.
							if(app.locData != null){
								Uri uri = Uri.parse("http://maps.google.com/maps?f=d&saddr="+app.locData.latitude+","+
										app.locData.longitude+"&daddr="+(double)mDetail.getSiteInfo().getPoint().getLatitudeE6()/1E6+","
										+(double)mDetail.getSiteInfo().getPoint().getLongitudeE6()/1E6+"&hl=en");
								Intent intent = new Intent(Intent.ACTION_VIEW,uri);
								intent.addFlags(0);
								intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
								startActivity(intent);
							}else{
								showToast("定位失败");
							}
						}
					}else{
						// which indexes the same maps array that was shown, so the labels line up
						// with the single-app branches; in the chooser the second label also
						// requires a location fix.
						new AlertDialog.Builder(MerchanInfo.this).setItems(maps, new DialogInterface.OnClickListener(){

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if(maps[which].equals("百度地图")){
									if(app.locData != null){
										String uri = "intent://map/direction?origin=latlng:"+app.locData.latitude+","
												+app.locData.longitude+
												"|name:"+"我的位置"+"&destination=latlng:"+
												(double)mDetail.getSiteInfo().getPoint().getLatitudeE6()/1E6+","
												+(double)mDetail.getSiteInfo().getPoint().getLongitudeE6()/1E6+"|name:"+mDetail.getSiteInfo().getGoods_Name()+
												"&mode=driving&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
										try {
											Intent intent = Intent.getIntent(uri);
											startActivity(intent);
										} catch (URISyntaxException e) {
											e.printStackTrace();
										}
									}else{
										showToast("定位失败");
									}
								}
								else if(maps[which].equals("谷歌地图")){
									if(app.locData != null){
										GeoPoint point= mDetail.getSiteInfo().getGooglePoint();
										if(point == null){
											point = mDetail.getSiteInfo().getPoint();
										}
										Uri uri = Uri.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=" + ( (double)point.getLatitudeE6()/1E6) +
												"," + ((double)point.getLongitudeE6()/1E6)+"("+mDetail.getSiteInfo().getGoods_Name()+")");
										Intent intent = new Intent(Intent.ACTION_VIEW,uri);
										intent.addFlags(0);
										intent.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
										startActivity(intent);
									}else{
										showToast("定位失败");
									}
								}
								else
									if(maps[which].equals("高德地图")){
										if(app.locData != null){
											Uri uri = Uri.parse("http://maps.google.com/maps?f=d&saddr="+app.locData.latitude+","+
													app.locData.longitude+"&daddr="+(double)mDetail.getSiteInfo().getPoint().getLatitudeE6()/1E6+","
													+(double)mDetail.getSiteInfo().getPoint().getLongitudeE6()/1E6+"&hl=en");
											Intent intent = new Intent(Intent.ACTION_VIEW,uri);
											intent.addFlags(0);
											intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
											startActivity(intent);
										}else{
											showToast("定位失败");
										}
									}
							}
						}).setTitle("使用以下方式打开").create().show();
					}
				}else{
					if(mDetail!=null){
						Intent intent = new Intent(MerchanInfo.this,RoutePlanActivity.class);
						// Passes the raw microdegree ints under the keys "latitude" and
						// "longtitude", so the planner has to read those exact spellings and do
						// its own division by 1E6.
						intent.putExtra("latitude", mDetail.getSiteInfo().getPoint().getLatitudeE6());
						intent.putExtra("longtitude", mDetail.getSiteInfo().getPoint().getLongitudeE6());
						startActivity(intent);
					}
				}
			}
		});
		bt_webSite_call = (RelativeLayout) findViewById(R.id.bt_webSite_call);  //打电话
		bt_webSite_call.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				System.err.println(mDetail+"!!!!!!!!!!!!!!!!!!!!");
				if(mDetail != null){
					// The number counts as absent when it is the text "null", empty, or the
					// no-phone placeholder, and then the button does nothing. Otherwise a
					// confirmation dialog runs ACTION_CALL, which dials right away and needs the
					// CALL_PHONE permission.
					if(!mDetail.getSiteInfo().getGoods_telephone().equals("null") && !mDetail.getSiteInfo().getGoods_telephone().equals("") 
							&& !mDetail.getSiteInfo().getGoods_telephone().equals("暂无电话")){
						new AlertDialog.Builder(MerchanInfo.this).setMessage("是否拨打电话: " + mDetail.getSiteInfo().getGoods_telephone())
						.setPositiveButton("确认",new DialogInterface.OnClickListener(){

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent_call_lc = new Intent(
										android.content.Intent.ACTION_CALL, Uri
										.parse("tel:" + mDetail.getSiteInfo().getGoods_telephone()));
								startActivity(intent_call_lc);
							}
						}).setNegativeButton("取消", null).create().show();
					}
				}
			}
		});

		// Each header field is filled only when its extra was supplied; a missing extra leaves the
		// layout's default.
		if(name != null)
			merchanName.setText(name);
		if(imgUrl != null)
			imageLoader.displayImage(imgUrl, merchan_image, options);
		if(address != null)
			tv_webSite_address.setText(address);
		if(phone != null)
			tv_webSite_phone.setText(phone);
	}

	@Override
	protected void onDestroy() {
		// Closes any progress still shown by showProgress and stops the share SDK that onCreate
		// started.
		finishProgress();
		ShareSDK.stopSDK(this);

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// A raised AddDP.refresh causes one reload and is cleared here, so a newly added comment
		// appears on return. This also runs on the first resume after onCreate, which would then
		// fetch twice.
		if(AddDP.refresh){
			getData();
			AddDP.refresh = false;
		}
		// Rebuilt on every resume, so map apps installed or removed while the user was away are
		// picked up before the next route click.
		listMaps.clear();
		checkMap();
		maps = new String[listMaps.size()];
		for(int i = 0 ; i < listMaps.size() ; i++){
			maps[i] = listMaps.get(i);
		}
		super.onResume();
	}

	//通过应用数据目录判断已安装的地图应用
	public void checkMap(){
		// Detects an app by checking whether its data directory exists under /data/data; labels
		// are appended in the order checked.
		if(new File("/data/data/com.google.android.apps.maps").exists()){//谷歌地图
			listMaps.add("谷歌地图");
		}
		if(new File("/data/data/com.baidu.BaiduMap").exists()){//百度地图
			listMaps.add("百度地图");
		}
		if(new File("/data/data/com.autonavi.minimap").exists()){//高德地图
		}
	}

	/**
	 * Offers the same two capture paths as the sczp dialog, with the camera as the positive button
	 * and the gallery as the negative one.
	 */
	private void showDialog(){
		new AlertDialog.Builder(MerchanInfo.this)
		.setTitle("上传照片")

		.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 调用系统的拍照功能
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(tempFile));
				startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
			}
		})
		.setNegativeButton("相册", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
			}
		}).show();
	}

	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Returns 1 unless the image is larger than the target in either dimension; otherwise it takes
	 * the smaller of the rounded ratios and adds 1. Example: 4000 by 3000 against 1080 by 1920
	 * gives a width ratio of round(3.70) = 4 and a height ratio of round(1.56) = 2, so the result
	 * is 3.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int t_inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height
					/ (float)reqHeight);
			final int widthRatio = Math.round((float) width / (float)reqWidth);
			if (heightRatio <= widthRatio) {
				t_inSampleSize = heightRatio + 1;
			} else {
				t_inSampleSize = widthRatio + 1;
			}
		}
		return t_inSampleSize;
	}

	/**
	 * 生成压缩图片流
	 * **/
	public InputStream getSmallBitmap(Uri filePath) throws IOException {
		// Decodes in two passes: bounds only, then the real decode. A fresh stream is opened for
		// each pass because the first decode consumes it, and each is closed after its pass.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = getContentResolver().openInputStream(filePath)) {
			BitmapFactory.decodeStream(in, null, options);
		}

		// The bounds read in the first pass are compared with screenWidth and screenHeight to pick
		// the subsample factor for the real decode.
		options.inSampleSize = calculateInSampleSize(options, screenWidth, screenHeight);
		options.inJustDecodeBounds = false;
		Bitmap bitmap;
		try (InputStream in = getContentResolver().openInputStream(filePath)) {
			bitmap = BitmapFactory.decodeStream(in, null, options);
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Starts at quality 100. Each loop pass re-encodes at the current quality and then lowers
		// it by 2, so the first retry is again 100, then 98, 96 and so on. The test uses whole
		// kilobytes: 512,000 bytes is 500 and stops the loop, while 513,024 bytes is 501 and runs
		// it again.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options1 = 100;
		while (baos.toByteArray().length / 1024 > 500) { // 循环判断如果压缩后图片是否大于500kb,大于继续压缩
			Log.i("bbb", baos.toByteArray().length / 1024 + "k");
			baos.reset(); // 重置baos即清空baos
			bitmap.compress(Bitmap.CompressFormat.JPEG, options1, baos);
			options1 = options1 - 2;// 每次都减少2
		}

		// The whole JPEG is held in memory and wrapped in a stream for RequestParams to upload.
		ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
		return bais;
	}

	/**
	 * 生成压缩图片流
	 * **/
	public InputStream getSmallBitmap(String filePath) throws FileNotFoundException {

		// Works like the Uri variant but decodes from a file path, which can be read twice without
		// reopening; an unreadable path makes decodeFile return null.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		options.inSampleSize = calculateInSampleSize(options,screenWidth, screenHeight);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options1 = 100;
		while (baos.toByteArray().length / 1024 > 500) { // 循环判断如果压缩后图片是否大于500kb,大于继续压缩
			Log.i("bbb", baos.toByteArray().length / 1024 + "k");
			baos.reset(); // 重置baos即清空baos
			bitmap.compress(Bitmap.CompressFormat.JPEG, options1, baos);
			options1 = options1 - 2;// 每次都减少2
		}

		ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
		return bais;
	}

	/****************保留两位小数**********************/
	public double getDoubleD(double d){
		// Rounds half up to two places through a scaled long: 3.14159 becomes 314.159, rounds to
		// 314, and returns 3.14.
		long rounded = Math.round(d * 100);
		return rounded/100.00;
	}

	public double getDouble(double d_dis){
		// US symbols force a dot as the decimal separator, so Double.valueOf can parse the text on
		// any device locale: 35.456 is formatted as "35.46" and parsed back to 35.46.
		DecimalFormat df=new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
		String s=df.format(d_dis);
		return Double.valueOf(s);
	}

	@SuppressLint("SdCardPath")
	private InputStream Bitmap2IS(Bitmap bm) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless and ignores the quality argument, so the stream can be much larger than
		// the JPEG produced by getSmallBitmap.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		InputStream sbs = new ByteArrayInputStream(baos.toByteArray());
		return sbs;
	}

	/**
	 * Created by a field initialiser on the main thread, so it runs there; 100 shows the success
	 * toast, -100 the failure toast, and any other code is ignored.
	 */
	Handler sc_handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what  == 100){
				showToast("上传成功");
			}else{
				if(msg.what == -100){
					showToast("上传失败");
				}
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,final Intent data) {
		// The camera branch needs RESULT_OK and tempFile existing, since a cancelled shot leaves an
		// earlier photo in tempFile; the gallery and crop need a non-null Intent.
		switch(requestCode){
		case PHOTO_REQUEST_TAKEPHOTO:
			// 从相机返回的数据
			if (resultCode == RESULT_OK && tempFile.exists()) {
				new AlertDialog.Builder(this)
				.setTitle("确认上传吗?")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						showProgress("上传图片中...");
						// Runs on a new thread so that decoding and re-compressing the photo in
						// getSmallBitmap stays off the main thread; the network calls themselves
						// are asynchronous.
						new Thread(new Runnable(){

							@Override
							public void run() {
								final RequestParams params1 = new RequestParams();
								params1.put("member_id", SharePrefenceUtil.getUserID(MerchanInfo.this));
								// If the detail has not loaded yet, it is fetched first and the
								// spot id is taken from it; otherwise the id extra is used as
								// goods_id.
								if(mDetail == null){
									client.get(Constant.findMerchanInfo+id, new AsyncHttpResponseHandler(){

										@Override
										public void onSuccess(String content) {
											finishProgress();
											mDetail = MerchanDetail.getMerchanDetails(content);
											if(mDetail != null){
												params1.put("goods_id", mDetail.getSiteInfo().getGoods_id()+"");
												try {
													params1.put("file", getSmallBitmap(tempFile.getAbsolutePath()));
												} catch (FileNotFoundException e1) {
													handler.post(new Runnable(){

														@Override
														public void run() {
															showToast("图片未找到，请重新选择");
															finishProgress();
														}
													});
													e1.printStackTrace();
												}
												client.post(Constant.addPicMerchan, params1, new AsyncHttpResponseHandler(){
													@Override
													public void onSuccess(String content) {

														finishProgress();
														try {
															JSONObject jo = new JSONObject(content);
															// getString needs a "message" key: a response
															// without one goes to the catch and shows the
															// failure toast, whatever its status.
															String message = jo.getString("message");
															if(jo.optString("status").equals("200")){
																sc_handler.sendEmptyMessage(100);
															}else{
																sc_handler.sendEmptyMessage(-100);
															}
														} catch (JSONException e) {
															handler.post(new Runnable(){

																@Override
																public void run() {
																	showToast("上传失败");
																	finishProgress();
																}
															});
															e.printStackTrace();
														}

														super.onSuccess(content);
													}

													@Override
													public void onFailure(
															Throwable error,
															String content) {
														handler.post(new Runnable(){

															@Override
															public void run() {
																showToast("上传失败");
																finishProgress();
															}
														});
														super.onFailure(error, content);
													}

												});
											}
											super.onSuccess(content);
										}
										@Override
										public void onFailure(Throwable error, String content) {
											handler.post(new Runnable(){

												@Override
												public void run() {
													finishProgress();
													showToast("网络错误,加载数据失败");
												}
											});
											super.onFailure(error, content);
										}
									});
								}else{
									params1.put("goods_id", id);
									try {
										params1.put("file", getSmallBitmap(tempFile.getAbsolutePath()));
									} catch (FileNotFoundException e1) {
										handler.post(new Runnable(){

											@Override
											public void run() {
												showToast("图片未找到，请重新选择");
												finishProgress();
											}
										});
										e1.printStackTrace();
									}
									client.post(Constant.addPicMerchan, params1, new AsyncHttpResponseHandler(){
										@Override
										public void onSuccess(String content) {

											finishProgress();
											try {
												JSONObject jo = new JSONObject(content);
												String message = jo.getString("message");
												if(jo.optString("status").equals("200")){
													sc_handler.sendEmptyMessage(100);
												}else{
													sc_handler.sendEmptyMessage(-100);
												}
											} catch (JSONException e) {
												handler.post(new Runnable(){

													@Override
													public void run() {
														showToast("上传失败");
														finishProgress();
													}
												});
												e.printStackTrace();
											}

											super.onSuccess(content);
										}

										@Override
										public void onFailure(
												Throwable error,
												String content) {
											handler.post(new Runnable(){

												@Override
												public void run() {
													showToast("上传失败");
													finishProgress();
												}
											});
											super.onFailure(error, content);
										}

									});
								}
							}
						}).start();
						
					}
				})
				.setNegativeButton("取消", null)
				.create().show();
			}

			break;
		case PHOTO_REQUEST_GALLERY:
			// The gallery returns a content Uri in data; if opening or decoding it throws
			// IOException, the thread shows a toast and returns before any request is posted.
			if (data != null) {
				new AlertDialog.Builder(this)
				.setTitle("确认上传吗?")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showProgress("上传图片中...");
						new Thread(new Runnable(){

							@Override
							public void run() {
								RequestParams params2 = new RequestParams();
								params2.put("member_id", SharePrefenceUtil.getUserID(MerchanInfo.this));
								params2.put("goods_id", id);
								try {
									params2.put("file", getSmallBitmap(data.getData()));
								} catch (IOException e1) {
									handler.post(new Runnable(){

										@Override
										public void run() {
											showToast("图片未找到，请重新选择");
											finishProgress();
										}
									});
									e1.printStackTrace();
									return;
								}
								client.post(Constant.addPicMerchan, params2, new AsyncHttpResponseHandler(){
									@Override
									public void onSuccess(String content) {
										finishProgress();
										try {
											JSONObject jo = new JSONObject(content);
											String message = jo.getString("message");
											if(jo.optString("status").equals("200")){
												sc_handler.sendEmptyMessage(100);
											}else{
												sc_handler.sendEmptyMessage(-100);
											}
										} catch (JSONException e) {
											handler.post(new Runnable(){

												@Override
												public void run() {
													showToast("上传失败");
													finishProgress();
												}
											});
											e.printStackTrace();
										}
										super.onSuccess(content);
									}

									@Override
									public void onFailure(Throwable error,
											String content) {
										handler.post(new Runnable(){

											@Override
											public void run() {
												finishProgress();
												showToast("上传失败");
											}
										});

										super.onFailure(error, content);
									}


								});
							}
						}).start();
					}
				})
				.setNegativeButton("取消", null)
				.create().show();

			}
			break;
		case PHOTO_REQUEST_CUT:
			// 从剪切图片返回的数据
			if (data != null) {
				// Reads the spot id from mDetail, so this branch expects the detail to have
				// loaded. When the Intent has no extras, the request still goes out with only the
				// two ids.
				RequestParams params = new RequestParams();
				params.put("member_id", SharePrefenceUtil.getUserID(this));
				params.put("goods_id", mDetail.getSiteInfo().getGoods_id()+ "" );
				Bundle extras = data.getExtras(); 
				if (extras != null) { 
					Bitmap photo = extras.getParcelable("data"); 

					InputStream is = Bitmap2IS(photo);
					// Sends the cropped bitmap as a PNG stream under a freshly generated IMG_ file
					// name.
					params.put("file", is, getPhotoFileName());
				}
				showProgress("正在上传中...");
				client.post(Constant.addPicMerchan,params, new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(String content) {

						finishProgress();
						try {
							JSONObject jo = new JSONObject(content);
							String message = jo.getString("message");
							if(jo.optString("status").equals("200")){
								showToast("上传成功");
							}else{
								showToast("上传失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						finishProgress();
						showToast("上传失败");

						super.onFailure(error, content);
					}


				});

			}
		}
		// Called after every branch, whatever the request code, so the base activity still sees
		// the result.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Grid adapter for the user-photo strip; it reuses the view it is handed and loads each URL
	 * with the shared display options.
	 */
	class ZXAdapter extends BaseAdapter{
		ArrayList<String> list;
		public ZXAdapter(ArrayList<String> list){
			this.list = list;
		}
		@Override
		public int getCount() {
			// Caps the grid at four cells: 7 URLs give 4 cells, 2 URLs give 2.
			return list.size() < 4 ? list.size() : 4;
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {

			if(view == null){
				view = View.inflate(MerchanInfo.this, R.layout.zx_img, null);
			}
			ImageView zx_img = (ImageView) view.findViewById(R.id.zx_img);
			imageLoader.displayImage(list.get(position), zx_img, options);
			return view;
		}
	}

	/**
	 * Packs the same share text, image and link as showShare into Intent extras, adding platform
	 * only when one is given and naming OnekeyShare as the callback class.
	 */
	private Intent getShareIntent(boolean silent, String platform) {
		Intent i = new Intent();
		i.putExtra("address", "");
		i.putExtra("text", "我在使用钓行安卓客户端发现了一家很不错的钓场:"+name+",地址:" + address);
		i.putExtra("imageUrl", imgUrl);
		i.putExtra("url", "http://www.fishing-app.example");
		if (platform != null) {
			i.putExtra("platform", platform);
		}
		i.putExtra("silent", silent);
		i.putExtra("callback", OnekeyShare.class.getName());
		return i;
	}
	/**
	 * Configures OnekeyShare with the title, notification icon and the spot's name and address; an
	 * empty address and a null platform leave the choice of target to the share dialog.
	 */
	private void showShare(boolean silent, String platform) {
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle("钓行天下");
		oks.setAddress("");
		oks.setNotification(R.drawable.app_icon, getString(R.string.app_name));
		oks.setText("我在使用钓行安卓客户端发现了一家很不错的钓场:"+name+",地址:" + address);
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		
		
		oks.show(this);
	}
}
