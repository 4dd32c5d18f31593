/*
 * Shows a full-screen pager of images whose list and start position come from the launching
 * intent, with a page counter that follows the swipes. onCreate reads the extras, builds one set
 * of display options that every page shares, attaches the inner adapter, jumps to the start page
 * and only then starts listening for page changes. The adapter inflates a zoomable view for each
 * page, loads its image through the shared image loader, and removes that view again when the
 * pager drops the page.
 */
package com.yx.association.activitiy;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yx.association.R;
import com.yx.association.bean.ReleaseImageInfo;
import com.yx.association.view.PhotoViewPager;
import com.yx.association.view.imagetool.PhotoView;

import java.util.ArrayList;

/**
 * 查看大图: 翻看 intent 中 "image_urls" 的图片(网络地址), 从 "image_index" 那张开始; 点图片关闭。
 */
public class ImagePagerActivity extends BaseActivity {

	private ArrayList<ReleaseImageInfo> pics;
	private PhotoViewPager image_pager;
	private TextView image_pager_index;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		image_pager = (PhotoViewPager) findViewById(R.id.image_pager);
		image_pager_index = (TextView) findViewById(R.id.image_pager_index);
		// Read as parcelables, so callers must put ReleaseImageInfo objects under this key, not
		// plain strings; getImgSource of each one gives the address to load.
		pics = getIntent().getParcelableArrayListExtra("image_urls");
		// Without the extra the pager starts at the first image.
		int index = getIntent().getIntExtra("image_index", 0);
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();

		image_pager.setAdapter(new ImagePagerAdapter());
		// The listener is attached only afterwards, so this first jump is never reported to it and
		// the counter is filled in by hand on the next line.
		image_pager.setCurrentItem(index);
		showIndex(index);
		image_pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
	}

	/** 多张时显示 "2/5", 一张时不显示 */
	private void showIndex(int position) {
		// Positions count from 0, so the third of four images reads 3/4.
		image_pager_index.setText(pics.size() > 1 ? (position + 1) + "/" + pics.size() : "");
	}

	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pics.size();
		}

		@Override
		public Object instantiateItem(ViewGroup collection, int position) {
			// Inflated without a parent; the pager's container adds it below.
			View v = LayoutInflater.from(ImagePagerActivity.this).inflate(R.layout.photo_view, null);
			PhotoView img = (PhotoView) v.findViewById(R.id.img_detail);
			ImageLoader.getInstance().displayImage(pics.get(position).getImgSource(), img, options);
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
			// The view must be added to the container and also returned, because isViewFromObject
			// matches the returned key against the child views.
			collection.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup collection, int position, Object object) {
			// The key returned by instantiateItem is the page view itself, so it can be removed
			// directly.
			collection.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
