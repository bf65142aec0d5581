/*
 * Shows home-page entries as horizontally swipeable grid pages and opens an entry when it is
 * tapped. The constructor loads the entries through parseXmlData and puts them into one grid, or
 * two when there are more than twelve. onInterceptTouchEvent decides when a drag is horizontal,
 * onTouchEvent moves the content with the finger, and on release snapToDestination picks a page
 * for snapToScreen to animate with the Scroller. computeScroll advances that animation, commits
 * the new page and tells HomepageClient's handler which grid is showing. Each method branches on
 * isRecyclable, which selects between child-id lookups keyed by mDataIndex and plain child indexes
 * kept in mCurrentScreen.
 */
package com.melrolix.ui.test;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Scroller;
import android.widget.Toast;

import com.melrolix.entity.FilePageWidgetInfo;
import com.melrolix.entity.InfoDetailEntity;
import com.melrolix.unicom.common.DataBean;
import com.melrolix.unicom.common.ImageAdapter;
import com.melrolix.unicom.server.parser.Parser;
import com.melrolix.unicom.ui.HomepageClient;
import com.melrolix.unicom.ui.InfoDetailClient;
import com.melrolix.unicom.ui.LoginClient;
import com.melrolix.unicom.ui.R;
import com.belveza.util.App;
import com.belveza.util.Const;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Registers itself as the item-click listener of both grids, so every tap reaches onItemClick.
 */
public class FlipPageWidget extends ViewGroup implements AdapterView.OnItemClickListener{
	
	/*是否向前迭代展现数据，即是否为上一页，设置为false时这没有上一页了*/
	private boolean isFlipPre = true;
	/*是否向后迭代展现数据，即是否有下一页，设置为false时这没有下一页了*/
	private boolean isFlipNext = true;
	private LayoutInflater mInflater;
	public static final int FLIP_DIRECTION_PRE = 1;
	public static final int FLIP_DIRECTION_NEXT = 2;
	/*是否是第一次加载*/
	private boolean mFirstLayout = true;
	/*是否正在scroll*/
	private boolean isStartFliping = false;
	/*是否可回收view*/
	private boolean isRecyclable = false;
	/*当前的数据索引*/
	private int mDataIndex;
	/*即将显示的数据索引*/
	private int mNextDataIndex;
	/*默认显示的页面索引*/
	private int mDefaultScreen;
	/*当前要显示的页面索引*/
	private int mCurrentScreen;
	
	private int mRecycleLayoutResource = 0;
	/*将要显示的页面索引*/
	private int mNextScreen = INVALID_SCREEN;
	/*无效的页面索引*/
	public static final int INVALID_SCREEN = -1;
	
	private static final int TOUCH_STATE_REST = 0;
	
	private static final int TOUCH_STATE_SCROLLING = 1;
	
	/**
	 * Fraction of a page width a drag must pass to flip; with a 480 px width the drag must exceed
	 * 144 px.
	 */
	private static final float FLIP_SCALE = 0.3f;
	
	/**
	 * Static, so it is shared by all instances; onMeasure writes it only when the height spec is
	 * not EXACTLY.
	 */
	public static int mHeight = 0;
	
	public static boolean LEFT_OR_RIGHT = true;
	
	/**
	 * Static and overwritten by each instance's initFlipPageWidget with the platform touch slop in
	 * pixels.
	 */
	public static int mTouchSlop;

	/**
	 * Either TOUCH_STATE_REST or TOUCH_STATE_SCROLLING; set by the interception logic and read by
	 * onTouchEvent and dispatchDraw.
	 */
	private int mTouchState = TOUCH_STATE_REST;

	private float mLastMotionX;
	
	
	private Scroller mScroller;

	/**
	 * Holds a single listener; addListener replaces any earlier one.
	 */
	private IFlipWidgetListener mListener;

	private ViewGroup mParent;
	private String TAG="FlipPageWidget";
	private int windowHeight;
	
	/**
	 * itemList holds every parsed entry, item the first twelve and item2 the rest.
	 */
	private ArrayList<DataBean> itemList;
	private ArrayList<DataBean> item;
	private ArrayList<DataBean> item2;
	private float mLastMotionY;
	private Context mContext;
	private View view;
	private View view2;
	private GridView gv;
	private GridView gv2;
	private ImageAdapter adapter;
	private ImageAdapter  adapter2;
	
	/**
	 * initFromAttributes must run first because it adds the child grids; initFlipPageWidget then
	 * creates the Scroller and sets mCurrentScreen from mDefaultScreen.
	 */
	public FlipPageWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initFromAttributes(context, attrs);	
		windowHeight = FilePageWidgetInfo.getInstance().getWindowHeight();
		FilePageWidgetInfo.getInstance().getWindowWidth();
		initFlipPageWidget();
		
	}
	/**
	 * Delegates to the three-argument constructor with style 0, then reads the window height
	 * again.
	 */
	public FlipPageWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		windowHeight = FilePageWidgetInfo.getInstance().getWindowHeight();
        
	}
	
	/**
	 * Builds the pages from parsed data. With more than twelve entries the first twelve go to one
	 * grid and the rest to a second; for example, 20 entries give pages of 12 and 8. With twelve
	 * or fewer there is one grid, and a null list shows the network-error toast. Because
	 * parseXmlData returns an empty list when parsing throws, that case yields one empty grid
	 * rather than the toast.
	 */
	private void initFromAttributes(Context context, AttributeSet attrs) {
		
		try {
			itemList = parseXmlData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(itemList!=null){
			
			if(itemList.size()>12){
				item = new ArrayList<DataBean>();
				item2 = new ArrayList<DataBean>();
				for(int i=0;i<itemList.size();i++){
					// Indices 0 to 11, twelve entries, stay on the first page; index 12 onward
					// goes to the second.
					if(i>11){
						item2.add(itemList.get(i)) ;
					}else{
						item.add(itemList.get(i));
						Log.d(TAG,new StringBuilder(String.valueOf(itemList.get(i).getUrl())).toString());
					}
					
				}
				this.windowHeight = FilePageWidgetInfo.getInstance().getWindowHeight();
				LayoutInflater inflater = LayoutInflater.from(getContext());
				view = inflater.inflate(R.layout.testgridview, null,false);
				view2 = inflater.inflate(R.layout.testgridview, null,false);	
					
				gv = (GridView) view.findViewById(R.id.gridview1);
				adapter = new ImageAdapter(mContext, item);
				gv.setAdapter(adapter);
				gv2 = (GridView) view2.findViewById(R.id.gridview1);
				adapter2 = new ImageAdapter(mContext, item2);
				gv2.setAdapter(adapter2);
				// Only the first grid gets the 20 px spacing, and only when the height is strictly
				// between 480 and 800 or above 800; exactly 480, exactly 800 or less keeps the
				// layout's spacing.
				if (windowHeight>480&&windowHeight<800) {
					gv.setVerticalSpacing(20);
					Log.d(TAG, "1,"+windowHeight);

				} else if(windowHeight>800){
					gv.setVerticalSpacing(20);
					Log.d(TAG, "2,"+windowHeight);						
				}
				addView(view);
				addView(view2);
				gv.setOnItemClickListener(this);
				gv2.setOnItemClickListener(this);
				// With mDataIndex at 1, onLayout's (mDataIndex + i - 1) * width places child 0 at
				// x = 0 and child 1 one width to its right.
				mDataIndex = 1;
				
				Log.d(TAG, "init");
				return;
			}else{	
				adapter = new ImageAdapter(mContext, itemList);			
				view = LayoutInflater.from(getContext()).inflate(R.layout.testgridview, null,false);
				gv = (GridView) view.findViewById(R.id.gridview1);
				gv.setAdapter(adapter);
				gv.setOnItemClickListener(this);
				addView(view);
				mDataIndex = 1;
			}											
				
		}else{
			Toast.makeText(mContext, mContext.getString(R.string.net_error),Toast.LENGTH_LONG).show();
		}
		

		
	}
	
	private void initFlipPageWidget() {
		mCurrentScreen = mDefaultScreen;
		mScroller = new Scroller(getContext());
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
	}
	
	/**
	 * While the Scroller runs, each frame scrolls to its current x and posts another redraw. When
	 * x reaches the final x during a flip, the listener's onFlipCompleted fires once and
	 * isStartFliping clears. After the Scroller finishes, the pending target is committed and the
	 * homepage handler gets 0 or 1 depending on which grid is now current.
	 */
	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			if (isStartFliping) {
				if (mScroller.getCurrX() == mScroller.getFinalX()) {
					if (isRecyclable) {
						if (mNextDataIndex > mDataIndex) {
							scrollToView(FLIP_DIRECTION_NEXT, mNextDataIndex);
						} else if (mNextDataIndex < mDataIndex) {
							scrollToView(FLIP_DIRECTION_PRE, mNextDataIndex);
						}
					}
					if(mListener!=null){
						mListener.onFlipCompleted();
					}
					isStartFliping = false;
				}
			}
			
             scrollTo(mScroller.getCurrX(), mScroller.getCurrY());  
             
			postInvalidate();
		} else {
			if(isRecyclable){
				mNextDataIndex = INVALID_SCREEN;
			}else if (mNextScreen != INVALID_SCREEN) {
				// Clamps the target into the child range; for example, a target of 5 with two
				// children becomes 1.
				mCurrentScreen = Math.max(0, Math.min(mNextScreen, getChildCount() - 1));
				mNextScreen = INVALID_SCREEN;

				if(view == getCurrentView()){
					HomepageClient.homepageHandler.sendEmptyMessage(0);
				}else if(view2 == getCurrentView()){
					HomepageClient.homepageHandler.sendEmptyMessage(1);
				}
					 
			}
		}
		Log.d(TAG, "computeScroll");
	}
	
	/**
	 * When idle with no pending target, every child is drawn. During a drag or snap, only the
	 * current page and the one it moves toward are drawn, provided they are adjacent; otherwise
	 * all children are drawn.
	 */
	@Override
	public void dispatchDraw(Canvas canvas) {
		boolean restore = false;
		final long drawingTime = getDrawingTime();
		int currentScreen;
		int nextScreen;
		boolean toDrawAll;
		if(isRecyclable){
			toDrawAll = mTouchState!= TOUCH_STATE_SCROLLING && mNextDataIndex == INVALID_SCREEN;
			currentScreen = getCurrentScreen();
			nextScreen = getNextScreen(mDataIndex);
		}else{
			toDrawAll = mTouchState!= TOUCH_STATE_SCROLLING && mNextScreen == INVALID_SCREEN;
			currentScreen = mCurrentScreen;
			nextScreen = mNextScreen;
		}
		if (toDrawAll) {
			final int count = getChildCount();
			for (int i = 0; i < count; i++) {
				drawChild(canvas, getChildAt(i), drawingTime);
			}
		} else {
			if (nextScreen >= 0 && nextScreen < getChildCount() 
					&& Math.abs(currentScreen - nextScreen) == 1) {
				drawChild(canvas, getChildAt(currentScreen), drawingTime);
				drawChild(canvas, getChildAt(nextScreen), drawingTime);
			} else {
				final int count = getChildCount();
				for (int i = 0; i < count; i++) {
					drawChild(canvas, getChildAt(i), drawingTime);
				}
			}
		}
		if(restore){
			canvas.restore();
		}
		Log.d(TAG, "dispatchDraw");
	}
	
	
	
	/**
	 * Measures every child with the parent's own specs, so each page takes the full width. On the
	 * first pass it also scrolls to the starting page; mDefaultScreen 0 gives scrollX 0.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			mHeight = getMeasuredHeight();
		}
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		if (mFirstLayout) {
			if(isRecyclable){
				scrollTo(mDataIndex * width, 0);
			}else {
			scrollTo(mDefaultScreen * width, 0);
			}
			mFirstLayout = false;
		}
		Log.d(TAG, "onMeasure");
	}
	
	/**
	 * Lays the visible children side by side, each one page width apart and offset by mDataIndex.
	 * While HomepageClient.SCROLL_COUNT is still 0, every layout also reports the visible grid to
	 * the homepage handler; snapToDestination raises that count on each backward flip.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				final int childWidth = child.getMeasuredWidth();
				/*页面横向依次排列，位置按数据索引偏移*/
				final int childLeft = (mDataIndex + i - 1) * childWidth;
				child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
			}
		}
		if (HomepageClient.SCROLL_COUNT == 0) {
			
			Log.d(TAG, new StringBuilder(String.valueOf(
					 HomepageClient.SCROLL_COUNT)).toString());
			if(view == getCurrentView()){
				HomepageClient.homepageHandler.sendEmptyMessage(0);
			}else if(view2 == getCurrentView()){
				HomepageClient.homepageHandler.sendEmptyMessage(1);
			}
		}else {
			Log.d(TAG,new StringBuilder(String.valueOf(HomepageClient.SCROLL_COUNT)).append(" in else").toString() );
				
			
		}
		
	}
	
	/**
	 * Lets left or right focus moves that escape a page flip to the neighbouring page, using the
	 * id-based index from getCurrentScreen.
	 */
	@Override
	public boolean dispatchUnhandledMove(View focused, int direction) {
		if (direction == View.FOCUS_LEFT) {
			if (getCurrentScreen() > 0) {
				snapToScreen(getCurrentScreen() - 1);
				return true;
			}
		} else if (direction == View.FOCUS_RIGHT) {
			if (getCurrentScreen() < getChildCount() - 1) {
				snapToScreen(getCurrentScreen() + 1);
				return true;
			}
		}
		Log.d(TAG, "dispatchUnhandledMove");
		return super.dispatchUnhandledMove(focused, direction);
	}
	
	/**
	 * Returns the first child whose view id equals mDataIndex, or mDefaultScreen if no child
	 * matches.
	 */
	private int getCurrentScreen() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getId() == mDataIndex) {
				return i;
			}
		}
		Log.d(TAG, "getCurrentScreen");
		return mDefaultScreen;
	}
	
	/**
	 * Same id lookup for any data index, but returns INVALID_SCREEN when no child matches.
	 */
	private int getNextScreen(int dataIndex) {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getId() == dataIndex) {
				return i;
			}
		}
		Log.d(TAG, "getNextScreen");
		return INVALID_SCREEN;
	}
	/**
	 * Once a drag state is set, every later MOVE is intercepted immediately. On DOWN, a Scroller
	 * still animating counts as scrolling, so a touch during a snap takes over the motion.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		 final int action = ev.getAction();  
		if ((action == MotionEvent.ACTION_MOVE) && (mTouchState  != TOUCH_STATE_REST)) {  
	            return true;  
	    } 
		final float x = ev.getX();
		final float y = ev.getY();
		 switch (action) {  
	        case MotionEvent.ACTION_DOWN:  
	            mLastMotionX = x;  
	            mLastMotionY = y;  
	            mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;  
	            break;  
	              
	        case MotionEvent.ACTION_UP:  
	        case MotionEvent.ACTION_CANCEL:  
	            mTouchState = TOUCH_STATE_REST;  
	            break;  
	        case MotionEvent.ACTION_MOVE:
	        	final int xDiff = (int) Math.abs(x - mLastMotionX);  
	            final int yDiff = (int) Math.abs(y - mLastMotionY);  

	            final int touchSlop = mTouchSlop;  
	            // A move counts as horizontal only past the slop and at least twice the vertical
	            // distance; with slop 16, xDiff 40 and yDiff 15 gives 40 > 16 and 40 >= 30, so it
	            // is horizontal.
	            boolean xMoved = xDiff > touchSlop && xDiff >= yDiff * 2;
	            boolean yMoved = yDiff > touchSlop; 

	            if (xMoved) {
	            	mTouchState = TOUCH_STATE_SCROLLING;
	            }
	            
	            // A vertical move past the slop is intercepted without entering the scrolling
	            // state, so onTouchEvent will not move pages for it.
	            if(yMoved){
	            	
	            return true;
	            }       
	    	} 
		 Log.d(TAG, "onInterceptTouchEvent");
	    return mTouchState  != TOUCH_STATE_REST;  
	}
	
	/**
	 * Always returns true so the widget keeps receiving the rest of the gesture. Moves are ignored
	 * while a flip animation is running.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		 final int action = ev.getAction();  
	        final float x = ev.getX();  
	          
	        switch (action) {  
	        case MotionEvent.ACTION_DOWN:  
	            if (!mScroller.isFinished()){  
	                mScroller.abortAnimation();  
	            }  
	            mLastMotionX = x;  
	            break;  
	        case MotionEvent.ACTION_MOVE:  
	            if (mTouchState == TOUCH_STATE_SCROLLING && !isStartFliping) {
	            	final int deltaX = (int) (mLastMotionX - x);
	                mLastMotionX = x;  
	                // A negative deltaX means the finger moved right, toward the previous page.
	                // The step is clamped so scrollX stops at 0; for example, scrollX 100 and
	                // deltaX -150 scroll by only -100.
	                if (deltaX < 0) {
	                	
	                	if (isFlipPre) {
	                		if(getScrollX() > 0){
	                			
	                			scrollBy(Math.max(getScrollX() * -1, deltaX), 0);
	                		}
	                	}
	                } else {
	                	
	                	if (isFlipNext) {
	                		// Remaining room is the last child's right edge minus scrollX minus
	                		// the width; right edge 960, scrollX 400 and width 480 leave 80, so a
	                		// deltaX of 120 scrolls by 80.
	                		final int availableToScroll = getChildAt(getChildCount() - 1).getRight()  
	                                - getScrollX() - getWidth();
	                		if (availableToScroll > 0) {
	                			
	                			scrollBy(Math.min(availableToScroll, deltaX), 0);
	                		}
	                	}

	                }  
	            }  
	            break;  
	        // Snaps only if a real horizontal drag happened; a plain tap leaves the scroll
	        // position untouched.
	        case MotionEvent.ACTION_UP:  
	        	if (mTouchState == TOUCH_STATE_SCROLLING) {  
	            	
	                snapToDestination();              
	            }  
	            mTouchState = TOUCH_STATE_REST;  
	            break;  
	        case MotionEvent.ACTION_CANCEL:  
	            mTouchState = TOUCH_STATE_REST; 
	            break;  
	        }
	        Log.d(TAG, "onTouchEvent");
	        return true;  
	}
	
	/**
	 * Measures how far the view is scrolled from the current page, in page widths, with a positive
	 * value meaning scrolled toward the previous page. With width 480, current page 1 and scrollX
	 * 300, the value is (480 - 300) / 480 = 0.375 > 0.3, so it goes to page 0. With scrollX 600
	 * the value is -0.25, so it stays on page 1.
	 */
	private void snapToDestination() {
		final float width = getWidth();
		final float parameterValue;
		final int whichScreen;
		if (isRecyclable) {
			parameterValue = (mDataIndex * width - getScrollX()) / width;
			whichScreen = mDataIndex;
		} else {
			parameterValue = (mCurrentScreen * width - getScrollX()) / width;
			whichScreen = mCurrentScreen;
		}
		if (parameterValue > FLIP_SCALE) {
			snapToScreen(whichScreen - 1);
			
			HomepageClient.SCROLL_COUNT += 1;
		} else if (parameterValue < -FLIP_SCALE) {
			snapToScreen(whichScreen + 1);

		} else {
			snapToScreen(whichScreen);
		}
		Log.d(TAG, "snapToDestination");
	}
	
	/**
	 * Ignored while the Scroller is still running, so repeated requests do not stack. In index
	 * mode the target is clamped to the children. Only a real page change sets isStartFliping,
	 * notifies the listener and clears focus, but the scroll always runs so a short drag settles
	 * back. The duration is two milliseconds per pixel, so 480 px takes 960 ms.
	 */
	private void snapToScreen(int whichScreen) {
		if (!mScroller.isFinished()) return;
		
	boolean isStart;
		if (isRecyclable) {
			isStart = whichScreen != mDataIndex;
			mNextDataIndex = whichScreen;
		} else {
			whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
			isStart = whichScreen != mCurrentScreen;
			mNextScreen = whichScreen;
		}
		if(isStart){
			isStartFliping = true;
			
			if (mListener != null) {
				mListener.onFlipStarted();
			}
			View focusedChild = getFocusedChild();
			if (focusedChild != null) {
				focusedChild.clearFocus();
			}
			
		}
		
		final int newX = whichScreen * getWidth();
		final int delta = newX - getScrollX();
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
		Log.d(TAG, "snapToScreen");
	}
	
	/**
	 * Called from computeScroll in the id-based path once the animation ends. It re-enables
	 * flipping in the opposite direction, records the new data index and renumbers child ids when
	 * flipping that way is allowed.
	 */
	private void scrollToView(int direction, int dataIndex) {
		switch (direction) {
		case FLIP_DIRECTION_PRE:
			if (!isFlipNext) {
				isFlipNext = true;
			}
			mDataIndex = dataIndex;
			if (isFlipPre) {
				removeViewAt(2);
				setViewId();
				invalidate();
			}
			break;
		case FLIP_DIRECTION_NEXT:
			if (!isFlipPre) {
				isFlipPre = true;
			}
			mDataIndex = dataIndex;
			if (isFlipNext) {
				removeViewAt(0);
				setViewId();
				invalidate();
			}
			break;
		default:
			break;
		}
		Log.d(TAG, "scrollToView");
	}
	
	/**
	 * Reads children 0 to 2, so it needs at least three children; with mDataIndex 4 they get ids
	 * 3, 4 and 5.
	 */
	private void setViewId() {
		getChildAt(0).setId(mDataIndex - 1);
		getChildAt(1).setId(mDataIndex);
		getChildAt(2).setId(mDataIndex + 1);
	}

	

	
	public void addListener(IFlipWidgetListener listener) {
		mListener = listener;
	}
	
	public int getNextScreen() {
		return isRecyclable ? -1 : mNextScreen;
	}
	
	/**
	 * onLayout and computeScroll compare this result with view and view2 to decide which page
	 * number to send the handler.
	 */
	public View getCurrentView(){
		if(!isRecyclable){
			return getChildAt(mCurrentScreen);
		}else if(mDataIndex != -1){
			for (int i = 0; i < getChildCount(); i++) {
				if (getChildAt(i).getId() == mDataIndex) {
					return getChildAt(i);
				}
			}
			Log.d(TAG, "getCurrentView");
			return null;
		}
		return getChildAt(mDefaultScreen);
	}
	
	public View getPreView(){
		if(isRecyclable){
			for (int i = 0; i < getChildCount(); i++) {
				if (getChildAt(i).getId() == mDataIndex -1) {
					return getChildAt(i);
				}
			}
			Log.d(TAG, "getPreView");
			return null;
		}
		return getChildAt(mCurrentScreen - 1);
	}
	
	public View getNextView(){
		if(isRecyclable){
			for (int i = 0; i < getChildCount(); i++) {
				if (getChildAt(i).getId() == mDataIndex + 1) {
					return getChildAt(i);
				}
			}
			Log.d(TAG, "getPreView");
			return null;
		}
		// When no target is pending, mNextScreen is INVALID_SCREEN, and ViewGroup.getChildAt
		// returns null for that index.
		return getChildAt(mNextScreen);
	}
	
	/**
	 * Programmatic one-step flip that goes through snapToScreen, so it is clamped and has no
	 * effect while an animation is running.
	 */
	public void switchToPage(int direction){
		int tempIndex;
		if(isRecyclable){
			tempIndex = mDataIndex;
		}else {
			tempIndex = mCurrentScreen;
		}
		switch (direction) {
		case FLIP_DIRECTION_PRE:
			snapToScreen(tempIndex - 1);
			break;
		case FLIP_DIRECTION_NEXT:
			snapToScreen(tempIndex + 1);
			break;
		default:
			break;
		}
		Log.d(TAG, "switchToPage");
	}
	
	/**
	 * Affects only finger dragging in onTouchEvent; switchToPage and focus moves can still flip
	 * that way.
	 */
	public void stopFlipPage(int direction) {
		switch (direction) {
		case FLIP_DIRECTION_PRE:
			isFlipPre = false;
			break;
		case FLIP_DIRECTION_NEXT:
			isFlipNext = false;
			break;
		default:
			break;
		}
		Log.d(TAG, "stopFlipPage");
	}
	
	public void startFlipPage(int direction) {
		switch (direction) {
		case FLIP_DIRECTION_PRE:
			isFlipPre = true;
			break;
		case FLIP_DIRECTION_NEXT:
			isFlipNext = true;
			break;
		default:
			break;
		}
		Log.d(TAG, "stopFlipPage");
	}
	
	public boolean isFlipPre() {
		return isFlipPre;
	}
	
	public boolean isFlipNext() {
		return isFlipNext;
	}
	
	/**
	 * Animates to the first child whose tag equals the given tag, at one millisecond per pixel,
	 * half snapToScreen's speed. Unlike snapToScreen, it does not wait for a running animation or
	 * call onFlipStarted, yet computeScroll still calls onFlipCompleted at the end.
	 */
	public boolean snapToScreenByTag(Object tag) {
		if (tag != null) {
			for (int i = 0; i < getChildCount(); i++) {
				if (getChildAt(i).getTag().equals(tag)) {
					mNextScreen = Math.max(0, Math.min(i, getChildCount() - 1));
					boolean isStart = i != mCurrentScreen;
					if (isStart) {
						isStartFliping = true;
						View focusedChild = getFocusedChild();
						if (focusedChild != null) {
							focusedChild.clearFocus();
						}
					}
					final int newX = i * getWidth();
					final int delta = newX - getScrollX();
					mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 1);
					invalidate();
					return true;
				}
			}
			Log.d(TAG, "snapToScreenByTag");
			return false;
		}
		return false;
	}
	
	
	/**
	 * Returns the list stored under key "1" in the parsed "home" map. It returns an empty list if
	 * parsing throws and null if the parser returns no map; only null makes the constructor show
	 * the error toast.
	 */
	public ArrayList<DataBean> parseXmlData() throws Exception {
		LinkedHashMap<String, ArrayList<DataBean>> dataObj = null;
		
		try {
			dataObj = Parser.parseXML(mContext, "home");
			if (dataObj != null) {
				// If key "1" is missing or its list is empty, this log call throws and the catch
				// returns an empty list.
				Log.d("sinova", dataObj.get("1").get(0).getName());
				return dataObj.get("1");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("sinova", e.getMessage());
			return new ArrayList<DataBean>();
		}
		return null;
		
	}
	
	/**
	 * Ignores items with an empty URL. With an empty "desmobile" preference, an item whose
	 * islogined is "false" opens the detail view and any other value opens the login screen; a
	 * non-empty preference always opens the detail view.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int arg2,
			long arg3) {

		ImageAdapter clickedAdapter = (ImageAdapter) arg0.getAdapter();
		String desmoible = App.getPre().getString("desmobile");

		Adapter adp = null;
		// Picks the adapter by which grid holds the tapped cell; if neither matches, adp stays
		// null and jumpToLoginOrContinue does nothing.
		if (view != null && view.getParent() == gv) {
			adp = adapter;
		} else if (view != null && view.getParent() == gv2) {
			adp = adapter2;
		}

		if (TextUtils.isEmpty(clickedAdapter.getDataBeanAtIndex(arg2).getUrl())) {
			return;
		}
		if (desmoible.equals("")) {

			if (clickedAdapter.getDataBeanAtIndex(arg2).getIslogined().equals("false")) {
				jumpToLoginOrContinue(0, arg2, adp);
			} else {
				jumpToLoginOrContinue(1, arg2, adp);
			}
		} else {
			jumpToLoginOrContinue(0, arg2, adp);
		}

	}
	
	/**
	 * Type 0 stores the item's URL, title and parent 1 in the shared InfoDetailEntity, then
	 * broadcasts a request to show InfoDetailClient. Type 1 starts LoginClient. Other values do
	 * nothing.
	 */
	public void jumpToLoginOrContinue(int jumpType, int position, Adapter adp) {
		if (adp != null) {

			ImageAdapter tempAdapter = (ImageAdapter) adp;

			switch (jumpType) {

			case 0:

				InfoDetailEntity infoDetail = InfoDetailEntity.getInstance();
				infoDetail.setInfoURL(tempAdapter.getDataBeanAtIndex(position)
						.getUrl());
				infoDetail.setParent(1);
				infoDetail.setItemTitle(tempAdapter.getDataBeanAtIndex(position)
						.getName());

				ClassInfo classInfo = new ClassInfo(InfoDetailClient.class,
						Const.HOMEPAGE);
				sendReceiver(classInfo, null);

				break;

			case 1:

				Intent intent = new Intent(mContext, LoginClient.class);
				mContext.startActivity(intent);
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Sends a broadcast with action Const.NEW_VIEW_BROAD carrying the ClassInfo under
	 * Const.CLASS_INFO.
	 */
	public void sendReceiver(ClassInfo classInfo, BranchInfo branchInfo) {

		Intent sendIntent = new Intent(Const.NEW_VIEW_BROAD);
		sendIntent.putExtra(Const.CLASS_INFO, classInfo);
		mContext.sendBroadcast(sendIntent);
	}
}
