/*
 * STAND-IN for cn.sharesdk.framework.authorize.AuthorizeAdapter (Mob's ShareSDK, not served by any registry): the
 * hook through which an app styles ShareSDK's authorization page (a title bar with a left button, the title and a
 * right button, above the page body with the ShareSDK logo). The page itself is the SDK's sign-in service, not
 * rebuilt; an adapter is attached to a page's activity with attach().
 */
package cn.sharesdk.framework.authorize;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AuthorizeAdapter {

    /** the page's title bar: left button, title, right button */
    public static class TitleLayout extends LinearLayout {
        private final TextView title;

        TitleLayout(Activity activity) {
            super(activity);
            addView(new Button(activity));
            title = new TextView(activity);
            addView(title);
            addView(new Button(activity));
        }

        public TextView getTvTitle() {
            return title;
        }
    }

    private Activity activity;
    private TitleLayout titleLayout;
    private LinearLayout body;
    private TextView poweredBy;

    /** builds the page's views in activity and lets the adapter style them */
    public void attach(Activity activity, String platformName) {
        this.activity = activity;
        titleLayout = new TitleLayout(activity);
        titleLayout.getTvTitle().setText(platformName);
        body = new LinearLayout(activity);
        LinearLayout logoBar = new LinearLayout(activity);
        logoBar.addView(new ImageView(activity));
        body.addView(logoBar);
        poweredBy = new TextView(activity);
        poweredBy.setText("Powered by ShareSDK");
        body.addView(poweredBy);
        onCreate();
    }

    public void onCreate() {
    }

    /** the page opens without its pop-up animation (the stand-in page has none) */
    public void disablePopUpAnimation() {
    }

    public void hideShareSDKLogo() {
        poweredBy.setVisibility(View.GONE);
    }

    public TitleLayout getTitleLayout() {
        return titleLayout;
    }

    public LinearLayout getBodyView() {
        return body;
    }

    public Activity getActivity() {
        return activity;
    }
}
