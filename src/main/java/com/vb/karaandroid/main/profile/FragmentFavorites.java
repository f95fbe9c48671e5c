/*
 * Shows a list of favorite songs fetched from the server, in one of two modes chosen by the "page"
 * argument: "edit" posts another user's id and lists that user's favorites, and any other value
 * lists the current user's own. When the fetch finishes, onDone decides whether the list, a text
 * naming the user, or the no-result layout is visible. The adapter is built through createListSong
 * only when the result is non-empty. Tapping a row either toggles play/pause on the song already
 * loaded or loads a new song into the shared MyMediaPlayer and shows the seek bar; idSelect tracks
 * which song is loaded and is cleared when playback completes or stops. The discover image sends
 * the main fragment to the song book.
 */
package com.vb.karaandroid.main.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vb.karaandroid.BaseFragmentPager2;
import com.vb.karaandroid.ConnectData.GetMyFavorite;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.Enum.TypeChangeFragment;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Song.FragmentDetailSong;
import com.vb.karaandroid.adapter.SongAdapter;
import com.vb.karaandroid.main.FragmentMain;
import com.vb.karaandroid.main.songBook.FragmentSongBook;
import com.vb.karaandroid.mediaPlayer.MyMediaPlayer;
import com.vb.karaandroid.myInterface.MediaPlayerListener;
import com.vb.karaandroid.object.SongObject;
import com.vb.karaandroid.object.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentFavorites extends BaseFragmentPager2 implements View.OnClickListener {
    ListView listViewSong;
    TextView txtInforUser,txtNotification;
    ImageView imgDiscover;
    LinearLayout layoutNoResult;

    /**
     * Replaced wholesale by the list each fetch returns, so createListSong always builds its
     * adapter from the latest result.
     */
    List<SongObject> listSongObject = new ArrayList<>();
    SongAdapter adapter;
    /**
     * Set to false on pause and to true on resume in the row click handler.
     */
    boolean isPause;
    /**
     * Id of the song currently loaded in the player; the empty string means none, so the first tap
     * on any row goes to the load branch.
     */
    String idSelect = "";

    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_favorite_profile;
    }

    @Override
    protected void initializeView() {
        listViewSong = (ListView)myView().findViewById(R.id.listViewSong);
        txtInforUser = (TextView)myView().findViewById(R.id.txtInforUser);
        txtNotification = (TextView)myView().findViewById(R.id.txtNotification);
        // Cleared so no text shows in it while the request is in flight.
        txtNotification.setText("");
        imgDiscover = (ImageView)myView().findViewById(R.id.imgDiscover);
        layoutNoResult = (LinearLayout)myView().findViewById(R.id.layoutNoResult);
        // bai yeu thich cua ban than
        String url = "http://api.example/v2/record/favorites";
        // Defaults to the empty string so the "edit" comparison below still runs when no arguments
        // were given.
        String page = "";
        if(getArguments()!= null){
            page = getArguments().getString("page");
        }
        final String userName = getArguments().getString("username");
        // "edit" mode fetches someone else's favorites and needs the "id" argument, which
        // newInstance stores.
        if(page.equals("edit")){
            String idUser = getArguments().getString("id");
            url = "http://api.example/v2/record/by-user/favorites";
            JSONObject jsonObject = new JSONObject();
            try {
                // The request body carries only the user id; a JSONException here is printed and
                // the request is still sent.
                jsonObject.put("userId",idUser);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new GetMyFavorite(getActivity(),url,jsonObject) {
                @Override
                public void onDone(List<SongObject> songObject) {
                    listSongObject = songObject;
                    // In this mode the no-result layout stays hidden; an empty list is reported
                    // through txtInforUser with the user's name instead.
                    layoutNoResult.setVisibility(View.GONE);
                    if(listSongObject.size()==0 ){
                        listViewSong.setVisibility(View.GONE);
                        txtInforUser.setVisibility(View.VISIBLE);
                        txtInforUser.setText(userName+" chưa có bài hát yêu thích");
                    }else{
                        listViewSong.setVisibility(View.VISIBLE);
                        txtInforUser.setVisibility(View.GONE);
                        createListSong();
                    }

                }

                @Override
                public void onFail(String error) {

                }
            }.run();
        }else{
            // Own-favorites mode never uses the name text; an empty list shows layoutNoResult
            // instead.
            txtInforUser.setVisibility(View.GONE);
            new GetMyFavorite(getActivity(),url) {
                @Override
                public void onDone(List<SongObject> songObject) {
                    listSongObject = songObject;
                    if(listSongObject.size()==0 ){
                        listViewSong.setVisibility(View.GONE);
                        layoutNoResult.setVisibility(View.VISIBLE);
                    }else{
                        listViewSong.setVisibility(View.VISIBLE);
                        layoutNoResult.setVisibility(View.GONE);
                        createListSong();
                    }

                }

                @Override
                public void onFail(String error) {

                }
            }.run();
        }
        imgDiscover.setOnClickListener(this);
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
    /**
     * Builds a new adapter over listSongObject and attaches the row click logic, so it must run
     * after the list has been assigned in onDone.
     */
    private void createListSong(){
        adapter= new SongAdapter(getActivity(),listSongObject);
        adapter.setItemClickListener(new SongAdapter.ItemClickListener() {
            @Override
            public void onItemClick(final SongObject songObject) {

                // tapping the selected song toggles play/pause, another song starts playing it
                if(idSelect.equals(songObject.getId())){
                    if(MyMediaPlayer.getInstance().isPlaying()){
                        isPause = false;
                        MyMediaPlayer.getInstance().pause();
                    }else{
                        MyMediaPlayer.getInstance().play();
                        isPause = true;
                    }
                }else{
                    // The callback runs when the seek bar is clicked and opens the detail screen
                    // for this song, tagged with the page name "FragmentRecordings".
                    showSongDetail(new FragmentMain.SeekBarClickListener() {
                        @Override
                        public void itemClick() {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("song",songObject);
                            bundle.putSerializable("page","FragmentRecordings");
                            mainActivity.fragmentDetailSong = new FragmentDetailSong();
                            changeFragment(mainActivity.fragmentDetailSong, bundle, true);
                        }
                    });
                    // Recorded before the player is set up, so a second tap on the same row takes
                    // the toggle branch instead of reloading the file.
                    idSelect = songObject.getId();
                    showSeekBar("FragmentRecordings");
                    // The seek bar shows the current user's name alongside the song's image and
                    // name.
                    setDetailSeekBar(songObject.getImgUrl(), User.getCurrentUser(getActivity()).getUserName(), songObject.getName());

                    MyMediaPlayer.getInstance().setUpMediaPlayer(getActivity(),null,songObject.getFileUrl());
                    // A new listener is set for every newly loaded song and replaces the previous
                    // one.
                    MyMediaPlayer.getInstance().setMediaPlayerListener(new MediaPlayerListener() {
                        @Override
                        public void onCompleteMedia() {
                            setImgPlaySeekBar(false);
                            // Clearing the id means the next tap on the finished song reloads it
                            // rather than toggling.
                            idSelect="";
                        }

                        @Override
                        public void onChange(StatusMedia statusMedia) {
                            // Both Stop and Release reset the adapter's play state and forget the
                            // selection.
                            if(statusMedia.equals(StatusMedia.Stop) || statusMedia.equals(StatusMedia.Release)){
                                adapter.pauseMedia();
                                idSelect="";
                            }
                        }

                        @Override
                        public void onStart() {
                            setImgPlaySeekBar(true);
                        }
                    });
                }

            }
        });
        listViewSong.setAdapter(adapter);
    }
    /**
     * Stores page, id and username, which initializeView reads back; page "edit" selects the
     * other-user mode.
     */
    public static FragmentFavorites newInstance(String page, String idUser, String userName) {
        FragmentFavorites fragment = new FragmentFavorites();
        Bundle args = new Bundle();
        args.putString("page",page);
        args.putString("id",idUser);
        args.putString("username",userName);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onClick(View v) {
        if(v== imgDiscover){
            // Reaches FragmentMain by going two parent fragments up and looking it up by tag, so
            // it depends on this fragment being nested exactly two levels below it.
            FragmentMain fragmentMain =(FragmentMain)getParentFragment().getParentFragment().getFragmentManager().findFragmentByTag("FragmentMain");
            fragmentMain.changeFragment(new FragmentSongBook(),true,TypeChangeFragment.LEFT_RIGHT);
        }
    }
}
