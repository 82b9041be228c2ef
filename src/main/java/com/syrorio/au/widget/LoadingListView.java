/*
 * Extends ListView with a pull-down header that asks the host to refresh and a footer that asks it
 * to load more rows when the list stops scrolling at its end. Touch moves drive a four-state
 * header machine (PULL_To_REFRESH, RELEASE_To_REFRESH, REFRESHING, DONE) by changing the header's
 * top padding, and OnPullRefreshListener is told when a release passes the threshold; the host
 * then calls isPullRefreshSuccess to return to DONE. The footer's load callback is guarded by
 * canScrllLoad, which isScrollLoadedSuccess, isScrollLoadAll and setFooterView re-arm. Item clicks
 * are forwarded with the header's slot subtracted.
 */
package com.syrorio.au.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syrorio.austore.R;

import java.util.Calendar;

/**
 * 自定义listview 下拉刷新，scroll加载
 */
public class LoadingListView extends ListView implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	// 下拉header
	private View headView; // header
	private TextView tipsTextview; // 提示txt
	private TextView lastUpdatedTextView; // 最后刷新txt
	private ImageView arrowImageView; // header左侧图片
	private ProgressBar progressBar; // header上方progress

	// 下拉动画
	private static final int PULL_To_REFRESH = 0; // 下拉刷新
	private static final int RELEASE_To_REFRESH = 1; // 释放刷新
	private static final int REFRESHING = 2; // 正在刷新
	private static final int DONE = 3; // 刷新完成
	/**
	 * Starts as DONE in init; onScrollStateChanged only loads more while DONE, so a running pull
	 * refresh blocks footer loading.
	 */
	private int state; // 当前header状态

	/**
	 * Set when a drag enters RELEASE_To_REFRESH so that the next switch back to PULL_To_REFRESH
	 * plays reverseAnimation once; cleared on ACTION_UP.
	 */
	private boolean isBack; // 图片反转控制变量

	private RotateAnimation animation;// header动画 PULL_To_REFRESH->RELEASE_To_REFRESH
	private RotateAnimation reverseAnimation;// header动画RELEASE_To_REFRESH->PULL_To_REFRESH

	/**
	 * True once startY holds the drag origin; it is only captured while firstItemIndex is 0 and is
	 * reset on ACTION_UP.
	 */
	private boolean isRecored; // 判断是否记录y轴坐标

	/**
	 * Measured once in init; its negative is the top padding that hides the header, and it is also
	 * the threshold for the drag distance divided by 3.
	 */
	private int headContentHeight; // header内容高度
	/**
	 * Padding from the layout, read before init overwrites it; REFRESHING restores it so the whole
	 * header shows.
	 */
	private int headViewOriginalTopPadding; // header上方距离

	private int startY; // 点击列表屏幕y坐标

	public OnPullRefreshListener pullRefreshListener;// 自定义下来刷新监听

	// scroll加载
	private View footerView;// scroll加载 foot
	private LinearLayout loadLayout; // scroll加载view
	private Button loadBtn;// scroll加载 button
	/**
	 * Kept current by onScroll; pull gestures only start while it is 0, meaning the header row is
	 * the first visible.
	 */
	private int firstItemIndex;// 首条可见item编号
	/**
	 * When false, onTouchEvent skips all header logic, which turns pull-to-refresh off.
	 */
	boolean isPullResh = true;

	/**
	 * Stops repeated load callbacks while one is running; cleared after firing and re-armed by
	 * isScrollLoadedSuccess, isScrollLoadAll(false) or setFooterView when there are enough rows.
	 */
	private boolean canScrllLoad = true;// scroll加载是否有效
	private onScrollLoadListener scrollLoadListener;// scroll加载主活动的监听实例

	private OnMyItemClickListener onMyItemClickListener;// 主活动listView点击事件实例

	public LoadingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadingListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	

	public void setPullResh(boolean b) {
		isPullResh = b;
	}
	private void init(Context context) {

		// Stored so newDataToast can be called from isPullRefreshSuccess.
		this.context = context;

		// 图片上升旋转动画
		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		// Rotates from 0 to -180 degrees about the image centre over 300 ms; fillAfter keeps the
		// arrow flipped until reverseAnimation turns it back.
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(300);
		animation.setFillAfter(true);

		// 图片下降旋转动画
		reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(300);
		reverseAnimation.setFillAfter(true);

		LayoutInflater inflater = LayoutInflater.from(context);

		// 初始化下拉header
		headView = inflater.inflate(R.layout.loadinglistview_head, null);

		arrowImageView = (ImageView) headView.findViewById(R.id.iv_loadinglistview_image);
		progressBar = (ProgressBar) headView.findViewById(R.id.pb_loadinglistview_head_progress);
		tipsTextview = (TextView) headView.findViewById(R.id.tv_loadinglistview_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.tv_loadinglistview_lastUpdatedTextView);

		headViewOriginalTopPadding = headView.getPaddingTop();

		// The header has not been laid out yet, so it is measured by hand to learn its natural
		// height.
		measureView(headView);
		headContentHeight = headView.getMeasuredHeight();

		// A 60 px header gets top padding -60, which pushes it fully above the list so it starts
		// hidden.
		headView.setPadding(headView.getPaddingLeft(), headContentHeight * -1, headView.getPaddingRight(), headView.getPaddingBottom());
		headView.invalidate();

		// Added before the footer and before any adapter, so the header is always position 0,
		// which onItemClick relies on.
		addHeaderView(headView);

		state = DONE;

		setOnScrollListener(this);
		setOnItemClickListener(this);

		// 初始化scroll加载foot
		footerView = inflater.inflate(R.layout.loadinglistview_footer, null);

		loadLayout = (LinearLayout) footerView.findViewById(R.id.ll_loadinglistview_footer_layout);
		loadBtn = (Button) footerView.findViewById(R.id.btn_loadinglistview_load_more);

		// Manual retry shown after a failed load: it swaps itself for the progress layout and
		// calls the load listener without checking canScrllLoad.
		loadBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadBtn.setVisibility(GONE);
				loadLayout.setVisibility(VISIBLE);
				onScrollLoad();
			}
		});

		addFooterView(footerView); // 添加scroll加载foot

	}

	/**
	 * scorll加载scroll事件监听
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Fires only when scrolling stops with the last position (the footer) visible and no
		// refresh running; the loading layout is shown even when canScrllLoad is false, but then
		// no callback runs.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && state == DONE) {
			loadLayout.setVisibility(VISIBLE);
			loadBtn.setVisibility(GONE);
			if (canScrllLoad) {
				onScrollLoad();
				// Cleared after the call so further idle events at the end fire nothing until the
				// host reports back.
				canScrllLoad = false;
			}

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisibleItem;
	}

	/**
	 * 适配adapter时更新scroll加载状态。
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Recomputes footer visibility and canScrllLoad for the new item count; it reads
		// getAdapter(), so it must follow super.setAdapter.
		changCat();
	}

	/**
	 * 下拉header下拉状态动画、实现及其配置
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isPullResh) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The origin is recorded only when the list is at its top, so drags that begin
				// mid-list never pull the header.
				if (firstItemIndex == 0 && !isRecored) {
					startY = (int) ev.getY();
					isRecored = true;
				}
				break;

			case MotionEvent.ACTION_UP:

				if (state != REFRESHING && state != DONE) {
					if (state == PULL_To_REFRESH) {
						state = DONE;
						changeHeaderViewByState();

					} else if (state == RELEASE_To_REFRESH) {
						state = REFRESHING;
						changeHeaderViewByState();
						onRefresh();
					}
				}

				isBack = false;
				isRecored = false;

				break;

			case MotionEvent.ACTION_MOVE:
				int tempY = (int) ev.getY();

				// Raw drag distance in pixels from startY; positive means the finger has moved
				// down.
				int paddingTop = tempY - startY;

				// When the list reaches the top during a drag, measuring restarts from here so the
				// header does not jump.
				if (firstItemIndex == 0 && !isRecored) {
					isRecored = true;
					startY = tempY;
					paddingTop = 0;
				}

				if (firstItemIndex == 0) {
					if (getPaddingTop() == headContentHeight) {
						setVerticalScrollBarEnabled(true);
					} else {
						setVerticalScrollBarEnabled(false);
					}
				} else {
					setVerticalScrollBarEnabled(true);
				}

				if (state != REFRESHING && isRecored) {
					// 正在下拉
					if (state == PULL_To_REFRESH) {
						// Keeps the header row pinned at the top while dragging instead of
						// scrolling the list.
						setSelection(0);
						// 下拉距离足够，可以松手去刷新了
						if (paddingTop / 3 >= headContentHeight) {
							// The drag is divided by 3 for resistance: with a 60 px header, a 180
							// px drag gives 60 >= 60 and arms the refresh.
							state = RELEASE_To_REFRESH;
							isBack = true;
							changeHeaderViewByState();

						} else if (paddingTop <= 0) {
							state = DONE;
							changeHeaderViewByState();
						}
					}

					// 还没有到达显示松开刷新的时候,DONE或者是PULL_To_REFRESH状态
					else if (state == DONE) {
						// Any zero or downward move from DONE begins a pull; isRecored is only set
						// at the top, so this only happens there.
						if (paddingTop >= 0) {
							state = PULL_To_REFRESH;
							changeHeaderViewByState();
						}
					}
					// 可以松手去刷新了
					else if (state == RELEASE_To_REFRESH) {
						setSelection(0);
						// 往上推了推,就是不松手
						if (paddingTop / 3 < headContentHeight && paddingTop > 0) {
							// Pulled back under the threshold without lifting: a 60 px header and
							// a 150 px drag give 50 < 60, so the state drops back and isBack makes
							// the arrow turn back.
							state = PULL_To_REFRESH;
							changeHeaderViewByState();

						}
						// 不推不拉，回到原处
						else if (paddingTop <= 0) {
							state = DONE;
							changeHeaderViewByState();
						}

					}
					if (state == PULL_To_REFRESH) {
						// Reveals a third of the drag: a 90 px drag with a 60 px header gives -60
						// + 30 = -30, half the header showing; integer division truncates.
						int tempTopPadding = (-1 * headContentHeight) + paddingTop / 3;
						headView.setPadding(headView.getPaddingLeft(), tempTopPadding, headView.getPaddingRight(), headView.getPaddingBottom());
						headView.invalidate();
					} else if (state == RELEASE_To_REFRESH) {
						// Same formula; once a third of the drag exceeds the height the padding
						// turns positive and leaves a gap above the header.
						int tempTopPadding = paddingTop / 3 - headContentHeight;
						headView.setPadding(headView.getPaddingLeft(), tempTopPadding, headView.getPaddingRight(), headView.getPaddingBottom());
						headView.invalidate();
					}
				}
				break;
			}
		}

		// Always hands the event on so normal scrolling and clicks keep working under the header
		// logic.
		return super.onTouchEvent(ev);
	}

	// 计算header
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		// A header inflated with a null parent may have no layout params, so full width and
		// wrap-content height are assumed.
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A positive fixed height is measured exactly; anything else is UNSPECIFIED so the header
		// reports its natural wrap height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	// 设置下拉刷新监听回调接口
	public void setOnPullRefreshListener(OnPullRefreshListener listener) {
		pullRefreshListener = listener;
	}

	/**
	 * 刷新完成回调函数，由主活动处理完数据后调用
	 * 
	 * @param isSuccess
	 *            是否刷新成功
	 * @param message
	 *            刷新提示信息
	 */
	public void isPullRefreshSuccess(boolean isSuccess, String message) {
		// Reset to DONE on both success and failure; the timestamp, toast and footer update only
		// happen on success.
		state = DONE;
		String str = getResources().getString(R.string.pull_to_refresh_update);
		if (isSuccess) {
			setSelection(0);
			// 更新最后刷新时间
			long temp = System.currentTimeMillis();
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(temp);
			// Calendar months are zero-based, hence the +1; the result is year-month-day
			// hours:minutes with two-digit padding.
			String time = String.format("%d-%02d-%02d %02d:%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE), cal
					.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
			changeHeaderViewByState();
			lastUpdatedTextView.setText(str + time);

			// A null or empty message shows no toast.
			if (!TextUtils.isEmpty(message)) {
				newDataToast(context, message);
			}

			// 更新scroll加载状态
			setFooterView();

		}
		// Also runs on failure, so the header collapses either way.
		changeHeaderViewByState();
	}

	private Context context;

	// 开始下拉刷新回调函数，调用主活动下拉刷新监听
	private void onRefresh() {
		// With no listener nothing happens and the header stays REFRESHING until
		// isPullRefreshSuccess is called.
		if (pullRefreshListener != null) {
			pullRefreshListener.onPullRefresh();
		}
	}

	// 根据当前状态改变header
	private void changeHeaderViewByState() {
		// Only REFRESHING and DONE set the header padding; in the two pull states onTouchEvent
		// sets it from the drag.
		switch (state) {
		case PULL_To_REFRESH:
			tipsTextview.setText(R.string.pull_to_refresh_pull_label);
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);

			// The reverse animation only plays when coming back from release; entering
			// PULL_To_REFRESH from DONE leaves the arrow as it is.
			if (isBack) {
				isBack = false;
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(reverseAnimation);
			}
			break;
		case RELEASE_To_REFRESH:
			tipsTextview.setText(R.string.pull_to_refresh_release_label);
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(animation);
			progressBar.setVisibility(View.GONE);

			break;
		case REFRESHING:
			// Restores the layout padding so the whole header and its spinner stay visible while
			// refreshing.
			headView.setPadding(headView.getPaddingLeft(), headViewOriginalTopPadding, headView.getPaddingRight(), headView.getPaddingBottom());
			headView.invalidate();

			tipsTextview.setText(R.string.refreshing_label);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			break;
		case DONE:
			headView.setPadding(headView.getPaddingLeft(), headContentHeight * -1, headView.getPaddingRight(), headView.getPaddingBottom());
			headView.invalidate();

			progressBar.setVisibility(View.GONE);
			arrowImageView.setVisibility(View.VISIBLE);
			tipsTextview.setText(R.string.pull_to_refresh_pull_label);
			break;
		}
	}

	// 设置scroll加载监听顺回调接口
	public void setOnScrollLoadListener(onScrollLoadListener listener) {
		scrollLoadListener = listener;
	}

	// 调用scroll加载回监听调函数
	private void onScrollLoad() {
		if (scrollLoadListener != null) {
			scrollLoadListener.onScrollLoad();
		}
	}

	// 设置listView的item点击事件回调接口
	public void setOnMyItemClickListener(OnMyItemClickListener Listener) {
		onMyItemClickListener = Listener;
	}

	// 调用主activity自定义item点击事件回监听函数
	private void onMyItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (onMyItemClickListener != null) {
			onMyItemClickListener.onMyItemClick(parent, view, position, id);
		}
	}

	/**
	 * scroll加载完成会先回掉函数
	 * 
	 * @param flag
	 *            scroll加载完成之后是否还有更多数据
	 */
	public void isScrollLoadAll(boolean flag) {

		// flag true means every row has been loaded: loading stays disabled and cannot_load is
		// shown; false re-arms it and shows the spinner.
		loadBtn.setVisibility(GONE);
		loadLayout.setVisibility(VISIBLE);

		TextView text = (TextView) loadLayout.findViewById(R.id.tv_loadinglistview_text);
		ProgressBar pb = (ProgressBar) loadLayout.findViewById(R.id.pb_loadinglistview_footer_progress);

		if (flag) {
			canScrllLoad = false;
			pb.setVisibility(View.GONE);
			text.setText(R.string.cannot_load);
		} else {
			canScrllLoad = true;
			pb.setVisibility(View.VISIBLE);
			text.setText(R.string.refreshing_label);
		}
	}

	/**
	 * scroll加载回掉函数，由主activity处理完数据后调用
	 * 
	 * @param isSuccess
	 *            scroll加载是否成功
	 */

	public void isScrollLoadedSuccess(boolean isSuccess) {

		// Re-armed on both outcomes; on failure the progress layout gives way to the manual load
		// button.
		canScrllLoad = true;

		if (!isSuccess) {
			loadLayout.setVisibility(GONE);
			loadBtn.setVisibility(VISIBLE);
		} else {
			loadLayout.setVisibility(VISIBLE);
			loadBtn.setVisibility(GONE);
		}
	}

	/**
	 * 禁用header、scroll加载
	 */
	public void disableHeaderRoot() {
		// Collapses the header and resets the footer as if both operations had failed.
		isPullRefreshSuccess(false, null);
		isScrollLoadedSuccess(false);
	}

	/**
	 * 手动触发下拉刷新方法，并处理刷新相关事宜
	 */
	public void pullRefreshing() {
		// Shows the refreshing header without calling onRefresh, so the caller starts the load
		// itself and later calls isPullRefreshSuccess.
		state = REFRESHING;
		changeHeaderViewByState();
	}

	/**
	 * 下拉刷新后调用toast显示信息
	 * 
	 * @param context
	 *            活动上下文实例
	 * @param text
	 *            显示的文本信息
	 */
	private void newDataToast(Context context, CharSequence text) {

		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		View v = inflate.inflate(R.layout.loadinglistview_new_data_toast, null);

		// The toast view is made at least as wide as the screen.
		v.setMinimumWidth(dm.widthPixels);

		TextView tv = (TextView) v.findViewById(R.id.new_data_toast_message);
		tv.setText(text);

		Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		toast.setView(v);

		int[] location = new int[2];
		LoadingListView.this.getLocationOnScreen(location);

		// Places the toast at the top, 40 px above the list's top edge on screen.
		toast.setGravity(Gravity.TOP, 0, location[1] - 40);

		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();

	}

	/**
	 * 更新scroll加载footer状态
	 */
	public void changCat() {
		// Cleared first; setFooterView only re-arms it when there are enough rows.
		canScrllLoad = false;
		setFooterView();
	}

	private void setFooterView() {
		TextView tv = (TextView) loadLayout.findViewById(R.id.tv_loadinglistview_text);
		ProgressBar pb = (ProgressBar) loadLayout.findViewById(R.id.pb_loadinglistview_footer_progress);

		// 在listView还没添加footer时添加footer
		if (getFooterViewsCount() == 0) {
			// Only added when no footer exists, so repeated calls never stack footers.
			addFooterView(footerView);
		}

		// 根据条目数量显示或隐藏foot
		if (getAdapter().getCount() > 2) {
			footerView.setVisibility(View.VISIBLE);
			// The wrapped adapter count includes the header and footer, so above 2 means at least
			// one data row and 12 or more means at least 10 rows, where loading more is enabled;
			// fewer rows show cannot_load.
			if (getAdapter().getCount() >= 12) {
				pb.setVisibility(View.VISIBLE);
				tv.setText(R.string.refreshing_label);
				canScrllLoad = true;
			} else {
				pb.setVisibility(View.GONE);
				tv.setText(R.string.cannot_load);
			}
		} else {
			footerView.setVisibility(View.GONE);
		}

	}

	/**
	 * LisetView的item点击事件,去头者有header和footer； 有header位于第一子点，有footer，第一个和最后一个子电造都是
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// With one footer, position 0 (header) and the last position (footer) are ignored,
		// otherwise only 0; other positions shift down by one, so position 3 reaches the listener
		// as data index 2.
		if (getFooterViewsCount() == 1 ? (position == 0 || position == getCount() - 1) : position == 0) {
		} else {
			// 减去header后确正确的点击位置
			onMyItemClick(parent, view, position - 1, id);
		}
	}

	/**
	 * listView点击事件自定义接口
	 */
	public interface OnMyItemClickListener {
		public void onMyItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	/**
	 * 下拉刷新自定义监听接口
	 */
	public interface OnPullRefreshListener {
		/**
		 * Called when a release passes the threshold; the implementer ends the refresh by calling
		 * isPullRefreshSuccess.
		 */
		public void onPullRefresh();
	}

	/**
	 * scroll加载自定义监听接口
	 */
	public interface onScrollLoadListener {
		/**
		 * Called when the list stops at the end or the load button is pressed; the implementer
		 * answers with isScrollLoadedSuccess or isScrollLoadAll.
		 */
		public void onScrollLoad();
	}

}
