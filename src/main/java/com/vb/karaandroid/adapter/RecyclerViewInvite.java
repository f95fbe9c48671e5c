/*
 * Adapter that feeds a RecyclerView with rows, each row describing one invite from the list it was
 * given. onCreateViewHolder inflates the row layout and caches every child view in a MyViewHolder.
 * onBindViewHolder then fills those cached views from the InviteObject at that position: counts,
 * text, two remote images, a video marker and a relative timestamp parsed from the invite's
 * updated date. The list is held by reference, so the item count follows whatever the caller later
 * adds or removes.
 */
package com.vb.karaandroid.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vb.karaandroid.CustomView.ButtonPlus;
import com.vb.karaandroid.CustomView.TextViewPlus;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.object.InviteObject;
import com.vb.karaandroid.thirdParty.RelativeTimeTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class RecyclerViewInvite extends RecyclerView.Adapter<RecyclerViewInvite.MyViewHolder> {
	private Context context;
	private List<InviteObject> listItems;
	public RecyclerViewInvite(Context context, List<InviteObject> listItems) {
		this.listItems = listItems;
		this.context = context;
	}
	
	@Override
	public RecyclerViewInvite.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// inflate the item layout
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_invite, parent, false);
		// All child lookups happen once per holder here, so each bind can write straight into the
		// cached fields without calling findViewById again.
		MyViewHolder vh = new MyViewHolder(v);
		vh.txtSing 							= 	(ButtonPlus) 				v.findViewById(R.id.txtSing);
		vh.txtTime 							= 	(RelativeTimeTextView) 		v.findViewById(R.id.txtTime);
		vh.txtLike 							= 	(TextView) 					v.findViewById(R.id.txtLike);
		vh.txtViewCount 					= 	(TextView) 					v.findViewById(R.id.txtViewCount);
		vh.txtComposer 						= 	(TextViewPlus) 				v.findViewById(R.id.txtComposer);
		vh.txtSongName 						= 	(TextViewPlus) 				v.findViewById(R.id.txtSongName);
		vh.imgPlay 							= 	(ImageView) 				v.findViewById(R.id.imgPlay);
		vh.imgThumbnail 					= 	(ImageView) 				v.findViewById(R.id.imgThumbnail);
		vh.txtDescription 				= 	(TextViewPlus) 				v.findViewById(R.id.txtDescipriton);
		vh.txtUserName 						= 	(TextViewPlus) 				v.findViewById(R.id.txtUserName);
		vh.imgUser 							= 	(ImageView) 				v.findViewById(R.id.imgUser);
		vh.imageIsVideo 					= 	(ImageView) 				v.findViewById(R.id.imageIsVideo);
		// The holder itself is the click listener for both the sing button and the play image;
		// onClick tells them apart by comparing the clicked view with its stored fields.
		vh.txtSing.setOnClickListener(vh);
		vh.imgPlay.setOnClickListener(vh);
		return vh;
	}
	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		// Get the data model based on position
		final InviteObject inviteObject 	= listItems.get(position);
		// This changes the default locale of the whole process, not just this row, and it runs
		// again on every bind, so any later locale-dependent formatting in the app sees it.
		Locale.setDefault(new Locale("Vietnamese", "Vietnam"));
		// The bound invite rides on the button's tag, so anything handling the button's click can
		// read which item the row currently shows.
		holder.txtSing.setTag(inviteObject);
		holder.txtLike.setText(Integer.toString(inviteObject.getLikeCount()));
		holder.txtViewCount.setText(Integer.toString(inviteObject.getViewCount()));
		holder.txtDescription.setText(inviteObject.getRecordDescription());
		holder.txtSongName.setText(inviteObject.getSongName());
		// The stored image path is appended to a fixed host; a null path would still build a
		// string, ending in the text "null", because Java string concatenation allows null.
		Util.getInstance().setImageSong(context, "http://songs.example" + inviteObject.getRecordImg(), holder.imgThumbnail);
		holder.txtUserName.setText(inviteObject.getUserName());
		holder.txtComposer.setText("L\u1eddi " + inviteObject.getDuetPart());
		Util.getInstance().setImage(context, "http://songs.example" + inviteObject.getUserAvatar(), holder.imgUser);
		// Both branches set visibility because holders are recycled; setting only one would leave
		// a reused row with the previous invite's marker state.
		if(inviteObject.isVoiceOnly())
			holder.imageIsVideo.setVisibility(View.GONE);
		else
			holder.imageIsVideo.setVisibility(View.VISIBLE);
		// The font asset is opened again on each bind rather than kept in a field.
		Typeface tf = Typeface.createFromAsset(context.getAssets(), "Sofia Pro Light.otf");
		holder.txtTime.setTypeface(tf);
		// Parsed as UTC with a pattern that uses '-' between date and time and dots between time
		// fields.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss");
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			// The incoming string uses 'T', 'Z' and colons, and these replaces rewrite it into the
			// pattern's shape: T becomes '-', Z is dropped and every colon becomes a dot, so
			// "yyyy-MM-ddTHH:mm:ssZ" turns into "yyyy-MM-dd-HH.mm.ss".
			Date date = df.parse(inviteObject.getUpdatedDate().replace("T", "-").replace("Z", "").replace(":", "."));
			holder.txtTime.setReferenceTime(date.getTime());
		} catch (ParseException e) {
			// On a parse failure setReferenceTime is skipped for this bind and the exception is
			// only printed.
			e.printStackTrace();
		}
	}
	@Override
	public int getItemCount() {
		return listItems.size();
	}
	/**
	 * Holds the row's child views, which are filled in by the adapter's onCreateViewHolder after
	 * construction rather than in this constructor.
	 */
	public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private ImageView imgPlay;
		private ImageView imgThumbnail;
		private ImageView imgUser;
		private ImageView imageIsVideo;
		private TextView txtLike, txtViewCount;
		private ButtonPlus txtSing;
		private RelativeTimeTextView txtTime;
		private TextViewPlus txtDescription, txtUserName, txtComposer, txtSongName;
		public MyViewHolder(View v) {
			super(v);
		}
		@Override
		public void onClick(View v) {
			if(v == txtSing) {
			}
		}
	}
}
