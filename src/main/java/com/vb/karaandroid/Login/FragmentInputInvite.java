/*
 * Takes an invite code and redeems it before sign-up. A tap on the go icon does something only
 * when the field holds non-blank text. It then posts the code as JSON to the redeem endpoint
 * through RedeemInvite. On success it opens FragmentSignUp; on failure it shows, as a toast, the
 * message that RedeemInvite passes to onFail.
 */
package com.vb.karaandroid.Login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.vb.karaandroid.BaseLoginFragment;
import com.vb.karaandroid.ConnectData.RedeemInvite;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.R;
import com.vb.karaandroid.signup.FragmentSignUp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Nhập mã mời
 *
 *
 *
 **/

public class FragmentInputInvite extends BaseLoginFragment implements View.OnClickListener{
    EditText edtInvite;
    ImageView imgGo;
    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_input_invite;
    }

    @Override
    protected void initializeView() {
        edtInvite = (EditText) myView().findViewById(R.id.edtInvite);
        imgGo = (ImageView) myView().findViewById(R.id.imgGo);

        imgGo.setOnClickListener(this);
    }

    @Override
    protected String setTitle() {
        return "Nhập mã invite";
    }

    @Override
    protected ActionBar[] setIconActionBar() {
        return new ActionBar[]{ActionBar.BACK};
    }

    @Override
    public void onClick(View v) {
        if(v == imgGo){
            // Blank or whitespace-only input is ignored silently: no request is sent and no
            // message is shown.
            if(edtInvite.getText().toString().trim().length()>0){

                JSONObject object = new JSONObject();

                try {
                    // The untrimmed text is sent, so a code typed as " ABC " keeps its spaces even
                    // though the check above trimmed them.
                    object.put("code",edtInvite.getText().toString());
                    new RedeemInvite(getActivity(), "http://api.example/v2/redeem",object) {
                        @Override
                        public void onDone() {
                            changeFragment(new FragmentSignUp(),true);
                        }

                        @Override
                        public void onFail(String message) {
                            // The toast shows whatever message RedeemInvite passes in, and the
                            // user stays on this screen to try again.
                            showToast(message);

                        }
                    }.run();
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }
    }
}
