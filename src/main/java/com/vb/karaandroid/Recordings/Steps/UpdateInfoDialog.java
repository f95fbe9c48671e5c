/*
 * A full-screen dialog asks the current user for whichever of phone number and email is still
 * blank. On create it loads the avatar and hides the input row for each field the stored user
 * already has. Pressing update with at least one box filled sends only the still-blank fields to
 * the account service. On success the returned user is saved under "user", the still-blank fields
 * on the current user are filled from the boxes, and the dialog closes. A failure leaves the
 * dialog open and shows nothing.
 */
package com.vb.karaandroid.Recordings.Steps;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vb.karaandroid.ConnectData.Service;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.callback.CreateCallback;
import com.vb.karaandroid.object.User;
import com.vb.karaandroid.thirdParty.CustomSharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfoDialog extends Dialog implements View.OnClickListener {
    private Context context;
    /**
     * Static, so all instances share it; it is replaced on every onCreate.
     */
    public static CustomSharedPreferences customSharedPreferences;
    private TextView msg;
    private EditText edtEmail, edtPhone;
    private Button btnUpdate;
    private LinearLayout layoutPhone, layoutEmail;
    public UpdateInfoDialog(Context context) {
        super(context);
        this.context =context;
    }

    public UpdateInfoDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context =context;
    }

    protected UpdateInfoDialog(Context context, boolean cancelable, final DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update_info);
        // Stretches the dialog window to fill the screen in both directions.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        customSharedPreferences = new CustomSharedPreferences(context);
        ImageView imgAvatar = (ImageView) findViewById(R.id.imgAvatar);
        Util.getInstance().setImage(context,User.getCurrentUser(context).getAvatarUrl(),imgAvatar);
        msg = (TextView) findViewById(R.id.txtmsg);

        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtPhone = (EditText) findViewById(R.id.edtPhoneNumber);
        btnUpdate =(Button) findViewById(R.id.btnUpdate);
        layoutPhone =(LinearLayout) findViewById(R.id.udfPhoneNumber);
        layoutEmail = (LinearLayout)findViewById(R.id.udfEmail);
        // An empty string means the value was never given; these getters must not return null, or
        // equals throws.
        if(!User.getCurrentUser(context).getPhoneNumber().equals("")){
            layoutPhone.setVisibility(View.GONE);
        }
        if(!User.getCurrentUser(context).getEmail().equals("")){
            layoutEmail.setVisibility(View.GONE);
        }
        btnUpdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Proceeds only for the update button and only when at least one box is non-empty; e.g.
        // email typed with phone empty passes.
        if((v.getId() == R.id.btnUpdate)&& (!edtEmail.getText().toString().equals("")||!edtPhone.getText().toString().equals(""))){

            JSONObject jsonObject = new JSONObject();
            try {
                // Fields are picked by what the stored user lacks, not by which box was typed; if
                // both are blank and only email is typed, phoneNumber is sent as an empty string.
                if(User.getCurrentUser(context).getPhoneNumber().equals("")){
                    jsonObject.put("phoneNumber",edtPhone.getText().toString());
                }
                if(User.getCurrentUser(context).getEmail().equals("")){
                    jsonObject.put("email",edtEmail.getText().toString());
                }
                Service.getInstance().updateAccount(context, jsonObject, new CreateCallback() {
                    @Override
                    public void onSuccess(User result) {
                        // The blank checks run again after saving, so a field is copied from its
                        // box only if the current user still lacks it.
                        customSharedPreferences.setObject("user", result);
                        if(User.getCurrentUser(context).getPhoneNumber().equals("")){
                            User.getCurrentUser(context).setPhoneNumber(edtPhone.getText().toString());
                        }
                        if(User.getCurrentUser(context).getEmail().equals("")){
                            User.getCurrentUser(context).setEmail(edtEmail.getText().toString());
                        }
                        UpdateInfoDialog.this.dismiss();
                    }

                    @Override
                    public void onFail(String errorMessage) {

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }
}
