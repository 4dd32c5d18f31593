/*
 * Fragment that shows an about screen with a title bar and the app's installed version name, which
 * is read from the package manager when the views are initialised. Its resume, event and exec
 * hooks do nothing.
 */
package com.yx.association.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.annotation.InjectView;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionText;

public class FragmentAboutUs extends BaseFragment {
	private static final String LOG_TAG = "FragmentAboutUs";
	/**
	 * Must match a view id in fragment_about_us, the layout set in onCreateView.
	 */
	@InjectView(id = R.id.tv_version)
	private TextView tv_version;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setContentView(R.layout.fragment_about_us);
		return getContentView();
	}

	@Override
	public Action[] getActions() {
		ActionText right = new ActionText();
		right.setWeight(1);
		// The left arrow comes first, then the text action, which is given weight 1.
		return new Action[] { new ActionLeftArrow(), right };
	}

	@Override
	public String getTitle() {
		return "关于我们";
	}

	@Override
	public boolean showTitle() {
		return true;
	}

	@Override
	public void onFragmentResume() {
	}

	@Override
	void initViews() {
		String version = "";
		try {
			// Flag 0 asks for no extra package details. If the lookup fails, version stays empty
			// and the label still shows.
			version = mContainer.getPackageManager().getPackageInfo(mContainer.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		tv_version.setText("商盟  Version " + version);
	}

	@Override
	void initEvents() {
	}

	@Override
	public void exec() {
	}
}
