/*
 * Shows one feed ordering, taken from the "TabName" argument, split into a video and an audio
 * NewsFeedTab that replace each other inside R.id.feed_tab. Two text tabs switch between them, and
 * each tab fragment is built on first use and reused afterwards. selectedTab records the active
 * one, and setTabSelected recolors the labels and slides the underline to match. The video tab is
 * shown first.
 */
package com.vb.karaandroid.main.friendFeed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vb.karaandroid.R;
import com.vb.karaandroid.thirdParty.Common;

public class NewsFeedContainer extends Fragment {
    static final String TYPE_AUDIO = "audio";
    static final String TYPE_VIDEO = "video";
    static final String TAB_HOT = "likeCount";
    static final String TAB_RECENT = "createdAt";

    Context mContext;
    String type;
    String orderBy;
    ImageView selectedLine;
    TextView txtVideoTab;
    TextView txtAudioTab;
    int widthItem;
    /**
     * Starts as video to match the tab shown when the view is first created.
     */
    String selectedTab = TYPE_VIDEO;

    NewsFeedTab tabVideo;
    NewsFeedTab tabAudio;

    public static NewsFeedContainer newInstance(String tabName) {
        Bundle args = new Bundle();
        args.putString("TabName", tabName);
        NewsFeedContainer fragment = new NewsFeedContainer();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        type = TYPE_VIDEO;
        // A missing argument defaults to the hot ordering; newInstance always sets it.
        orderBy = getArguments().getString("TabName", TAB_HOT);
        // Used to place the underline: with WIDTH_SCREEN 1080 this is 270, giving x 245 for video
        // and 785 for audio.
        widthItem = Common.WIDTH_SCREEN / 4;
        View view = inflater.inflate(R.layout.fragment_news_feed, container, false);

        selectedLine = (ImageView) view.findViewById(R.id.selected_line);
        txtAudioTab = (TextView) view.findViewById(R.id.txtAudioTab);
        txtVideoTab = (TextView) view.findViewById(R.id.txtVideoTab);

        Typeface tabFont = Typeface.createFromAsset(getActivity().getAssets(), "font/Pepsi-Sofia-Pro-Semi-Bold.otf");
        txtAudioTab.setTypeface(tabFont);
        txtVideoTab.setTypeface(tabFont);

        // Any ordering other than likeCount gets the second pair of labels.
        if (orderBy.equals(TAB_HOT)) {
            txtAudioTab.setText("Audio hot");
            txtVideoTab.setText("Video hot");
        } else {
            txtAudioTab.setText("Audio g\u1ea7n \u0111\u0103y");
            txtVideoTab.setText("Video g\u1ea7n \u0111\u00e2y");
        }

        txtAudioTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The audio tab is built only on its first tap; later taps reuse the same
                // instance.
                if (tabAudio == null) {
                    tabAudio = NewsFeedTab.newInstance(orderBy, TYPE_AUDIO);
                }
                changeList(tabAudio);
                selectedTab = TYPE_AUDIO;
                setTabSelected();
            }
        });

        txtVideoTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabVideo == null) {
                    tabVideo = NewsFeedTab.newInstance(orderBy, TYPE_VIDEO);
                }
                changeList(tabVideo);
                selectedTab = TYPE_VIDEO;
                setTabSelected();

            }
        });

        // True only when neither tab exists, that is, on the first view creation; a recreated view
        // issues no transaction and keeps the selection already held in selectedTab.
        if (tabVideo == null && tabAudio == null) {
            tabVideo = NewsFeedTab.newInstance(orderBy, TYPE_VIDEO);
            changeList(tabVideo);
        }

        setTabSelected();

        return view;
    }

    void changeList(NewsFeedTab tab) {
        // Every tap, including one on the already active tab, replaces the content and adds a
        // back-stack entry.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.feed_tab, tab);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    void setTabSelected() {
        if (selectedTab.equals(TYPE_VIDEO)) {
            txtAudioTab.setTextColor(Color.parseColor("#001337"));
            txtVideoTab.setTextColor(Color.WHITE);
            // animate().x moves the underline to an absolute x within its parent: one quarter of
            // widthItem's source width minus 25 for video, three quarters minus 25 for audio.
            selectedLine.animate().x(widthItem - 25);
        } else {
            txtVideoTab.setTextColor(Color.parseColor("#001337"));
            txtAudioTab.setTextColor(Color.WHITE);
            selectedLine.animate().x(widthItem * 3 - 25);
        }
    }
}
