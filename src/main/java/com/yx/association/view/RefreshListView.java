/*
 * A pull-to-refresh list built on a header kept above the top by negative top padding.
 * onTouchEvent tracks a pull from where the first row became visible, moves the header by half the
 * drag and changes state through setState, which sets the header's padding, progress and tip.
 * Releasing in RELEASE_TO_REFRESH enters REFRESHING and calls the listener; only onRefreshComplete
 * leaves that state.
 */
package com.yx.association.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yx.association.R;

/**
 * 下拉刷新列表：列表在顶部时下拉，头部随手指露出；拉过头部高度后松手即进入刷新并回调
 * OnRefresh，调用onRefreshComplete后收起头部。
 */
public class RefreshListView extends ListView {

	public interface IOnRefreshListener {
		void OnRefresh();
	}

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** The header moves half as far as the finger. */
	private static final int RATIO = 2;

	private View header;
	private ProgressBar progress;
	private TextView tip;
	private int headerHeight;
	private int state = DONE;
	/** Where the pull started; -1 while the list is not being pulled from its top. */
	private float startY = -1;
	private IOnRefreshListener refreshListener;

	public RefreshListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		header = inflate(context, R.layout.refresh_list_header, null);
		progress = (ProgressBar) header.findViewById(R.id.refresh_progress);
		tip = (TextView) header.findViewById(R.id.refresh_tip);
		headerHeight = getResources().getDimensionPixelSize(R.dimen.refresh_header_height);
		// Added as a non-selectable header, so it is position 0, and getFirstVisiblePosition() ==
		// 0 means the header row is on screen.
		addHeaderView(header, null, false);
		setState(DONE);
	}

	public void setOnRefreshListener(IOnRefreshListener listener) {
		refreshListener = listener;
	}

	/**
	 * Ends a refresh: the header is hidden again and a new pull can start.
	 */
	public void onRefreshComplete() {
		setState(DONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull can start only when the list is at its first row at touch down; otherwise
			// startY is -1.
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that scrolls the list back to its top starts the pull from that point.
			if (startY == -1 && getFirstVisiblePosition() == 0) {
				startY = ev.getY();
			}
			if (startY != -1 && state != REFRESHING) {
				// Example: a 160 px drag gives 80; with an 80 px header that reaches
				// RELEASE_TO_REFRESH and padding 0, showing the whole header.
				int pulled = (int) (ev.getY() - startY) / RATIO;
				if (pulled > 0) {
					setState(pulled >= headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					header.setPadding(0, pulled - headerHeight, 0, 0);
					// Returning without calling super keeps the list from scrolling while the
					// header is pulled.
					return true;
				} else if (state != DONE) {
					// Dragging back above the start point hides the header and cancels the pull.
					setState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Ends tracking; a pull released short of the header height snaps back to DONE.
			startY = -1;
			if (state == RELEASE_TO_REFRESH) {
				setState(REFRESHING);
				if (refreshListener != null) {
					refreshListener.OnRefresh();
				}
			} else if (state == PULL_TO_REFRESH) {
				setState(DONE);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setState(int newState) {
		state = newState;
		switch (newState) {
		case DONE:
			// Negative padding of the full header height moves the header entirely above the list.
			header.setPadding(0, -headerHeight, 0, 0);
			progress.setVisibility(View.GONE);
			tip.setText(R.string.refresh_pull);
			break;
		case PULL_TO_REFRESH:
			tip.setText(R.string.refresh_pull);
			break;
		case RELEASE_TO_REFRESH:
			tip.setText(R.string.refresh_release);
			break;
		case REFRESHING:
			// Zero padding keeps the whole header shown while refreshing.
			header.setPadding(0, 0, 0, 0);
			progress.setVisibility(View.VISIBLE);
			tip.setText(R.string.refresh_loading);
			break;
		}
	}
}
