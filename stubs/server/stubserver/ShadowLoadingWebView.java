/*
 * STAND-IN for the device's browser engine behind android.webkit.WebView (the network probe's HTTP
 * speed test loads a page in an off-screen WebView), which Robolectric does not have: a shadow whose loadUrl
 * really fetches the page (through the JVM's HTTP proxy, so the stand-in server answers) and reports the load to
 * the WebViewClient and WebChromeClient on the main thread: page started, progress, page finished (some
 * milliseconds after the progress, as a browser's load takes time), or an error.
 */
package stubserver;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class ShadowLoadingWebView extends ShadowWebView {
    @RealObject WebView view;

    @Implementation
    @Override
    protected void loadUrl(final String url) {
        super.loadUrl(url);
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (getWebViewClient() != null) getWebViewClient().onPageStarted(view, url, null);
            if (getWebChromeClient() != null) getWebChromeClient().onProgressChanged(view, 10);
        });
        new Thread(() -> {
            boolean ok;
            try {
                URL page = new URL(url);
                if (page.getPath().isEmpty()) page = new URL(url + "/");  // as a browser asks for "http://host" as "/"
                HttpURLConnection conn = (HttpURLConnection) page.openConnection();
                try (InputStream in = conn.getInputStream()) {
                    boolean first = true;
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        if (first) {
                            first = false;
                            CountDownLatch shown = new CountDownLatch(1);
                            main.post(() -> {
                                if (getWebChromeClient() != null) getWebChromeClient().onProgressChanged(view, 50);
                                shown.countDown();
                            });
                            // a browser's load ends some time after its progress is shown, never in the same millisecond
                            shown.await(15, TimeUnit.SECONDS);
                            Thread.sleep(5);
                        }
                    }
                }
                ok = conn.getResponseCode() < 400;
            } catch (Exception e) {
                ok = false;
            }
            final boolean loaded = ok;
            main.post(() -> {
                if (loaded) {
                    if (getWebChromeClient() != null) getWebChromeClient().onProgressChanged(view, 100);
                    if (getWebViewClient() != null) getWebViewClient().onPageFinished(view, url);
                } else if (getWebViewClient() != null) {
                    getWebViewClient().onReceivedError(view, WebViewClient.ERROR_CONNECT, "page not loaded", url);
                }
            });
        }, "webview-load").start();
    }
}
