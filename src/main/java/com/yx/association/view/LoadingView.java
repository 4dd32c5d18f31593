/*
 * A status panel driven by setLoadState: each state sets the view's visibility, the progress bar
 * and the tip text, and LOADING also calls the start listener. A tap re-enters LOADING only from
 * FAILED, so the same listener runs both the first load and each retry.
 */
package com.yx.association.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yx.association.R;

/**
 * 加载状态视图：IDLE时隐藏；LOADING时显示进度并通知开始加载；FAILED时显示失败提示，点击后重新加载。
 */
public class LoadingView extends FrameLayout {

	public enum LoadState {
		IDLE, LOADING, FAILED
	}

	public interface OnStartLoadingListener {
		void onStartLoading();
	}

	private ProgressBar progress;
	private TextView tip;
	private LoadState loadState = LoadState.IDLE;
	private OnStartLoadingListener startLoadingListener;

	public LoadingView(Context context) {
		super(context);
		init();
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.loading_view, this);
		progress = (ProgressBar) findViewById(R.id.loading_progress);
		tip = (TextView) findViewById(R.id.loading_tip);
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a failed load can be retried by tapping.
				if (loadState == LoadState.FAILED) {
					setLoadState(LoadState.LOADING);
				}
			}
		});
		// Starts hidden, matching the initial IDLE state.
		setVisibility(View.GONE);
	}

	public void setOnStartLoadingListener(OnStartLoadingListener listener) {
		startLoadingListener = listener;
	}

	/**
	 * Every switch to LOADING calls onStartLoading.
	 */
	public void setLoadState(LoadState state) {
		// The state is stored before the listener runs, so a listener that sets FAILED or IDLE
		// straight away leaves that state in place.
		loadState = state;
		switch (state) {
		case IDLE:
			setVisibility(View.GONE);
			break;
		case LOADING:
			setVisibility(View.VISIBLE);
			// The progress bar is shown again because FAILED hides it.
			progress.setVisibility(View.VISIBLE);
			tip.setText(R.string.loading_view_loading);
			if (startLoadingListener != null) {
				startLoadingListener.onStartLoading();
			}
			break;
		case FAILED:
			setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
			tip.setText(R.string.loading_view_failed);
			break;
		}
	}
}
