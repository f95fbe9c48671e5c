/*
 * Runs a screen with a five-page pager driven by a bottom menu of five layouts, plus callbacks
 * that open detail screens. mapView binds every view, and initData must follow it because it
 * registers click listeners on those views and builds the MainPagerAdapter with this fragment as
 * the item listener and mToolbar. Each menu click highlights one label through setMenuBarSelected,
 * retitles and recolours the toolbar, refreshes the adapter and then posts the page switch. Item
 * callbacks from the pages read or cast the item and push a new fragment into
 * container_change_frag through changeFragment.
 */
package com.vb.karaandroid.newcode.ui;

import android.graphics.Color;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.datasource.source.models.ResponseGenres;
import com.example.datasource.source.models.ResponseKaraIdolItem;
import com.example.datasource.source.models.ResponseModel;
import com.example.datasource.source.models.ResponseRankItem;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Song.FragmentDetailSong;
import com.vb.karaandroid.newcode.ui.detail.NewDetailSongFragment;
import com.vb.karaandroid.newcode.ui.feedtab.adapter.ItemHomeFragment;
import com.vb.karaandroid.newcode.ui.feedtab.adapter.MainPagerAdapter;
import com.vb.karaandroid.newcode.ui.feedtab.adapter.OnInteractionWithItemListener;
import com.vb.karaandroid.newcode.ui.feedtab.custom.CSViewPagerNoScroll;
import com.vb.karaandroid.object.User;
import com.vb.karaandroid.search.FragmentViewProfile;

import java.util.ArrayList;

public class NewMainFragment extends ItemHomeFragment implements View.OnClickListener, OnInteractionWithItemListener<ResponseModel> {
    public static final String TAG = NewMainFragment.class.getSimpleName();

    TabLayout tabLayout;
    CSViewPagerNoScroll viewPager;
    TextView lblFeedName, lblRankingName, lblSingName, lblRulesName, lblPersonalName;
    LinearLayout layoutEarth, layoutPhone, layoutVoice, layoutBell, layoutProfile;
    RelativeLayout mToolbar;
    LinearLayout searchBtn;
    /**
     * Tab titles in page order, filled by initData and handed to MainPagerAdapter.
     */
    ArrayList<String> listTags = new ArrayList<>();
    MainPagerAdapter adapter;
    RelativeLayout layoutBackgroundToolbar;

    @Override
    protected void mapView(View view) {

        viewPager = (CSViewPagerNoScroll) view.findViewById(R.id.viewpagernew);
        tabLayout = (TabLayout) view.findViewById(R.id.sliding_tabs);
        lblFeedName = (TextView) view.findViewById(R.id.lblFeedName);
        lblRankingName = (TextView) view.findViewById(R.id.lblRankingName);
        lblSingName = (TextView) view.findViewById(R.id.lblSingName);
        lblRulesName = (TextView) view.findViewById(R.id.lblRuleName);
        lblPersonalName = (TextView) view.findViewById(R.id.lblPersonalName);
        layoutEarth = (LinearLayout) view.findViewById(R.id.layoutEarth);
        layoutPhone = (LinearLayout) view.findViewById(R.id.layoutPhone);
        layoutVoice = (LinearLayout) view.findViewById(R.id.layoutVoice);
        layoutBell = (LinearLayout) view.findViewById(R.id.layoutBell);
        layoutProfile = (LinearLayout) view.findViewById(R.id.layoutProfile);
        mToolbar = (RelativeLayout) view.findViewById(R.id.toolbar_layout);
        searchBtn = (LinearLayout) view.findViewById(R.id.layout_search);
        // Looked up inside mToolbar, so mToolbar must be assigned first; this background is
        // recoloured on every menu click.
        layoutBackgroundToolbar = (RelativeLayout) mToolbar.findViewById(R.id.background_toolbar);
    }

    @Override
    protected void initData() {
        layoutBell.setOnClickListener(this);
        layoutPhone.setOnClickListener(this);
        layoutEarth.setOnClickListener(this);
        layoutVoice.setOnClickListener(this);
        layoutProfile.setOnClickListener(this);

        // Titles go in page order, so positions 0 to 4 line up with menu indices 1 to 5 in
        // setMenuBarSelected: the feed title is position 0 and index 1.
        listTags.add(getResources().getString(R.string.new_feed));
        listTags.add(getResources().getString(R.string.rank));
        listTags.add(getResources().getString(R.string.sing_new));
        listTags.add(getResources().getString(R.string.rules));
        listTags.add(getResources().getString(R.string.profile));

        adapter = new MainPagerAdapter(getActivity(),
                getActivity().getSupportFragmentManager(), listTags, this, mToolbar);
        // Page changes in this class come only from the setCurrentItem calls in onClick.
        viewPager.setAllowScroll(false);
        // With the five titles above, a limit of 5 keeps every other page alive rather than
        // destroying and rebuilding it when the menu jumps between distant pages.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(adapter);

        // Highlights the first label to match the pager's starting page, position 0.
        setMenuBarSelected(1);
        searchBtn.setOnClickListener(this);


    }

    @Override
    protected int getResourcesLayout() {
        return R.layout.fragment_new_main;
    }

    /**
     * Menu indices passed to setMenuBarSelected are one above the page positions: layoutVoice, for
     * example, selects index 3 and page 2.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Feed page: empty title and a colour resource, while the other four pages share one
            // parsed colour literal.
            case R.id.layoutEarth:
                setMenuBarSelected(1);
                adapter.getItem(0).setToolbar(mToolbar, "");
                layoutBackgroundToolbar.setBackgroundColor(getResources().getColor(R.color.blue_background));
                // Makes the pager re-query the adapter after the toolbar change, before the page
                // switch runs.
                viewPager.getAdapter().notifyDataSetChanged();
                // The switch is posted through a Handler on the calling thread's looper, so it
                // runs as a later message after this click handler and the notify above have
                // returned; true animates the move.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(0, true);
                    }
                });

                break;

            case R.id.layoutPhone:
                setMenuBarSelected(2);
                adapter.getItem(1).setToolbar(mToolbar,getString(R.string.title_rank));
                layoutBackgroundToolbar.setBackgroundColor(Color.parseColor("#002872"));
                viewPager.getAdapter().notifyDataSetChanged();
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(1, true);
                    }
                });
                break;

            case R.id.layoutVoice:
                setMenuBarSelected(3);
                adapter.getItem(1).setToolbar(mToolbar, getString(R.string.title_song_book));
                layoutBackgroundToolbar.setBackgroundColor(Color.parseColor("#002872"));
                viewPager.getAdapter().notifyDataSetChanged();
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(2, true);
                    }
                });
                break;
            case R.id.layoutBell:
                setMenuBarSelected(4);
                adapter.getItem(1).setToolbar(mToolbar,getString(R.string.title_rule));
                layoutBackgroundToolbar.setBackgroundColor(Color.parseColor("#002872"));
                viewPager.getAdapter().notifyDataSetChanged();
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(3, true);
                    }
                });
                break;
            // The title is the current user's name; a null user from getCurrentUser would throw a
            // NullPointerException here.
            case R.id.layoutProfile:
                setMenuBarSelected(5);
                adapter.getItem(1).setToolbar(mToolbar, User.getCurrentUser(getActivity()).getUserName());
                layoutBackgroundToolbar.setBackgroundColor(Color.parseColor("#002872"));
                viewPager.getAdapter().notifyDataSetChanged();
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(4, true);
                    }
                });
                break;
            // Search only shows a short toast; no navigation happens.
            case R.id.layout_search:
                Toast.makeText(getActivity(),"SeacrchClick",Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Unchecked cast: any ResponseModel that is not a ResponseKaraIdolItem throws
     * ClassCastException before the detail fragment is built.
     */
    @Override
    public void onInteractionWithItemVideoListener(ResponseModel item) {
        NewDetailSongFragment frag = NewDetailSongFragment.newInstance((ResponseKaraIdolItem) item);
        changeFragment(getActivity().getSupportFragmentManager(), frag, R.id.container_change_frag, NewDetailSongFragment.TAG, true);
    }

    /**
     * Handled exactly like video items: same cast, same detail fragment and tag.
     */
    @Override
    public void onInteractionWithItemAudioListener(ResponseModel item) {
        NewDetailSongFragment frag = NewDetailSongFragment.newInstance((ResponseKaraIdolItem) item);
        changeFragment(getActivity().getSupportFragmentManager(), frag, R.id.container_change_frag, NewDetailSongFragment.TAG, true);
    }

    /**
     * Shows the username, where the empty-string prefix turns a null name into the text null, then
     * opens a profile fragment registered under FragmentDetailSong.TAG.
     */
    @Override
    public void onInteractionRankTabWithItemListener(ResponseRankItem item) {
        Toast.makeText(getActivity(), "" + item.username, Toast.LENGTH_SHORT).show();
        FragmentViewProfile frag = FragmentViewProfile.newInstance(item);
        changeFragment(getActivity().getSupportFragmentManager(), frag, R.id.container_change_frag, FragmentDetailSong.TAG, true);
    }

    /**
     * Song book genres only show their name in a toast.
     */
    @Override
    public void onInteractionSongBookTabWithItemListener(ResponseGenres item) {
        Toast.makeText(getActivity(), "" + item.name, Toast.LENGTH_SHORT).show();
    }

    /**
     * Left empty; toolbar titles are set through the adapter's page items in onClick instead.
     */
    @Override
    public void setToolbar(final ViewGroup mainLayout, final String title) {
    }


    /**
     * Index 1 to 5 selects the feed, ranking, sing, rules or personal label; that one turns white
     * and the rest take one fixed colour, so any other index, such as 0, leaves none white.
     */
    private void setMenuBarSelected(int index) {

        lblFeedName.setTextColor(index == 1 ? Color.WHITE : Color.parseColor("#003965"));
        lblRankingName.setTextColor(index == 2 ? Color.WHITE : Color.parseColor("#003965"));
        lblSingName.setTextColor(index == 3 ? Color.WHITE : Color.parseColor("#003965"));
        lblRulesName.setTextColor(index == 4 ? Color.WHITE : Color.parseColor("#003965"));
        lblPersonalName.setTextColor(index == 5 ? Color.WHITE : Color.parseColor("#003965"));


    }


}
