package com.vb.karaandroid;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vb.karaandroid.Enum.ActionBar;

/**
 * Shows a web page inside the app. Arguments: "fileUrl" (the page) and "page" (the title).
 */
public class FragmentWebview extends BaseFragment {
    WebView webView;

    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_webview;
    }

    @Override
    protected void initializeView() {
        webView = (WebView) myView().findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this view instead of the browser; the page fades in once loaded.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished fires for every page loaded here, so the fade-in replays on each
                // navigation inside the view.
                webView.setVisibility(View.VISIBLE);
                webView.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.fade_in));
            }
        });
        // The fragment needs arguments with "fileUrl". Without any arguments, getArguments()
        // returns null and this line throws.
        webView.loadUrl(getArguments().getString("fileUrl"));
    }

    @Override
    protected ActionBar[] setIconActionBar() {
        return new ActionBar[]{ActionBar.BACK};
    }

    @Override
    protected String setTitle() {
        return getArguments().getString("page");
    }
}
