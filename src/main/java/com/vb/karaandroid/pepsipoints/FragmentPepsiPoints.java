/*
 * Hosts the points screen: a header with the user's avatar, pepsi points, a rotating two-image
 * banner and a WebView showing a local award page, above a ViewPager of page fragments from
 * PepsiPointsPager. initializeView wires all of this once and shows a loading indicator that the
 * WebView client stops when the page finishes. A tab tap or a swipe changes the ViewPager item,
 * which calls onPageSelected. That method stores pageSelect, calls updatePage to recolour the tab
 * label and refresh the page fragment, and slides the arrow under the chosen tab. onUpdate repeats
 * updatePage for the stored page.
 */
package com.vb.karaandroid.pepsipoints;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vb.karaandroid.BaseFragment;
import com.vb.karaandroid.BaseFragmentPager2;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.adapter.PepsiPointsPager;
import com.vb.karaandroid.object.User;
import com.vb.karaandroid.thirdParty.Common;

public class FragmentPepsiPoints extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener{
    ImageView imgArrow,imgAvatar;
    ViewPager viewPager;
    PepsiPointsPager adapter;
    /**
     * Last page reported by onPageSelected. It starts at 0 and is read back by onUpdate.
     */
    int pageSelect;
    int widthTab;
    /**
     * layoutOldView is the tab label layout currently shown in yellow. resetLayout turns it white
     * before another one is chosen.
     */
    RelativeLayout layoutOldView,layoutGift,layoutRules,layoutPoints;
    TextView txtPoints;
    ImageView imgBanner, imgBannerOut;
    /**
     * count indexes the banner array and isFadeOut records which of the two banner views is in
     * front. Only the banner runnable changes them.
     */
    int count;
    boolean isFadeOut;
    boolean isFirst;
    WebView webView;
    LinearLayout layout_temp;

    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_pepsi_point;
    }

    @Override
    protected void initializeView() {
        // Stopped inside onPageFinished, so the indicator stays up until the award page has
        // loaded.
        Util.getInstance().showLoading(getActivity());
        viewPager = (ViewPager) myView().findViewById(R.id.viewPager);
        imgArrow = (ImageView) myView().findViewById(R.id.imgArrow);
        imgAvatar = (ImageView) myView().findViewById(R.id.imgAvatar);
        txtPoints = (TextView) myView().findViewById(R.id.txtPoints);
        layoutPoints = (RelativeLayout) myView().findViewById(R.id.layoutPoints);
        layoutGift = (RelativeLayout) myView().findViewById(R.id.layoutGift);
        layoutRules = (RelativeLayout) myView().findViewById(R.id.layoutRules);
        layout_temp= (LinearLayout)myView().findViewById(R.id.layout_temp);
        webView = (WebView) myView().findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDisplayZoomControls(false);
        // Total points and user id go after '#', in the URL fragment of the local asset, where the
        // page's script can read them without any request.
        webView.loadUrl("file:///android_asset/web_view/award-full.html#"+ User.getCurrentUser(getActivity()).getTotalPoints()+","+ User.getCurrentUser(getActivity()).getId());
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
                Animation fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_2s);
                webView.setVisibility(View.VISIBLE);
                webView.startAnimation(fadeInAnimation);
                layout_temp.startAnimation(fadeOutAnimation);
                Util.getInstance().stopLoading();
            }
        });

        viewPager.addOnPageChangeListener(this);
        adapter = new PepsiPointsPager(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Keeps up to two pages on each side of the current one alive, so swiping between pages
        // does not recreate them.
        viewPager.setOffscreenPageLimit(2);

        // Highlights the first tab and refreshes its page before any swipe happens. The adapter
        // must already be set, because updatePage reads pages from it.
        updatePage(0);
        // Integer division: with WIDTH_SCREEN 1080, widthTab is 360 and the arrow starts at 180,
        // the centre of the first third.
        widthTab = Common.WIDTH_SCREEN / 3;
        imgArrow.setX(widthTab / 2);
        Util.getInstance().setImage(getActivity(), User.getCurrentUser(getActivity()).getAvatarUrl(), imgAvatar);
        // Prefixing "" makes the int a String, so the CharSequence overload of setText is used
        // instead of the one taking a resource id.
        txtPoints.setText(""+User.getCurrentUser(getActivity()).getPepsiPoints());

        layoutGift.setOnClickListener(this);
        layoutPoints.setOnClickListener(this);
        layoutRules.setOnClickListener(this);

        final int[] arrBanner = {R.drawable.banner_header_3, R.drawable.banner_gift_box };
        imgBanner = (ImageView) myView().findViewById(R.id.imgBanner);
        imgBannerOut  = (ImageView) myView().findViewById(R.id.imgBannerOut);
        // count is still 0 here, so the first banner drawable is shown before the timer starts.
        imgBanner.setImageResource(arrBanner[count]);


        // Rotate the header banners, cross-fading between the two image views
        final Handler handler=new Handler();
        final Animation aniFadeInBanner = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_2s);
        final Animation aniFadeOutBanner = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_2s);
        // The first run, at 1.5 s, only sets isFirst and moves count to 1. Later runs come every 6
        // s and swap the front view. Run 2 fades imgBanner out and shows imgBannerOut with
        // arrBanner[1]. Run 3 finds count == 2, wraps it to 0, and brings imgBanner back with
        // arrBanner[0].
        handler.postDelayed(new Runnable()
        {
            public void run()
            {
                if(isFirst)
                {
                    // Wraps before use because count is incremented after the swap and can reach
                    // the array length.
                    if (count == arrBanner.length)count = 0;
                    if (isFadeOut) {
                        imgBannerOut.startAnimation(aniFadeOutBanner);
                        imgBanner.setVisibility(View.VISIBLE);
                        imgBannerOut.setVisibility(View.GONE);
                        isFadeOut = false;
                        imgBanner.setImageResource(arrBanner[count]);
                        imgBanner.startAnimation(aniFadeInBanner);
                    } else {
                        imgBanner.startAnimation(aniFadeOutBanner);
                        imgBanner.setVisibility(View.GONE);
                        imgBannerOut.setVisibility(View.VISIBLE);
                        isFadeOut = true;
                        imgBannerOut.setImageResource(arrBanner[count]);
                        imgBannerOut.startAnimation(aniFadeInBanner);
                    }
                }
                isFirst = true;
                count++;
                // Reposts the same runnable, so the rotation continues without end at six-second
                // intervals.
                handler.postDelayed(this, 6000);
            }
        }, 1500);

        // Applies to the host activity's whole window, not just this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    public void setCurrentPage(int pos) {
        // If the position differs from the current one, ViewPager calls onPageSelected, which
        // handles highlighting and the arrow.
        viewPager.setCurrentItem(pos);
    }
    @Override
    protected String setTitle() {
        return "Giải thưởng & thể lệ";
    }

    @Override
    protected ActionBar[] setIconActionBar() {
        ActionBar[] actionBar={ActionBar.SEARCH};
        return actionBar;
    }

    @Override
    protected boolean isRefresh() {
        return false;
    }

    @Override
    protected void onUpdate() {
        // Refreshes the same page the user last selected, not always the first one.
        updatePage(pageSelect);
    }

    @Override
    public void onClick(View view) {
         // Only the gift (0) and rules (1) tab layouts map to a page. Other views leave the pager
         // unchanged.
         if(view==layoutGift)viewPager.setCurrentItem(0);
        else if(view==layoutRules)viewPager.setCurrentItem(1);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        pageSelect = position;
        updatePage(position);
        // The arrow sits at the centre of tab `position`: widthTab*position + widthTab/2. For
        // example, 360*1 + 180 = 540 for page 1.
        imgArrow.setX(widthTab*position+widthTab/2);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    private void updatePage(int position) {
        setLayoutSelect(position);
        // Every page the adapter returns must be a BaseFragmentPager2, or this cast throws
        // ClassCastException.
        BaseFragmentPager2 baseFragmentPager = (BaseFragmentPager2) adapter.getItem(position);
        baseFragmentPager.onUpdate();
    }
    /**
     * First whitens the previous label, then picks the layout for the position and colours its
     * first child yellow. For a position other than 0 or 1, layoutOldView keeps its previous
     * value, or stays null on the first call, which the catch absorbs.
     */
    private void setLayoutSelect(int position){
        resetLayout();
        switch (position) {
            case 0:
                layoutOldView = layoutGift;
                break;
            case 1:
                layoutOldView = layoutRules;
                break;
        }
        try {
            // Requires the first child of each tab layout to be a TextView.
            TextView txtValue = (TextView) layoutOldView.getChildAt(0);
            txtValue.setTextColor(getResources().getColor(R.color.yellow));
        } catch (Exception e) {}

    }
    private void resetLayout() {
        // Null until the first selection, so nothing is reset on the first call.
        if (layoutOldView != null) {
            TextView txtValue = (TextView) layoutOldView.getChildAt(0);
            txtValue.setTextColor(getResources().getColor(R.color.white));
        }
    }

}
