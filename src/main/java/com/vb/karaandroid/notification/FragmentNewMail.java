/*
 * Shows duet invites, handed in through the fragment arguments, in a vertical RecyclerView, or a
 * no-result text when there are none. FragmentNotification builds the invites by filtering
 * notifications for "invite duet". initializeView also starts a GetMessage request to the messages
 * endpoint before it reads the arguments. Its outcome does not change what this method displays.
 */
package com.vb.karaandroid.notification;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vb.karaandroid.BaseFragmentPager2;
import com.vb.karaandroid.ConnectData.GetMessage;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.R;
import com.vb.karaandroid.adapter.RecyclerViewInvite;
import com.vb.karaandroid.object.InviteObject;

import java.io.Serializable;
import java.util.List;

public class FragmentNewMail extends BaseFragmentPager2 {

	RecyclerView listViewNewMail;
	TextView txtNoResult;

	private RecyclerView.LayoutManager mLayoutManager;

	public FragmentNewMail() {

	}

	@Override
	protected int getResourceLayout() {
		return R.layout.fragment_new_mail;
	}

	@Override
	protected void initializeView() {
		listViewNewMail = (RecyclerView) myView().findViewById(R.id.listViewNewMail);
		txtNoResult = (TextView)myView().findViewById(R.id.txtNoResult);

        new GetMessage(getActivity(), "https://api.service.example/v2/messages").run();
		// The key must match the key newInstance uses to store the list.
		final List<InviteObject> listInvite = (List<InviteObject>) getArguments().getSerializable("listSongBook");

		if(listInvite.size() > 0) {
			txtNoResult.setVisibility(View.GONE);
			listViewNewMail.setVisibility(View.VISIBLE);

            // This tells the RecyclerView that changes to its items do not change its own size.
            listViewNewMail.setHasFixedSize(true);

			// The layout manager and adapter are only set when there is at least one invite. In
			// the empty branch the RecyclerView is hidden instead.
			mLayoutManager = new LinearLayoutManager(getActivity());
			listViewNewMail.setLayoutManager(mLayoutManager);

			RecyclerViewInvite adapter = new RecyclerViewInvite(getActivity(), listInvite);
            listViewNewMail.setAdapter(adapter);
		}else {
			txtNoResult.setVisibility(View.VISIBLE);
			listViewNewMail.setVisibility(View.GONE);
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

	public static FragmentNewMail newInstance(List<InviteObject> listInvite) {
		FragmentNewMail fragment = new FragmentNewMail();
		Bundle args = new Bundle();
		// The cast needs the runtime list to implement Serializable.
		args.putSerializable("listSongBook", (Serializable) listInvite);
		fragment.setArguments(args);
		return fragment;
	}

}
