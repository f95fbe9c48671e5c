/*
 * Shows a list of notifications that is handed in through the fragment arguments. Tapping a row
 * opens a user profile or a song detail page, depending on the row's event type. newInstance
 * stores the list under "listSongBook" and initializeView reads it back under the same key, so the
 * two keys must stay identical. An empty list shows txtNoResult instead of the list.
 */
package com.vb.karaandroid.notification;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.vb.karaandroid.BaseFragmentPager2;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Song.FragmentDetailSong;
import com.vb.karaandroid.adapter.ActivityAdapter;
import com.vb.karaandroid.object.NotificationObject;
import com.vb.karaandroid.search.FragmentViewProfile;

import java.io.Serializable;
import java.util.List;

public class FragmentActivity extends BaseFragmentPager2 {

	ListView listActivity;
	ActivityAdapter adapter;
	TextView txtNoResult;

	public FragmentActivity() {

	}

	@Override
	protected int getResourceLayout() {
		return R.layout.fragment_activity;
	}

	@Override
	protected void initializeView() {
		listActivity = (ListView)myView().findViewById(R.id.listActivity);
		txtNoResult = (TextView)myView().findViewById(R.id.txtNoResult);

		// This reads the list that newInstance put into the arguments. The key here must match the
		// key used in newInstance.
		final List<NotificationObject> listNotification = (List<NotificationObject>) getArguments().getSerializable("listSongBook");

		// With zero notifications no adapter or click listener is set, and only the no-result text
		// stays visible.
		if(listNotification.size() > 0) {
			txtNoResult.setVisibility(View.GONE);
			listActivity.setVisibility(View.VISIBLE);

			adapter = new ActivityAdapter(getActivity(), listNotification);
			listActivity.setAdapter(adapter);
			listActivity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String eventType = listNotification.get(position).getEventType();
					Bundle bundle = new Bundle();

					// A switch on a String compares values with equals. Any event type not listed
					// here matches no case, so tapping such a row opens nothing. For example,
					// "like" goes to FragmentDetailSong with the row's song and page
					// "FragmentRecordings", and "follow" goes to FragmentViewProfile with the
					// row's user.
					switch (eventType) {
						case "follow":
							bundle.putSerializable("user", listNotification.get(position).getUser());
							changeFragment(new FragmentViewProfile(), bundle, true);
							break;
						case "new record":
							bundle.putSerializable("song",listNotification.get(position).getSongObject());
							bundle.putSerializable("page", "FragmentRecordings");
							changeFragment(new FragmentDetailSong(), bundle, true);
							break;
						case "like":
							bundle.putSerializable("song",listNotification.get(position).getSongObject());
							bundle.putSerializable("page", "FragmentRecordings");
							changeFragment(new FragmentDetailSong(), bundle, true);
							break;
						case "comment":

							break;
					}
				}
			});
		}else {
			txtNoResult.setVisibility(View.VISIBLE);
			listActivity.setVisibility(View.GONE);
		}
	}

	@Override
	protected String setTitle() {
		return null;
	}

	@Override
	protected ActionBar[] setIconActionBar() {
		return new ActionBar[0];
	}

	@Override
	protected void update() {

	}

	public static FragmentActivity newInstance(List<NotificationObject> listNotification) {
		FragmentActivity fragment = new FragmentActivity();
		Bundle args = new Bundle();
		// The cast needs the runtime list class to implement Serializable; otherwise a
		// ClassCastException is thrown here.
		args.putSerializable("listSongBook", (Serializable) listNotification);
		fragment.setArguments(args);
		return fragment;
	}

}
