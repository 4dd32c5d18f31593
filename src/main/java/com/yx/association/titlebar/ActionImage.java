/*
 * A title-bar item made of an image plus a small alert dot, both looked up in one inflated layout.
 * All setters do nothing until getView(fragment, inflater) has built the view.
 */
package com.yx.association.titlebar;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.yx.association.R;
import com.yx.association.fragment.BaseFragment;

public class ActionImage extends BaseAction {

	private View view;
	private ImageView image;
	private ImageView alertDot;

	@Override
	public int getViewRsc() {
		return 0;
	}

	@Override
	View generateView(BaseFragment fragment, LayoutInflater inflater) {
		view = inflater.inflate(R.layout.layout_action_image, null);
		image = (ImageView) view.findViewById(R.id.chat_setting_image);
		// Kept so setAlarmDotVisible can toggle the dot later without searching the layout again.
		alertDot = (ImageView) view.findViewById(R.id.iv_right_bar_red);
		return view;
	}

	public View getView() {
		return view;
	}

	public ImageView getImageView() {
		return image;
	}

	public void setBackGroundImage(int id) {
		if (image != null) {
			image.setBackgroundResource(id);
		}
	}

	/**
	 * Unlike the home logo action, a null bitmap is passed through here, which clears the image.
	 */
	public void setImageBitmap(Bitmap bm) {
		if (image != null) {
			image.setImageBitmap(bm);
		}
	}

	/**
	 * true makes the dot VISIBLE. false makes it GONE, so it takes no layout space. Nothing
	 * happens before the view exists.
	 */
	public void setAlarmDotVisible(Boolean isVisible) {
		if (alertDot != null) {
			if (isVisible) {
				alertDot.setVisibility(View.VISIBLE);
			} else {
				alertDot.setVisibility(View.GONE);
			}
		}
	}

}
