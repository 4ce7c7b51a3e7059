package lime.taxi.key.lib.ngui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web page (tariffs, extra menu links) shown inside the app under the given title.
 */
public class frmBrowser extends AbstractBaseFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_URL = "url";

    public static frmBrowser newInstance(String title, String url) {
        frmBrowser res = new frmBrowser();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_URL, url);
        res.setArguments(args);
        return res;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this view, not in an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString(ARG_URL));
        return webView;
    }

    @Override
    public String getTitle() {
        return getArguments().getString(ARG_TITLE);
    }
}
