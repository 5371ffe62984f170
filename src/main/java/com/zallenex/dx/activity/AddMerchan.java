/*
 * Lets a user add a fishing place as a merchant: name, address, phone, payment style, category and
 * one photo. The category list comes from the application cache or from Constant.findLabel, always
 * without its first entry. Coordinates come back from MapSite through onActivityResult. The static
 * map keeps chosen values so onResume can put them back, and onDestroy clears it. On submit, the
 * inputs are checked and a city code is matched from the address text. On a worker thread the
 * photo is shrunk to about 500 KB and everything is posted, with toasts sent back through the
 * main-thread handler.
 */
package com.zallenex.dx.activity;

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
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zallenex.dx.R;
import com.zallenex.dx.constant.Constant;
import com.zallenex.dx.entity.Category;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加商户的页面
 * 
 */
public class AddMerchan extends BaseActivity_NoBar {

	/**
	 * 使用照相机拍摄获取图片的标记
	 */

	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	/**
	 * 从相册中选择图片的标记
	 */

	private static final int PHOTO_REQUEST_GALLERY = 2;
	LinearLayout lin_type, lin_zp, fffs;
	EditText mer_name, mer_address, mer_phone;
	ImageView tzdt;
	TextView mer_zp, mer_orderStyle, mer_type, submit_tv;
	RelativeLayout lin_address;
	/**
	 * Bound to the main looper, so toasts and finish() posted from the worker thread or HTTP
	 * callbacks run on the UI thread.
	 */
	final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Built once, when the activity is created, with a timestamped name under the dx folder of
	 * external storage. Every camera shot in this instance writes to the same file.
	 */
	File tempFile = new File(Environment.getExternalStorageDirectory() + "/dx", getPhotoFileName());
	String[] types;
	UILApplication application;
	/**
	 * The dialog index matches this order: 0 opens the camera, 1 opens the gallery.
	 */
	String[] strs_zp = { "拍照", "相册"};
	/**
	 * Both stay empty until a location is picked on the map. Submit refuses empty values, so a map
	 * pick is required.
	 */
	String latitude = "";
	String longtitude = "";
	/** 请求码 **/
	public static int REQUEST_ADDRESS = 100;
	/** 保存页面上已选择的信息，在onResume中恢复 **/
	public static Map<String, String> map = new HashMap<String, String>();
	/**
	 * 需要添加的商户对应的地市编码
	 */
	String cityCode;
	/**
	 * 商户类型ID
	 */
	String catID;
	AsyncHttpClient client = new AsyncHttpClient();
	List<Category> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchan_add);
		application = (UILApplication) getApplication();
		initUI();
		list = new ArrayList<Category>();
		// Uses the application's cached categories when present. Entry 0 is dropped so it never
		// appears as a choice, and indexes in types line up with list.
		if (application.getList_category() != null) {
			list.clear();
			list.addAll(application.getList_category());
			list.remove(0);
		} else {
			// With no cache, the list is fetched. The callback stores the result in the
			// application and rebuilds types, because the types built below from the still-empty
			// list has no entries.
			client.get(Constant.findLabel, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					List<Category> listcat = Category.getListCate(content);
					application.setList_category(listcat);
					if (listcat != null) {
						list.clear();
						list.addAll(application.getList_category());
						list.remove(0);
					}
					if (list != null) {
						types = new String[list.size()];
						for (int i = 0; i < list.size(); i++) {
							types[i] = list.get(i).getCateName();
						}
					} else {
						types = new String[] {};
					}
					super.onSuccess(content);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
				}
			});
		}
		// Types mirrors list one to one, so a dialog index can be used straight on list.
		if (list != null) {
			types = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				types[i] = list.get(i).getCateName();
			}
		} else {
			types = new String[] {};
		}

	}

	private void initUI() {
		tzdt = (ImageView) findViewById(R.id.tzdt);
		tzdt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent_site = new Intent(AddMerchan.this, MapSite.class);
				startActivityForResult(intent_site, REQUEST_ADDRESS);
			}
		});
		fffs = (LinearLayout) findViewById(R.id.fffs);
		fffs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final String[] fffs_strs = getResources().getStringArray(R.array.fffs);
				AlertDialog.Builder builder = new AlertDialog.Builder(AddMerchan.this).setTitle("选择付费方式").setItems(fffs_strs, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mer_orderStyle.setText(fffs_strs[which]);
						// Stored in the static map so onResume can restore the text on the page.
						map.put("mer_orderStyle", fffs_strs[which]);
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
		mer_name = (EditText) findViewById(R.id.mer_name);
		mer_address = (EditText) findViewById(R.id.mer_address);
		lin_address = (RelativeLayout) findViewById(R.id.lin_address);
		lin_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});
		lin_type = (LinearLayout) findViewById(R.id.lin_type);
		lin_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(AddMerchan.this).setTitle("选择分类").setItems(types, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Which indexes both types and list, because types was built from list in
						// the same order.
						catID=list.get(which).getCateId();
						mer_type.setText(list.get(which).getCateName());
						map.put("mer_type", list.get(which).getCateName());
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();

			}
		});
		lin_zp = (LinearLayout) findViewById(R.id.lin_zp);
		mer_zp = (TextView) findViewById(R.id.mer_zp);
		lin_zp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder build = new AlertDialog.Builder(AddMerchan.this).setTitle("上传照片").setItems(strs_zp, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (dialog != null)
							dialog.dismiss();
						if (which == 0) {// 拍照
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
							startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
						} else if (which == 1) {// 相册
							Intent intent = new Intent(Intent.ACTION_PICK, null);
							intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
						}

					}
				});
				AlertDialog dialog = build.create();
		        dialog.show();
			}
		});
		mer_phone = (EditText) findViewById(R.id.mer_phone);
		mer_orderStyle = (TextView) findViewById(R.id.mer_orderStyle);
		mer_type = (TextView) findViewById(R.id.mer_type);
		submit_tv = (TextView) findViewById(R.id.submit_tv);
		submit_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final String str_name = mer_name.getText().toString();
				final String str_address = mer_address.getText().toString();
				final String str_phone = mer_phone.getText().toString();
				final String str_order = mer_orderStyle.getText().toString();
				final String str_type = mer_type.getText().toString();

				// Checks run in order and stop at the first failure. The photo and the city match
				// are checked only after all of these pass.
				if (str_name.equals("")) {
					showToast("请输入钓点名称");
				} else if (str_address.equals("")) {
					showToast("请输入地址");
				} else if (latitude.equals("") || longtitude.equals("")) {
					showToast("请通过地图选择商户经纬度");
				} else if (str_phone.length() <= 7) {
					showToast("请输入正确的电话号码");
				} else if (str_order.equals("")) {
					showToast("请输入付费方式");
				} else if(str_type.equals("")){
					showToast("请输入分类");
				}else {
					// The mer_zp text holds the chosen photo URI and also marks that a photo was
					// picked.
					if (!mer_zp.getText().toString().equals("")) {
						
						Map<String, String> map = XgcxActivity.cityMap;
						//遍历所有地市名称，匹配是否有和地址字符串匹配的。
						boolean has = false;
						// Each city key gets "市" added and is searched for in the address text. A
						// key "X" matches an address containing "X市". The first match sets
						// cityCode, and with no match the place is rejected.
						for (Iterator<String> it_key = map.keySet().iterator(); it_key.hasNext();) {
							String city = it_key.next() + "市";
							if (str_address.contains(city)) {
								has = true;
								cityCode = map.get(city.replace("市", ""));
								break;
							}
						}
						if (has) {
							showProgress("正在提交...");
							// Decoding and recompressing the photo can be slow, so it runs on a
							// new thread. Any UI change from here goes through handler.
							new Thread(new Runnable() {

								@Override
								public void run() {
									RequestParams params = new RequestParams();
									params.put("goods_Name", str_name);
									params.put("goods_Jingdu", longtitude + "");
									params.put("goods_WeiDu", latitude + "");
									params.put("goods_citycode", cityCode);
									params.put("order_style", str_order);
									params.put("uplabel_id", catID);
									params.put("goods_address", str_address);
									params.put("goods_telephone", str_phone);
									try {
										// The photo is sent as a JPEG stream of about 500 KB or
										// less. If the URI cannot be opened, the post is dropped
										// and the user is asked to pick again.
										params.put("file", getSmallBitmap(Uri.parse(mer_zp.getText().toString())));
									} catch (IOException e1) {
										e1.printStackTrace();
										finishProgress();
										handler.post(new Runnable() {
											@Override
											public void run() {
												showToast("图片未找到，请重新选择");
											}
										});
										return;
									}
									client.post(Constant.addMerchan, params, new AsyncHttpResponseHandler() {
										@Override
										public void onSuccess(String content) {
											finishProgress();
											try {
												JSONObject json = new JSONObject(content);
												// This reply is checked on the "result" key, and
												// only "200" counts as success.
												String status = json.optString("result");
												if (status.equals("200")) {
													handler.post(new Runnable() {
														@Override
														public void run() {
															showToast("添加成功");
															finish();
														}
													});
												} else {
													handler.post(new Runnable() {
														@Override
														public void run() {
															showToast("网络错误，添加钓场失败");

														}
													});
												}
											} catch (JSONException e) {
												finishProgress();
												handler.post(new Runnable() {
													@Override
													public void run() {
														showToast("网络错误，添加钓场失败");
													}
												});
												e.printStackTrace();
											}
											super.onSuccess(content);
										}

										@Override
										public void onFailure(Throwable error, String content) {
											finishProgress();
											handler.post(new Runnable() {
												@Override
												public void run() {
													showToast("网络错误,添加失败");
												}
											});
											super.onFailure(error, content);
										}
									});

								}
							}).start();
						} else {
							showToast("您选择的地址暂不支持添加钓点.");
						}

					} else {
						showToast("请选择钓点照片");
					}

				}

			}
		});

	}

	/**
	 * 生成图片文件的名字
	 * 
	 * @return
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// Quoted IMG is literal text, so a shot at 14:05:09 gives a name of the form
		// IMG_yyyyMMdd_140509.jpg.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// MapSite is expected to answer with result code 200, not RESULT_OK. The coordinates are
		// also written to map so onResume does not wipe them with stale values.
		if (requestCode == REQUEST_ADDRESS && resultCode == 200) {
			if (data != null) {
				String address = data.getStringExtra("address");
				mer_address.setText(address);
				// A missing extra becomes "0.0", which is not empty and so passes the coordinate
				// check.
				latitude = data.getDoubleExtra("latitude", 0) + "";
				longtitude = data.getDoubleExtra("longtitude", 0) + "";
				map.put("latitude", latitude);
				map.put("longtitude", longtitude);
				System.out.println(latitude + "------------" + longtitude);
			}
		} else if (requestCode == PHOTO_REQUEST_TAKEPHOTO) {
			// Camera success needs RESULT_OK and the file, since a cancelled shot leaves an earlier
			// photo in tempFile.
			if (resultCode == RESULT_OK && tempFile.exists()) {
				mer_zp.setText(Uri.fromFile(tempFile).toString());
			}
		} else if (requestCode == PHOTO_REQUEST_GALLERY) {
			if (data != null) {
				// Only the URI string is kept. The image is read later, when submit calls
				// getSmallBitmap.
				mer_zp.setText(data.getData().toString());
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		// An empty list means the earlier fetch failed or is still pending, so another fetch is
		// tried here.
		if (list.size() <= 0) {
			client.get(Constant.findLabel, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					List<Category> listcat = Category.getListCate(content);
					application.setList_category(listcat);
					if (listcat != null) {
						list.clear();
						list.addAll(application.getList_category());
						list.remove(0);
					}
					if (list != null) {
						types = new String[list.size()];
						for (int i = 0; i < list.size(); i++) {
							types[i] = list.get(i).getCateName();
						}
					} else {
						types = new String[] {};
					}
					super.onSuccess(content);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
				}
			});
		}
		// Each value is restored only if it was stored, so fields that were never chosen keep
		// their current text.
		if (map.get("mer_orderStyle") != null) {
			mer_orderStyle.setText(map.get("mer_orderStyle"));
		}
		if (map.get("mer_type") != null) {
			mer_type.setText(map.get("mer_type"));
		}
		if (map.get("latitude") != null) {
			latitude = map.get("latitude");
		}
		if (map.get("longtitude") != null) {
			longtitude = map.get("longtitude");
		}
		super.onResume();
	};

	@Override
	protected void onDestroy() {
		// Map is static, so it is cleared here. Otherwise the next instance would start with old
		// choices.
		map.clear();
		super.onDestroy();
	}

	public void exit(View v) {
		finish();
	}

	
	/**
	 * Decodes the image at the URI, shrunk to screen size, and re-encodes it as JPEG until it is
	 * no more than 500 KB. It returns the bytes as an in-memory stream.
	 */
	public InputStream getSmallBitmap(Uri filePath) throws IOException {

		BitmapFactory.Options options = new BitmapFactory.Options();
		
		 // The first pass fills only outWidth and outHeight without allocating pixels. The stream
		 // is opened again for the real decode because this pass consumes it; each is closed after
		 // its pass.
		 options.inJustDecodeBounds = true;

		//只读取图片的宽高
		try (InputStream in = getContentResolver().openInputStream(filePath)) {
			BitmapFactory.decodeStream(in, null, options);
		}

		// 计算出实际宽高和目标宽高的比率
		options.inSampleSize = calculateInSampleSize(options,screenWidth, screenHeight);
		options.inJustDecodeBounds = false;
		
		Bitmap bitmap;
		try (InputStream in = getContentResolver().openInputStream(filePath)) {
			bitmap = BitmapFactory.decodeStream(in, null, options);
		}
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		//先用最高质量
		int quality = 100;

		// The first encode is at quality 100. The loop then re-encodes at 100, 98, 96 and so on
		// while the size is too large.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		//逐步降低质量，直到数据不超过500k，得到的字节数据放到上传文件
		while (baos.toByteArray().length / 1024 > 500) {

			Log.i("bbb", baos.toByteArray().length / 1024 + "k");
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 2;
        }
		 // A fresh copy of the final bytes is wrapped, so the caller gets a stream that starts at
		 // the first byte.
		 ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
		 
		 return bais;

	}
	
	/**
	 * Same two-pass decode and shrink-to-500 KB loop as the Uri version, but it reads a file path
	 * through decodeFile.
	 */
	public InputStream getSmallBitmap(String filePath) throws FileNotFoundException {

		BitmapFactory.Options options = new BitmapFactory.Options();
		
		 options.inJustDecodeBounds = true;


		// Bounds only: this fills outWidth and outHeight and returns no bitmap.
		BitmapFactory.decodeFile(filePath, options);


		// 计算缩放比
		options.inSampleSize = calculateInSampleSize(options,
				screenWidth, screenHeight);

		options.inJustDecodeBounds = false;


		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		int quality = 100;

		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
  
		 
		// The loop runs the same 100, 98, 96 quality steps, checked in whole KB.
		while (baos.toByteArray().length / 1024 > 500) {

			
			Log.i("bbb", baos.toByteArray().length / 1024 + "k");


			baos.reset();
         
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
   
            quality -= 2;
        }
		 ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
		 
		 return bais;

	}
	/**
	 * 计算压缩倍数
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {

		// Takes the bounds from a decode that read only width and height, and returns a
		// whole-number shrink factor of at least 1.
		final int height = options.outHeight;
		
		final int width = options.outWidth;
		
		int inSampleSize = 1;


		// A factor above 1 is used only when one side is larger than its target. An image inside
		// both limits decodes at full size.
		if (height > reqHeight || width > reqWidth) {


			final int heightRatio = Math.round((float) height / (float) reqHeight);


			final int widthRatio = Math.round((float) width / (float) reqWidth);


			// The smaller rounded ratio plus one is used. Example: a 4000x3000 image with targets
			// 1080 wide and 1920 high gives widthRatio round(3.70)=4 and heightRatio
			// round(1.56)=2, so the factor is 3.
			inSampleSize = heightRatio <= widthRatio ? heightRatio + 1

					: widthRatio + 1;
		}
		return inSampleSize;

	}
}
