/*
 * A six-digit password box whose entered digits are shown as dots. The constructor inflates the
 * layout into the view itself. init() then collects six dot images, a text field and a clickable
 * container, and hands click and text-change listeners a reference back to this view. Dot
 * visibility is changed through the static showDots helper, which delegates to updateDots. init()
 * must run after the view has layout params, and again after reset(), before any method that uses
 * the dots or the text field.
 */
package com.alipay.android.mini.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import ui.UiUtils;

public class MiniSimplePassword extends LinearLayout {

    EditText editText;

    com.alipay.android.mini.uielement.SimplePasswordListener listener;

    String password;

    private LinearLayout componentLayout;

    /**
     * 密码图片显示数组
     */
    private List imageViews;

    boolean flag;

    private event.EventCallback callback;

    public MiniSimplePassword(Context context) {

        this(context, null);
    }

    public MiniSimplePassword(Context context, AttributeSet attrs) {

        super(context, attrs);

        // Passing this as the parent with attachToRoot true adds the inflated children directly
        // under this LinearLayout, so the later findViewById calls can see them.
        LayoutInflater.from(context)
                .inflate(ResourceUtils.getLayoutId("mini_ui_undind_simple_password"), this, true);

    }

    /**
     * 设置密码控件监听
     */
    public void setListener(com.alipay.android.mini.uielement.SimplePasswordListener listener) {
        this.listener = listener;
    }

    public boolean isComplete() {
        // True only when the stored password has exactly as many characters as there are dot slots
        // (six).
        return password.length() == 6;
    }

    /**
     * 控件初始化
     */
    public void init(Activity activity) {
        componentLayout = (LinearLayout) findViewById(ResourceUtils.getId("mini_linSimplePwdComponent"));
        ImageView iv1 = (ImageView) findViewById(ResourceUtils.getId("mini_spwd_iv_1"));
        ImageView iv2 = (ImageView) findViewById(ResourceUtils.getId("mini_spwd_iv_2"));
        ImageView iv3 = (ImageView) findViewById(ResourceUtils.getId("mini_spwd_iv_3"));
        ImageView iv4 = (ImageView) findViewById(ResourceUtils.getId("mini_spwd_iv_4"));
        ImageView iv5 = (ImageView) findViewById(ResourceUtils.getId("mini_spwd_iv_5"));
        ImageView iv6 = (ImageView) findViewById(ResourceUtils.getId("mini_spwd_iv_6"));

        // List order fixes which dot shows for which typed digit, so the ids must stay added from
        // 1 to 6.
        imageViews = new ArrayList();
        imageViews.add(iv1);
        imageViews.add(iv2);
        imageViews.add(iv3);
        imageViews.add(iv4);
        imageViews.add(iv5);
        imageViews.add(iv6);
        editText = ((EditText) findViewById(ResourceUtils.getId("mini_spwd_input")));
        componentLayout.setOnClickListener(new SimplePasswordClickListener(this));
        editText.addTextChangedListener(new SimplePasswordTextWatcher(this));
        // Screen width minus a 13 dp margin on each side; at 1080 px and density 3.0 this gives
        // 1080 - 78 = 1002.
        int width = (int) (UiUtils.getScreenWidth(activity) - UiUtils.getDensity(activity)
                * 13.0F * 2);
        LogUtils.e(" uisimplepassword ", " uisimplepassword measure width "
                + width);
        // The view must already carry layout params from its parent, since their height is set
        // directly here.
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        // One sixth of the usable width, so each dot slot is about square; 1002 / 6 gives 167 px.
        layoutParams.height = width / 6;

        editText.setFocusable(true);
    }

    public void setCallback(event.EventCallback callback) {
        this.callback = callback;
    }

    protected final void dispatchCallback(Object source, event.EventResult bundle) {
        if (callback != null)
            callback.onEvent(source, bundle);
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void showKeyboard() {
        this.requestFocus();
        UiUtils.showKeyboard(editText);
    }

    public void hideKeyboard() {
        UiUtils.hideKeyboard(editText);
    }

    /**
     * Empties the dot list and nulls the field and container, so updateDots and the keyboard
     * methods need a fresh init() first.
     */
    public void reset() {
        if (imageViews != null) {
            imageViews.clear();
        }
        password = null;
        editText = null;
        componentLayout = null;
    }

    // Package access to updateDots.
    static void showDots(MiniSimplePassword password, int count) {
        password.updateDots(count);
    }

    /**
     * Shows the first count dots and hides the rest; count 4 shows dots 1 to 4 and hides 5 and 6,
     * and any count of 0 or less hides all six.
     */
    private void updateDots(int count) {
        for (int i = 0; i < imageViews.size(); i++) {
            if (i < count) {
                ((ImageView) imageViews.get(i)).setVisibility(View.VISIBLE);
            } else {
                ((ImageView) imageViews.get(i)).setVisibility(View.GONE);
            }
        }

    }

    public String getPassword() {
        return password;
    }

}
