/*
 * A title-bar item showing one image on the right side. It keeps the inflated root and its
 * ImageView so the background can be changed later.
 */
package com.yx.association.titlebar;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.yx.association.R;
import com.yx.association.fragment.BaseFragment;

public class ActionRightImage extends BaseAction {

	private View view;
	private ImageView image;

	@Override
	public int getViewRsc() {
		return 0;
	}

	@Override
	View generateView(BaseFragment fragment, LayoutInflater inflater) {
		view = inflater.inflate(R.layout.layout_title_action_right_image, null);
		image = (ImageView) view.findViewById(R.id.iv_right_img);
		return view;
	}

	public View getView() {
		return view;
	}

	public ImageView getImageView() {
		return image;
	}

	/**
	 * Takes a drawable resource id. It is ignored while the view has not been built.
	 */
	public void setBackGroundImage(int id) {
		if (image != null) {
			image.setBackgroundResource(id);
		}
	}

}
