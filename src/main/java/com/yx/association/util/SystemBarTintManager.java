/*
 * Colours the area behind a translucent status bar and navigation bar. The constructor adds a
 * hidden view to the window's decor view for each translucent flag set on the window, sized from
 * the system bar height resource. The enable and resource setters then show, hide or paint those
 * views. Any bar that was not translucent at construction has no view, and calls for it do
 * nothing.
 */
package com.yx.association.util;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 透明状态栏(及导航栏)下面的着色: 在窗口的decor view中状态栏(导航栏)的位置放一个着色的view。
 * 只有窗口设了FLAG_TRANSLUCENT_STATUS(FLAG_TRANSLUCENT_NAVIGATION)时才着色, 否则各方法不起作用。
 */
public class SystemBarTintManager {

	private View mStatusBarTintView;
	private View mNavBarTintView;

	public SystemBarTintManager(Activity activity) {
		Window win = activity.getWindow();
		ViewGroup decorViewGroup = (ViewGroup) win.getDecorView();
		int flags = win.getAttributes().flags;
		Resources res = activity.getResources();
		// Window flags are read once here, so setting the translucent flags after construction
		// adds no tint view.
		if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
			// Gravity TOP places the view over the status bar area, since the decor view lays out
			// its children as a FrameLayout.
			mStatusBarTintView = addTintView(activity, decorViewGroup,
					getDimension(res, "status_bar_height"), Gravity.TOP);
		}
		if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0) {
			mNavBarTintView = addTintView(activity, decorViewGroup,
					getDimension(res, "navigation_bar_height"), Gravity.BOTTOM);
		}
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		setVisible(mStatusBarTintView, enabled);
		// 内容从着色view下面开始, 不管窗口给了多少inset
		if (mStatusBarTintView != null) {
			((View) mStatusBarTintView.getParent()).findViewById(android.R.id.content)
					.setPadding(0, enabled ? mStatusBarTintView.getLayoutParams().height : 0, 0, 0);
		}
	}

	public void setNavigationBarTintEnabled(boolean enabled) {
		setVisible(mNavBarTintView, enabled);
	}

	public void setStatusBarTintResource(int res) {
		if (mStatusBarTintView != null) {
			mStatusBarTintView.setBackgroundResource(res);
		}
	}

	private static View addTintView(Activity activity, ViewGroup decor,
			int height, int gravity) {
		View view = new View(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, height);
		params.gravity = gravity;
		view.setLayoutParams(params);
		// Starts hidden, so nothing is tinted until the enable setter is called.
		view.setVisibility(View.GONE);
		decor.addView(view);
		return view;
	}

	private static void setVisible(View view, boolean visible) {
		if (view != null) {
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/** 系统资源中的尺寸(像素), 没有时为0 */
	private static int getDimension(Resources res, String name) {
		int id = res.getIdentifier(name, "dimen", "android");
		// getIdentifier returns 0 for an unknown name. The tint view then gets height 0 and is
		// invisible even when enabled.
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}
}
