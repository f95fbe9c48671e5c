/*
 * Shows a list of duet invitations as RecyclerView rows and turns a tap on a row's sing button
 * into a new duet recording. onCreateViewHolder inflates each row and looks up its views.
 * onBindViewHolder fills them from an InviteObject and stores that invite as the sing button's
 * tag. The holder's onClick reads the tag back to set up the activity's current song, downloads
 * the invited recording, and moves to the recording start screen only once the download callback
 * fires.
 */
package com.vb.karaandroid.adapter;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vb.karaandroid.CustomView.ButtonPlus;
import com.vb.karaandroid.CustomView.TextViewPlus;
import com.vb.karaandroid.DownloadFileFromURL;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Recordings.RecordingActivity;
import com.vb.karaandroid.Recordings.Steps.RecordingStart;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.object.InviteObject;
import com.vb.karaandroid.object.SongObject;
import com.vb.karaandroid.thirdParty.CommandExecute;
import com.vb.karaandroid.thirdParty.RelativeTimeTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class InvitePagerAdapter extends RecyclerView.Adapter<InvitePagerAdapter.MyViewHolder> {
    private List<InviteObject> listItems;

    private RecordingActivity recordingActivity;
    /**
     * The list is kept by reference, so changes made to it by the caller appear once the adapter
     * is notified.
     */
    public InvitePagerAdapter(RecordingActivity activity, List<InviteObject> inviteObjects){
        this.listItems = inviteObjects;
        this.recordingActivity = activity;
    }
    /**
     * Acts as the click listener for its own row. Its view fields are filled by
     * onCreateViewHolder, not by this constructor, so they stay null until that method has run.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ButtonPlus txtSing;
        private RelativeTimeTextView txtTime;
        private TextView  txtLike, txtViewCount;
        private TextViewPlus txtComposer, txtSongName, txtDescription, txtUserName;
        private ImageView imgPlay, imgThumbnail, imgUser, imageIsVideo;
        RecordingActivity activity;
        public MyViewHolder(RecordingActivity activity, View v) {
            super(v);
           this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Only the sing button is handled here; clicks on imgPlay also arrive at this method
            // but match no branch.
            if(v == txtSing){
                // The invite comes from the tag set in onBindViewHolder, so it is the invite this
                // recycled row currently shows.
                final InviteObject inviteObject = (InviteObject) txtSing.getTag();
                SongObject aSong = activity.getSong();
                aSong.setOrgRecordId(inviteObject.getRecordId());
               Log.e("Invited song url",inviteObject.getRecordUrl());
                aSong.setRecordSingWithUrl(inviteObject.getRecordUrl());
                if(inviteObject.isVoiceOnly())
                    aSong.setJustAudioRecord(true);
                // The new singer takes the other half of the duet: an invite on part 1 gives part
                // 2, and part 2 or any other value gives part 1.
                if(inviteObject.getDuetPart() == 1){
                    aSong.setDuetPart(2);
                }else aSong.setDuetPart(1);
                aSong.setLyricUrl(inviteObject.getLyricUrl());
                // show loading
                Util.getInstance().showLoading(activity);
                aSong.setDuetUserAvatar(inviteObject.getUserAvatar());
                // The loading indicator stays up until the callback runs. The record path with
                // "/files/" removed goes to the downloader, and on completion the song's record
                // URL is replaced by the downloader's response before the recording start fragment
                // opens.
                DownloadFileFromURL dl = new DownloadFileFromURL(activity,aSong.getRecordSingWithUrl().replace("/files/",""), new CommandExecute() {
                    @Override
                    public void executed(String response) {
                        Util.getInstance().stopLoading();
                        activity.getSong().setRecordSingWithUrl(response);
                        activity.changeFragment(new RecordingStart(), false);
                    }
                });
                // The download address is the media host prefix followed by the record URL stored
                // on the song, which still holds the invite's original path at this point.
                dl.execute("http://media.example" + aSong.getRecordSingWithUrl());
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_invite, parent, false);
        MyViewHolder vh = new MyViewHolder(this.recordingActivity,v);
        // Views are looked up once per created row and kept on the holder; both clickable views
        // route to the holder's own onClick.
        vh.txtSing = (ButtonPlus) v.findViewById(R.id.txtSing);
        vh.txtTime = (RelativeTimeTextView) v.findViewById(R.id.txtTime);
        vh.txtLike = (TextView) v.findViewById(R.id.txtLike);
        vh.txtViewCount = (TextView) v.findViewById(R.id.txtViewCount);
        vh.txtComposer = (TextViewPlus) v.findViewById(R.id.txtComposer);
        vh.txtSongName = (TextViewPlus) v.findViewById(R.id.txtSongName);
        vh.imgPlay = (ImageView) v.findViewById(R.id.imgPlay);
        vh.imgThumbnail = (ImageView) v.findViewById(R.id.imgThumbnail);
        vh.txtDescription = (TextViewPlus) v.findViewById(R.id.txtDescipriton);
        vh.txtUserName = (TextViewPlus) v.findViewById(R.id.txtUserName);
        vh.imgUser = (ImageView) v.findViewById(R.id.imgUser);
        vh.imageIsVideo = (ImageView) v.findViewById(R.id.imageIsVideo);
        vh.txtSing.setOnClickListener(vh);
        vh.imgPlay.setOnClickListener(vh);
        return vh;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position){
        final InviteObject inviteObj = listItems.get(position);
        // Sets the JVM-wide default locale on every bind, before any of the row's text or date
        // work.
        Locale.setDefault(new Locale("Vietnamese", "Vietnam"));
        holder.txtSing.setTag(inviteObj);
        holder.txtLike.setText(Integer.toString(inviteObj.getLikeCount()));
        holder.txtViewCount.setText(Integer.toString(inviteObj.getViewCount()));
        holder.txtDescription.setText(inviteObj.getRecordDescription());
        holder.txtSongName.setText(inviteObj.getSongName());
        // Image paths from the invite are relative and get the media host prefix prepended, as the
        // record URL does in onClick.
        Util.getInstance().setImageSong(recordingActivity, "http://media.example" + inviteObj.getRecordImg(), holder.imgThumbnail);
        holder.txtUserName.setText(inviteObj.getUserName());
        holder.txtComposer.setText("Lời " + inviteObj.getDuetPart());
        Util.getInstance().setImage(recordingActivity, "http://media.example" + inviteObj.getUserAvatar(), holder.imgUser);
        // The video icon is hidden for voice-only invites and shown otherwise, so a recycled row
        // always matches its invite.
        if(inviteObj.isVoiceOnly()){
            holder.imageIsVideo.setVisibility(View.GONE);
        } else {
            holder.imageIsVideo.setVisibility(View.VISIBLE);
        }
        // The typeface is loaded from assets again on every bind.
        Typeface typeFaceTime = Typeface.createFromAsset(recordingActivity.getAssets(), "Sofia Pro Light.otf");
        holder.txtTime.setTypeface(typeFaceTime);
        // The server timestamp is reshaped to fit this pattern: each T becomes a dash, Z is
        // dropped and colons become dots, so a value shaped like yyyy-MM-ddTHH:mm:ssZ turns into
        // yyyy-MM-dd-HH.mm.ss and is read as UTC.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date parsedDate = null;
        try {
            parsedDate = formatter.parse(inviteObj.getUpdatedDate().replace("T","-").replace("Z","").replace(":","."));
            holder.txtTime.setReferenceTime(parsedDate.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount(){

        return listItems.size();
    }
}
