/*
 * STAND-IN for com.slidingmenu.lib.SlidingMenu (jfeinstein's SlidingMenu library, not served by any registry): the
 * content with a menu behind it on the left and a secondary menu on the right. A horizontal swipe (when sliding is
 * enabled) or showMenu/showSecondaryMenu/showContent bring one of them to the front.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0, RIGHT = 1, LEFT_RIGHT = 2;
    public static final int TOUCHMODE_MARGIN = 0, TOUCHMODE_FULLSCREEN = 1, TOUCHMODE_NONE = 2;

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private View content, menu, secondaryMenu;
    private int mode = LEFT, touchModeAbove = TOUCHMODE_MARGIN, behindOffset;
    private boolean slidingEnabled = true;
    private OnOpenedListener openedListener;
    private OnClosedListener closedListener;
    private float downX = -1;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setContent(View view) {
        if (content != null) removeView(content);
        content = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private View behind(View old, int layout, int gravity) {
        if (old != null) removeView(old);
        View view = LayoutInflater.from(getContext()).inflate(layout, this, false);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, gravity);
        if (gravity == android.view.Gravity.LEFT) lp.rightMargin = behindOffset; else lp.leftMargin = behindOffset;
        view.setVisibility(GONE);
        addView(view, lp);
        return view;
    }

    public void setMenu(int layout) {
        menu = behind(menu, layout, android.view.Gravity.LEFT);
    }

    public void setSecondaryMenu(int layout) {
        secondaryMenu = behind(secondaryMenu, layout, android.view.Gravity.RIGHT);
    }

    public View getMenu() { return menu; }

    public View getSecondaryMenu() { return secondaryMenu; }

    public void setMode(int mode) { this.mode = mode; }

    public void setTouchModeAbove(int touchMode) { touchModeAbove = touchMode; }

    public void setTouchModeBehind(int touchMode) { }

    /**
     * This setter and the three after it do nothing in this stub, while the library draws an edge
     * shadow and fades the menu as it slides.
     */
    public void setShadowWidthRes(int res) { }

    public void setShadowDrawable(int res) { }

    public void setSecondaryShadowDrawable(int res) { }

    public void setFadeDegree(float degree) { }

    /**
     * Only menus set after this call take the offset, as a margin added in behind(), while the
     * library applies it to menus already set as well.
     */
    public void setBehindOffsetRes(int res) {
        behindOffset = getResources().getDimensionPixelSize(res);
    }

    public void setSlidingEnabled(boolean enabled) { slidingEnabled = enabled; }

    public void setOnOpenedListener(OnOpenedListener l) { openedListener = l; }

    public void setOnClosedListener(OnClosedListener l) { closedListener = l; }

    private void show(View shown) {
        boolean wasOpen = isShown(menu) || isShown(secondaryMenu);
        if (menu != null) menu.setVisibility(shown == menu ? VISIBLE : GONE);
        if (secondaryMenu != null) secondaryMenu.setVisibility(shown == secondaryMenu ? VISIBLE : GONE);
        if (shown != null) {
            shown.bringToFront();
            if (openedListener != null) openedListener.onOpened();
        } else if (wasOpen && closedListener != null) {
            closedListener.onClosed();
        }
    }

    private static boolean isShown(View v) {
        return v != null && v.getVisibility() == VISIBLE;
    }

    public void showMenu() { show(menu); }

    public void showSecondaryMenu() { show(secondaryMenu); }

    public void showContent() { show(null); }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slidingEnabled || touchModeAbove == TOUCHMODE_NONE) return false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) downX = ev.getX();
        // TOUCHMODE_MARGIN acts here like TOUCHMODE_FULLSCREEN, so a swipe starting anywhere
        // counts, while the library starts a drag in margin mode only near the edge.
        return ev.getAction() == MotionEvent.ACTION_MOVE && downX >= 0 && Math.abs(ev.getX() - downX) > 48 * getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP && downX >= 0) {
            float dx = ev.getX() - downX;
            downX = -1;
            boolean open = isShown(menu) || isShown(secondaryMenu);
            if (open) showContent();
            else if (dx > 0 && mode != RIGHT) showMenu();
            else if (dx < 0 && mode != LEFT) showSecondaryMenu();
        }
        return true;
    }
}
