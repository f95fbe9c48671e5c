/*
 * Dialog asking the user to exit or restart, shown with the headset alert layout and asset fonts.
 * A tap on either option first calls the matching HeadsetAlertListener method and then dismisses
 * the dialog. Only the three-argument constructor stores the context and listener. onCreate needs
 * that context for the fonts and onClick needs the listener, so the other constructors lead to a
 * NullPointerException.
 */
package com.vb.karaandroid.Recordings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.TextView;

import com.vb.karaandroid.R;
import com.vb.karaandroid.myInterface.HeadsetAlertListener;

public class HeadsetAlertPopup extends Dialog implements View.OnClickListener {

    private HeadsetAlertListener listener;
    private Context context;

    private TextView txtExit;
    private TextView txtRestart;
    private TextView txtTitle;
    public HeadsetAlertPopup(@NonNull Context context) {
        super(context);
    }

    public HeadsetAlertPopup(@NonNull Context context, @StyleRes int themeResId, HeadsetAlertListener listener) {
        super(context, themeResId);
        // The listener and context saved here are the only state that onCreate and onClick depend
        // on.
        this.listener = listener;
        this.context = context;
    }

    protected HeadsetAlertPopup(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_headset_alert);
        // Both typefaces are loaded from assets each time the dialog is created. A missing font
        // file makes createFromAsset throw.
        Typeface pepsiFont = Typeface.createFromAsset(context.getAssets(), "font/Pepsi-Sofia-Pro-Semi-Bold.otf");
        Typeface pepsiFontLight = Typeface.createFromAsset(context.getAssets(), "font/Pepsi Sofia Pro Light.otf");
        txtExit = this.findViewById(R.id.txtExit);
        txtRestart = this.findViewById(R.id.txtRestart);
        txtTitle = this.findViewById(R.id.txtTitle);
        txtTitle.setTypeface(pepsiFont);
        txtRestart.setTypeface(pepsiFontLight);
        txtExit.setTypeface(pepsiFontLight);

        txtExit.setOnClickListener(this);
        txtRestart.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        if (v == txtExit) {
            listener.onExitClick();
        } else if (v == txtRestart) {
            // The listener runs before dismiss(), so it still sees the dialog as showing.
            listener.onResetClick();
        }
        // Only txtExit and txtRestart carry this listener, so every click reaches one branch and
        // then closes the dialog.
        dismiss();
    }
}
