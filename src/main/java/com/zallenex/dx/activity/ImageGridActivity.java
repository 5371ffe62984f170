/*
 * Shows a grid of the spot photos passed in the intent as a serializable list of ImageEntity. Each
 * cell shows the goods name and a picture loaded by the shared ImageLoader. onCreate first copies
 * every entity's URL and name into two string lists, because the pager screen receives plain
 * string lists plus the tapped position. The adapter reads list_images directly, so a grid
 * position indexes the two string lists the same way.
 */
package com.zallenex.dx.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.zallenex.dx.R;
import com.zallenex.dx.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of all photos of a spot (extra "allImage"); a tap opens the pager at that photo.
 */
public class ImageGridActivity extends BaseActivity_NoBar {
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	List<ImageEntity> list_images;
	/** URLs and names, index-aligned with list_images, as the pager reads them. */
	ArrayList<String> list = new ArrayList<String>();
	ArrayList<String> list_content = new ArrayList<String>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_grid);
		// The extra is required: without it list_images is null and the loop below throws
		// NullPointerException.
		list_images = (List<ImageEntity>) getIntent().getSerializableExtra("allImage");
		for (ImageEntity ie : list_images) {
			list.add(ie.getPic_url());
			list_content.add(ie.getGoodsname());
		}
		findViewById(R.id.cat_src).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Memory and disk caching avoid downloading a picture again when a cell is redrawn.
		// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new ImageAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ImageGridActivity.this, ImagePager_1Activity.class);
				// The pager gets the tapped index and both lists; a tap on index 3 opens the
				// fourth photo with the fourth name.
				intent.putExtra("position", position);
				intent.putStringArrayListExtra("all", list);
				intent.putStringArrayListExtra("all_contents", list_content);
				startActivity(intent);
			}
		});
		// With both flags true, loading pauses during touch scrolling and during flings and
		// resumes when the grid stops.
		gridView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
	}

	class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list_images.size();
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
			// Recycled cells are reused, so the name and the image are both set again on every
			// call.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_grid_image, parent, false);
			}
			ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
			TextView name = (TextView) convertView.findViewById(R.id.merchanName);
			name.setText(list_images.get(position).getGoodsname());
			imageLoader.displayImage(list_images.get(position).getPic_url(), imageView, options);
			return convertView;
		}
	}
}
