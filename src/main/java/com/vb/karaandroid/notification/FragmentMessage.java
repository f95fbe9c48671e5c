package com.vb.karaandroid.notification;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vb.karaandroid.BaseFragmentPager2;
import com.vb.karaandroid.ConnectData.GetListFollowing;
import com.vb.karaandroid.ConnectData.GetRecommendedUser;
import com.vb.karaandroid.ConnectData.SearchUsers;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.R;
import com.vb.karaandroid.adapter.FollowAdapter;
import com.vb.karaandroid.adapter.MessageAdapter;
import com.vb.karaandroid.myInterface.ChatListener;
import com.vb.karaandroid.object.ChatObject;
import com.vb.karaandroid.object.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMessage extends BaseFragmentPager2 implements View.OnClickListener{
    RecyclerView listMessage;
    MessageAdapter adapter;
    EditText edtFilter;
    List<ChatObject> listChatObject = new ArrayList<>();
    FollowAdapter followAdapter;
    LinearLayout layoutNoItem;
    ImageView imgFindFriend;

    final List<String> listChat = new ArrayList<>();

    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initializeView() {

        listMessage = (RecyclerView) myView().findViewById(R.id.listMessage);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        listMessage.setLayoutManager(mLayoutManager);
        listMessage.setHasFixedSize(true);

        edtFilter = (EditText)myView().findViewById(R.id.edtFilter);
        layoutNoItem = (LinearLayout)myView().findViewById(R.id.layoutNoItem);
        imgFindFriend = (ImageView)myView().findViewById(R.id.imgFindFriend);

        setData();

        imgFindFriend.setOnClickListener(this);

        edtFilter.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

                // Strip characters outside the Basic Multilingual Plane (e.g. emoji)
                String key = s.toString().replaceAll("[^\\u0000-\\uFFFF]", "");

                if(key.length()>0){
                    searchUser(key);
                }else{
                    setData();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
    }

    private void setListMessage(){
        try{

            if(listChatObject.size() == 0) {

                layoutNoItem.setVisibility(View.VISIBLE);

                new GetRecommendedUser(getActivity(), "https://api.service.example/v2/user/recommended") {
                    @Override
                    public void onSuccess(List<User> listUser) {
                        try{
                            followAdapter = new FollowAdapter(getActivity(), listUser,true);
                            listMessage.setAdapter(followAdapter);
                        }catch (Exception ex){
                            ex.getMessage();
                        }
                    }

                    @Override
                    public void onFail(String error) {
                    }
                }.run();
            }else{
                listMessage.setVisibility(View.VISIBLE);

                adapter = new MessageAdapter(getActivity(), listChatObject);
                listMessage.setAdapter(adapter);
            }
        }catch (Exception ex){
            ex.getMessage();
        }
    }

    @Override
    protected void resume() {
        super.resume();

        mainActivity.setChatListener(new ChatListener() {
            @Override
            public void onMessage() {
                if(adapter != null){
                    setData();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void pause() {
        super.pause();
        mainActivity.setChatListener(null);
    }

    private void setData(){

        listChatObject.clear();
        listChat.clear();

        Iterator it = customSharedPreferences.getListChatObject().entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry)it.next();
            System.out.println(pair.getKey() + " = " + pair.getValue());

            User user = (User) customSharedPreferences.getListChatUser().get(pair.getKey());

            if(user != null) {

                List<ChatObject> object = (List<ChatObject>) pair.getValue();
                String content = object.get(object.size() - 1).getContent();
                Date createAt = object.get(object.size() - 1).getCreateAt();
                ChatObject chatObject = new ChatObject();
                chatObject.setUser(user);
                chatObject.setContent(content);
                chatObject.setCreateAt(createAt);
                listChatObject.add(chatObject);
                listChat.add(user.getId());
            }
        }

        new GetListFollowing(getActivity(), "https://api.service.example/v2/user/following") {
            @Override
            public void onDone(List<User> listUser) {
                for(int i = 0; i < listUser.size(); i++){
                    if(!listChat.contains(listUser.get(i).getId())){
                        ChatObject chatObject = new ChatObject();
                        chatObject.setUser(listUser.get(i));
                        chatObject.setContent(null);
                        listChatObject.add(chatObject);
                        listChat.add(listUser.get(i).getId());
                    }
                }
                setListMessage();
            }

            @Override
            public void onFail(String error) {
                setListMessage();
            }
        }.run();
    }

    private void updateUserList(){

    }

    private void searchUser(String userName){
        String url = "https://api.service.example/v2/user/search";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new SearchUsers(mainActivity, url, jsonObject) {
            @Override
            public void onSuccess(List<User> listUsers) {
                listChatObject.clear();
                for(int i = 0; i < listUsers.size(); i++) {
                    ChatObject chatObject = new ChatObject();
                    chatObject.setUser(listUsers.get(i));
                    chatObject.setContent(null);
                    listChatObject.add(chatObject);
                }
                listMessage.setVisibility(View.VISIBLE);

                adapter = new MessageAdapter(getActivity(), listChatObject);
                listMessage.setAdapter(adapter);
            }

            @Override
            public void onFail(String error) {

            }
        }.run();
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

    public static FragmentMessage newInstance() {
        FragmentMessage fragment = new FragmentMessage();
        return fragment;
    }

    @Override
    public void onClick(View v) {
        if(v == imgFindFriend){
            listMessage.setVisibility(View.VISIBLE);
            layoutNoItem.setVisibility(View.GONE);
        }
    }
}
