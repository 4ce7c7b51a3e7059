package lime.taxi.key.lib.ngui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Collection;
import java.util.Map;

/**
 * Bank pages for card binding and 3-D Secure in a full-screen web view. The flow ends when the
 * server sends the view to a page whose last path segment is "success" (onFinishSuccess) or "fail"
 * (onFinishError); a page that fails to load ends it with onFinishError too.
 */
public abstract class AbstractWebViewCardFragment extends AbstractBaseFragment {

    private static final String FINISH_SUCCESS = "success";
    private static final String FINISH_FAIL = "fail";

    protected WebView webView;

    private boolean finished = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                String last = Uri.parse(url).getLastPathSegment();
                if (FINISH_SUCCESS.equals(last))
                    finishFlow(true);
                else if (FINISH_FAIL.equals(last))
                    finishFlow(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                finishFlow(false);
            }
        });
        // A re-created screen goes back to the page it showed.
        if (savedInstanceState != null)
            webView.restoreState(savedInstanceState);
        return webView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null)
            webView.saveState(outState);
    }

    private void finishFlow(boolean success) {
        if (finished)
            return;
        finished = true;
        if (success)
            onFinishSuccess();
        else
            onFinishError();
    }

    /**
     * Posts the fields as an url-encoded form to url, as a bank page expects (MD, PaReq, TermUrl).
     */
    protected void webview_ClientPost(WebView view, String url, Collection<Map.Entry<String, String>> postData) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : postData) {
            if (sb.length() > 0)
                sb.append('&');
            sb.append(Uri.encode(e.getKey())).append('=').append(e.getValue() == null ? "" : Uri.encode(e.getValue()));
        }
        view.postUrl(url, sb.toString().getBytes());
    }

    protected abstract void onFinishSuccess();

    protected abstract void onFinishError();

    protected void closeThisFragment() {
        popFragmentStackToOneLevel();
    }
}
