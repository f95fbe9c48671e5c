/*
 * Provides email and Facebook login. Email login sends the typed credentials through
 * Service.login. Facebook login asks LoginActivity for a Graph user object, then posts its id,
 * email, device token, platform and a derived avatar URL to the login endpoint through Login. On
 * success, both paths store the User under "user" and set "isLogin" to "MainActivity" in
 * customSharedPreferences. A new Facebook user then goes to profile editing, and everyone else
 * goes to the main page; every path shows a loading indicator first and stops it once the login
 * succeeds or fails.
 */
package com.vb.karaandroid.Login;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.GraphResponse;
import com.vb.karaandroid.BaseActivity;
import com.vb.karaandroid.BaseLoginFragment;
import com.vb.karaandroid.ConnectData.Login;
import com.vb.karaandroid.ConnectData.Service;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.Enum.TSMessage;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.callback.CreateCallback;
import com.vb.karaandroid.object.User;
import com.vb.karaandroid.profile.FragmentEditProfile;
import com.vb.karaandroid.thirdParty.Common;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentLogin extends BaseLoginFragment implements View.OnClickListener {
    ImageView btnFacebook, btnSignUp,imgForgotPass,loginwithfb;
    ImageView btnLogin;
    EditText edtEmail,edtPassword;
    TextView txtForgot;


    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_login;
    }

    @Override
    protected void initializeView() {
        btnFacebook = (ImageView) myView().findViewById(R.id.btnFacebook);
        btnSignUp = (ImageView) myView().findViewById(R.id.btnSignUp);
        edtEmail = (EditText) myView().findViewById(R.id.txtInputEmail);
        edtPassword=(EditText) myView().findViewById(R.id.txtInputPassword);
        txtForgot=(TextView) myView().findViewById(R.id.txtForgot);
        btnLogin = (ImageView) myView().findViewById(R.id.btnLogin);

        // Only these three views get click listeners, so onClick never receives taps from the
        // other views bound above.
        btnLogin.setOnClickListener(this);
        btnFacebook.setOnClickListener(this);
        txtForgot.setOnClickListener(this);
    }

    @Override
    protected String setTitle() {
        return getResources().getString(R.string.login);
    }

    @Override
    protected ActionBar[] setIconActionBar() {
        ActionBar[] actionBar = {ActionBar.BACK};
        return actionBar;
    }

    @Override
    public void onClick(View v) {
        if (v == txtForgot){
            // Opens the reset screen, which pops itself back to this one after a successful
            // request.
            changeFragment(new FragmentForgotPassword(), true);
        }
        else if(v == btnLogin){

            /**
             *
             * Xử lý đăng nhập bằng email
             *
             */

            Util.getInstance().showLoading(getActivity());
            // Credentials are sent as typed; nothing here checks for empty fields.
            String email = edtEmail.getText().toString();
            String password = edtPassword.getText().toString();

            Service.getInstance().login(getActivity(), email, password, new CreateCallback() {
                @Override
                public void onSuccess(User result) {
                    // The whole User is saved under "user" so that later screens can read it back.
                    customSharedPreferences.setObject("user", result);
                    // LoginActivity only handles "edit" and "genres" itself; for this value it
                    // would reset the flag and show the intro.
                    customSharedPreferences.setString("isLogin", "MainActivity");
                    Util.getInstance().stopLoading();
                    Util.getInstance().gotoMainPage(getActivity());
                }

                @Override
                public void onFail(String errorMessage) {
                    // The callback can run after the fragment has left the screen, so any
                    // exception while stopping the loading indicator or showing the error is
                    // caught and logged under TS-Mgs.
                    try {
                        Util.getInstance().stopLoading();
                        showTSMessage(TSMessage.ERROR, errorMessage);
                    }catch (Exception e){Log.e("TS-Mgs","Error on show");}
                }

            });

        }
        else if(v==btnFacebook){
            /**
             *
             * Xử lý đăng nhập bằng facebook
             *
             */
            Util.getInstance().showLoading(getActivity());
            ((LoginActivity) getActivity()).loginFacebook(new BaseActivity.LoginFaceBookListener() {
                @Override
                public void onSuccess(JSONObject object, GraphResponse response) {
                    if (object != null) {

                        JSONObject obj = object;
                        // optString returns an empty string for a missing key, so a Facebook
                        // account without an email is sent with email "".
                        String email = obj.optString("email");
                        String facebookId = obj.optString("id");
                        String birthday = obj.optString("birthday");

                        // The avatar is the public Graph picture URL for this Facebook id at the
                        // large size.
                        final String avatarUrl = "https://graph.facebook.com/" + facebookId + "/picture?type=large";

                        JSONObject paramsLogin = new JSONObject();

                        try {
                            paramsLogin.put("facebookId", facebookId);
                            paramsLogin.put("email", email);
                            // The device token and platform are sent with the login so that the
                            // server receives them together with the account.
                            paramsLogin.put("deviceToken", Common.deviceToken);
                            paramsLogin.put("platform", "android");
                            paramsLogin.put("avatarUrl", avatarUrl);

                            new Login(getActivity(), "http://api.example/v2/user/login",paramsLogin){
                                @Override
                                public void onSuccess(User user) {
                                    // Overwrites the avatar on the returned user with the Facebook
                                    // picture before saving, whatever the response contained.
                                    user.setAvatarUrl(avatarUrl);
                                    customSharedPreferences.setObject("user", user);
                                    /**
                                     *
                                     * Đăng nhập xong sẽ lưu biến isLogin là "MainActivity"
                                     */
                                    customSharedPreferences.setString("isLogin", "MainActivity");
                                    Util.getInstance().stopLoading();
                                    // A new account goes to profile editing, and an existing one
                                    // goes straight to the main page; the flag is set to
                                    // "MainActivity" either way.
                                    if (user.isNewUser()) {
                                        changeFragment(new FragmentEditProfile(), true);
                                    } else {
                                        Util.getInstance().gotoMainPage(getActivity());

                                    }
                                }

                                @Override
                                public void onFail(String message) {
                                    try {
                                        Util.getInstance().stopLoading();
                                        showTSMessage(TSMessage.ERROR, message);
                                    }catch (Exception e){

                                    }
                                }
                            }.run();
                        } catch (JSONException e) {
                            // If any put fails, no login request is sent and only the stack trace
                            // is printed.
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFail(FacebookException exception) {
                    Util.getInstance().stopLoading();
                    Log.e("Error FB", exception.getMessage());
                    // The Facebook exception's own message is shown as the error text.
                    showTSMessage(TSMessage.ERROR, exception.getMessage().toString());

                }
            });


        }

    }
    /**
     * Fragment.getContext returns null when the fragment is not attached, so callers get null in
     * that state.
     */
    public Context getApplicationContext() {
        return getContext();
    }
}
