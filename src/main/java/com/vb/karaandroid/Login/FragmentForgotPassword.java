/*
 * Lets a user ask for a password reset by email. initializeView binds the email field and the send
 * button. A tap on the button wraps the typed email in a JSON body and runs a ForgotPassword
 * request against the forgot-password endpoint. On success the screen shows a confirmation and
 * pops itself off the back stack; on failure it shows an error and stays open.
 */
package com.vb.karaandroid.Login;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.vb.karaandroid.BaseLoginFragment;
import com.vb.karaandroid.ConnectData.ForgotPassword;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.Enum.TSMessage;
import com.vb.karaandroid.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentForgotPassword extends BaseLoginFragment implements View.OnClickListener {

    EditText edtEmail;
    ImageView btnSend;
    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_forgot_password;
    }

    @Override
    protected void initializeView() {
        edtEmail = (EditText) myView().findViewById(R.id.edtEmail);
        btnSend = (ImageView) myView().findViewById(R.id.btnSend);
        btnSend.setOnClickListener(this);
    }

    @Override
    protected String setTitle() {
        return getResources().getString(R.string.forgot_password);
    }

    @Override
    protected ActionBar[] setIconActionBar() {
        // Only the back icon is shown, so the user can leave without sending.
        ActionBar[] actionBar = {ActionBar.BACK};
        return actionBar;
    }

    @Override
    public void onClick(View v) {
        if(v == btnSend){
            // The email is sent exactly as typed, with no trimming or empty check here.
            String email= edtEmail.getText().toString();

            JSONObject object = new JSONObject();

            // If put throws JSONException, no request runs and only the stack trace is printed.
            try {
                object.put("email",email);

                new ForgotPassword(getActivity(), "http://api.example/v2/user/forgot-password", object) {
                    @Override
                    public void onDone() {
                        // Any exception from showing the message or popping the stack, such as
                        // when the fragment is no longer attached, is caught and only logged.
                        try{
                            showTSMessage(TSMessage.SUCCESS,"Vui lòng kiểm tra email để lấy lại mật khẩu");

                            // Returns to whatever screen sits below this one on the back stack.
                            getFragmentManager().popBackStack();

                        }catch (Exception e){
                            Log.e("ForgotPassword : ","Error at Success function");
                        }

                    }

                    @Override
                    public void onFail() {
                        try{
                            // The same error text is shown for every failure the request reports.
                            showTSMessage(TSMessage.ERROR,"Email không đúng");
                        }catch (Exception e){
                            Log.e("ForgotPassword : ","Error at Fail function");
                        }

                    }
                }.run();

            } catch (JSONException e) {
                e.printStackTrace();
            }



        }
    }

}
