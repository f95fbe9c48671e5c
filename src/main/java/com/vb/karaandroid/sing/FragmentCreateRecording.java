/*
 * Completes a recording as the last step of the sing flow. Save copies the description text and
 * the public switch into the activity's shared songObject, then sends it through
 * Service.createRecord. On success, RESULT_OK goes to the activity, or to its parent when it has
 * one, and the activity finishes.
 */
package com.vb.karaandroid.sing;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.kyleduo.switchbutton.SwitchButton;
import com.vb.karaandroid.BaseSingFragment;
import com.vb.karaandroid.ConnectData.Service;
import com.vb.karaandroid.R;
import com.vb.karaandroid.SingActivity;
import com.vb.karaandroid.callback.CreateRecordCallback;
import com.vb.karaandroid.object.SongObject;

public class FragmentCreateRecording extends BaseSingFragment implements View.OnClickListener {
    EditText edtDescription;
    SwitchButton switchButton;
    LinearLayout layoutCancel, layoutSave;
    SongObject songObject;

    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_create_song;
    }

    @Override
    protected void initializeView() {
        edtDescription = (EditText) myView().findViewById(R.id.edtDescription);
        switchButton = (SwitchButton) myView().findViewById(R.id.switchButton);
        layoutCancel = (LinearLayout) myView().findViewById(R.id.layoutCancel);
        layoutSave = (LinearLayout) myView().findViewById(R.id.layoutSave);
        // This is the same object the earlier screens filled in, so the style and file URL they
        // set are sent along with the fields added here.
        songObject = ((SingActivity) getActivity()).songObject;
        layoutCancel.setOnClickListener(this);
        layoutSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == layoutCancel) {

        } else if (v == layoutSave) {
            songObject.setDescription(edtDescription.getText().toString());
            songObject.setPublic(switchButton.isChecked());
            Service.getInstance().createRecord(getActivity(), songObject, new CreateRecordCallback() {
                @Override
                public void onSuccess(String result) {
                    Intent data = new Intent();
                    // An embedded child activity has a parent, and the result must be set on that
                    // parent to reach the caller. A standalone activity sets it on itself.
                    if (singActivity.getParent() == null) {
                        singActivity.setResult(Activity.RESULT_OK, data);
                    } else {
                        singActivity.getParent().setResult(Activity.RESULT_OK, data);
                    }
                    // Finishing the activity delivers the OK result to whoever started it for a
                    // result.
                    singActivity.finish();
                }

                @Override
                public void onFail(String errorMessage) {

                }
            });

        }
    }
}
