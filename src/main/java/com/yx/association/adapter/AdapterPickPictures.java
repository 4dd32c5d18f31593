/*
 * Backs a picture grid over image paths, letting the user tick pictures up to a total of 9 while
 * darkening the ticked ones. The ticked paths live in the static mSelectedImages list, which each
 * constructor replaces, and the running total is pushed to ObserverSelectPicNum after every tap.
 * getSelectedPictures turns the ticked paths into ReleaseImageInfo objects in the order they were
 * ticked.
 */
package com.yx.association.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.bean.ReleaseImageInfo;
import com.yx.association.observer.ObserverSelectPicNum;
import com.yx.association.util.ViewHolder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AdapterPickPictures extends CommonAdapter<String>
{
	/**
	 * 用户选择的图片，存储为图片的完整路径
	 */
	public static List<String> mSelectedImages;
	
	private Context context;

	/**
	 * 文件夹路径
	 */
	private String mDirPath;
	
	/**
	 * Running total of ticked pictures, starting from the value passed in; the limit of 9 applies
	 * to this total.
	 */
	private int selectedNo = 0;
	
	private int currentCount = 0;

	public AdapterPickPictures(Context context, List<String> mDatas, int itemLayoutId, String dirPath,int selectedNo)
	{
		super(context, mDatas, itemLayoutId);
		this.mDirPath = dirPath;
		this.context = context;
		this.selectedNo = selectedNo;
		mSelectedImages = new LinkedList<String>();
	}

	@Override
	public void convert(final ViewHolder helper, final String item)
	{
		// 设置no_pic
		helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
		// 设置no_selected
		helper.setImageResource(R.id.id_item_select, R.drawable.picture_unselected);
		
		helper.setImageByUrl(R.id.id_item_image, item);

		final ImageView mImageView = helper.getView(R.id.id_item_image);
		final ImageView mSelect = helper.getView(R.id.id_item_select);

		// Cleared first because grid cells are reused; the ticked look is reapplied at the end of
		// convert when the path is in the list.
		mImageView.setColorFilter(null);
		// 设置ImageView的点击事件
		mImageView.setOnClickListener(new View.OnClickListener()
		{
			// 选择，则将图片变暗，反之则反之
			@Override
			public void onClick(View v)
			{
				// 已选择过该图片
				if (mSelectedImages.contains(item))
				{
					selectedNo--;
					currentCount--;
					mSelectedImages.remove(item);
					mSelect.setImageResource(R.drawable.picture_unselected);
					mImageView.setColorFilter(null);
				} 
				else
				{
					// 未选择该图片
					selectedNo++;
					// E.g. with 9 already ticked, the increment gives 10, which is undone, and a
					// toast is shown instead of adding the path.
					if (selectedNo>9)
					{
						selectedNo--;
						Toast.makeText(context , "最多只能添加9张照片！", Toast.LENGTH_SHORT).show();
					}else {
						currentCount++;
						mSelectedImages.add(item);
						mSelect.setImageResource(R.drawable.pictures_selected);
						mImageView.setColorFilter(Color.parseColor("#77000000"));
					}
				}
				//通知活动类更新已选图片数量
				ObserverSelectPicNum.selectNumber(selectedNo);
			}
		});

		/**
		 * 已经选择过的图片，显示出选择过的效果
		 */
		if (mSelectedImages.contains(item))
		{
			mSelect.setImageResource(R.drawable.pictures_selected);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		}
	}

	/**
	 * 功能名称：返回已经选择过的图片
	 */
	public List<ReleaseImageInfo> getSelectedPictures()
	{	
		List<ReleaseImageInfo> list  = new ArrayList<ReleaseImageInfo>();
		for (String url : mSelectedImages)
		{
			ReleaseImageInfo img = new ReleaseImageInfo();
			img.setImgSource(url);
			list.add(img);
		}
		return list;
	}
}
