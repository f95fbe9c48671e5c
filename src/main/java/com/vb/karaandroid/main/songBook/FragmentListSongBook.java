/*
 * Shows one genre's song list in a RecyclerView page and lets the user preview or record songs
 * from it. initializeView reads the genre argument and the saved scan list, then getData asks the
 * server for that genre's songs. On success, filterScanSong clears the scan label of saved songs,
 * and setData binds them and wires item clicks to the shared MyMediaPlayer. The two doUnlock
 * methods are called from outside: they clear a song's scan label, persist its id in scanList
 * through myPreferences and refresh the adapter, and the positional one also opens
 * RecordingActivity. idSelect and isPause track which song the player holds and whether it is
 * paused.
 */
package com.vb.karaandroid.main.songBook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.vb.karaandroid.BaseActivity;
import com.vb.karaandroid.BaseFragmentPager2;
import com.vb.karaandroid.ConnectData.GetSongByGenre;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.Enum.TSMessage;
import com.vb.karaandroid.MainActivity;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Recordings.RecordingActivity;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.adapter.RecyclerSongBookAdapter;
import com.vb.karaandroid.mediaPlayer.MyMediaPlayer;
import com.vb.karaandroid.myInterface.MediaPlayerListener;
import com.vb.karaandroid.object.SongObject;
import com.vb.karaandroid.thirdParty.CustomSharedPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentListSongBook extends BaseFragmentPager2 {

    /**
     * Replaced wholesale in onDone; the adapter and both unlock methods work on whichever list is
     * current.
     */
    List<SongObject> listSongBookObject = new ArrayList<>();
    RecyclerView listViewSongBook;
    private RecyclerView.LayoutManager mLayoutManager;
    RecyclerSongBookAdapter adapter;

    String genre;
    CustomSharedPreferences myPreferences;
    /**
     * Ids of songs whose scan label has been cleared; loaded from preferences in initializeView
     * and written back in full on each unlock.
     */
    List<String> scanList = new ArrayList<>();

    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_list_song_book;
    }

    @Override
    protected void initializeView() {
        listViewSongBook = (RecyclerView) myView().findViewById(R.id.listViewSongBook);
        genre = getArguments().getString("genre");
        myPreferences = new CustomSharedPreferences(getActivity());
        // Must be loaded before getData, since filterScanSong consults it when the response
        // arrives.
        scanList = myPreferences.getListSongScan();
        getData();
    }

    //get data and bind to list
    private void getData() {
        // Clears the shared static flag declared in FragmentSongBook.
        if (FragmentSongBook.isShowLoading) {
            FragmentSongBook.isShowLoading = false;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            // The all-songs tab sends an empty genres array, so the body becomes {"genres":[]};
            // any other tab sends one element, such as {"genres":["Nhạc rock"]}.
            if (!genre.equals("Tất cả")) {
                jsonArray.put(genre);
            }

            jsonObject.put("genres", jsonArray);
            new GetSongByGenre(getActivity(), "http://api.karaoke.example/v2/song/genres", jsonObject) {
                @Override
                public void onDone(List<SongObject> listSongObject) {
                    // Both callbacks stop the loading indicator that FragmentSongBook starts.
                    Util.getInstance().stopLoading();
                    // listSongBookObject becomes the same list instance the request returned,
                    // after its saved songs are marked.
                    listSongBookObject = filterScanSong(listSongObject);
                    setData();
                }

                @Override
                public void onFail(String error) {
                    Util.getInstance().stopLoading();
                    ((BaseActivity) getActivity()).showTSMessage(TSMessage.ERROR, error);
                }
            }.run();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first song with a matching id is changed; if none matches, neither scanList nor the
     * adapter is touched.
     */
    public void doUnlockScanLogoById(String songId) {
        for (int i = 0; i < listSongBookObject.size(); i++) {
            if (listSongBookObject.get(i).getId().equals(songId)) {
                // The id is appended and the whole list is saved again.
                scanList.add(listSongBookObject.get(i).getId());
                myPreferences.setListSongScan(scanList);

                listSongBookObject.get(i).setScanLabel(0);
                adapter.updateData(listSongBookObject);

                break;
            }
        }
    }

    public void doUnlockScanLogo(int position) {
        // Out-of-range positions do nothing at all, including no activity launch.
        if (position < listSongBookObject.size() && position >= 0) {
            scanList.add(listSongBookObject.get(position).getId());
            myPreferences.setListSongScan(scanList);

            listSongBookObject.get(position).setScanLabel(0);
            adapter.updateData(listSongBookObject);

            SongObject songObject = listSongBookObject.get(position);
            // The song and its isIdol flag travel as serializable extras; request code 2 goes to
            // the host MainActivity's startActivityForResult, so the result is delivered to the
            // activity rather than to this fragment.
            Intent mIntent = new Intent((MainActivity) getActivity(), RecordingActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("song", songObject);
            mBundle.putSerializable("joinFromFeed", songObject.isIdol());
            mIntent.putExtras(mBundle);
            ((MainActivity) getActivity()).startActivityForResult(mIntent, 2);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    //init data to listviews
    private void setData() {
        if (listViewSongBook != null) {
            listViewSongBook.setHasFixedSize(true);
        }
        // A new layout manager and adapter are built on every call, so each successful load
        // replaces the previous adapter.
        mLayoutManager = new LinearLayoutManager(getActivity());
        listViewSongBook.setLayoutManager(mLayoutManager);
        adapter = new RecyclerSongBookAdapter(getActivity(), listSongBookObject);
        listViewSongBook.setAdapter(adapter);
        adapter.setItemClickListener(new RecyclerSongBookAdapter.ItemClickListener() {
            @Override
            public void onItemClick(SongObject songObject) {
                // Load seekbar
                showSeekBar(getClass().getSimpleName());

                // Clicking the song already loaded toggles play and pause; clicking another song
                // loads its URL into the player and updates the seekbar labels.
                if (idSelect.equals(songObject.getId())) {
                    if (isPause) {
                        isPause = false;
                        MyMediaPlayer.getInstance().play();
                    } else {
                        MyMediaPlayer.getInstance().pause();
                        isPause = true;
                    }
                } else {
                    idSelect = songObject.getId();
                    //set up player for the chosen song
                    MyMediaPlayer.getInstance().setUpMediaPlayer(getActivity(), null, songObject.getSongUrl());
                    // All three listener callbacks are empty, so player events cause no change
                    // here.
                    MyMediaPlayer.getInstance().setMediaPlayerListener(new MediaPlayerListener() {
                        @Override
                        public void onCompleteMedia() {

                        }

                        @Override
                        public void onChange(StatusMedia statusMedia) {

                        }

                        @Override
                        public void onStart() {

                        }
                    });
                    // Setup info detail seekbar
                    setDetailSeekBar(null, songObject.getComposer(), songObject.getName());
                }
            }
        });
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
     * Changes the given list in place and returns that same instance; songs whose id is in
     * scanList get scan label 0.
     */
    private List<SongObject> filterScanSong(List<SongObject> listSong) {
        for (int i = 0; i < listSong.size(); i++) {
            if (isSaved(listSong.get(i).getId())) {
                listSong.get(i).setScanLabel(0);
            }
        }
        return listSong;
    }

    /**
     * Linear search with equals, so the cost grows with the number of saved ids; an empty list
     * gives false.
     */
    private boolean isSaved(String id) {
        if (scanList.size() > 0) {
            for (int i = 0; i < scanList.size(); i++) {
                if (id.equals(scanList.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * idSelect holds the id of the song last loaded into the player; isPause starts false, so the
     * first repeat click on a song pauses it.
     */
    String idSelect = "";
    boolean isPause;

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stores the list under "listSongBook" beside the genre; initializeView reads only "genre",
     * and the songs come from the server request.
     */
    public static FragmentListSongBook newInstance(String genre, List<SongObject> listSongObject) {
        FragmentListSongBook fragment = new FragmentListSongBook();
        Bundle args = new Bundle();
        args.putSerializable("listSongBook", (Serializable) listSongObject);
        args.putString("genre", genre);
        fragment.setArguments(args);
        return fragment;
    }
}
