/*
 * Shows a profile screen with three tabs in a ViewPager driven by a sliding tab strip. mapView
 * binds the pager and strip, then initData builds the tab titles and adapter, attaches the strip
 * and styles each tab's text. setToolbar shows the host toolbar's plain title and hides its tab
 * group.
 */
package com.vb.karaandroid.newcode.ui.feedtab;

import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vb.karaandroid.CustomView.TextViewPlus;
import com.vb.karaandroid.R;
import com.vb.karaandroid.newcode.ui.feedtab.adapter.ItemHomeFragment;
import com.vb.karaandroid.newcode.ui.profiletab.NewProfileAdapter;
import com.vb.karaandroid.thirdParty.SlidingTabLayout;

import java.util.ArrayList;

public class NewProfileFragment extends ItemHomeFragment {

    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager viewPager;
    private NewProfileAdapter adapter;
    private ArrayList<String> titleTab;
    private RelativeLayout groupParentToolbar;
    private TextViewPlus titleText;

    @Override
    protected void initData() {
        // A fresh list is made on each call, so repeating initData still yields exactly three
        // titles, and the adapter builds one page per title.
        titleTab = new ArrayList<>();
        titleTab.add("Bản thu");
        titleTab.add("Pepsi Point");
        titleTab.add("Thể loại nhạc");
        adapter = new NewProfileAdapter(getChildFragmentManager(), titleTab);
        viewPager.setAdapter(adapter);
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setViewPager(viewPager);
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.blue_tabstrip));

        // Both styling calls come after mSlidingTabLayout.setViewPager because they walk the tab
        // views already in the strip.
        setTextFont();
        setColorSelectTabStrip(0);
    }

    @Override
    protected void mapView(View view) {
        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs_profile);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
    }

    @Override
    protected int getResourcesLayout() {
        return R.layout.fragment_new_profile;
    }

    public static NewProfileFragment newInstance() {
        NewProfileFragment frag = new NewProfileFragment();
        return frag;
    }

    @Override
    public void setToolbar(ViewGroup mainLayout, String title) {
        Log.d("toolbar", "Profile");
        groupParentToolbar = (RelativeLayout) mainLayout.findViewById(R.id.layout_group);
        groupParentToolbar.setVisibility(View.GONE);
        titleText = (TextViewPlus) mainLayout.findViewById(R.id.title_toolbar_normal);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(title);
    }

    private void setColorSelectTabStrip(int position) {

        // The casts require the strip's first child to be a LinearLayout holding only TextViews;
        // another tab view type throws ClassCastException.
        LinearLayout layoutTabStrip = (LinearLayout) mSlidingTabLayout.getChildAt(0);
        for (int i = 0; i < layoutTabStrip.getChildCount(); i++) {

            TextView txtText = (TextView) layoutTabStrip.getChildAt(i);
            txtText.setTextColor(getResources().getColorStateList(R.color.text_tab));
        }

    }

    private void setTextFont() {

        LinearLayout layoutTabStrip = (LinearLayout) mSlidingTabLayout.getChildAt(0);
        for (int i = 0; i < layoutTabStrip.getChildCount(); i++) {

            TextView txtText = (TextView) layoutTabStrip.getChildAt(i);
            // The font is loaded from the assets folder once per tab, and createFromAsset throws
            // if the file is absent.
            Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "Sofia Pro Semi Bold.otf");
            txtText.setTypeface(face);

        }
    }
}
