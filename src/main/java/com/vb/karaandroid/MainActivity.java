/*
 * Runs the main screen: it hosts FragmentMain, a three-tab live search bar (recordings, users,
 * songbooks) and a chat WebSocket. initializeView creates the socket client, shows a one-time
 * starting dialog when a network is up, wires the tabs and the edtSearch text watcher, then adds
 * FragmentMain 350 ms later. Each keystroke runs the search for the current `search` mode and
 * replaces the listViewSearch adapter with the results. Song and recording rows drive the shared
 * MyMediaPlayer singleton and FragmentMain's seek bar, and idSelect and isPause let a second tap
 * on the same row toggle playback. Incoming socket chat messages are parsed on the UI thread and
 * stored through customSharedPreferences; an unknown sender's profile is fetched first.
 */
package com.vb.karaandroid;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.vb.karaandroid.ConnectData.GetUserById;
import com.vb.karaandroid.ConnectData.SearchRecord;
import com.vb.karaandroid.ConnectData.SearchSong;
import com.vb.karaandroid.ConnectData.SearchUsers;
import com.vb.karaandroid.Enum.TSMessage;
import com.vb.karaandroid.Song.FragmentDetailSong;
import com.vb.karaandroid.adapter.SearchUserAdapter;
import com.vb.karaandroid.adapter.SongAdapter;
import com.vb.karaandroid.adapter.SongBookAdapter;
import com.vb.karaandroid.main.DialogStarting;
import com.vb.karaandroid.main.FragmentMain;
import com.vb.karaandroid.mediaPlayer.MyMediaPlayer;
import com.vb.karaandroid.mediaPlayer.MyVideoView;
import com.vb.karaandroid.myInterface.ChatListener;
import com.vb.karaandroid.myInterface.MainCallbacks;
import com.vb.karaandroid.myInterface.MediaPlayerListener;
import com.vb.karaandroid.object.ChatObject;
import com.vb.karaandroid.object.SongObject;
import com.vb.karaandroid.object.User;
import com.vb.karaandroid.search.FragmentViewProfile;
import com.vb.karaandroid.thirdParty.Constants;
import com.vb.karaandroid.thirdParty.IconChat;
import com.vb.karaandroid.thirdParty.WebSocketClient;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Layout and fragment container come from the BaseActivity hooks below; tab clicks arrive through
 * onClick, and fragments call back through MainCallbacks.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, MainCallbacks {

    /**
     * Assigned only in the delayed runnable in initializeView and cleared in onDestroy, so it is
     * null for the first 350 ms.
     */
    public FragmentMain fragmentMain;
    public FragmentDetailSong fragmentDetailSong;
    /**
     * Created by connectSocket; onResume and onDestroy dereference it, so connectSocket has to run
     * before them.
     */
    public WebSocketClient client;

    LinearLayout layoutRecordings, layoutUsers, layoutSongbooks;
    ListView listViewSearch;
    TextView txtNoResult;

    List<User> listUser;
    SearchUserAdapter adapter;

    /**
     * Chooses which request the text watcher fires; it starts as USER to match the Users tab
     * highlighted at startup.
     */
    Search search = Search.USER;

    OnBackPressListener onBackPressListener;

    ChatListener chatListener;

    /**
     * Id of the song or recording last loaded into the player. A tap on a row with this id toggles
     * play/pause instead of reloading; it starts empty, so the first tap always loads.
     */
    String idSelect = "";

    /**
     * Shared by the song and recording lists; false means the next repeated tap pauses, true means
     * it resumes.
     */
    boolean isPause;

    String TAG = "CHAT";

    /**
     * Set by the first back press on a visible FragmentMain and cleared 3 s later; a second press
     * while it is true exits.
     */
    private Boolean exit = false;


    @Override
    public int getResourceLayout() {
        return R.layout.activity_main;
    }

    @Override
    public int setIdContainer() {
        return R.id.layoutContainer;
    }

    /**
     * Cleared before the dialog check, so DialogStarting is attempted at most once per activity
     * instance, even if no network is up at that moment.
     */
    boolean isShowDialog = true;

    /**
     * Returns true only when an active network exists and reports connected; a null NetworkInfo
     * (no active network) yields false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void initializeView() {
        // Runs first so that client exists before onResume checks isConnected.
        connectSocket();
        restartAllIcon();
        AppsFlyerLib.getInstance().reportTrackSession(getApplication());
        // Posting to the main looper defers the dialog until the current setup pass returns.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isShowDialog) {
                    isShowDialog = false;
                    if (isNetworkAvailable()) {
                        new DialogStarting(MainActivity.this, android.R.style.Theme_Translucent).show();
                    }
                }
            }
        });

        // Finds the tab views and list, highlights Users, attaches the search watcher and tab
        // listeners, then schedules FragmentMain.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutRecordings = (LinearLayout) findViewById(R.id.layoutRecordings);
                layoutUsers = (LinearLayout) findViewById(R.id.layoutUsers);
                layoutSongbooks = (LinearLayout) findViewById(R.id.layoutSongbooks);
                listViewSearch = (ListView) findViewById(R.id.listViewSearch);
                txtNoResult = (TextView) findViewById(R.id.txtNoResult);

                // Also stores layoutUsers in layoutOldView, so the first tab click resets its
                // highlight.
                setLayoutSelect(1, layoutUsers);

                setTheme(R.style.ActionSheetStyleiOS7);

                search();

                // Builds the chat icon map once and keeps it in a static field on Constants.
                Constants.HASH_MAP_ICON = new IconChat().getIconChat(MainActivity.this);

                MyVideoView.getInstance().setVideoView(MainActivity.this);

                layoutRecordings.setOnClickListener(MainActivity.this);
                layoutUsers.setOnClickListener(MainActivity.this);
                layoutSongbooks.setOnClickListener(MainActivity.this);

                // FragmentMain is added only after 350 ms; until then fragmentMain is null.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fragmentMain = new FragmentMain();
                        changeFragment(fragmentMain, false);
                    }
                }, 350);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!client.isConnected()) {
            client.connect();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("Destroy Activity", "run");
        if (client.isConnected()) {
            client.disconnect();
        }

        if (fragmentMain != null) {
            releaseFragment(fragmentMain);
            fragmentMain = null;
        }
    }

    public void releaseFragment(Fragment fragment) {
        FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
        manager.remove(fragment);
    }


    /**
     * The editor-action listener returns false, so the keyboard action keeps its default handling.
     * The text watcher sends the whole current text on every change, including an empty string
     * after the field is cleared.
     */
    public void search() {
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Dispatches on the mode chosen by the last tab click; each search method also
                // writes the same mode back into `search`.
                switch (search) {
                    case USER:
                        searchUser(s.toString());
                        break;
                    case SONG:
                        searchSong(s.toString());
                        break;
                    case RECORD:
                        searchRecord(s.toString());
                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }


    /**
     * This and the next four helpers find FragmentMain by the tag "FragmentMain" and forward the
     * call, so they assume a fragment is registered under that tag.
     */
    public void showSeekBar(String pageName) {
        FragmentMain fragmentMain = (FragmentMain) getSupportFragmentManager().findFragmentByTag("FragmentMain");
        fragmentMain.showSeekBar(pageName);
    }

    public void showSongDetail(FragmentMain.SeekBarClickListener seekBarClickListener) {
        FragmentMain fragmentMain = (FragmentMain) getSupportFragmentManager().findFragmentByTag("FragmentMain");
        fragmentMain.showSongDetail(seekBarClickListener);
    }

    public void setImgPlaySeekBar(boolean isPlay) {
        FragmentMain fragmentMain = (FragmentMain) getSupportFragmentManager().findFragmentByTag("FragmentMain");
        fragmentMain.setImgPlaySeekBar(isPlay);
    }

    public void setDetailSeekBar(String imgUrl, String name, String nameSong) {
        FragmentMain fragmentMain = (FragmentMain) getSupportFragmentManager().findFragmentByTag("FragmentMain");
        fragmentMain.setDetailSeekBar(imgUrl, name, nameSong);
    }

    public void setLayoutMenu(RecyclerView recyclerView) {
        FragmentMain fragmentMain = (FragmentMain) getSupportFragmentManager().findFragmentByTag("FragmentMain");
        fragmentMain.setLayoutMenu(recyclerView);
    }

    /**
     * Tab highlighted last; resetOldView restores its default look before another tab is
     * highlighted.
     */
    LinearLayout layoutOldView;

    @Override
    public void onClick(View v) {
        resetOldView();
        String value = edtSearch.getText().toString();
        if (v == layoutRecordings) {
            setLayoutSelect(0, layoutRecordings);
            search = Search.RECORD;
            if (value.trim().length() > 0) {
                searchRecord(edtSearch.getText().toString());
            }
        } else if (v == layoutUsers) {
            setLayoutSelect(1, layoutUsers);
            search = Search.USER;
            if (value.trim().length() > 0) {
            searchUser(edtSearch.getText().toString());
            }
        } else if (v == layoutSongbooks) {
            setLayoutSelect(2, layoutSongbooks);
            search = Search.SONG;
            if (value.trim().length() > 0) {
                searchSong(edtSearch.getText().toString());
            }
        }
    }

    /**
     * Position 0 uses a left-rounded blue background, 1 a flat blue color and 2 a right-rounded
     * one. The layout's first child must be a TextView, whose text turns white.
     */
    private void setLayoutSelect(int position, LinearLayout linearLayout) {
        switch (position) {
            case 0:
                layoutRecordings.setBackgroundResource(R.drawable.border_rounded_left_bottom_blue);
                break;
            case 1:
                layoutUsers.setBackgroundColor(getResources().getColor(R.color.blue_tabstrip));
                break;
            case 2:
                layoutSongbooks.setBackgroundResource(R.drawable.border_rounded_right_bottom_blue);
                break;
        }
        TextView txtText = (TextView) linearLayout.getChildAt(0);
        txtText.setTextColor(getResources().getColor(R.color.white));
        layoutOldView = linearLayout;
    }

    /**
     * Clears the background and sets the label back to blue; it does nothing before any tab has
     * been highlighted.
     */
    private void resetOldView() {
        if (layoutOldView != null) {
            layoutOldView.setBackgroundColor(Color.TRANSPARENT);
            TextView txtText = (TextView) layoutOldView.getChildAt(0);
            txtText.setTextColor(getResources().getColor(R.color.blue));
        }
    }

    /**
     * Sends {"username": userName} to the user search endpoint. On success the list shows a
     * SearchUserAdapter, and a row tap opens FragmentViewProfile. Failures are only logged, and
     * the list keeps its previous results.
     */
    private void searchUser(String userName) {
        String url = "http://api.example/v2/user/search";
        search = Search.USER;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new SearchUsers(this, url, jsonObject) {
            @Override
            public void onSuccess(List<User> listUsers) {
                // Kept in a field so that the click listener reads the current result list by
                // position.
                MainActivity.this.listUser = listUsers;
                adapter = new SearchUserAdapter(MainActivity.this, MainActivity.this.listUser);
                listViewSearch.setAdapter(adapter);

                listViewSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Hides the search view and keyboard before the profile fragment is added
                        // with the chosen User under the key "user".
                        hideSearchView();
                        Util.getInstance().hideKeyBoard(MainActivity.this, edtSearch);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("user", listUser.get(position));
                        changeFragment(new FragmentViewProfile(), bundle, true);
                    }
                });


                // An empty result hides the list entirely; txtNoResult is not changed here.
                listViewSearch.setVisibility(listUser.size() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFail(String error) {
                Log.e(TAG, error);
            }
        }.run();
    }


    /**
     * Sends {"keyword": song} to the song search endpoint and shows the results in a
     * SongBookAdapter. A row tap shows the seek bar and plays or toggles that song.
     */
    private void searchSong(String song) {
        String url = "http://api.example/v2/song/search";
        search = Search.SONG;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("keyword", song);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new SearchSong(this, url, jsonObject) {
            @Override
            public void onDone(List<SongObject> songObject) {
                SongBookAdapter adapter = new SongBookAdapter(MainActivity.this, songObject);
                listViewSearch.setAdapter(adapter);

                adapter.setItemClickListener(new SongBookAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(SongObject songObject) {

                        MainActivity.this.showSeekBar(getClass().getSimpleName());
                        // Same id as the loaded item: flip between play and pause using isPause.
                        // Any other id loads that song's songUrl into the player, with no-op
                        // callbacks, and labels the seek bar with composer and song name but no
                        // image.
                        if (idSelect.equals(songObject.getId())) {
                            //toggle play/pause
                            if (isPause) {
                                isPause = false;
                                MyMediaPlayer.getInstance().play();
                            } else {
                                MyMediaPlayer.getInstance().pause();
                                isPause = true;
                            }
                        } else {
                            idSelect = songObject.getId();
                            MyMediaPlayer.getInstance().setUpMediaPlayer(MainActivity.this, null, songObject.getSongUrl());
                            MyMediaPlayer.getInstance().setMediaPlayerListener(new MediaPlayerListener() {
                                @Override
                                public void onChange(StatusMedia statusMedia) {

                                }

                                @Override
                                public void onCompleteMedia() {

                                }

                                @Override
                                public void onStart() {
                                }
                            });
                            MainActivity.this.setDetailSeekBar(null, songObject.getComposer(), songObject.getName());
                        }
                    }
                });

                // An empty result hides the list.
                listViewSearch.setVisibility(songObject.size() == 0 ? View.GONE : View.VISIBLE);
            }

            // Failures are ignored, leaving the previous adapter in place.
            @Override
            public void onFail(String error) {

            }
        }.run();
    }

    /**
     * Sends {"keyword": keyword} to the record search endpoint and shows the results in a
     * SongAdapter. A tap on a new recording starts playback and makes the seek bar open that
     * recording's detail page.
     */
    private void searchRecord(String keyword) {
        String url = "http://api.example/v2/record/search";
        search = Search.RECORD;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("keyword", keyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new SearchRecord(this, url, jsonObject) {
            @Override
            public void onDone(List<SongObject> songObject) {
                SongAdapter adapter = new SongAdapter(MainActivity.this, songObject);
                listViewSearch.setAdapter(adapter);
                adapter.setItemClickListener(new SongAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(final SongObject songObject) {

                        // The same toggle rule as in searchSong applies; isPause is shared with
                        // it.
                        if (idSelect.equals(songObject.getId())) {
                            //toggle play/pause
                            if (isPause) {
                                isPause = false;
                                MyMediaPlayer.getInstance().play();
                            } else {
                                MyMediaPlayer.getInstance().pause();
                                isPause = true;
                            }
                        } else {
                            // The seek bar click handler opens FragmentDetailSong with the
                            // recording under "song" and the page name "FragmentRecordings".
                            MainActivity.this.showSongDetail(new FragmentMain.SeekBarClickListener() {
                                @Override
                                public void itemClick() {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("song", songObject);
                                    bundle.putSerializable("page", "FragmentRecordings");
                                    changeFragment(new FragmentDetailSong(), bundle, true);
                                }
                            });
                            idSelect = songObject.getId();
                            MainActivity.this.showSeekBar("FragmentRecordings");
                            // The seek bar shows the recording's image, the signed-in user's
                            // username and the recording name.
                            MainActivity.this.setDetailSeekBar(songObject.getImgUrl(), User.getCurrentUser(MainActivity.this).getUserName(), songObject.getName());
                            // Plays the recording's fileUrl, unlike songbook rows, which play
                            // songUrl.
                            MyMediaPlayer.getInstance().setUpMediaPlayer(MainActivity.this, null, songObject.getFileUrl());
                            MyMediaPlayer.getInstance().setMediaPlayerListener(new MediaPlayerListener() {
                                @Override
                                public void onChange(StatusMedia statusMedia) {

                                }

                                // These callbacks keep the seek bar's play icon in step:
                                // completion shows the play state (false), start shows the playing
                                // state (true).
                                @Override
                                public void onCompleteMedia() {
                                    MainActivity.this.setImgPlaySeekBar(false);
                                }

                                @Override
                                public void onStart() {
                                    MainActivity.this.setImgPlaySeekBar(true);
                                }
                            });
                        }
                    }
                });
                listViewSearch.setVisibility(songObject.size() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFail(String error) {
            }
        }.run();
    }


    @Override
    public void onBackPressed() {
        Fragment fragmentMain = getSupportFragmentManager().findFragmentByTag("FragmentMain");
        FragmentDetailSong fragmentDetail = (FragmentDetailSong) getSupportFragmentManager().findFragmentByTag("FragmentDetailSong");

        if (fragmentDetail != null) {
            getSupportFragmentManager().popBackStack();
            fragmentDetail.removeKey();
        } else if (fragmentMain != null) {
            if (fragmentMain.isVisible()) {
                if (exit) {
                    finish();
                    System.exit(0);
                } else {
                    Toast.makeText(this, "Bấm back lần nữa để thoát", Toast.LENGTH_SHORT).show();
                    exit = true;
                    // Re-arms the first-press state after 3 * 1000 = 3000 ms.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            exit = false;
                        }
                    }, 3 * 1000);
                }
            } else {
                if (onBackPressListener != null) {
                    onBackPressListener.onBackPress();
                }
                super.onBackPressed();
            }

        }
    }

    /**
     * One value per search tab: recordings map to RECORD, users to USER and songbooks to SONG.
     */
    enum Search {
        SONG, USER, RECORD
    }

    /**
     * Builds the client with a Cookie header but does not connect it. The first connect happens in
     * onResume, and onDisconnect reconnects at once.
     */
    private void connectSocket() {
        List<BasicNameValuePair> extraHeaders = Arrays.asList(
                new BasicNameValuePair("Cookie", "session=abcd")
        );

        client = new WebSocketClient(URI.create("wss://ws.example:8085/v1/openw"), new WebSocketClient.Listener() {
            @Override
            public void onConnect() {
                Log.d(TAG, "Connected!");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("token", User.getCurrentUser(MainActivity.this).getToken());
                    jsonObject.put("userId", User.getCurrentUser(MainActivity.this).getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                client.send(jsonObject.toString());
            }

            @Override
            public void onMessage(final String message) {
                Log.d(TAG, String.format("Got string message! %s", message));
                // Parsing runs on the UI thread because it shows messages and notifies listeners
                // that touch views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(message);
                            // A non-empty eventType marks a notice whose content is shown as a
                            // TSMessage. Anything else is treated as a chat message with data from
                            // sentUser.
                            if (!jsonObject.optString("eventType").equals("")) {
                                String content = jsonObject.optString("content");
                                showTSMessage(TSMessage.MESSAGE, content);
                            } else {
                                jsonObject.optString("userId");
                                final String data = jsonObject.optString("data");
                                jsonObject.optString("text");
                                final String sentUser = jsonObject.optString("sentUser");
                                // Known sender: append a ChatObject stamped with the current time.
                                // A registered chatListener is notified; otherwise a message
                                // naming the sender is shown.
                                if (customSharedPreferences.getListChatUser().get(sentUser) != null) {
                                    final User user = customSharedPreferences.getListChatUser().get(sentUser);
                                    ChatObject chatObject = new ChatObject();
                                    chatObject.setUser(user);
                                    chatObject.setContent(data);
                                    chatObject.setCreateAt(new Date());
                                    customSharedPreferences.addItemToListChatObject(sentUser, chatObject);
                                    if (chatListener != null) {
                                        chatListener.onMessage();
                                    } else {
                                        showTSMessage(TSMessage.MESSAGE, user.getUserName() + " gửi tin nhắn cho bạn");
                                    }
                                } else {
                                    // Unknown sender: fetch the profile first, cache the user,
                                    // then start that sender's chat list with this message.
                                    String url = "http://api.example/v2/user/profile/" + sentUser;
                                    new GetUserById(MainActivity.this, url) {
                                        @Override
                                        public void onSuccess(final User user) {
                                            // cập nhật thông tin user vào list
                                            customSharedPreferences.newItemToListChatUser(sentUser, user);
                                            List<ChatObject> listChatObject = new ArrayList<>();
                                            ChatObject chatObject = new ChatObject();
                                            chatObject.setUser(user);
                                            chatObject.setCreateAt(new Date());
                                            chatObject.setContent(data);
                                            listChatObject.add(chatObject);
                                            customSharedPreferences.newItemToListChatObject(sentUser, listChatObject);
                                            if (chatListener != null) {
                                                chatListener.onMessage();
                                            } else {
                                                if (chatListener != null) {
                                                    chatListener.onMessage();
                                                } else {
                                                    showTSMessage(TSMessage.MESSAGE, user.getUserName() + " gửi tin nhắn cho bạn");
                                                }
                                            }
                                        }

                                        // If the profile fetch fails, the incoming message is not
                                        // stored.
                                        @Override
                                        public void onFail(String error) {

                                        }
                                    }.run();
                                }


                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only printed, and the message is dropped.
                            e.printStackTrace();
                        }

                    }
                });
            }

            @Override
            public void onMessage(byte[] data) {
                // Binary frames are logged and otherwise ignored.
                Log.d(TAG, String.format("Got binary message! %s", "message"));
            }

            @Override
            public void onDisconnect(int code, String reason) {
                Log.d(TAG, String.format("Disconnected! Code: %d Reason: %s", code, reason));
                // Reconnects immediately after any disconnect, with no delay or retry limit.
                client.connect();
            }

            @Override
            public void onError(Exception error) {
                // Errors are only logged; reconnection relies on onDisconnect.
                Log.e(TAG, "Error!", error);
            }
        }, extraHeaders);
    }

    /**
     * Passing null removes the listener, so later chat messages fall back to the on-screen notice.
     */
    public void setChatListener(ChatListener chatListener) {
        this.chatListener = chatListener;
    }

    /**
     * Called before the default back handling, but only when no detail fragment is open and
     * FragmentMain is not visible.
     */
    public void setOnBackPressListener(OnBackPressListener onBackPressListener) {
        this.onBackPressListener = onBackPressListener;
    }

    public interface OnBackPressListener {
        void onBackPress();
    }

    @Override
    public void onMsgFromFragToMain(String idSong) {
        fragmentDetailSong.onMsgFromMainToFragment(idSong);
        fragmentMain.onMsgFromMainToFragment(idSong);
}
}
