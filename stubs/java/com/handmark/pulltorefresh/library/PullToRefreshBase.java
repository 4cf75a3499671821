package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * Small working replacement for the pull-to-refresh library (not served by the registry): it wraps
 * a scrolling view, and a downward pull that starts while that view is at its top shows a
 * "refreshing" row and calls the refresh listener; onRefreshComplete hides the row again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final float PULL_DISTANCE_DP = 48;
	protected final T refreshableView;
	protected final TextView header;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<?> onRefreshListener2;
	private boolean refreshing;
	private float downY = -1;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new TextView(context);
		header.setText("正在刷新...");
		header.setGravity(Gravity.CENTER);
		header.setVisibility(View.GONE);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the wrapped list or grid shows its first row at the top. */
	private boolean isReadyForPullStart() {
		AbsListView view = (AbsListView) refreshableView;
		return view.getChildCount() == 0
				|| (view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= view.getPaddingTop());
	}

	public void setAdapter(ListAdapter adapter) {
		((AbsListView) refreshableView).setAdapter(adapter);
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public Mode getMode() {
		return mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<? super T> listener) {
		onRefreshListener2 = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(View.GONE);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void pulledDown() {
		refreshing = true;
		header.setVisibility(View.VISIBLE);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		}
		if (onRefreshListener2 != null) {
			((OnRefreshListener2) onRefreshListener2).onPullDownToRefresh(this);
		}
	}

	/**
	 * Nothing here ever calls onPullUpToRefresh, so PULL_FROM_END does nothing and BOTH works only
	 * from the start, unlike the library, which also refreshes on a pull past the end in those
	 * modes.
	 */
	private boolean canPull() {
		return !refreshing && (mode == Mode.PULL_FROM_START || mode == Mode.BOTH);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = canPull() && isReadyForPullStart() ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			return downY >= 0 && event.getY() - downY > 0;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = canPull() && isReadyForPullStart() ? event.getY() : -1;
			return downY >= 0;
		case MotionEvent.ACTION_UP:
			float pulled = event.getY() - downY;
			// The header shows only once refreshing has begun, whereas the library's header
			// follows the finger during the pull with pull and release labels.
			if (downY >= 0 && pulled > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
				pulledDown();
			}
			downY = -1;
			return true;
		case MotionEvent.ACTION_MOVE:
			return downY >= 0;
		}
		return false;
	}
}
