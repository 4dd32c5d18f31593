/*
 * Shows a full-screen, swipeable gallery of pictures passed in the intent. initData reads the
 * pics, position and type extras and installs ImagePagerAdapter, which loads each page through the
 * app's own ImageLoader for local pictures or the Universal Image Loader with disk caching for
 * remote ones. An index label reads current/total, pages animate with DepthPageTransformer, and
 * tapping a picture or the back view closes the activity.
 */
package com.yx.association.activitiy;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.yx.association.R;
import com.yx.association.bean.ReleaseImageInfo;
import com.yx.association.util.ImageLoader;
import com.yx.association.view.MyLoading;
import com.yx.association.view.PhotoViewPager;
import com.yx.association.view.imagetool.PhotoView;

import java.util.ArrayList;

public class PhotoShowActivity extends BaseActivity {
	
	private ArrayList<ReleaseImageInfo> pics;
	private PhotoViewPager photo_viewpager;
	private TextView tv_photo_index;
	private ImagePagerAdapter imageAdapter;
	private int _position = 0;
	private TextView tv_title;
	private TextView tv_des;
	private DisplayImageOptions options;
	private String isLocal;
	private View sacn_pictures_ll_back;
	/**
	 * Static and public, readable without an instance; true from onStart until onStop.
	 */
	public static boolean active = false;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_show);
		findview();
		initData();
	}
	
	
	
	@Override
	protected void onStart() {
		PhotoShowActivity.active = true;
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		 active = false;
		super.onStop();
	}

	private void findview() {
		tv_photo_index = (TextView)findViewById(R.id.tv_photo_index);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_des = (TextView)findViewById(R.id.tv_des);
		photo_viewpager = (PhotoViewPager)findViewById(R.id.photo_viewpager);
		sacn_pictures_ll_back = findViewById(R.id.sacn_pictures_ll_back);
		sacn_pictures_ll_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initData() {
		pics = getIntent().getParcelableArrayListExtra("pics");
		_position = getIntent().getIntExtra("position", 0);
		options = new DisplayImageOptions.Builder().cacheOnDisc(true).build();
		isLocal = getIntent().getStringExtra("type");
		imageAdapter = new ImagePagerAdapter(isLocal);
		photo_viewpager.setAdapter(imageAdapter);
		// The adapter is set first so the start position exists; a missing list gives the adapter
		// no pages.
		photo_viewpager.setCurrentItem(_position);
		photo_viewpager.setPageTransformer(true,new DepthPageTransformer());
		if (pics!=null) {
			// A single picture shows no index; otherwise position 2 in a list of 5 shows 3/5.
			if(pics.size() == 1){
				tv_photo_index.setText("");
			}else{
				tv_photo_index.setText((_position+1)+"/"+pics.size());
			}
		}
		
		photo_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				if (pics!=null) {
					tv_photo_index.setText((position+1)+"/"+pics.size());
				}
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	class ImagePagerAdapter extends PagerAdapter{
		boolean flag = true;
		/**
		 * Starts as LOCAL, but the constructor always overwrites it with the intent's type extra,
		 * which must equal one of the two constants below for a page to get an image.
		 */
		String type = LOCAL;
		static final String LOCAL = "local_pictures";
		static final String REMOTE_URL = "remote_pictures";
		
		ImagePagerAdapter(String type){
			this.type = type;
		}
		

		@Override
		public int getCount() {
			return pics!=null?pics.size():0;
		}
		

		@Override
		public Object instantiateItem(ViewGroup collection, final int position) {
			View v = LayoutInflater.from(PhotoShowActivity.this).inflate(R.layout.photo_view, null);
			final PhotoView my_img = (PhotoView) v.findViewById(R.id.img_detail);
			if (pics!=null) {
				// A type matching neither constant still adds the page, just with no image loaded.
				if(type.equals(LOCAL)){
					ImageLoader.getInstance().loadImage(pics.get(position).getImgSource(),my_img);
					
				}else if (type.equals(REMOTE_URL)){
					com.nostra13.universalimageloader.core.ImageLoader.getInstance()
					.displayImage(pics.get(position).getImgSource(),my_img,
							options,new ImageLoadingListener() {
								
								// Every outcome of the remote load dismisses the MyLoading dialog;
								// only a completed load with a bitmap sets the image again.
								@Override
								public void onLoadingStarted(String arg0, View arg1) {
									
								}
								
								@Override
								public void onLoadingFailed(String arg0, View arg1,
										FailReason arg2) {
									MyLoading.getDialog(getApplicationContext()).dismiss();
									
								}
								
								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									MyLoading.getDialog(getApplicationContext()).dismiss();
									if(loadedImage!=null){
										my_img.setImageBitmap(loadedImage);	
									}
									
								}
								
								@Override
								public void onLoadingCancelled(String arg0, View arg1) {
									MyLoading.getDialog(getApplicationContext()).dismiss();
								}
							});
				}
			}
			
			((ViewPager) collection).addView(v);

			my_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			
			
			return v;
		}

		@Override
		public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
	        (( ViewPager)arg0).removeView((View)arg2);  
			
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key, so identity comparison
			// matches a key to its view.
			return arg0==(View)arg1;
		}
		
		@Override
		public int getItemPosition(Object object) {
		    // Reporting every item as changed makes the ViewPager discard and rebuild all pages
		    // whenever notifyDataSetChanged is called.
		    return POSITION_NONE;
		}

	}class DepthPageTransformer implements ViewPager.PageTransformer {
	    /**
	     * Smallest scale, reached by a page at position 1 on the right.
	     */
	    private static final float MIN_SCALE = 0.75f;

	    @Override
	    @SuppressLint("NewApi")
		public void transformPage(View view, float position) {
	        // position is a page's offset from the centered page in page widths: 0 centered, -1
	        // one page left, 1 one page right.
	        int pageWidth = view.getWidth();

	        if (position < -1) { // [-Infinity,-1)
	            // This page is way off-screen to the left.
	            view.setAlpha(0);

	        } else if (position <= 0) { // [-1,0]
	            // Use the default slide transition when moving to the left page
	            view.setAlpha(1);
	            // Resets values a page may keep from an earlier pass through the right-hand
	            // branch.
	            view.setTranslationX(0);
	            view.setScaleX(1);
	            view.setScaleY(1);

	        } else if (position <= 1) { // (0,1]
	            // Fade the page out.
	            view.setAlpha(1 - position);

	            // Counteract the default slide transition
	            view.setTranslationX(pageWidth * -position);

	            // Scale the page down (between MIN_SCALE and 1)
	            float scaleFactor = MIN_SCALE
	                    + (1 - MIN_SCALE) * (1 - Math.abs(position));
	            // For position 0.5: alpha 0.5, translation of minus half a page width so the page
	            // stays put, and scale 0.75 + 0.25 × 0.5 = 0.875.
	            view.setScaleX(scaleFactor);
	            view.setScaleY(scaleFactor);

	        } else { // (1,+Infinity]
	            // This page is way off-screen to the right.
	            view.setAlpha(0);
	        }
	    }
	}

}
