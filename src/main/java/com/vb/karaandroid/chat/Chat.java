/*
 * Runs a one-to-one chat with the User passed in the arguments under "user". Stored history is
 * read from customSharedPreferences, keyed by that user's id, and shown through a ChatAdapter.
 * Sending writes a JSON message to mainActivity.client, appends it to the local list and saves the
 * list back. Text that contains brackets has its known icon keys swapped for image spans, and the
 * icon grid's height switches between 0 and the measured keyboard height. resume opens the client
 * and registers a listener that reloads history from storage, and pause unregisters it and
 * disconnects.
 */
package com.vb.karaandroid.chat;

import android.graphics.Rect;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vb.karaandroid.BaseFragment;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.adapter.ChatAdapter;
import com.vb.karaandroid.adapter.IconAdapter;
import com.vb.karaandroid.myInterface.ChatListener;
import com.vb.karaandroid.object.ChatObject;
import com.vb.karaandroid.object.User;
import com.vb.karaandroid.thirdParty.CenteredImageSpan;
import com.vb.karaandroid.thirdParty.Common;
import com.vb.karaandroid.thirdParty.Constants;

import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Chat extends BaseFragment implements View.OnClickListener {
    String TAG = "CHAT";
    /**
     * Static, so it is shared by every Chat instance. It stays 0 until a layout pass sees a
     * keyboard, and it is the height given to the icon grid.
     */
    static int heightKeyboard;
    EditText edtChat;
    ImageView imgIcon, imgSend;
    GridView gridIcon;
    Socket socket;
    ListView listViewChat;
    ChatAdapter adapter;
    User user;
    /**
     * Starts empty and is replaced by the stored list when one exists. The adapter shows this
     * list, and sendChat appends to it and saves it.
     */
    List<ChatObject> listChatObject = new ArrayList<>();
    IconAdapter iconAdapter;
    /**
     * Guards against re-entry: setText inside onTextChanged fires onTextChanged again, and this
     * flag makes that nested call skip the icon pass and only reset the flag to true.
     */
    boolean isSetIcon = true;

    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_chat;
    }

    @Override
    protected void initializeView() {
        edtChat = (EditText) myView().findViewById(R.id.edtChat);
        listViewChat = (ListView) myView().findViewById(R.id.listViewChat);
        gridIcon = (GridView) myView().findViewById(R.id.gridIcon);
        imgIcon = (ImageView) myView().findViewById(R.id.imgIcon);
        imgSend = (ImageView) myView().findViewById(R.id.imgSend);



        // Requires a Serializable User under "user". Its id is the key for every history lookup
        // and save below.
        user = (User) getArguments().getSerializable("user");
        // When nothing is stored for this id, the empty list from the field stays in use.
        if (customSharedPreferences.getListChatObject().get(user.getId()) != null) {
            listChatObject = customSharedPreferences.getListChatObject().get(user.getId());

        }
        adapter = new ChatAdapter(getActivity(), listChatObject);
        listViewChat.setAdapter(adapter);

        iconAdapter = new IconAdapter(getActivity(), edtChat);
        gridIcon.setAdapter(iconAdapter);
        // Any editor action, whatever its id, sends the current text and consumes the event by
        // returning true.
        edtChat.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String content = v.getText().toString();
                sendChat(content);
                return true;
            }
        });

        // Starts measuring the keyboard so the icon grid can later take its place at the same
        // height.
        getHeightKeyBoard(myView());

        edtChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isSetIcon) {
                    String content = s.toString();
                    // Only text that contains both "(" and ")" is scanned, so plain typing skips
                    // the span work.
                    if (content.contains("(")
                            && content.contains(")")) {
                        isSetIcon = false;
                        SpannableString spannableString = new SpannableString(
                                content);
                        // Every occurrence of each key gets its own span, because each search
                        // resumes at i + 1. For example, a key found at 0 and again at 7 gives two
                        // spans, and the next search past 7 returns -1 and ends the loop.
                        for (int j = 0; j < Constants.listKeyIcon.length; j++) {
                            String word = Constants.listKeyIcon[j];
                            int i = -1;
                            while ((i = content.indexOf(word, i + 1)) != -1) {
                                CenteredImageSpan span = new CenteredImageSpan(
                                        getActivity(),
                                        Constants.HASH_MAP_ICON.get(word));
                                spannableString.setSpan(span, i, i + word.length(),
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }

                        }
                        // Replacing the text re-enters onTextChanged, and with isSetIcon now false
                        // that call only sets it back to true. The cursor is then moved to the end
                        // so typing continues after the spans.
                        edtChat.setText(spannableString);
                        edtChat.setSelection(spannableString.length());

                    }

                } else {
                    isSetIcon = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the input collapses the icon grid to zero height.
                gridIcon.getLayoutParams().height = 0;
            }
        });

        imgIcon.setOnClickListener(this);
        imgSend.setOnClickListener(this);

    }

    @Override
    protected String setTitle() {

        // The title is the other user's name.
        return user.getUserName();
    }

    @Override
    protected ActionBar[] setIconActionBar() {
        ActionBar[] actionBar = {ActionBar.BACK};

        return actionBar;
    }

    @Override
    protected void pause() {
        super.pause();
        Util.getInstance().hideKeyBoard(getActivity(), edtChat);
        // Leaving the screen drops the message listener and closes the connection; resume reopens
        // both.
        mainActivity.setChatListener(null);
        if (mainActivity.client.isConnected()) {
            mainActivity.client.disconnect();
        }
    }

    @Override
    protected void resume() {
        super.resume();

        if (!mainActivity.client.isConnected()) {
            mainActivity.client.connect();
        }

        // Each incoming message rebuilds the adapter from the list stored for this user instead of
        // appending, so the screen shows exactly what was saved under this id. The adapter check
        // skips the refresh while no adapter has been built.
        mainActivity.setChatListener(new ChatListener() {
            @Override
            public void onMessage() {
                if (adapter != null) {
                    listChatObject = customSharedPreferences.getListChatObject().get(user.getId());
                    adapter = new ChatAdapter(getActivity(), listChatObject);
                    listViewChat.setAdapter(adapter);
                    Log.e("chat", "refresh");
                }
            }
        });

        Util.getInstance().showKeyBoard(getActivity());
        edtChat.requestFocus();
    }

    private void getHeightKeyBoard(final View ActivityRootView) {

        // Measures the keyboard on layout passes as root view height minus visible frame height
        // minus the status bar height. For example, a root of 1920, a visible frame of 1100 and a
        // status bar of 60 give 1920 - 1100 - 60 = 760.
        ActivityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                ActivityRootView.getWindowVisibleDisplayFrame(r);

                int heightView = ActivityRootView.getRootView().getHeight();
                int heightDiff = heightView - (r.bottom - r.top);
                // Only the first positive reading is kept; a reading taken with the keyboard closed
                // leaves about zero or less, so it measures again.
                if (heightKeyboard == 0 && heightDiff - Common.HEIGHT_STATUS_BAR > 0) {
                    heightKeyboard = heightDiff - Common.HEIGHT_STATUS_BAR;
                }
                Log.d("Keyboard Size", "Size: " + heightDiff);

                // The listener removes itself once a height is stored. Because the field is
                // static, a later Chat that finds it already set removes its listener on the first
                // pass.
                if (heightKeyboard > 0) {
                    ActivityRootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }


    private void sendChat(String content) {
        User u = new User();
        u.setCurrentUser(customSharedPreferences.getObject("user", User.class));

        // Empty or whitespace-only content sends nothing and leaves the input as it is.
        if (content.trim().length() > 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                // Payload keys: data is the text, userId is the recipient's id, and sentUser is
                // the current user's id.
                jsonObject.put("data", content);
                jsonObject.put("userId", user.getId());
                jsonObject.put("sentUser", User.getCurrentUser(getActivity()).getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mainActivity.client.send(jsonObject.toString());

            ChatObject chatObject = new ChatObject();
            chatObject.setContent(content);
            chatObject.setCreateAt(new Date());
            chatObject.setUser(User.getCurrentUser(getActivity()));
            // Messages created here are given type 1.
            chatObject.setType(1);
            listChatObject.add(chatObject);
            adapter.notifyDataSetChanged();
            edtChat.setText("");
            gridIcon.getLayoutParams().height = 0;
            // Saves the whole list under the recipient's id and adds the recipient to the stored
            // chat users, so the history is still there after pause, and onMessage reloads include
            // it.
            customSharedPreferences.updateItemListChatObject(user.getId(), listChatObject);
            customSharedPreferences.newItemToListChatUser(user.getId(), user);
        }
    }

    private void loadUser(String userId) {
    }

    @Override
    public void onClick(View v) {
        if (v == imgIcon) {
            Util.getInstance().hideKeyBoard(getActivity(), edtChat);
            // The grid takes the measured keyboard height, so swapping keyboard for icons keeps
            // the input at the same place. While nothing has been measured the height is 0 and the
            // grid stays collapsed.
            gridIcon.getLayoutParams().height = heightKeyboard;
        } else if (v == imgSend) {
            sendChat(edtChat.getText().toString());
        }
    }
}
