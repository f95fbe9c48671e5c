/*
 * Lets the user type a tag line as a fallback to logo scanning, and checks the trimmed entry
 * against the list from Util. A match sets the host's inputTagLine and swaps its main button, so
 * the next press finishes the scan. A mismatch shows a dialog whose OK loads a fresh copy of this
 * page.
 */
package com.vb.karaandroid.main.scanLogo;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vb.karaandroid.R;
import com.vb.karaandroid.Util;

import java.util.ArrayList;
import java.util.List;

public class FragmentTagLine extends Fragment {

    public static FragmentTagLine newInstance() {
        FragmentTagLine f = new FragmentTagLine();

        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scan_logo_tag_line, container, false);

        txtTitle = (TextView) view.findViewById(R.id.txtTitle);

        edtTagLine = (EditText) view.findViewById(R.id.edtTagLine);
        imgCheck = (ImageView) view.findViewById(R.id.imgCheck);
        imgCheck.setVisibility(View.INVISIBLE);

        Typeface tagPageFont = Typeface.createFromAsset(getActivity().getAssets(), "font/Pepsi-Sofia-Pro-Semi-Bold.otf");
        txtTitle.setTypeface(tagPageFont);
        edtTagLine.setTypeface(tagPageFont);

        tags = Util.getInstance().getTagLines();

        ((MainScanActivity) getActivity()).setMainButton(R.drawable.nhap_button);
        return view;
    }

    /**
     * The button is disabled during the check and re-enabled at the end in both branches; the
     * error dialog does not block, so that happens while the dialog is still showing.
     */
    public void doCheckTagLine(){
        ((MainScanActivity) getActivity()).setMainButtonEnable(false);
        String tagInput = edtTagLine.getText().toString().trim();

        if (checkTag(tagInput)){
            txtTitle.setText("Tag line nh\u1eadp th\u00e0nh c\u00f4ng");
            imgCheck.setVisibility(View.VISIBLE);
            ((MainScanActivity) getActivity()).inputTagLine = true;
            ((MainScanActivity) getActivity()).setMainButton(R.drawable.ok_button);
        }
        else {
            new AlertDialog.Builder(getActivity())
                    .setTitle("Nh\u1eadp tag line kh\u00f4ng \u0111\u00fang!")
                    .setMessage("Vui l\u00f2ng nh\u1eadp l\u1ea1i tag line.")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ((MainScanActivity) getActivity()).gotoInputTagLine();
                        }
                    }).show();
        }
        ((MainScanActivity) getActivity()).setMainButtonEnable(true);
    }

    /**
     * Matches each stored tag exactly and case-sensitively, so an empty list returns false.
     * Because the input is trimmed, " Abc " matches "Abc" but "abc" does not.
     */
    boolean checkTag(String tag){
        boolean result = false;

        for (int i = 0; i < tags.size(); i++){
            if (tags.get(i).equals(tag)){
                result = true;
                break;
            }
        }

        return result;
    }

    EditText edtTagLine;
    TextView txtTitle;
    ImageView imgCheck;

    List<String> tags = new ArrayList<>();
}
