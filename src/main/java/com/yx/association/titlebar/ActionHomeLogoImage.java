/*
 * A title-bar item showing an image inside an inflated layout. generateView keeps both the root
 * view and its ImageView, and the setters act on that ImageView afterwards.
 */
package com.yx.association.titlebar;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.yx.association.R;
import com.yx.association.fragment.BaseFragment;

public class ActionHomeLogoImage extends BaseAction {

	private View view;
	private ImageView roundImg;

	@Override
	public int getViewRsc() {
		return 0;
	}

	@Override
	View generateView(BaseFragment fragment, LayoutInflater inflater) {
		view = inflater.inflate(R.layout.layout_action_round_image, null);
		roundImg = (ImageView) view.findViewById(R.id.home_community_logo);
		return view;
	}

	public View getView() {
		return view;
	}

	public ImageView getImageView() {
		return roundImg;
	}

	/**
	 * Does nothing until generateView has run, because roundImg is null before then.
	 */
	public void setBackGroundImage(int id) {
		if (roundImg != null) {
			roundImg.setBackgroundResource(id);
		}
	}

	/**
	 * A null bitmap is ignored and the current image stays. A non-null one needs the view built
	 * first.
	 */
	public void setImageBitmap(Bitmap bm) {
		if (bm != null) {
			roundImg.setImageBitmap(bm);
		}
	}

}
