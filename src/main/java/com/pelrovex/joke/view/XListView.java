/*
 * onTouchEvent follows the finger. At the top of the list a downward drag grows the header's
 * height; at the bottom an upward drag grows the footer's pull. Both grow by the finger distance
 * divided by PULL_RATIO. On release the header either snaps to refreshing, when it is past
 * mHeaderHeight, or collapses, and the footer starts a load when it is past mLoadDelta.
 * mPullRefreshing and mPullLoading block a second refresh or load until stopRefresh or
 * stopLoadMore clears them. The view listens to its own scrolling and forwards every event to the
 * outer listener.
 */
package com.pelrovex.joke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrovex.joke.R;

/**
 * A ListView with pull-down refresh (header) and pull-up load-more (footer). The listener hears
 * onRefresh / onLoadMore when a pull is released far enough, and stop_scrolling each time a
 * scroll comes to rest. The owner ends a refresh or a load with stopRefresh / stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * onRefresh and onLoadMore come from released pulls or a footer tap; stop_scrolling comes from
	 * onScrollStateChanged.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();

		void onPublish();

		void onCheck();

		void stop_scrolling(AbsListView v);
	}

	/**
	 * Finger distance per pixel of growth: a 90 px drag adds 50 px of header or footer.
	 */
	private static final float PULL_RATIO = 1.8f;

	/**
	 * The header's looks: arrow pointing one way, arrow turned 180 degrees (release will refresh),
	 * and spinner while refreshing.
	 */
	private static final int STATE_NORMAL = 0, STATE_READY = 1, STATE_REFRESHING = 2;

	private IXListViewListener mListener;

	/**
	 * The outer listener. The view registers itself with super and forwards to this one, so
	 * setting it does not replace the pull handling.
	 */
	private OnScrollListener mScrollListener;

	private final View mHeaderContent, mHeaderArrow, mHeaderProgress;

	private final TextView mHeaderHint, mHeaderTime;

	/** Height of the header when fully shown; also the pull needed to refresh. */
	private final int mHeaderHeight;

	/** Pull-up distance that starts a load. */
	private final int mLoadDelta;

	private final XListViewFooter00 mFooter;

	/**
	 * mNoMore remembers hint(), so setPullLoadEnable(true) keeps the footer hidden. mFooterAdded
	 * makes sure the footer is added only once.
	 */
	private boolean mFooterAdded, mEnablePullRefresh, mPullRefreshing, mEnablePullLoad, mPullLoading, mNoMore;

	/**
	 * -1 means no earlier event this gesture, so a MOVE that arrives with no DOWN before it counts
	 * as zero distance.
	 */
	private float mLastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Calls super directly because this class's override only stores the outer listener.
		super.setOnScrollListener(this);
		View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = header.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = header.findViewById(R.id.iv_refresh_loading);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// Both distances come from the header text's layout height: 60 px means 60 px of header to
		// refresh and 30 px of pull-up to load.
		mHeaderHeight = header.findViewById(R.id.xlistview_header_text).getLayoutParams().height;
		mLoadDelta = mHeaderHeight / 2;
		// Added in the constructor, before any adapter is set, as older ListView versions require.
		addHeaderView(header);
		mFooter = new XListViewFooter00(context);
		// Stays hidden until setPullLoadEnable(true) or show() shows it.
		mFooter.hide();
		mFooter.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A tap loads under the same rule as a pull: load enabled, not already loading, a
				// listener set, and at least one real row.
				if (canLoadMore()) {
					startLoadMore();
				}
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added on the first call only, so a later setAdapter does not add a second
		// footer.
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooter);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Turning refresh off also collapses a header that is open.
		if (!enable) {
			stopRefresh();
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Any load in progress is treated as over, and the hint goes back to normal.
		mPullLoading = false;
		mFooter.setHint(R.string.xlistview_footer_hint_normal);
		if (enable && !mNoMore) {
			mFooter.show();
		} else {
			mFooter.hide();
		}
	}

	/** Shows the header as refreshing, at the top of the list. The caller starts the refresh itself. */
	public void ShowHeadView() {
		// Setting mPullRefreshing first makes onTouchEvent ignore pull-downs until stopRefresh().
		mPullRefreshing = true;
		setHeaderState(STATE_REFRESHING);
		setHeaderHeight(mHeaderHeight);
		setSelection(0);
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		setHeaderState(STATE_NORMAL);
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooter.setHint(R.string.xlistview_footer_hint_normal);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	/** Hides the footer (say, no more pages) until show(); a pull-up past the end still asks for more. */
	public void hint() {
		mNoMore = true;
		mFooter.hide();
	}

	/** Brings the footer and load-more back after hint(). */
	public void show() {
		mNoMore = false;
		if (mEnablePullLoad) {
			mFooter.show();
		}
	}

	private boolean canLoadMore() {
		// getCount() includes the header and an added footer, so a count of 2 means no rows and no
		// load.
		return mEnablePullLoad && !mPullLoading && mListener != null
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount();
	}

	private void startLoadMore() {
		mPullLoading = true;
		mFooter.loading();
		mListener.onLoadMore();
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// Negative heights clamp to 0, so dragging back past the start just hides the header.
		mHeaderContent.getLayoutParams().height = Math.max(0, height);
		mHeaderContent.requestLayout();
	}

	private void setHeaderState(int state) {
		mHeaderArrow.setVisibility(state == STATE_REFRESHING ? View.GONE : View.VISIBLE);
		int angle = state == STATE_READY ? 180 : 0;
		// A rotation from angle to the same angle, kept by setFillAfter, just sets the arrow at 0
		// or 180 degrees.
		RotateAnimation turn = new RotateAnimation(angle, angle, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		turn.setFillAfter(true);
		mHeaderArrow.startAnimation(turn);
		mHeaderProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		mHeaderHint.setText(state == STATE_NORMAL ? R.string.xlistview_header_hint_normal
				: state == STATE_READY ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_loading);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Distance since the last event in raw screen pixels; downward is positive.
			float deltaY = mLastY == -1 ? 0 : ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header takes the move only at the top, and only when it is already open or the
			// finger moves down, so an upward drag first shrinks an open header.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// With mHeaderHeight 60, a 117 px pull from closed gives 65 px of header, which is
				// past 60, so the state turns READY.
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / PULL_RATIO));
				setHeaderState(getHeaderHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
				setSelection(0);
			} else if (canLoadMore() && getLastVisiblePosition() == getCount() - 1
					&& (mFooter.getPull() > 0 || deltaY < 0)) {
				// deltaY is negative on an upward drag, so subtracting it grows the pull.
				mFooter.setPull(mFooter.getPull() - (int) (deltaY / PULL_RATIO));
				mFooter.setHint(mFooter.getPull() > mLoadDelta ? R.string.xlistview_footer_hint_ready
						: R.string.xlistview_footer_hint_normal);
			}
			break;
		// Every action other than DOWN and MOVE, such as UP or CANCEL, ends the gesture here.
		default:
			mLastY = -1;
			if (!mPullRefreshing && getHeaderHeight() > 0) {
				// Released past the full height with a listener set, the header snaps to full
				// height and refreshes; otherwise it collapses.
				if (getHeaderHeight() > mHeaderHeight && mListener != null) {
					ShowHeadView();
					mListener.onRefresh();
				} else {
					stopRefresh();
				}
			}
			if (mFooter.getPull() > 0) {
				// Decided before setPull(0) resets the pull. A shorter pull only restores the
				// normal hint, unless a load is already running.
				boolean load = mFooter.getPull() > mLoadDelta && canLoadMore();
				mFooter.setPull(0);
				if (load) {
					startLoadMore();
				} else if (!mPullLoading) {
					mFooter.setHint(R.string.xlistview_footer_hint_normal);
				}
			}
			break;
		}
		// super still gets every event, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
		// Runs after the outer listener, once each time scrolling comes to rest.
		if (scrollState == SCROLL_STATE_IDLE && mListener != null) {
			mListener.stop_scrolling(this);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
