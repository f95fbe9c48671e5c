/*
 * Shows a song's invites in two swipeable tabs. initializeView saves the context and calls
 * getRecords. getRecords titles the host RecordingActivity after its current song and asks Service
 * for that song's invites. When the request succeeds, the list is kept in listInvite, a ViewPager
 * gets the inner PagerAdapter, whose pages are built from that list, and the TabLayout is linked
 * to the pager with styled custom tab views.
 */
package com.vb.karaandroid.Recordings.Steps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.vb.karaandroid.BaseRecordingFragment;
import com.vb.karaandroid.ConnectData.Service;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Recordings.RecordingActivity;
import com.vb.karaandroid.Recordings.Steps.ChildrenElement.InviteList;
import com.vb.karaandroid.callback.GetInvitesCallback;
import com.vb.karaandroid.object.InviteObject;
import com.vb.karaandroid.object.SongObject;

import java.util.ArrayList;
import java.util.List;

public class RecordingInvites extends BaseRecordingFragment {
    SongObject song;
    Context context;
    List<InviteObject> listInvite;

    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_recording_invites;
    }

    @Override
    protected void initializeView() {
        context = getContext();
        getRecords();
    }

    private void getRecords() {
        // The host must be a RecordingActivity, or the cast throws ClassCastException; the song it
        // returns gives both the title and the id sent with the request.
        recordingActivity = (RecordingActivity)getActivity();
        song = recordingActivity.getCurrentSong();

        recordingActivity.setTitle(song.getName());
        recordingActivity.setTitleBackground(R.color.blue_background, Color.WHITE);

        Service.getInstance().getInvites(getActivity(), song.getId(), new GetInvitesCallback() {
            @Override
            public void onSuccess(List<InviteObject> lstInvite) {
                // The reply can arrive after the fragment has left its activity, and its view and
                // child fragment manager would then be unusable.
                if (getActivity() == null) {
                    return;
                }
                // This is stored before the adapter is created because PagerAdapter.getItem reads
                // listInvite when it builds each page.
                listInvite = lstInvite;

                ViewPager viewPager = (ViewPager) myView().findViewById(R.id.viewpager);
                PagerAdapter pagerAdpater = new PagerAdapter(getChildFragmentManager(), getActivity());
                viewPager.setAdapter(pagerAdpater);

                TabLayout tabLayout = (TabLayout) myView().findViewById(R.id.tab_layout);
                tabLayout.setupWithViewPager(viewPager);
                // Custom views are set only after setupWithViewPager, because that call rebuilds
                // the tabs from the adapter's page titles and would drop views set earlier.
                for (int i = 0; i < tabLayout.getTabCount(); i++) {

                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    tab.setCustomView(pagerAdpater.getTabView(i));

                }
            }

            @Override
            public void onFail(String errorMessage) {

            }
        });

    }

    @Override
    protected void onClickBack() {
        // Returns to the previous fragment at once instead of closing the activity.
        getFragmentManager().popBackStackImmediate();
    }

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    protected ActionBar[] setIconActionBar() {
        return new ActionBar[0];
    }

    /**
     * Inner class so its pages can read the outer listInvite and recordingActivity.
     */
    class PagerAdapter extends FragmentPagerAdapter {
        /**
         * The length of this array fixes the page count, so getItem only receives positions 0 and
         * 1.
         */
        String tabTitles[] = new String[] { "Tất cả", "Chỉ video" };
        Context context;

        public PagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            InviteList inviteList = new InviteList();
            List<InviteObject> tempList;
            // Page 0 gets the same list object. Page 1 gets a new list without the voice-only
            // invites: from 5 invites with 2 voice-only, it shows 3.
            switch (position) {
                case 0:
                    inviteList.listItems = listInvite;
                    break;
                case 1:
                    tempList = new ArrayList<>();
                    for (InviteObject obj : listInvite) {
                        if (!obj.isVoiceOnly()) {
                            tempList.add(obj);
                        }
                    }
                    inviteList.listItems = tempList;
                    break;
                default:
                    inviteList = null;
                    break;
            }
            return inviteList;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        public View getTabView(int position) {
            // Inflated without a parent, so the root's layout_ attributes are ignored and
            // TabLayout sizes the view.
            View tab = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_recording_invites_tab, null);
            TextView tv = (TextView) tab.findViewById(R.id.custom_text);
            tv.setText(tabTitles[position]);
            // The font is loaded from assets on every call, once for each tab.
            Typeface plain = Typeface.createFromAsset(recordingActivity.getAssets(), "Sofia Pro Light.otf");
            tv.setTypeface(plain);
            tv.performClick();
            return tab;
        }
    }

    public Context getApplicationContext() {
        // Returns the fragment's host context from getContext, not the application object.
        return (getContext());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Settings is consumed by returning true; every other item goes to the superclass.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
