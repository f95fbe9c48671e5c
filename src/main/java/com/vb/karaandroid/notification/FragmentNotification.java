/*
 * Hosts a three-tab notification screen. initializeView requests the notifications, and on success
 * builds three child pages in a ViewPager: activity (all notifications), new mail (only "invite
 * duet" invites) and messages. Taps on the header layouts and swipes on the pager both end in
 * updatePagerItem. That method moves the highlight between headers and calls onUpdate on the
 * selected page. layoutOldView remembers the highlighted header, so the next selection can clear
 * it first.
 */
package com.vb.karaandroid.notification;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vb.karaandroid.BaseActivity;
import com.vb.karaandroid.BaseFragment;
import com.vb.karaandroid.BaseFragmentPager2;
import com.vb.karaandroid.ConnectData.GetNotification;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.R;
import com.vb.karaandroid.adapter.NotificationAdapter;
import com.vb.karaandroid.object.InviteObject;
import com.vb.karaandroid.object.NotificationObject;

import java.util.ArrayList;
import java.util.List;

public class FragmentNotification extends BaseFragment implements View.OnClickListener,ViewPager.OnPageChangeListener {
	ViewPager viewPager;
	/**
	 * Holds the index of the last selected page, which updatePagerItem sets.
	 */
	int pageSelect = 0;
	/**
	 * The header that is currently highlighted. It is null until the first page is selected.
	 */
	LinearLayout layoutOldView;
	LinearLayout layoutActivity,layoutNewMail,layoutMessage;
    NotificationAdapter adapter;

	public FragmentNotification() {

	}

	@Override
	protected int getResourceLayout() {
		return R.layout.fragment_notification2;
	}

	@Override
	protected void initializeView() {
		viewPager = (ViewPager)myView().findViewById(R.id.viewPager);
		layoutActivity = (LinearLayout) myView().findViewById(R.id.layoutActivity);
		layoutNewMail = (LinearLayout) myView().findViewById(R.id.layoutNewMail);
		layoutMessage = (LinearLayout) myView().findViewById(R.id.layoutMessage);

		// The pages are only created when this request succeeds. On failure the pager gets no
		// adapter and stays empty.
		new GetNotification(getActivity(),"https://api.service.example/v2/notification") {
			@Override
			public void onSuccess(List<NotificationObject> listNotification) {
				List<Fragment> listFragment = new ArrayList<>();
				listFragment.add(FragmentActivity.newInstance(listNotification));
				// The order of this list fixes the page indices: 0 activity, 1 new mail, 2
				// message. onClick and setLayoutSelect depend on this order.
				listFragment.add(FragmentNewMail.newInstance(getListInvite(listNotification)));
				listFragment.add(FragmentMessage.newInstance());

                adapter = new NotificationAdapter(getChildFragmentManager(), listFragment);

                viewPager.setAdapter(adapter);
                // With three pages, a limit of 3 keeps every page alive instead of recreating
                // pages while swiping.
                viewPager.setOffscreenPageLimit(3);
                viewPager.setCurrentItem(0);
                // The pager starts at 0 already, so setCurrentItem(0) does not trigger
                // onPageSelected. The explicit call is needed to highlight the first header and
                // update its page.
                updatePagerItem(0);
			}

			@Override
			public void onFail(String error) {

			}

		}.run();

		// The listeners are registered right away, before the notification request has returned.
		viewPager.addOnPageChangeListener(this);
		layoutActivity.setOnClickListener(this);
		layoutNewMail.setOnClickListener(this);
		layoutMessage.setOnClickListener(this);

		// Đổi màu action bar
		((BaseActivity) getActivity()).setColorActionBar(Color.parseColor("#002872"));
	}

	@Override
	protected boolean isRefresh() {
		return false;
	}

	@Override
	protected String setTitle() {
		return "Thông báo";
	}

	@Override
	protected ActionBar[] setIconActionBar() {
		// Only a back icon is shown in the action bar.
		ActionBar[] actionBar = {ActionBar.BACK};
		return actionBar;
	}

    @Override
    public void onClick(View v) {
        // Each header maps to a fixed page index. The smooth scroll then triggers onPageSelected,
        // which restyles the headers.
        if (v == layoutActivity) {
            viewPager.setCurrentItem(0, true);
        } else if (v == layoutNewMail) {
            viewPager.setCurrentItem(1, true);
        } else if (v == layoutMessage) {
            viewPager.setCurrentItem(2, true);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // This runs for both user swipes and programmatic setCurrentItem calls, so header styling
        // is kept in one place.
        updatePagerItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void updatePagerItem(int position) {
        // The isAdded check skips the update when the fragment is detached, for example when the
        // request returns late. getResources would fail on a detached fragment.
        if (isAdded()) {
            // The old highlight is cleared before the new one is set, so at most one header is
            // styled at a time.
            resetOldView();
            pageSelect = position;
            setLayoutSelect(position);

            // The cast needs every page to be a BaseFragmentPager2, and all three created pages
            // are.
            BaseFragmentPager2 baseFragmentPager2 = (BaseFragmentPager2) adapter.getItem(position);
            baseFragmentPager2.onUpdate();
        }
    }

    private void setLayoutSelect(int position) {
        // Errors are swallowed. For a position outside 0 to 2, layoutOldView keeps its previous
        // value, which may be null, and the styling is skipped or the exception is caught.
        try {
            switch (position) {
                case 0:
                    layoutOldView = layoutActivity;
                    layoutOldView.setBackgroundResource(R.drawable.border_rounded_left_bottom_blue);
                    break;
                case 1:
                    layoutOldView = layoutNewMail;
                    layoutOldView.setBackgroundResource(R.color.blue_tabstrip);
                    break;
                case 2:
                    layoutOldView = layoutMessage;
                    layoutOldView.setBackgroundResource(R.drawable.border_rounded_right_bottom_blue);
                    break;
            }

            // The header's first child is taken as its label TextView.
            TextView txtText = (TextView) layoutOldView.getChildAt(0);
            txtText.setTextColor(getResources().getColor(R.color.white));
        } catch (Exception ignored) {

        }
    }

    private void resetOldView() {
        if (layoutOldView != null) {
            TextView txtText = (TextView) layoutOldView.getChildAt(0);
            txtText.setTextColor(getResources().getColor(R.color.blue_tabstrip));
            // Resource id 0 removes the background.
            layoutOldView.setBackgroundResource(0);
        }
    }

    /**
     * Keeps only notifications whose event type equals "invite duet" exactly, and in order. For
     * example, follow, invite duet, like gives one invite.
     */
    private List<InviteObject> getListInvite(List<NotificationObject> listNotification){
        List<InviteObject> listInvite = new ArrayList<>();

        for(int i=0; i < listNotification.size(); i++){
            if(listNotification.get(i).getEventType().equals("invite duet")){
                listInvite.add(listNotification.get(i).getInviteObject());
            }
        }
        return listInvite;
    }
}
