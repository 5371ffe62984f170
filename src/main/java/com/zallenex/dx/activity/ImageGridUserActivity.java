/*
 * Shows the current user's images in a grid, loaded by one GET in onCreate, with a tap opening a
 * pager and a long press offering deletion. Three lists are kept in the same order: list_images
 * holds the entities the adapter reads, list holds their URLs, and list_content holds their goods
 * names. A tap passes the position and both string lists to ImagePager_1Activity. A confirmed
 * delete sends the picture ID, and on a "200" status removes the same index from all three lists,
 * so positions still match.
 */
package com.zallenex.dx.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.zallenex.dx.R;
import com.zallenex.dx.constant.Constant;
import com.zallenex.dx.entity.ImageEntity;
import com.zallenex.dx.util.SharePrefenceUtil;
import com.zallenex.dx.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageGridUserActivity extends BaseActivity_NoBar {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	AsyncHttpClient client=new AsyncHttpClient();
	/**
	 * URLs in the same order as list_images; the pager receives this list.
	 */
	ArrayList<String> list=new ArrayList<String>();
	/**
	 * Goods names at the same indexes as list, sent to the pager as "all_contents".
	 */
	ArrayList<String> list_content=new ArrayList<String>();
	
	TextView dctp,cat_src;
	DisplayImageOptions options;
	List<ImageEntity> list_images;
	ImageAdapter iAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_grid);
		
		initView();
		
		// Images are cached both in memory and on disc; RGB_565 uses 2 bytes per pixel.
		options = new DisplayImageOptions.Builder()
			.cacheInMemory()
			.cacheOnDisc()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		
		GridView gridView = (GridView) findViewById(R.id.gridview);
		iAdapter=new ImageAdapter();
		gridView.setAdapter(iAdapter);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) 
			{
				Intent intent = new Intent(ImageGridUserActivity.this, ImagePager_1Activity.class);
				// The pager reads this position as an index into both string lists, so their order
				// must match the grid.
				intent.putExtra("position", position);
				intent.putStringArrayListExtra("all", list);
				intent.putStringArrayListExtra("all_contents", list_content);
				startActivity(intent);
			}
		});
		
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,int position, long arg3) 
			{
				// The entity is captured here so the delete callback can find its current index
				// with indexOf, even if the list has changed since the press.
				final ImageEntity ie=list_images.get(position);
				final String pic_id=ie.getPic_id();
				new AlertDialog.Builder(ImageGridUserActivity.this).setMessage("确认要删除图片吗?")
	               .setPositiveButton("确认",
	                       new DialogInterface.OnClickListener() {
	                           public void onClick(DialogInterface dialog,int which) 
	                           {
	                           	client.get(Constant.deleteUserImage+pic_id,new AsyncHttpResponseHandler()
	                           	{
	                           		@Override
	                           		public void onSuccess(String content) {
	                           			try {
											JSONObject jo=new JSONObject(content);
											
											// Both checks must pass. When StringUtils.isSuccessTD
											// rejects the content, no toast is shown and nothing
											// is removed.
											if (StringUtils.isSuccessTD(content)) {
												if (jo.optString("status").equals("200")) {
													showToast("删除成功");
													// keep the pager lists in step with the grid
													int index=list_images.indexOf(ie);
													// indexOf returns -1 when the entity is already
													// gone, such as after a second confirm on the same
													// image. Example: deleting the third image (index 2)
													// removes entry 2 from all three lists.
													if (index>=0) {
														list_images.remove(index);
														if (index<list.size()) list.remove(index);
														if (index<list_content.size()) list_content.remove(index);
													}
													iAdapter.notifyDataSetChanged();
												}else {
													showToast("网络错误，删除失败");
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
	                           			
	                           			super.onSuccess(content);
	                           		}
	                           		
	                           		@Override
	                           		public void onFailure(Throwable error,
	                           				String content) {
	                           			showToast("网络错误，删除失败");
	                           			super.onFailure(error, content);
	                           		}
	                           	});
	                           }
	                       }).setNegativeButton("取消", null).create().show();
				// Returning true consumes the long press, so the item click listener does not also
				// open the pager.
				return true;
			}
		});

		// The two true arguments pause image loading while the grid scrolls and while it flings.
		gridView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
		showProgress("加载数据中...");
		client.get(Constant.getUserPic+SharePrefenceUtil.getUserID(ImageGridUserActivity.this),new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				finishProgress();
				// list_images is replaced, but list and list_content are appended to. They start
				// empty and this request runs once per onCreate, so the three lists end up the
				// same length.
				ImageGridUserActivity.this.list_images=ImageEntity.getImages(content);
				for (int i = 0; i < list_images.size(); i++) {
					list.add(list_images.get(i).getPic_url());
					list_content.add(list_images.get(i).getGoodsname());
				}
				iAdapter.notifyDataSetChanged();
				super.onSuccess(content);
			}
			@Override
			public void onFailure(Throwable error, String content) {
				finishProgress();
				showToast("网络错误");
				super.onFailure(error, content);
			}
		});
	}
	private void initView() {
		dctp=(TextView)findViewById(R.id.dctp);
		dctp.setText("我的照片");
		cat_src=(TextView)findViewById(R.id.cat_src);
		cat_src.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	public class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			
			// A null list before the reply shows an empty grid.
			return list_images==null?0:list_images.size();
		}
		@Override
		public Object getItem(int position) {
			return list_images.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflating with the parent but attachToRoot false applies the grid's layout
				// params without adding the view twice.
				convertView=getLayoutInflater().inflate(R.layout.item_grid_image, parent, false);
			}
			final ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
			TextView name=(TextView)convertView.findViewById(R.id.merchanName);
			name.setText(list_images.get(position).getGoodsname());
			imageLoader.displayImage(list_images.get(position).getPic_url(), imageView, options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view)
				{
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason)
				{
				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) 
				{
					// The loaded bitmap is set as the background; the other callbacks leave the
					// view unchanged.
					imageView.setBackgroundDrawable(new BitmapDrawable(loadedImage));	
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view)
				{
					
				}
			});
			return convertView;
		}
	}
}
