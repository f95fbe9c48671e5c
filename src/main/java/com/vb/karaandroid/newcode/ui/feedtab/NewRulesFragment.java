/*
 * Shows a local HTML page of awards in a WebView, passing the current user's total points and id
 * in the URL fragment. The web view fades in, and layout_temp fades out, once the page has
 * finished loading. setToolbar shows the plain title and hides the toolbar's tab group.
 */
package com.vb.karaandroid.newcode.ui.feedtab;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vb.karaandroid.CustomView.TextViewPlus;
import com.vb.karaandroid.R;
import com.vb.karaandroid.newcode.ui.feedtab.adapter.ItemHomeFragment;
import com.vb.karaandroid.object.User;

public class NewRulesFragment extends ItemHomeFragment {

    private WebView webView;
    private RelativeLayout groupParentToolbar;
    private TextViewPlus titleText;
    private LinearLayout layoutTemp;

    public static NewRulesFragment newInstance() {
        NewRulesFragment frag = new NewRulesFragment();
        return frag;
    }
    

    @Override
    protected void mapView(View view) {
        layoutTemp = (LinearLayout) view.findViewById(R.id.layout_temp);
        webView = (WebView) view.findViewById(R.id.webView);
    }

    @Override
    protected int getResourcesLayout() {
        return R.layout.fragment_new_rules;
    }

    @Override
    protected void initData() {
        // JavaScript is enabled before loading, so the page's scripts can run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDisplayZoomControls(false);
        // The values follow "#" as "points,id". For example, total points 120 and id 7 give
        // "#120,7". User.getCurrentUser is called once for each value.
        webView.loadUrl("file:///android_asset/web_view/award-full.html#" + User.getCurrentUser(getActivity()).getTotalPoints()+
                "," + User.getCurrentUser(getActivity()).getId());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
                Animation fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(),R.anim.fade_out_2s);
                webView.setVisibility(View.VISIBLE);
                webView.startAnimation(fadeInAnimation);
                layoutTemp.startAnimation(fadeOutAnimation);
            }
        });
        // This sets the soft input mode on the host activity's window, so it stays in effect for
        // the activity after this fragment is gone.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void setToolbar(ViewGroup mainLayout, String title) {
        Log.d("toolbar", "Rule");
        groupParentToolbar = (RelativeLayout) mainLayout.findViewById(R.id.layout_group);
        groupParentToolbar.setVisibility(View.GONE);
        titleText = (TextViewPlus) mainLayout.findViewById(R.id.title_toolbar_normal);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(title);
    }
}
