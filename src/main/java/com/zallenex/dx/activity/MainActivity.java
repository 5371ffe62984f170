/*
 * Runs the profile screen: it shows the user's nickname, address, avatar, sex and info, and sends
 * taps to the login, register, shop, picture, collection, follow and fan screens. Login state
 * comes from SharePrefenceUtil.checkLogin. Profile data comes from the Member cached on the
 * application, or from preferences when that cache is empty, in which case the cache is refilled.
 * Changing the avatar runs showDialog, then camera or gallery, then onActivityResult, then the
 * startPhotoZoom crop, then a PNG upload to Constant.modifyAva, and finally setPicToView once the
 * server accepts it. When the public static Change flag is true at onResume, the profile is
 * redrawn and the flag is reset.
 */
package com.zallenex.dx.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zallenex.dx.R;
import com.zallenex.dx.constant.Constant;
import com.zallenex.dx.entity.Member;
import com.zallenex.dx.util.SharePrefenceUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity_NoBar{

	/**
	 * user_login toggles between login and logout by its text, and user_register between register
	 * and back; the handlers in initUI read the login flag or preferences, not this text.
	 */
	TextView user_login,user_register;
	LinearLayout my_dp,my_pic;
	TextView userName,user_sex,user_info,user_live;
	ImageView user_head;
	ImageView user_edit;
	ImageView user_sex1;
	LinearLayout user_focus,user_fans;
	
	LinearLayout user_save_merchan;
	
	/**
	 * Mirrors checkLogin as of the last redraw in onCreate or onResume, or false after logout;
	 * most click handlers branch on it instead of re-reading preferences.
	 */
	boolean login = false;
	
	/**
	 * The three request codes tell apart the results reaching onActivityResult: camera and gallery
	 * both feed the crop, and the crop feeds the upload.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 相册  
	private static final int PHOTO_REQUEST_CUT = 3;// 裁剪  
	/**
	 * Read and reset only in onResume; while false, resuming leaves the views exactly as they were
	 * drawn last.
	 */
	public static boolean Change = false;
	
	/**
	 * Built during construction, so its name is fixed once per activity instance: the dx folder
	 * under external storage plus getPhotoFileName, and every camera shot in this activity
	 * overwrites the same file.
	 */
	File tempFile = new File(Environment.getExternalStorageDirectory() + "/dx", getPhotoFileName());
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Built in onCreate before any displayImage call uses it.
	 */
	DisplayImageOptions options;
	
	UILApplication application;
	
	/**
	 * One client serves every avatar upload this activity starts.
	 */
	AsyncHttpClient client = new AsyncHttpClient();
	
	/**
	 * The Member currently drawn; it stays null while logged out, and the edit button only adds
	 * extras when it is set.
	 */
	Member member;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_my);
		
		application = (UILApplication)getApplication();
		// The Handler is created on the main thread inside onCreate, so it is bound to the main
		// looper.
		application.startRequest(new Handler());
		
		// Each load resets the view, caches on disc, downsamples by an integer factor, decodes as
		// RGB_565 at two bytes per pixel and fades in over 300 ms.
		options = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading()
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
		
		// Has to come before the login branch, since every branch below writes to views that
		// initUI looks up.
		initUI();
		
		// Logged in means user_register becomes a back button and user_login becomes a logout
		// button.
		if(SharePrefenceUtil.checkLogin(MainActivity.this)){
			user_register.setVisibility(View.VISIBLE);
			user_register.setText("返回");
			user_edit.setVisibility(View.VISIBLE);
			user_login.setText("退出");
			login = true;
			
			// A cached Member wins; otherwise the preference copy is loaded and stored on the
			// application so the next redraw finds it.
			if(application.getMember() != null){
				member = application.getMember();
			
				userName.setText(member.getMember_Nick_Name());
				
				// Missing fields arrive as the literal text "null". Address uses INVISIBLE so its
				// space stays, while sex and info use GONE.
				if(!member.getMember_Address().equals("null")){
					user_live.setText(member.getMember_Address());
					user_live.setVisibility(View.VISIBLE);
				}else{
					user_live.setVisibility(View.INVISIBLE);
				}
				
				// Here an empty string also counts as no avatar; the other three avatar checks in
				// this activity test only for "null".
				if(!member.getMember_Avatar().equals("null") && !member.getMember_Avatar().equals("")){
					// A failure, a cancel and a completed load with a null bitmap all end the same
					// way, with a toast and the placeholder.
					imageLoader.displayImage(member.getMember_Avatar(), user_head, options,new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							showToast("头像加载失败");
							user_head.setImageResource(R.drawable.upload_photo_normal_bg);
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							if(loadedImage!=null)
								user_head.setImageBitmap(loadedImage);
							else{
								showToast("头像加载失败");
								user_head.setImageResource(R.drawable.upload_photo_normal_bg);
							}
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							showToast("头像加载失败");
							user_head.setImageResource(R.drawable.upload_photo_normal_bg);
						}
					});
				}else{
					user_head.setImageResource(R.drawable.upload_photo_normal_bg);
				}
				
				// "男" shows the male icon and "女" the female icon; any other value is shown as
				// text, and "null" hides both views.
				if(!member.getMemeber_Sex().equals("null")){
					if(member.getMemeber_Sex().equals("男")){
						user_sex.setVisibility(View.GONE);
						user_sex1.setImageResource(R.drawable.ic_user_male2);
						user_sex1.setVisibility(View.VISIBLE);
					}else if(member.getMemeber_Sex().equals("女")){
						user_sex.setVisibility(View.GONE);
						user_sex1.setImageResource(R.drawable.ic_user_famale2);
						user_sex1.setVisibility(View.VISIBLE);
					}else{
						user_sex.setText(member.getMemeber_Sex());
						user_sex1.setVisibility(View.GONE);
						user_sex.setVisibility(View.VISIBLE);
					}
				}else{
					user_sex.setVisibility(View.GONE);
					user_sex1.setVisibility(View.GONE);
				}
				
				if(!member.getMember_Info().equals("null")){
					user_info.setText(member.getMember_Info());
					user_info.setVisibility(View.VISIBLE);
				}else{
					user_info.setVisibility(View.GONE);
				}
			}else{
				// Same drawing as the cached branch, except that the avatar check ignores empty
				// strings.
				member = SharePrefenceUtil.getMember(MainActivity.this);
				application.setMember(member);
				
				userName.setText(member.getMember_Nick_Name());
				
				if(!member.getMember_Address().equals("null")){
					user_live.setText(member.getMember_Address());
					user_live.setVisibility(View.VISIBLE);
				}else{
					user_live.setVisibility(View.INVISIBLE);
				}
				
				if(!member.getMember_Avatar().equals("null")){
					imageLoader.displayImage(member.getMember_Avatar(), user_head, options,new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							showToast("头像加载失败");
							user_head.setImageResource(R.drawable.upload_photo_normal_bg);
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							if(loadedImage!=null)
								user_head.setImageBitmap(loadedImage);
							else{
								showToast("头像加载失败");
								user_head.setImageResource(R.drawable.upload_photo_normal_bg);
							}
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							showToast("头像加载失败");
							user_head.setImageResource(R.drawable.upload_photo_normal_bg);
						}
					});
				}else{
					user_head.setImageResource(R.drawable.upload_photo_normal_bg);
				}
				
				if(!member.getMemeber_Sex().equals("null")){
					if(member.getMemeber_Sex().equals("男")){
						user_sex.setVisibility(View.GONE);
						user_sex1.setImageResource(R.drawable.ic_user_male2);
						user_sex1.setVisibility(View.VISIBLE);
					}else if(member.getMemeber_Sex().equals("女")){
						user_sex.setVisibility(View.GONE);
						user_sex1.setImageResource(R.drawable.ic_user_famale2);
						user_sex1.setVisibility(View.VISIBLE);
					}else{
						user_sex.setText(member.getMemeber_Sex());
						user_sex1.setVisibility(View.GONE);
						user_sex.setVisibility(View.VISIBLE);
					}
				}else{
					user_sex.setVisibility(View.GONE);
					user_sex1.setVisibility(View.GONE);
				}
				
				if(!member.getMember_Info().equals("null")){
					user_info.setText(member.getMember_Info());
					user_info.setVisibility(View.VISIBLE);
				}else{
					user_info.setVisibility(View.GONE);
				}
			}
			
		}else{
			// Logged out: the placeholder and login prompt show, and the profile fields and edit
			// button are hidden.
			user_edit.setVisibility(View.GONE);
			user_head.setImageResource(R.drawable.upload_photo_normal_bg);
			userName.setText("点击右上角登陆");
			user_live.setVisibility(View.GONE);
			user_sex.setVisibility(View.GONE);
			user_info.setVisibility(View.GONE);
		}
		
	}

	private void initUI() {
		user_login = (TextView)findViewById(R.id.user_login);
		user_login.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Logged out opens UserLogin; logged in asks for confirmation before logging out.
				if(!login){
					Intent login_intent = new Intent(MainActivity.this, UserLogin.class);
					startActivity(login_intent);
				}else{
					new AlertDialog.Builder(MainActivity.this).setTitle("确认要退出吗?").setPositiveButton("确认", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Clears the application cache and both preference stores, then resets
							// every view. The background must be cleared because setPicToView
							// draws the uploaded avatar as a background, which would otherwise
							// stay behind the placeholder.
							application.setMember(null);
							SharePrefenceUtil.clear(MainActivity.this);
							SharePrefenceUtil.clearUser(MainActivity.this);
							user_head.setImageResource(R.drawable.upload_photo_normal_bg);
							user_head.setBackgroundDrawable(null);
							userName.setText("点击右上角登陆");
							user_live.setVisibility(View.GONE);
							user_edit.setVisibility(View.GONE);
							user_register.setVisibility(View.VISIBLE);
							user_register.setText("注册");
							user_login.setText("登陆");
							user_sex.setVisibility(View.GONE);
							user_sex1.setVisibility(View.GONE);
							user_info.setVisibility(View.GONE);
							login = false;
						}
					}).setNegativeButton("取消", null).create().show();
				}
			}
		});
		
		user_register = (TextView)findViewById(R.id.user_register);
		user_register.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Re-reads preferences instead of the login flag: logged in finishes this screen,
				// logged out opens RegActivity.
				if(!SharePrefenceUtil.checkLogin(MainActivity.this)){
					Intent user_reg = new Intent(MainActivity.this, RegActivity.class);
					startActivity(user_reg);
				}else{
					finish();
				}
			}
		});
		
		my_dp = (LinearLayout)findViewById(R.id.my_dp);
		my_dp.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens ScanDP with status_dp 0 and the stored user id.
				if(login){
					Intent scanDp = new Intent(MainActivity.this, ScanDP.class);
					scanDp.putExtra("status_dp", 0);
					scanDp.putExtra("id", SharePrefenceUtil.getUserID(MainActivity.this));
					startActivity(scanDp);
				}else{
					Intent login_intent = new Intent(MainActivity.this, UserLogin.class);
					startActivity(login_intent);
				}
			}
		});
		my_pic = (LinearLayout)findViewById(R.id.my_pic);
		my_pic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(login){
					Intent my_pic = new Intent(MainActivity.this, ImageGridUserActivity.class);
					startActivity(my_pic);
				}else{
					Intent login_intent = new Intent(MainActivity.this, UserLogin.class);
					startActivity(login_intent);
				}
			}
		});

		user_save_merchan =(LinearLayout)findViewById(R.id.user_save_merchan);
		user_save_merchan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(login){
					Intent mCollectionIntent = new Intent(MainActivity.this,MerchanCollection.class);
					startActivity(mCollectionIntent);
				}else{
					Intent login_intent = new Intent(MainActivity.this, UserLogin.class);
					startActivity(login_intent);
				}
			}
		});

		
		userName = (TextView)findViewById(R.id.userName);
		user_sex = (TextView)findViewById(R.id.user_sex);
		user_sex1 = (ImageView)findViewById(R.id.user_sex1);
		user_info = (TextView)findViewById(R.id.user_info);
		user_live = (TextView)findViewById(R.id.user_live);
		user_head = (ImageView)findViewById(R.id.user_head);
		user_head.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The avatar picker only opens while logged in.
				if(login)
					showDialog();
			}
		});
		
		user_edit = (ImageView)findViewById(R.id.user_edit);
		user_edit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The edit button is visible only while logged in; the current profile fields
				// travel as extras so ModifyUserInfo can prefill them.
				Intent intent = new Intent(MainActivity.this, ModifyUserInfo.class);
				if(MainActivity.this.member != null){
					intent.putExtra("nickName", member.getMember_Nick_Name());
					intent.putExtra("sex", member.getMemeber_Sex());
					intent.putExtra("city", member.getMember_Address());
					intent.putExtra("info", member.getMember_Info());
				}
				startActivity(intent);
			}
		});
		
		user_focus = (LinearLayout)findViewById(R.id.user_focus);
		user_focus.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(login){
					// Focus and fans open the same Attention screen, with status 0 for focus and 1
					// for fans.
					Intent tcIntent = new Intent(MainActivity.this, Attention.class);
					tcIntent.putExtra("status", 0);
			 		startActivity(tcIntent);
				}else{
					Intent login_intent = new Intent(MainActivity.this, UserLogin.class);
					startActivity(login_intent);
				}
			}
		});
		
		user_fans = (LinearLayout)findViewById(R.id.user_fans);
		user_fans.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(login){
					Intent tcIntent = new Intent(MainActivity.this, Attention.class);
					tcIntent.putExtra("status", 1);
			 		startActivity(tcIntent);
				}else{
					Intent login_intent = new Intent(MainActivity.this, UserLogin.class);
					startActivity(login_intent);
				}
			}
		});
	}

	/**
	 * Super is skipped for the back key, so Activity's default back handling never runs and the
	 * key leaves this screen open; when logged in, the 返回 button finishes it instead.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 这里重写返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		// Repeats the onCreate drawing, in a different field order, but only when Change is set;
		// super.onResume runs afterwards either way.
		if(Change){
			if(SharePrefenceUtil.checkLogin(MainActivity.this)){
				user_register.setVisibility(View.VISIBLE);
				user_register.setText("返回");
				user_edit.setVisibility(View.VISIBLE);
				user_login.setText("退出");
				login = true;
				
				// Same cached-versus-preferences choice as onCreate.
				if(application.getMember()!=null){
					member = application.getMember();
					userName.setText(member.getMember_Nick_Name());
					
					if(!member.getMemeber_Sex().equals("null")){
						if(member.getMemeber_Sex().equals("男")){
							user_sex.setVisibility(View.GONE);
							user_sex1.setImageResource(R.drawable.ic_user_male2);
							user_sex1.setVisibility(View.VISIBLE);
						}else if(member.getMemeber_Sex().equals("女")){
							user_sex.setVisibility(View.GONE);
							user_sex1.setImageResource(R.drawable.ic_user_famale2);
							user_sex1.setVisibility(View.VISIBLE);
						}else{
							user_sex.setText(member.getMemeber_Sex());
							user_sex1.setVisibility(View.GONE);
							user_sex.setVisibility(View.VISIBLE);
						}
					}else{
						user_sex.setVisibility(View.GONE);
						user_sex1.setVisibility(View.GONE);
					}
					
					if(!member.getMember_Info().equals("null")){
						user_info.setText(member.getMember_Info());
						user_info.setVisibility(View.VISIBLE);
					}else{
						user_info.setVisibility(View.GONE);
					}
					
					if(!member.getMember_Address().equals("null")){
						user_live.setText(member.getMember_Address());
						user_live.setVisibility(View.VISIBLE);
					}else{
						user_live.setVisibility(View.INVISIBLE);
					}
					
					if(!member.getMember_Avatar().equals("null")){
						imageLoader.displayImage(member.getMember_Avatar(), user_head, options,new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}
							
							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								showToast("头像加载失败");
								user_head.setImageResource(R.drawable.upload_photo_normal_bg);
							}
							
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								if(loadedImage!=null)
									user_head.setImageBitmap(loadedImage);
								else{
									showToast("头像加载失败");
									user_head.setImageResource(R.drawable.upload_photo_normal_bg);
								}
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								showToast("头像加载失败");
								user_head.setImageResource(R.drawable.upload_photo_normal_bg);
							}
						});
					}else{
						user_head.setImageResource(R.drawable.upload_photo_normal_bg);
					}
				}else{
					// The preference copy is also stored on the application, so the next redraw
					// takes the cached branch.
					member = SharePrefenceUtil.getMember(MainActivity.this);
					application.setMember(member);
					
					userName.setText(member.getMember_Nick_Name());
					
					if(!member.getMember_Address().equals("null")){
						user_live.setText(member.getMember_Address());
						user_live.setVisibility(View.VISIBLE);
					}else{
						user_live.setVisibility(View.INVISIBLE);
					}
					
					if(!member.getMember_Avatar().equals("null")){
						imageLoader.displayImage(member.getMember_Avatar(), user_head, options,new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}
							
							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								showToast("头像加载失败");
								user_head.setImageResource(R.drawable.upload_photo_normal_bg);
							}
							
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								if(loadedImage!=null)
									user_head.setImageBitmap(loadedImage);
								else{
									showToast("头像加载失败");
									user_head.setImageResource(R.drawable.upload_photo_normal_bg);
								}
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								showToast("头像加载失败");
								user_head.setImageResource(R.drawable.upload_photo_normal_bg);
							}
						});
					}else{
						user_head.setImageResource(R.drawable.upload_photo_normal_bg);
					}
					
					if(!member.getMemeber_Sex().equals("null")){
						if(member.getMemeber_Sex().equals("男")){
							user_sex.setVisibility(View.GONE);
							user_sex1.setImageResource(R.drawable.ic_user_male2);
							user_sex1.setVisibility(View.VISIBLE);
						}else if(member.getMemeber_Sex().equals("女")){
							user_sex.setVisibility(View.GONE);
							user_sex1.setImageResource(R.drawable.ic_user_famale2);
							user_sex1.setVisibility(View.VISIBLE);
						}else{
							user_sex.setText(member.getMemeber_Sex());
							user_sex1.setVisibility(View.GONE);
							user_sex.setVisibility(View.VISIBLE);
						}
					}else{
						user_sex.setVisibility(View.GONE);
						user_sex1.setVisibility(View.GONE);
					}
					
					if(!member.getMember_Info().equals("null")){
						user_info.setText(member.getMember_Info());
						user_info.setVisibility(View.VISIBLE);
					}else{
						user_info.setVisibility(View.GONE);
					}
				}
			}else{
				user_edit.setVisibility(View.GONE);
				user_head.setImageResource(R.drawable.upload_photo_normal_bg);
				userName.setText("点击右上角登陆");
				user_live.setVisibility(View.GONE);
				user_sex.setVisibility(View.GONE);
				user_info.setVisibility(View.GONE);
			}
			// Resetting here means later resumes skip the redraw until Change is set to true
			// again.
			Change = false;
		}
		super.onResume();
	}
	
	/**
	 * The camera button passes tempFile as EXTRA_OUTPUT, so its result carries no image and
	 * onActivityResult reads that file. The gallery button returns the chosen image Uri in the
	 * result intent.
	 */
	private void showDialog() {
		AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).setTitle(
				"上传照片").setPositiveButton("拍照",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));   
						startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
					}
				}).setNegativeButton("相册",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"image/*");
						startActivityForResult(intent, PHOTO_REQUEST_GALLERY);                      
					}
				}
		).show();
	}

	/*
	 * 生成图片文件名称，精确到秒
	 */

	@SuppressLint("SimpleDateFormat")
    private String getPhotoFileName() {  
        // The quoted 'IMG' is a literal and the rest is date digits, an underscore and time digits
        // to the second, so two calls within the same second give the same name.
        Date date = new Date(System.currentTimeMillis());  
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");  
        return dateFormat.format(date) + ".jpg";  
    } 

    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        switch (requestCode) {  
        case PHOTO_REQUEST_TAKEPHOTO:  
            // Both sources lead to a 150×150 crop; a cancelled shot leads nowhere.
            if (resultCode == RESULT_OK)  
                startPhotoZoom(Uri.fromFile(tempFile), 150);  
            break;  
  
        case PHOTO_REQUEST_GALLERY:  
            // The gallery result is checked by data rather than resultCode; a pick that returns no
            // intent is dropped.
            if (data != null)  
                startPhotoZoom(data.getData(), 150);  
            break;  
  
        case PHOTO_REQUEST_CUT:  
            // The crop was asked for return-data, so the cropped bitmap comes back in the extras
            // under "data". With no extras, the post still goes out, carrying only member_Id.
            if (data != null){
            	RequestParams params = new RequestParams();
            	
            	params.put("member_Id", SharePrefenceUtil.getUserID(MainActivity.this));
            	
            	final Bundle bundle = data.getExtras();
            	if(bundle != null){
            		Bitmap photo = bundle.getParcelable("data");
            		InputStream is = Bitmap2IS(photo);
            		params.put("file", is, getPhotoFileName());
            	}
            	
            	// The progress shown here is closed by both onSuccess and onFailure.
            	showProgress("正在上传中...");
            	
            	client.post(Constant.modifyAva, params, new AsyncHttpResponseHandler() {
            		
            		@Override
            		public void onSuccess(String content) {
            			finishProgress();
            			try {
            				
            				JSONObject jo = new JSONObject(content);
            				// getString throws when "message" is missing. The catch then reports
            				// the failure.
            				String message = jo.getString("message");
            				// optString turns a numeric status into text, so both 200 and "200"
            				// count as success; a missing status gives an empty string and counts
            				// as failure.
            				if(jo.optString("status").equals("200")){
            					showToast(message);
            					// Only an accepted upload shows the cropped bitmap held in data.
            					setPicToView(data);
            					
            					// Only the returned avatar URL is copied into a fresh Member and
            					// saved. Clearing the application cache makes the next redraw
            					// reload the Member from preferences.
            					JSONObject jo_user = jo.optJSONObject("resutObject");
            					if(jo_user != null){
            						String ava_img = jo_user.optString("member_Avatar");
            						Member member = new Member();
            						member.setMember_Avatar(ava_img);
            						SharePrefenceUtil.setUser(MainActivity.this, member);
            						application.setMember(null);
            					}
            					
            				}else{
            					showToast("修改失败");
            				}
            				
            			} catch (JSONException e) {
            				showToast("修改失败");
            				e.printStackTrace();
            			}
            			// Called after the body, so the base handler runs whether or not parsing
            			// succeeded.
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
            break;  
        }  
  
        // Runs for every request code, including ones this switch ignores.
        super.onActivityResult(requestCode, resultCode, data);  
    }  
  
    /*
	 * 裁剪图片方法实现
	 */

    private void startPhotoZoom(Uri uri, int size) {  
        // Asks a crop activity for a square crop of size by size pixels, 150 by 150 from both
        // callers. return-data puts the bitmap in the result extras instead of a file, which is
        // why the PHOTO_REQUEST_CUT branch reads it from the bundle.
        Intent intent = new Intent("com.android.camera.action.CROP");  
        intent.setDataAndType(uri, "image/*");  
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
  
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);  
        intent.putExtra("aspectY", 1);
  
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", size);  
        intent.putExtra("outputY", size);  
        intent.putExtra("return-data", true);  
        startActivityForResult(intent, PHOTO_REQUEST_CUT);  
    }  
  
    /*
	 * 显示裁剪之后的图片
	 */
    
    @SuppressWarnings("deprecation")
	private void setPicToView(Intent picdata) {  
        // The image is cleared and the bitmap set as the background, so the view stretches it to
        // its bounds and ignores its scale type; logout clears this background again.
        Bundle bundle = picdata.getExtras();  
        if (bundle != null) { 
            Bitmap photo = bundle.getParcelable("data"); 
            Drawable drawable = new BitmapDrawable(photo);

            user_head.setImageBitmap(null);
            user_head.setBackgroundDrawable(drawable);
        }  
    } 

    /**
     * PNG is lossless, so the quality value of 100 has no effect. The whole encoded image is held
     * in memory as a byte array that the returned stream reads from.
     */
    private InputStream Bitmap2IS(Bitmap bm){
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		InputStream sbs = new ByteArrayInputStream(baos.toByteArray());
		return sbs;
    }
}
