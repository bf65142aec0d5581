/*
 * Extends ListView with a pull-down refresh header and a load-more footer. Vertical drags while
 * the list is at its top move the header through DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and
 * REFRESHING. The header's top padding follows one third of the finger travel, and releasing in
 * RELEASE_TO_REFRESH calls the refresh listener. When scrolling stops with the last item visible,
 * a footer is added that either loads at once or waits for a tap. The caller reports the end of
 * each load through onComplete (or complete on the UI thread). complete() then compares the item
 * count with the count it recorded last time to choose the footer's content. mCanLoadMore and
 * mHeadCurrentState act as shared gates, so a refresh and a load-more do not start while the other
 * is running.
 */
package com.unicom.wopay.utils.diy.ylistview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.utils.MyLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Registers itself as the scroll listener in init, so a later external setOnScrollListener call
 * replaces it and turns off the bottom-of-list detection.
 */
public class YListView extends ListView implements AbsListView.OnScrollListener {
    private final static String TAG = YListView.class.getSimpleName();
    /**
     * Finger travel is divided by this before it is compared with the header height; with a 120 px
     * header, a 360 px drag is needed to reach RELEASE_TO_REFRESH.
     */
    private static final int RATIO = 3;
    /**
     * Header states live in mHeadCurrentState; the footer constants below reuse the values 1 and 2
     * but are kept in a separate field, so they never collide.
     */
    private static final int RELEASE_TO_REFRESH = 0;
    private static final int PULL_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final String DATE_FORMAT_STR = "yyyy年MM月dd日 HH:mm";
    private static final int DONE = 3;
    private static final int FOOTER_LOADING = 1;
    private static final int FOOTER_LOAD_DONE = 2;
    /**
     * Stays 0 until a footer is first built, which matches neither footer constant.
     */
    private int mFooterCurrentState;
    /**
     * True once mStartY holds a baseline for the current gesture; it is set on DOWN or MOVE while
     * the list is at its top and cleared on UP.
     */
    private boolean mIsRecored;
    private int mHeadViewWidth;
    private int mHeadViewHeight;
    private int mStartY;
    private int mHeadCurrentState;
    private LayoutInflater mInflater;
    private LinearLayout mHeadView;
    private TextView mTipsTextView;
    private TextView mLastUpdatedTextView;
    private ImageView mArrowImageView;
    private ProgressBar mProgressBar;
    private RotateAnimation mArrowAnim;
    private RotateAnimation mArrowReverseAnim;
    /**
     * Set on entering RELEASE_TO_REFRESH so that falling back to PULL_TO_REFRESH plays the reverse
     * arrow rotation once.
     */
    private boolean mIsBack;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mCanRefresh = false;
    private boolean mCanLoadMore = false;
    private boolean mIsAutoLoadMore = false;
    private View mFooterView;
    private ProgressBar mFooterProgressBar;
    private TextView mFooterTipsTextView;
    /**
     * An empty or null tip makes complete() remove the footer instead of showing text.
     */
    private String noDataTips = "暂无数据,请下拉刷新";
    private String noMoreDataTips = "数据已经加载完毕";
    /**
     * Number of real items (headers and footers excluded) recorded at the end of complete();
     * onRefresh resets it to 0, and an unchanged count on the next complete() means the last load
     * added nothing.
     */
    private int adapterCount = 0;

    public YListView(Context context) {
        super(context);
        init(context);
    }

    public YListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public YListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The header is added here, before any adapter is set, so it is always at position 0.
     */
    private void init(Context context) {
        setCacheColorHint(context.getResources().getColor(R.color.transparent));
        mInflater = LayoutInflater.from(context);
        addHeadView();
        setOnScrollListener(this);
        // Passing 0 keeps the default 250 ms arrow animation.
        initPullImageAnimation(0);
    }

    public void setAutoLoadMore(boolean pAutoLoadMore) {
        mIsAutoLoadMore = pAutoLoadMore;
    }

    private void setmCanRefresh(boolean pCanRefresh) {
        mCanRefresh = pCanRefresh;
    }

    private void setmCanLoadMore(boolean pCanLoadMore) {
        mCanLoadMore = pCanLoadMore;
    }

    private boolean ismCanRefresh() {
        return mCanRefresh;
    }

    private boolean ismCanLoadMore() {
        return mCanLoadMore;
    }

    /**
     * Measures the header before it is attached to learn its natural height, then hides it with a
     * negative top padding equal to that height (e.g. a height of 120 gives a padding of -120).
     */
    private void addHeadView() {
        mHeadView = (LinearLayout) mInflater.inflate(R.layout.ylistview_header, null);
        mArrowImageView = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
        mArrowImageView.setMinimumWidth(70);
        mArrowImageView.setMinimumHeight(50);
        mProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
        mTipsTextView = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
        mLastUpdatedTextView = (TextView) mHeadView.findViewById(R.id.head_lastUpdatedTextView);
        SimpleDateFormat pFormat = new SimpleDateFormat(DATE_FORMAT_STR, Locale.CHINA);
        mLastUpdatedTextView.setText("最近更新" + pFormat.format(new Date()));
        measureView(mHeadView);
        mHeadViewHeight = mHeadView.getMeasuredHeight();
        mHeadViewWidth = mHeadView.getMeasuredWidth();
        mHeadView.setPadding(0, -1 * mHeadViewHeight, 0, 0);
        mHeadView.invalidate();
        MyLog.e(TAG, "width:" + mHeadViewWidth + " height:" + mHeadViewHeight);
        // Passing false makes the header unselectable, so it is not treated as a clickable row.
        addHeaderView(mHeadView, null, false);
        mHeadCurrentState = DONE;
    }

    private void addFooterView() {
        // Removes mFooterView whenever any footer is present, so this relies on mFooterView being
        // the only footer.
        if (getFooterViewsCount() > 0) {
            MyLog.e(TAG, "000000.....remove");
            removeFooterView(mFooterView);
        }
        mFooterView = mInflater.inflate(R.layout.ylistview_footer, null);
        mFooterView.setVisibility(View.VISIBLE);
        mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_refresh_progress);
        mFooterTipsTextView = (TextView) mFooterView.findViewById(R.id.load_more);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "mCanLoadMore=" + mCanLoadMore);
                MyLog.e(TAG, "mIsAutoLoadMore=" + mIsAutoLoadMore);
                // A tap loads only in manual mode, only while the header is not refreshing and
                // only when no load is already running, which prevents duplicate onLoadMore calls.
                if (mCanLoadMore && !mIsAutoLoadMore && !(mCanRefresh && mHeadCurrentState == REFRESHING) && mFooterCurrentState != FOOTER_LOADING) {
                    mFooterCurrentState = FOOTER_LOADING;
                    changeFooterViewByState();
                    onLoadMore();
                }
            }
        });
        addFooterView(mFooterView);

        mFooterCurrentState = FOOTER_LOAD_DONE;

        if (mLoadMoreListener != null) {
            setmCanLoadMore(true);
        }
    }

    /**
     * Applies mHeadCurrentState to the header views; REFRESHING pins the header fully open with
     * zero padding, and DONE hides it again with the negative padding.
     */
    private void changeHeaderViewByState() {
        switch (mHeadCurrentState) {
            case RELEASE_TO_REFRESH:
                mArrowImageView.setVisibility(View.VISIBLE);
                mTipsTextView.setVisibility(View.VISIBLE);
                mLastUpdatedTextView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mArrowImageView.clearAnimation();
                // Rotates the arrow from 0 to -180 degrees; fillAfter keeps it turned until
                // cleared.
                mArrowImageView.startAnimation(mArrowAnim);
                mTipsTextView.setText("松开刷新");
                break;
            case PULL_TO_REFRESH:
                mArrowImageView.setVisibility(View.VISIBLE);
                mTipsTextView.setVisibility(View.VISIBLE);
                mLastUpdatedTextView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mArrowImageView.clearAnimation();
                mArrowImageView.setVisibility(View.VISIBLE);
                // The reverse rotation plays only when coming back from RELEASE_TO_REFRESH; a
                // fresh pull from DONE shows the arrow without animation.
                if (mIsBack) {
                    mIsBack = false;
                    mArrowImageView.clearAnimation();
                    mArrowImageView.startAnimation(mArrowReverseAnim);
                    mTipsTextView.setText("下拉刷新");
                } else {
                    mTipsTextView.setText("下拉刷新");
                }
                break;
            case REFRESHING:
                mHeadView.setPadding(0, 0, 0, 0);
                mProgressBar.setVisibility(View.VISIBLE);
                mArrowImageView.clearAnimation();
                mArrowImageView.setVisibility(View.GONE);
                mTipsTextView.setText("正在刷新");
                mLastUpdatedTextView.setVisibility(View.VISIBLE);
                break;
            case DONE:
                mHeadView.setPadding(0, -1 * mHeadViewHeight, 0, 0);
                mProgressBar.setVisibility(View.GONE);
                mArrowImageView.clearAnimation();
                mArrowImageView.setImageResource(R.drawable.ylistview_arrow_down);
                mTipsTextView.setText("下拉刷新");
                mLastUpdatedTextView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Does nothing while mCanLoadMore is false, which is why complete() sets the tip text directly
     * after calling it.
     */
    private void changeFooterViewByState() {
        if (mCanLoadMore) {
            switch (mFooterCurrentState) {
                case FOOTER_LOADING:
                    mFooterTipsTextView.setText("加载中...");
                    mFooterTipsTextView.setVisibility(View.VISIBLE);
                    mFooterProgressBar.setVisibility(View.VISIBLE);
                    break;
                case FOOTER_LOAD_DONE:
                    // In auto mode the footer text is blank, because reaching the bottom starts
                    // loading without a tap.
                    mFooterTipsTextView.setText(mIsAutoLoadMore ? "" : "点击加载更多");
                    mFooterTipsTextView.setVisibility(View.VISIBLE);
                    mFooterProgressBar.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * A null listener is ignored, so refresh cannot be switched off again through this setter.
     */
    public void setOnRefreshListener(OnRefreshListener pListener) {
        if (pListener != null) {
            mRefreshListener = pListener;
            setmCanRefresh(true);
        }
    }

    public void setOnLoadListener(OnLoadMoreListener pListener) {
        if (pListener != null) {
            mLoadMoreListener = pListener;
            setmCanLoadMore(true);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Reacts only when scrolling comes to rest with the last item visible and no footer present
     * yet; the presence of a footer therefore blocks a second trigger until complete() or
     * onRefresh removes it.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (isLastItemVisible() && (scrollState == SCROLL_STATE_IDLE)) {
            //it is the end of Listview
            MyLog.e(TAG, "mCanLoadMore=" + mCanLoadMore);
            if (mCanLoadMore) {
                MyLog.e(TAG, "getFooterViewsCount()=" + getFooterViewsCount());
                if (getFooterViewsCount() <= 0) {
                    MyLog.e(TAG, "mCanRefresh=" + mCanRefresh + ";mHeadCurrentState=" + mHeadCurrentState);
                    // Skips load-more while a pull refresh is in progress.
                    if (!mCanRefresh || mHeadCurrentState != REFRESHING) {
                        if (mIsAutoLoadMore) {
                            addFooterView();
                            mFooterCurrentState = FOOTER_LOADING;
                            changeFooterViewByState();
                            onLoadMore();
                        } else {
                            addFooterView();
                            mFooterCurrentState = FOOTER_LOAD_DONE;
                            changeFooterViewByState();
                        }
                        // Jumps to the end of the list so the newly added footer comes into view.
                        setSelection(getAdapter().getCount());
                    }
                }
            }
        }
    }

    /**
     * Pull handling runs only when refresh is enabled and the footer is not loading; the event is
     * always passed to super, so normal scrolling still works.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCanRefresh) {
            if (!mCanLoadMore || (mCanLoadMore && mFooterCurrentState != FOOTER_LOADING)) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Records the drag baseline only if the list is already at its top when
                        // the finger goes down.
                        if (isFirstItemVisible() && !mIsRecored) {
                            mIsRecored = true;
                            mStartY = (int) event.getY();
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // Releasing while in PULL_TO_REFRESH snaps the header closed; releasing
                        // while in RELEASE_TO_REFRESH switches to REFRESHING and fires the
                        // listener.
                        if (mHeadCurrentState != REFRESHING) {
                            if (mHeadCurrentState == DONE) {
                                //nothing
                            }
                            if (mHeadCurrentState == PULL_TO_REFRESH) {
                                mHeadCurrentState = DONE;
                                changeHeaderViewByState();
                            }
                            if (mHeadCurrentState == RELEASE_TO_REFRESH) {
                                mHeadCurrentState = REFRESHING;
                                changeHeaderViewByState();
                                onRefresh();
                            }
                        }
                        // Clears the gesture baseline, so the next gesture starts fresh.
                        mIsRecored = false;
                        mIsBack = false;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        int tempY = (int) event.getY();
                        // Also captures the baseline during a move, so a drag that began mid-list
                        // starts pulling once the top is reached.
                        if (isFirstItemVisible() && !mIsRecored) {
                            mIsRecored = true;
                            mStartY = tempY;
                        }
                        if (mHeadCurrentState != REFRESHING && mIsRecored) {
                            //when isnot Refreshing，deel with the PULL_TO_REFRESH ,RELEASE_TO_REFRESH and DONE
                            if (isFirstItemVisible()) {
                                // Example with a 120 px header: a delta of 300 gives 100, below
                                // 120, so the state drops back to PULL_TO_REFRESH; a delta of 0 or
                                // less closes it to DONE.
                                if (mHeadCurrentState == RELEASE_TO_REFRESH) {
                                    // Holds the list at the top while the header is being pulled.
                                    setSelection(0);
                                    if (((tempY - mStartY) / RATIO < mHeadViewHeight) && (tempY - mStartY) > 0) {
                                        mHeadCurrentState = PULL_TO_REFRESH;
                                        changeHeaderViewByState();
                                    } else if (tempY - mStartY <= 0) {
                                        mHeadCurrentState = DONE;
                                        changeHeaderViewByState();
                                    }
                                }
                                if (mHeadCurrentState == PULL_TO_REFRESH) {
                                    setSelection(0);
                                    // A delta of 360 gives 360 / 3 = 120, which reaches the 120 px
                                    // height and switches to RELEASE_TO_REFRESH.
                                    if ((tempY - mStartY) / RATIO >= mHeadViewHeight) {
                                        mHeadCurrentState = RELEASE_TO_REFRESH;
                                        mIsBack = true;
                                        changeHeaderViewByState();
                                    } else if (tempY - mStartY <= 0) {
                                        mHeadCurrentState = DONE;
                                        changeHeaderViewByState();
                                    }
                                }
                                // Any downward movement from DONE starts a pull; the padding
                                // branches below then apply to the same event.
                                if (mHeadCurrentState == DONE) {
                                    if (tempY - mStartY > 0) {
                                        mHeadCurrentState = PULL_TO_REFRESH;
                                        changeHeaderViewByState();
                                    }
                                }
                                if (mHeadCurrentState == PULL_TO_REFRESH) {
                                    // Reveals the header gradually: with height 120 and a delta of
                                    // 90, the padding is -120 + 30 = -90, so 30 px show.
                                    mHeadView.setPadding(0, -1 * mHeadViewHeight + (tempY - mStartY) / RATIO, 0, 0);
                                }
                                if (mHeadCurrentState == RELEASE_TO_REFRESH) {
                                    // Past the threshold the padding becomes positive, stretching
                                    // space above the header.
                                    mHeadView.setPadding(0, (tempY - mStartY) / RATIO - mHeadViewHeight, 0, 0);
                                }
                            }

                        }
                        break;
                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Treats a missing or empty adapter as being at the top; otherwise it checks that the first
     * visible child (which may be the header) is not cut off at the top edge.
     */
    private boolean isFirstItemVisible() {
        android.widget.Adapter adapter = super.getAdapter();
        if (null == adapter || adapter.isEmpty()) {
            return true;
        } else {
            if (super.getChildCount() > 0) {
                /**
                 * 判断listview第一个条目的头部的top值是否>=0
                 */
                return super.getChildAt(0).getTop() >= 0;
            } else {

                return true;
            }
        }
    }

    /**
     * Returns true for a missing or empty adapter. Otherwise lastVisiblePosition is one past the
     * last visible child, and the candidate is accepted within two positions of the end. Example:
     * count 20, first visible 12, 8 children gives 20 >= 18; the child index is min(8, 7) = 7, the
     * last child, and its bottom is compared with the list's bottom.
     */
    private boolean isLastItemVisible() {
        final Adapter adapter = getAdapter();

        if (null == adapter || adapter.isEmpty()) {
            return true;
        }

        final int lastItemPosition = adapter.getCount() - 1;
        MyLog.e(TAG, "lastItemPosition is =" + lastItemPosition);

        final int lastVisiblePosition = getFirstVisiblePosition() + getChildCount();
        MyLog.e(TAG, "getFirstVisiblePosition is =" + getFirstVisiblePosition());
        MyLog.e(TAG, "getChildCount is =" + getChildCount());
        MyLog.e(TAG, "lastVisiblePosition is =" + lastVisiblePosition);

        /**
         * This check should really just be: lastVisiblePosition == lastItemPosition,
         * but ListView internally uses a FooterView
         * which messes the positions up. For me we'll just subtract one to account for it and rely on the inner condition which checks getBottom().
         */
        if (lastVisiblePosition >= lastItemPosition - 1) {
            final int childIndex = lastVisiblePosition - super.getFirstVisiblePosition();
            final int childCount = getChildCount();
            final int index = Math.min(childIndex, childCount - 1);
            final View lastVisibleChild = super.getChildAt(index);
            if (lastVisibleChild != null) {
                return lastVisibleChild.getBottom() <= super.getBottom();
            }
        }
        return false;
    }

    /**
     * Builds measure specs by hand so the header can be measured before it is attached: the height
     * is exact if the layout gives a positive height, otherwise unspecified, which yields the
     * natural height.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        // Inflating with a null root leaves the layout params unset, so defaults are supplied
        // here.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        int lpHeight = lp.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * A replyTime of 0 or less keeps 250 ms; both rotations share one linear interpolator and keep
     * their end angle through fillAfter.
     */
    private void initPullImageAnimation(int replyTime) {
        int duration = 250;
        if (replyTime > 0) {
            duration = replyTime;
        }
        final LinearInterpolator interpolator = new LinearInterpolator();
        mArrowAnim = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mArrowAnim.setInterpolator(interpolator);
        mArrowAnim.setDuration(duration);
        mArrowAnim.setFillAfter(true);
        mArrowReverseAnim = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mArrowReverseAnim.setInterpolator(interpolator);
        mArrowReverseAnim.setDuration(duration);
        mArrowReverseAnim.setFillAfter(true);
    }

    /**
     * Posts complete() to the view's message queue, so code running off the UI thread can report
     * that loading has finished.
     */
    public void onComplete() {
        //在刷新完成后被调用
        post(new Runnable() {
            @Override
            public void run() {
                complete();
            }
        });
    }

    /**
     * Closes the header and stamps the update time. It then picks the footer: the no-data tip for
     * zero items, the no-more-data tip when everything fits on screen or the count did not grow,
     * and otherwise a load-more footer or, in auto mode, no footer.
     */
    public void complete() {
        MyLog.e(TAG, "complete============");
        mHeadCurrentState = DONE;
        SimpleDateFormat pFormat = new SimpleDateFormat(DATE_FORMAT_STR, Locale.CHINA);
        mLastUpdatedTextView.setText("最近更新:" + pFormat.format(new Date()));
        changeHeaderViewByState();

        int count = 0;
        if (getAdapter() != null && getAdapter().getCount() > 0) {
            // getAdapter returns the wrapping adapter, whose count includes header and footer
            // rows; with 1 header, 1 footer and a count of 12, this gives 10 real items.
            count = getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
        }
        MyLog.e(TAG, "onRefreshComplete.currentCount=" + count);
        MyLog.e(TAG, "onRefreshComplete.adapterCount=" + adapterCount);
        if (getAdapter() != null) {
            // No real items: show noDataTips in the footer and stop further load-more.
            if (count == 0) {
                if (!TextUtils.isEmpty(getNoDataTips())) {
                    addFooterView();
                    mFooterCurrentState = FOOTER_LOAD_DONE;
                    changeFooterViewByState();
                    // Overwrites the text set by changeFooterViewByState, because addFooterView
                    // may have re-enabled loading and applied the load-more text.
                    mFooterTipsTextView.setText(getNoDataTips());
                    mFooterTipsTextView.setVisibility(View.VISIBLE);
                    mFooterProgressBar.setVisibility(View.GONE);
                    setmCanLoadMore(false);
                } else {
                    if (getFooterViewsCount() > 0) {
                        MyLog.e(TAG, "44444.....44444.....remove");
                        removeFooterView(mFooterView);
                    }
                    mFooterCurrentState = FOOTER_LOAD_DONE;
                    setmCanLoadMore(false);
                }
                adapterCount = count;
            } else {
                MyLog.e(TAG, "super.getFirstVisiblePosition()=" + super.getFirstVisiblePosition());
                // Reselects the current first visible position so the list does not jump after the
                // header closes.
                setSelection(super.getFirstVisiblePosition());

                MyLog.e(TAG, "onRefreshComplete.isFirstItemVisible()=" + isFirstItemVisible());
                MyLog.e(TAG, "onRefreshComplete.isLastItemVisible()=" + isLastItemVisible());
                // The whole list fits on screen, so nothing more is expected: show the
                // no-more-data tip, or drop the footer if that tip is empty.
                if (isFirstItemVisible() && isLastItemVisible()) {
                    if (!TextUtils.isEmpty(getNoMoreDataTips())) {
                        addFooterView();
                        mFooterCurrentState = FOOTER_LOAD_DONE;
                        changeFooterViewByState();
                        if (!getNoMoreDataTips().trim().equals("")) {
                            mFooterTipsTextView.setText(getNoMoreDataTips());
                            mFooterTipsTextView.setVisibility(View.VISIBLE);
                            mFooterProgressBar.setVisibility(View.GONE);
                            setmCanLoadMore(false);
                        }
                    } else {
                        if (getFooterViewsCount() > 0) {
                            MyLog.e(TAG, "1111111111.....remove");
                            removeFooterView(mFooterView);
                        }
                        mFooterCurrentState = FOOTER_LOAD_DONE;
                        setmCanLoadMore(false);
                    }
                    adapterCount = count;
                    return;
                }
                // The item count did not change since the last completion, so the last load
                // returned nothing new and load-more is closed.
                if (count == adapterCount) {
                    if (!TextUtils.isEmpty(getNoMoreDataTips())) {
                        addFooterView();
                        mFooterCurrentState = FOOTER_LOAD_DONE;
                        changeFooterViewByState();
                        if (!getNoMoreDataTips().trim().equals("")) {
                            mFooterTipsTextView.setText(getNoMoreDataTips());
                            mFooterTipsTextView.setVisibility(View.VISIBLE);
                            mFooterProgressBar.setVisibility(View.GONE);
                            setmCanLoadMore(false);
                        }
                    } else {
                        if (getFooterViewsCount() > 0) {
                            MyLog.e(TAG, "22222.....remove");
                            removeFooterView(mFooterView);
                        }
                        mFooterCurrentState = FOOTER_LOAD_DONE;
                        setmCanLoadMore(false);
                    }
                    adapterCount = count;
                    return;
                }

                // Auto mode removes the footer so that the next idle scroll to the bottom re-adds
                // it and loads again, since onScrollStateChanged only fires when no footer exists.
                if (mIsAutoLoadMore) {
                    if (getFooterViewsCount() > 0) {
                        MyLog.e(TAG, "55555555.....remove");
                        mFooterCurrentState = FOOTER_LOAD_DONE;
                        removeFooterView(mFooterView);
                    }
                } else {
                    // Manual mode rebuilds the footer with the tap-to-load prompt while loading is
                    // still enabled.
                    if (ismCanLoadMore()) {
                        addFooterView();
                        mFooterCurrentState = FOOTER_LOAD_DONE;
                        changeFooterViewByState();
                    } else {
                        // Loading was already disabled, so the footer shows the no-more-data tip,
                        // or is removed when that tip is empty.
                        if (!TextUtils.isEmpty(getNoMoreDataTips())) {
                            addFooterView();
                            mFooterCurrentState = FOOTER_LOAD_DONE;
                            changeFooterViewByState();
                            if (!getNoMoreDataTips().trim().equals("")) {
                                mFooterTipsTextView.setText(getNoMoreDataTips());
                                mFooterTipsTextView.setVisibility(View.VISIBLE);
                                mFooterProgressBar.setVisibility(View.GONE);
                                setmCanLoadMore(false);
                            }
                        } else {
                            if (getFooterViewsCount() > 0) {
                                MyLog.e(TAG, "333333.....remove");
                                removeFooterView(mFooterView);
                            }
                        }
                    }
                }
            }
        }
        // Stores the count for the comparison made on the next completion.
        adapterCount = count;
    }

    /**
     * Null or empty hides the no-data footer.
     */
    public void setNoDataTips(String tips) {
        noDataTips = tips;
    }

    public void setNoMoreDataTips(String tips) {
        noMoreDataTips = tips;
    }

    /**
     * Resets adapterCount so the next completion compares against 0, removes any footer and
     * re-enables load-more before notifying the listener, so a refresh starts paging from scratch.
     */
    private void onRefresh() {
        adapterCount = 0;
        if (getFooterViewsCount() > 0) {
            mFooterCurrentState = FOOTER_LOAD_DONE;
            MyLog.e(TAG, "44444.....remove");
            removeFooterView(mFooterView);
        }
        if (mLoadMoreListener != null) {
            setmCanLoadMore(true);
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    /**
     * Does nothing when no load listener is set; the footer then stays in its loading state until
     * complete() runs.
     */
    private void onLoadMore() {
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }

    /**
     * After delayMillis, forces the header into REFRESHING and fires the refresh path without a
     * touch gesture, whatever state the header is in at that moment.
     */
    public void doPullRefreshing(boolean isMock, long delayMillis) {
        postDelayed(new Runnable() {
            public void run() {
                mHeadCurrentState = REFRESHING;
                changeHeaderViewByState();
                onRefresh();
            }
        }, delayMillis);
    }

    public String getNoDataTips() {
        return noDataTips;
    }

    public boolean isAutoLoadMore() {
        return mIsAutoLoadMore;
    }

    public String getNoMoreDataTips() {
        return noMoreDataTips;
    }
}
