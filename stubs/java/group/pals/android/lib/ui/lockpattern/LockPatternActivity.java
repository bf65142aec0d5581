/*
 * STAND-IN for group.pals.android.lib.ui.lockpattern.LockPatternActivity (the app's modified copy of the
 * android-lockpattern library, not served by any registry): a 3x3 pattern pad that creates a pattern (drawn twice,
 * then saved, as the library's auto-save does) or compares one with the saved pattern. Five wrong tries call
 * callBackInterface.gotoLogin(); Back calls callBackInterface.onKeyDownForBack().
 */
package group.pals.android.lib.ui.lockpattern;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LockPatternActivity extends Activity {

    public interface CallBackInterface {
        void onKeyDownForBack();

        void gotoLogin();
    }

    public static final String ACTION_CREATE_PATTERN = "group.pals.android.lib.ui.lockpattern.create_pattern";
    public static final String ACTION_COMPARE_PATTERN = "group.pals.android.lib.ui.lockpattern.compare_pattern";
    /** whose pattern it is, shown in the prompt */
    public static final String EXTRA_OWNER = "owner";
    public static final int MAX_RETRY = 5;

    public static CallBackInterface callBackInterface;

    private static final String PREFS = "lockpattern", KEY = "pattern";

    public static String getSavedPattern(Context context) {
        return context.getSharedPreferences(PREFS, MODE_PRIVATE).getString(KEY, null);
    }

    public static void clearSavedPattern(Context context) {
        context.getSharedPreferences(PREFS, MODE_PRIVATE).edit().remove(KEY).commit();
    }

    private final StringBuilder drawn = new StringBuilder();
    private String firstDrawing;
    private int retries;
    private TextView prompt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        prompt = new TextView(this);
        String owner = getIntent().getStringExtra(EXTRA_OWNER);
        prompt.setText((owner == null ? "" : owner + " ") + (isCreate() ? "请绘制手势密码" : "请输入手势密码"));
        root.addView(prompt);
        GridLayout pad = new GridLayout(this);
        pad.setColumnCount(3);
        for (int i = 1; i <= 9; i++) {
            final int dot = i;
            Button b = new Button(this);
            b.setText(String.valueOf(i));
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the library's pattern view, where each dot joins at most once, a dot
                    // can be tapped again here and is appended again.
                    drawn.append(dot);
                }
            });
            pad.addView(b);
        }
        root.addView(pad);
        Button done = new Button(this);
        done.setText("确定");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishDrawing();
            }
        });
        root.addView(done);
        setContentView(root);
    }

    private boolean isCreate() {
        return ACTION_CREATE_PATTERN.equals(getIntent().getAction());
    }

    private void finishDrawing() {
        String pattern = drawn.toString();
        drawn.setLength(0);
        if (isCreate()) {
            if (pattern.length() < 4) {
                prompt.setText("至少连接4个点，请重新绘制");
            } else if (firstDrawing == null) {
                firstDrawing = pattern;
                prompt.setText("请再次绘制手势密码");
            } else if (firstDrawing.equals(pattern)) {
                getSharedPreferences(PREFS, MODE_PRIVATE).edit().putString(KEY, pattern).commit();
                setResult(RESULT_OK);
                finish();
            } else {
                firstDrawing = null;
                prompt.setText("两次绘制不一致，请重新绘制");
            }
        } else if (pattern.equals(getSavedPattern(this))) {
            setResult(RESULT_OK);
            finish();
        } else if (++retries >= MAX_RETRY) {
            if (callBackInterface != null) callBackInterface.gotoLogin();
            finish();
        } else {
            prompt.setText("密码错误，还可以再输入" + (MAX_RETRY - retries) + "次");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !isCreate()) {
            if (callBackInterface != null) callBackInterface.onKeyDownForBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
