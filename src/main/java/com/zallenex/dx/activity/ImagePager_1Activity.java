/*
 * Full-screen pager over a list of image URLs handed in by the grid, with a caption line that
 * follows the current page. onCreate reads the URL and name lists, installs the adapter and the
 * page listener, then jumps to the requested start page and writes its caption itself. Each page
 * is inflated on demand and loaded by the shared ImageLoader, with a spinner shown during the
 * download. urls and contents must be the same length, since the caption indexes contents with a
 * pager position.
 */
package com.zallenex.dx.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.zallenex.dx.R;

import java.util.ArrayList;

/**
 * Pages through the images of the extra "all" (URLs), opened at "position"; the caption shows the
 * name at the same index of "all_contents".
 */
public class ImagePager_1Activity extends BaseActivity_NoBar {
	ArrayList<String> urls;
	ArrayList<String> contents;
	TextView page_context;
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_pager);
		urls = getIntent().getStringArrayListExtra("all");
		contents = getIntent().getStringArrayListExtra("all_contents");
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		findViewById(R.id.cat_src).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		page_context = (TextView) findViewById(R.id.page_context);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showName(position);
			}
		});
		int position = getIntent().getIntExtra("position", 0);
		pager.setCurrentItem(position);
		// For a start position of 0 the pager is already on that page and no page change fires, so
		// the caption is written here directly.
		showName(position);
	}

	private void showName(int position) {
		// The caption is one-based: position 2 with 5 URLs gives "3/5", then two spaces and the
		// name at index 2.
		page_context.setText((position + 1) + "/" + urls.size() + "  " + contents.get(position));
	}

	class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is keyed by its own root view, the object that instantiateItem returns.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated without attaching, because PagerAdapter expects instantiateItem to add the
			// page to the container itself, as done below.
			View page = getLayoutInflater().inflate(R.layout.item_pager_image, container, false);
			ImageView image = (ImageView) page.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) page.findViewById(R.id.loading);
			// Each page captures its own final spinner, so loads running at the same time on
			// neighbouring pages show and hide only their own spinner.
			ImageLoader.getInstance().displayImage(urls.get(position), image, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							spinner.setVisibility(View.GONE);
							showToast("图片加载失败");
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
						}
					});
			container.addView(page, 0);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes exactly the view that instantiateItem added for this position.
			container.removeView((View) object);
		}
	}
}
