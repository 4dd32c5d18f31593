/*
 * Loads a URL in a JavaScript-enabled WebView under the app's title bar. The back key first steps
 * back through the page history, and once it has done so it sets the second title-bar action's
 * text to "关闭". That action leaves the screen directly. closeText is reset to blank on create and
 * on every resume. backward pauses and clears the WebView before leaving.
 */
package com.yx.association.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.yx.association.R;
import com.yx.association.annotation.InjectView;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionSaveText;
import com.yx.association.titlebar.ActionText;
import com.yx.association.titlebar.BaseAction;

public class FragmentWebView extends BaseFragment
{

	@InjectView(id = R.id.webview_credit_intro)
	private WebView webview;
	private String url;
	private boolean canShare = false;
	private ActionSaveText closeText = new ActionSaveText();
	private String title;
	private String content;
	private String imgUrl;

	@Override
	public boolean isSingleton()
	{
		return false;
	}

	/**
	 * The constructors chain into one another. title may stay null, in which case getTitle falls
	 * back to "网页".
	 */
	public FragmentWebView(String url)
	{
		this.url = url;
	}

	public FragmentWebView(String url, String title)
	{
		this(url);
		this.title = title;
	}

	public FragmentWebView(String url, String title, boolean canShare)
	{
		this(url, title);
		this.canShare = canShare;
	}

	public FragmentWebView(String url, String title, String content, boolean canShare, String imgUrl)
	{
		this(url, title);
		this.canShare = canShare;
		this.title = title;
		this.imgUrl = imgUrl;
		this.content = content;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		setContentView(R.layout.fragment_web_credit_intro);
		closeText.setBlank();
		return getContentView();
	}

	@SuppressWarnings("deprecation")
	@Override
	void initViews()
	{
		webview.getSettings().setJavaScriptEnabled(true);
		if (!url.contains("http://") && !url.contains("https://"))
			url = "http://" + url;
		webview.loadUrl(url);

		WebSettings webSettings = webview.getSettings();
		webSettings.setLoadsImagesAutomatically(true);

		// 编码

		webSettings.setDefaultTextEncodingName("UTF-8");
		int currentScreenDencity = getResources().getDisplayMetrics().densityDpi;
		WebSettings.ZoomDensity defaultZoomDensity = WebSettings.ZoomDensity.MEDIUM;

		// Low density zooms CLOSE, medium zooms MEDIUM and high zooms FAR. Any other density, such
		// as xhdpi, keeps the MEDIUM default.
		switch (currentScreenDencity)
		{
		case DisplayMetrics.DENSITY_LOW:
			defaultZoomDensity = WebSettings.ZoomDensity.CLOSE;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			defaultZoomDensity = WebSettings.ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			defaultZoomDensity = WebSettings.ZoomDensity.FAR;
			break;
		}

		webSettings.setDefaultZoom(defaultZoomDensity);
	}

	@Override
	void initEvents()
	{
		closeText.setActionListenner(new BaseAction.OnActionListenner()
		{
			@Override
			public void onAction()
			{
				FragmentWebView.this.backward();
			}
		});
	}

	@Override
	public void exec()
	{

	}

	@Override
	public String getTitle()
	{
		return TextUtils.isEmpty(title) ? "网页" : title;
	}

	@Override
	public boolean showActionButton()
	{
		return false;
	}

	@Override
	public boolean showTitle()
	{
		return true;
	}

	@Override
	public boolean showBottomBar()
	{
		return false;
	}

	@Override
	public View.OnClickListener getActionButtonOnclickListener()
	{
		return null;
	}

	@Override
	public boolean isRoot()
	{
		return false;
	}

	@Override
	public void onFragmentResume()
	{
		// The close label is blanked again on each resume.
		closeText.setBlank();
	}

	@Override
	public void onFragmentPause()
	{
		super.onFragmentPause();
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public void backward()
	{
		// WebView.onPause only exists from API 11, so pausing and clearing are limited to those
		// versions before leaving.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			if (webview != null)
			{
				webview.onPause();
				webview.clearView();

			}
		}
		super.backward();
	}

	@Override
	public Action[] getActions()
	{
		ActionText blank = new ActionText();
		blank.setWeight(1);
		return canShare ? new Action[] { new ActionLeftArrow(), closeText, blank } : new Action[] { new ActionLeftArrow(), closeText, blank };
	}

	@Override
	public boolean getSlidable()
	{
		return false;
	}

	@Override
	public boolean onBackward()
	{
		// Returning true in every case means this screen always handles the back key itself.
		if (webview.canGoBack())
		{
			webview.goBack();
			// The close label appears only after going back within the page history, which gives a
			// way out without stepping back through every page.
			closeText.setSaveText("关闭");
		}
		else
		{
			backward();
		}
		return true;
	}

}
