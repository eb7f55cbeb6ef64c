/*
 * Adds pull-to-refresh and pull-to-load-more to a ListView. Dragging down at the top grows a
 * header view, and dragging up at the bottom raises a footer's bottom margin. Releasing past a
 * threshold calls onRefresh or onLoadMore on the XListViewListener. onTouchEvent tracks raw Y
 * between move events, onScroll records the item count used to detect the bottom, and a Scroller
 * run through computeScroll springs the header or footer back. Callers end each operation with
 * stopRefresh or stopLoadMore, which clear the flags that otherwise block a new refresh or load.
 */
package com.em.org.listview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import unnamed.HeaderLayoutListener;
import unnamed.FooterClickListener;
import unnamed.XListViewListener;
import unnamed.OnXScrollListener;

public class XBaseListView extends ListView implements AbsListView.OnScrollListener {
	private static final float PULL_RESISTANCE = 1.8F;
	private static final int FOOTER_TRIGGER = 50;
	private static final int SCROLL_DURATION = 400;
	private float lastY;
	private Scroller scroller;
	private OnScrollListener scrollListener;
	private XListViewListener listener;
	private boolean pullRefreshEnabled;
	private boolean refreshing;
	private boolean pullLoadEnabled;
	private boolean loading;
	private boolean footerAdded;
	private XListViewHeader headerView;
	private RelativeLayout headerContent;
	private TextView refreshTimeView;
	private int headerHeight;
	/**
	 * 0 while the Scroller animates the header height, 1 while it animates the footer margin;
	 * computeScroll reads it.
	 */
	private int scrollMode;
	private static final int MODE_HEADER = 0;
	private static final int MODE_FOOTER = 1;
	private XListViewFooter footerView;
	/**
	 * Taken from the latest onScroll call and used to tell when the last row is visible.
	 */
	private int totalItemCount;

	public XBaseListView(Context context) {
		super(context);
		this.lastY = -1.0F;
		this.pullRefreshEnabled = true;
		this.refreshing = false;
		this.pullLoadEnabled = true;
		this.footerAdded = false;
		setDividerHeight(0);
		initView(context);
	}

	public XBaseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.lastY = -1.0F;
		this.pullRefreshEnabled = true;
		this.refreshing = false;
		this.pullLoadEnabled = true;
		this.footerAdded = false;
		initView(context);
	}

	public XBaseListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.lastY = -1.0F;
		this.pullRefreshEnabled = true;
		this.refreshing = false;
		this.pullLoadEnabled = true;
		this.footerAdded = false;
		initView(context);
	}

	public static RelativeLayout getHeaderContent(XBaseListView view) {
		return view.headerContent;
	}

	/**
	 * headerHeight starts at 0 and is written only through this setter. It is the pull height past
	 * which a release starts a refresh.
	 */
	public static void setHeaderHeight(XBaseListView view, int height) {
		view.headerHeight = height;
	}

	private void initView(Context context) {
		this.scroller = new Scroller(context, new DecelerateInterpolator());
		// Calls super directly because the overridden setOnScrollListener only stores the caller's
		// listener. This way the list itself receives every scroll event and forwards it.
		super.setOnScrollListener(this);
		this.headerView = new XListViewHeader(context);
		this.headerContent = ((RelativeLayout) this.headerView
				.findViewById(2131362651));
		this.refreshTimeView = ((TextView) this.headerView
				.findViewById(2131362654));
		addHeaderView(this.headerView);
		this.footerView = new XListViewFooter(context);
		ViewTreeObserver observer = this.headerView.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new HeaderLayoutListener(this));
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Adds the footer on the first setAdapter call only, so later calls don't add it again.
		if (!this.footerAdded) {
			this.footerAdded = true;
			addFooterView(this.footerView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		this.pullRefreshEnabled = enable;
		if (!this.pullRefreshEnabled) {
			this.headerContent.setVisibility(4);
		} else {
			this.headerContent.setVisibility(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		this.pullLoadEnabled = enable;
		if (!this.pullLoadEnabled) {
			this.footerView.hide();
			this.footerView.setOnClickListener(null);
			setFooterDividersEnabled(false);
		} else {
			this.loading = false;
			this.footerView.show();
			this.footerView.setState(0);
			setFooterDividersEnabled(true);
			this.footerView.setOnClickListener(new FooterClickListener(this));
		}
	}

	public void stopRefresh() {
		if (this.refreshing) {
			this.refreshing = false;
			resetHeader();
		}
	}

	public void stopLoadMore() {
		if (this.loading) {
			this.loading = false;
			this.footerView.setState(0);
		}
	}

	public void setRefreshTime(String time) {
		this.refreshTimeView.setText(time);
	}

	private void notifyListener() {
		if ((this.scrollListener instanceof OnXScrollListener)) {
			((OnXScrollListener) this.scrollListener).onXScrolling(this);
		}
	}

	private void updateHeaderHeight(float delta) {
		// Delta is cut to an int before it is added, so a move of under 1 px changes nothing.
		this.headerView.setVisiableHeight((int) delta
				+ this.headerView.getVisiableHeight());
		// While a refresh runs, the state is left alone. Otherwise it is 1 above headerHeight and
		// 0 at or below it.
		if ((this.pullRefreshEnabled) && (!this.refreshing)) {
			if (this.headerView.getVisiableHeight() > this.headerHeight) {
				this.headerView.setState(1);
			} else {
				this.headerView.setState(0);
			}
		}
		setSelection(0);
	}

	private void resetHeader() {
		int height = this.headerView.getVisiableHeight();
		if (height != 0) {
			// During a refresh, a header at or below headerHeight stays as it is, and a taller one
			// springs back to headerHeight. With no refresh it goes to 0. Example: refreshing,
			// height 120, headerHeight 80 scrolls by -40 over 400 ms.
			if ((this.refreshing) && (height <= this.headerHeight)) {
				return;
			}
			int finalHeight = 0;
			if ((this.refreshing) && (height > this.headerHeight)) {
				finalHeight = this.headerHeight;
			}
			this.scrollMode = 0;
			this.scroller.startScroll(0, height, 0, finalHeight - height,
					400);
			invalidate();
		}
	}

	private void updateFooterMargin(float delta) {
		int bottomMargin = this.footerView.getBottomMargin()
				+ (int) delta;
		if ((this.pullLoadEnabled) && (!this.loading)) {
			// Past a 50 px margin the state becomes 1, unless loading is under way or pull-load is
			// disabled.
			if (bottomMargin > 50) {
				this.footerView.setState(1);
			} else {
				this.footerView.setState(0);
			}
		}
		this.footerView.setBottomMargin(bottomMargin);
	}

	private void resetFooter() {
		int bottomMargin = this.footerView.getBottomMargin();
		if (bottomMargin > 0) {
			this.scrollMode = 1;
			this.scroller.startScroll(0, bottomMargin, 0, -bottomMargin,
					400);
			invalidate();
		}
	}

	public static void startLoadMore(XBaseListView view) {
		view.startLoadMore();
	}

	private void startLoadMore() {
		this.loading = true;
		this.footerView.setState(2);
		if (this.listener != null) {
			this.listener.onLoadMore();
		}
	}

	@Override
	@SuppressLint({ "ClickableViewAccessibility" })
	public boolean onTouchEvent(MotionEvent ev) {
		if (this.lastY == -1.0F) {
			this.lastY = ev.getRawY();
		}
		float deltaY;
		switch (ev.getAction()) {
		// Action 0 is ACTION_DOWN and 2 is ACTION_MOVE. Every other action, such as up or cancel,
		// ends the gesture in the default branch.
		case 0:
			this.lastY = ev.getRawY();
			break;
		case 2:
			deltaY = ev.getRawY() - this.lastY;
			this.lastY = ev.getRawY();
			// At the top, the move goes to the header when it is already open or the finger moves
			// down. At the last row, it goes to the footer when it is open or the finger moves up,
			// with the sign flipped so an upward drag raises the margin.
			if ((getFirstVisiblePosition() == 0)
					&& ((this.headerView.getVisiableHeight() > 0) || (deltaY > 0.0F))) {
				// The 1.8 divisor damps the drag: a 36 px move grows the header by 20 px.
				updateHeaderHeight(deltaY / 1.8F);
				notifyListener();
			} else if ((getLastVisiblePosition() == this.totalItemCount - 1)
					&& ((this.footerView.getBottomMargin() > 0) || (deltaY < 0.0F))) {
				updateFooterMargin(-deltaY / 1.8F);
			}
			break;
		default:
			this.lastY = -1.0F;
			// On release, a pull past headerHeight starts a refresh and calls onRefresh, and a
			// footer margin over 50 starts a load if none is running. Both the header and the
			// footer then spring back.
			if (getFirstVisiblePosition() == 0) {
				if ((this.pullRefreshEnabled)
						&& (this.headerView.getVisiableHeight() > this.headerHeight)) {
					this.refreshing = true;
					this.headerView.setState(2);
					if (this.listener != null) {
						this.listener.onRefresh();
					}
				}
				resetHeader();
			}
			if (getLastVisiblePosition() == this.totalItemCount - 1) {
				if ((this.pullLoadEnabled)
						&& (this.footerView.getBottomMargin() > 50)
						&& (!this.loading)) {
					startLoadMore();
				}
				resetFooter();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// While the Scroller runs, each frame applies its current Y to the header or footer and
		// requests another frame.
		if (this.scroller.computeScrollOffset()) {
			if (this.scrollMode == 0) {
				this.headerView.setVisiableHeight(this.scroller.getCurrY());
			} else {
				this.footerView.setBottomMargin(this.scroller.getCurrY());
			}
			postInvalidate();
			notifyListener();
		}
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		this.scrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (this.scrollListener != null) {
			this.scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.totalItemCount = totalItemCount;
		if (this.scrollListener != null) {
			this.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	public void setXListViewListener(XListViewListener listener) {
		this.listener = listener;
	}
}
