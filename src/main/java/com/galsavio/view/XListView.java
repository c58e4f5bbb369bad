/*
 * A ListView whose top header grows as the user drags down and whose optional footer grows as the
 * user drags up. Each calls the listener once it is pulled past a threshold and released.
 * onTouchEvent turns finger movement, damped by OFFSET_RADIO, into header height or footer bottom
 * margin, and on release decides whether to start a refresh or a load. The owner must call
 * stopRefresh or stopLoadMore when its work ends, because the busy flags block new requests until
 * then. A load also starts when the footer is clicked or when a scroll that ended moving upward
 * stops at the last row.
 */
package com.galsavio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.ghjmobile.R;

/**
 * 下拉刷新、上拉加载更多的列表。下拉头部是适配器的第 0 项，加载更多的尾部在最后，
 * 只有 setPullLoadEnable(true) 后才显示。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Finger travel is divided by this, so a 90-pixel drag moves the header or footer by 50
	 * pixels.
	 */
	private final static float OFFSET_RADIO = 1.8f;
	/**
	 * Footer bottom margin, in pixels, beyond which releasing starts a load.
	 */
	private final static int PULL_LOAD_MORE_DELTA = 50;

	private IXListViewListener mListViewListener;
	/**
	 * -1 means no gesture is being tracked. The next event then seeds the position, so a move
	 * without a preceding down does not cause a jump.
	 */
	private float mLastY = -1;
	/**
	 * Set on each move to whether the finger went up, and read by onScrollStateChanged when
	 * scrolling stops.
	 */
	private boolean mScrollUp = false;

	private LinearLayout mHeaderView;
	private View mHeaderContent;
	private TextView mHeaderHintView;
	private TextView mHeaderTimeView;
	private ProgressBar mHeaderProgressBar;
	private int mHeaderViewHeight;
	private boolean mPullRefreshing = false;

	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHintView;
	private ProgressBar mFooterProgressBar;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHintView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		// The layout height becomes both the refresh threshold and the height held during a
		// refresh, and the header then starts collapsed at 0. The header layout must give a fixed
		// height, since WRAP_CONTENT or MATCH_PARENT would be negative here.
		mHeaderViewHeight = mHeaderContent.getLayoutParams().height;
		mHeaderContent.getLayoutParams().height = 0;
		// Because the header is the list's first position, getFirstVisiblePosition() == 0 detects
		// the top in onTouchEvent.
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		// The footer view itself stays in the list; only its content is hidden until pull-load is
		// enabled.
		mFooterContent.setVisibility(View.GONE);
		addFooterView(mFooterView, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterContent.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
		} else {
			// Enabling clears any pending load flag, so the footer starts idle and clickable.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(false);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!mPullLoading) {
						startLoadMore();
					}
				}
			});
		}
	}

	/**
	 * Does nothing unless a refresh is running. The flag is cleared first, so resetHeaderHeight
	 * collapses the header to 0.
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderHintView.setText("下拉刷新");
			mHeaderProgressBar.setVisibility(View.INVISIBLE);
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(false);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTimeView.setText("上次更新：" + time);
		mHeaderTimeView.setVisibility(View.VISIBLE);
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		lp.height = height;
		mHeaderContent.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		// delta is negative when pushing back up, and setHeaderHeight clamps at 0. The int cast
		// truncates, so a damped move under one pixel is lost.
		setHeaderHeight((int) delta + getHeaderHeight());
		if (!mPullRefreshing) {
			mHeaderHintView.setText(getHeaderHeight() > mHeaderViewHeight ? "松开刷新" : "下拉刷新");
		}
		// Pins the list to the top while the header resizes.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		// While refreshing, the header settles at full height so the progress bar stays visible;
		// otherwise it collapses.
		setHeaderHeight(mPullRefreshing ? mHeaderViewHeight : 0);
	}

	private int getFooterMargin() {
		// The cast requires the footer content to sit in a LinearLayout.
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin(int margin) {
		if (margin < 0) {
			margin = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = margin;
		mFooterContent.setLayoutParams(lp);
	}

	private void updateFooterMargin(float delta) {
		setFooterMargin((int) delta + getFooterMargin());
		if (!mPullLoading) {
			mFooterHintView.setText(getFooterMargin() > PULL_LOAD_MORE_DELTA ? "松开加载更多" : "加载更多");
		}
	}

	private void setFooterState(boolean loading) {
		if (loading) {
			mFooterHintView.setVisibility(View.INVISIBLE);
			mFooterProgressBar.setVisibility(View.VISIBLE);
		} else {
			mFooterHintView.setText("加载更多");
			mFooterHintView.setVisibility(View.VISIBLE);
			mFooterProgressBar.setVisibility(View.INVISIBLE);
		}
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderHintView.setText("正在刷新...");
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		mPullLoading = true;
		setFooterState(true);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mScrollUp = false;
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			mScrollUp = deltaY < 0;
			// The header takes priority. At the top, a downward drag opens it, and once it is open
			// any move resizes it. Example: at height 0, a 36-pixel drag down makes it 20. The
			// footer is pulled only when pull-load is enabled and the last row is showing.
			if (getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// 在顶部继续下拉：拉出头部
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& (getFooterMargin() > 0 || deltaY < 0)) {
				// 在底部继续上拉：拉出尾部
				updateFooterMargin(-deltaY / OFFSET_RADIO);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Clearing mLastY makes the next gesture reseed its starting point.
			mLastY = -1;
			if (getHeaderHeight() > 0) {
				// A release past the full header height starts a refresh. The header then settles
				// at full height if refreshing, or collapses otherwise.
				if (!mPullRefreshing && getHeaderHeight() > mHeaderViewHeight) {
					startRefresh();
				}
				resetHeaderHeight();
			}
			if (getFooterMargin() > 0) {
				// A release with more than 50 pixels of footer margin starts a load, and the
				// margin always snaps back to 0.
				if (mEnablePullLoad && !mPullLoading && getFooterMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				setFooterMargin(0);
			}
			break;
		}
		// Every event still reaches ListView, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 向上滑到底部停下时自动加载更多
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && mScrollUp
				&& mEnablePullLoad && !mPullLoading && !mPullRefreshing
				&& getLastVisiblePosition() == getCount() - 1) {
			// The extra checks keep a load from overlapping a refresh or another load.
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Callbacks come from touch, click or scroll handling on the UI thread. Each must eventually
	 * be answered with stopRefresh or stopLoadMore.
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
