/*
 * A full-screen dialog with no title bar, holding a title, a note, a close button and a "show
 * again" checkbox. onCreate inflates the layout, applies one asset font to the three text views
 * and registers the dialog as click and check listener. Closing dismisses it, and toggling the
 * checkbox stores the preference through Util.
 */
package com.vb.karaandroid.main.songBook;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.vb.karaandroid.R;
import com.vb.karaandroid.Util;

public class SongBookPopup extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    Button btnClose;
    CheckBox cbxShowPopup;
    TextView txtTitle, txtNote;
    /**
     * Kept by every constructor because onCreate needs it to load the font from assets.
     */
    Context context;

    public SongBookPopup(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public SongBookPopup(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public SongBookPopup(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.songbook_popup);

        cbxShowPopup = (CheckBox) findViewById(R.id.cbxShowAgain);
        btnClose = (Button) findViewById(R.id.btnClose);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtNote = (TextView) findViewById(R.id.txtNote);
        Typeface pepsiFont = Typeface.createFromAsset(context.getAssets(), "font/Pepsi-Sofia-Pro-Semi-Bold.otf");
        txtTitle.setTypeface(pepsiFont);
        txtNote.setTypeface(pepsiFont);
        cbxShowPopup.setTypeface(pepsiFont);
        // Stretches the dialog window to fill the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        btnClose.setOnClickListener(this);
        cbxShowPopup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnClose) {
            dismiss();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == cbxShowPopup) {
            // Stores the inverse of the checkbox: checking it saves false, unchecking saves true.
            Util.getInstance().setShowSongBookPopup(!isChecked);
        }
    }
}
