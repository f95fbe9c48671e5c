/*
 * Checks the email and password fields on the device, then asks Service to create the account. On
 * success it stores the returned user, records the logged-in state and opens FragmentEditProfile;
 * on failure it shows the error message from the callback. The views are read from myView() in
 * initializeView, which is one of the hooks overridden from BaseLoginFragment.
 */
package com.vb.karaandroid.signup;

import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.vb.karaandroid.BaseLoginFragment;
import com.vb.karaandroid.ConnectData.Service;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.Enum.TSMessage;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.callback.CreateCallback;
import com.vb.karaandroid.object.User;
import com.vb.karaandroid.profile.FragmentEditProfile;

/**
 * Đăng ký bằng email. A new account goes on to complete its profile, as a new Facebook user does.
 */
public class FragmentSignUp extends BaseLoginFragment implements View.OnClickListener {
    EditText edtEmail, edtPassword, edtConfirmPassword;
    Button btnSignUp;

    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_sign_up;
    }

    @Override
    protected void initializeView() {
        edtEmail = (EditText) myView().findViewById(R.id.edtEmail);
        edtPassword = (EditText) myView().findViewById(R.id.edtPassword);
        edtConfirmPassword = (EditText) myView().findViewById(R.id.edtConfirmPassword);
        btnSignUp = (Button) myView().findViewById(R.id.btnSignUp);
        btnSignUp.setOnClickListener(this);
    }

    @Override
    protected String setTitle() {
        return "Đăng ký";
    }

    @Override
    protected ActionBar[] setIconActionBar() {
        return new ActionBar[]{ActionBar.BACK};
    }

    @Override
    public void onClick(View v) {
        if (v == btnSignUp) {
            // Trimmed so stray spaces around the email do not fail the pattern; the password is
            // not trimmed, so its spaces count.
            String email = edtEmail.getText().toString().trim();
            String password = edtPassword.getText().toString();
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                showTSMessage(TSMessage.ERROR, "Email không đúng");
                return;
            }
            // An empty password gets the same mismatch message, so two empty fields cannot pass.
            if (password.length() == 0 || !password.equals(edtConfirmPassword.getText().toString())) {
                showTSMessage(TSMessage.ERROR, "Mật khẩu không khớp");
                return;
            }
            // The loading indicator stays up until a callback runs, and both callbacks call
            // stopLoading.
            Util.getInstance().showLoading(getActivity());
            Service.getInstance().createAccount(getActivity(), email, password, new CreateCallback() {
                @Override
                public void onSuccess(User result) {
                    // Both values are saved before navigating, so the logged-in state is already
                    // stored when the profile screen opens.
                    customSharedPreferences.setObject("user", result);
                    customSharedPreferences.setString("isLogin", "MainActivity");
                    Util.getInstance().stopLoading();
                    changeFragment(new FragmentEditProfile(), true);
                }

                @Override
                public void onFail(String errorMessage) {
                    Util.getInstance().stopLoading();
                    showTSMessage(TSMessage.ERROR, errorMessage);
                }
            });
        }
    }
}
