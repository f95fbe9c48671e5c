/*
 * Shows and posts comments for one record whose id and name arrive in the arguments. On creation
 * it fetches the record's comments with GetCommentByRecord, then builds the adapter, the count
 * label and the editor send action. Sending appends a CommentObject locally, updates the count and
 * posts it through Service.createComment, and takes it back out if the create fails. Text with
 * brackets gets icon spans, and the icon grid's height switches between 0 and the measured
 * keyboard height.
 */
package com.vb.karaandroid.comment;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vb.karaandroid.BaseFragment;
import com.vb.karaandroid.ConnectData.GetCommentByRecord;
import com.vb.karaandroid.ConnectData.Service;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.Enum.TSMessage;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.adapter.CommentAdapter;
import com.vb.karaandroid.adapter.IconAdapter;
import com.vb.karaandroid.callback.NoResultCallback;
import com.vb.karaandroid.object.CommentObject;
import com.vb.karaandroid.object.User;
import com.vb.karaandroid.thirdParty.CenteredImageSpan;
import com.vb.karaandroid.thirdParty.Common;
import com.vb.karaandroid.thirdParty.Constants;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentComment extends BaseFragment implements View.OnClickListener {
    ListView listViewComment;
    /**
     * Null until the fetch succeeds. sendComment and the failure handler both check for null, so a
     * send tried before loading does nothing.
     */
    List<CommentObject> listCommentObject;
    CommentAdapter adapter;
    EditText edtComment;
    ImageView imgIcon;
    boolean isShowIcon = true;
    RelativeLayout layoutInputComment;
    GridView gridIcon;
    /**
     * Static, so it is shared across instances. Each layout pass assigns it while it is still 0,
     * and once it is non-zero it is kept.
     */
    static int heightKeyboard;
    ImageView imgSend;
    String id;
    TextView txtCountComment;
    IconAdapter iconAdapter;
    LinearLayout layoutComment;
    String recordName;
    /**
     * Re-entry guard: the nested onTextChanged caused by setText below sees false, skips the icon
     * pass and resets the flag to true.
     */
    boolean isSetIcon = true;

    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_comment;
    }

    @Override
    protected void initializeView() {
        txtCountComment = (TextView) myView().findViewById(R.id.txtCountComment);
        listViewComment = (ListView) myView().findViewById(R.id.listViewComment);
        edtComment = (EditText) myView().findViewById(R.id.edtComment);
        imgIcon = (ImageView) myView().findViewById(R.id.imgIcon);
        layoutInputComment = (RelativeLayout) myView().findViewById(R.id.layoutInputComment);
        gridIcon = (GridView) myView().findViewById(R.id.gridIcon);
        imgSend = (ImageView) myView().findViewById(R.id.imgSend);
        layoutComment = (LinearLayout) myView().findViewById(R.id.layoutComment);


        // The icon adapter gets the input field, so icons picked from the grid can act on it.
        iconAdapter = new IconAdapter(getActivity(), edtComment);
        gridIcon.setAdapter(iconAdapter);
        // "name" is used only as the screen title.
        recordName = getArguments().getString("name");

        // "id" is the record id, used both for the fetch and as objectId of new comments.
        id = getArguments().getString("id");
        // Starts the fetch. The adapter and the editor-action send are set up only when it
        // succeeds.
        setListViewComment();


        getHeightKeyBoard(myView());
        edtComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isSetIcon) {
                    String content = s.toString();
                    if (content.contains("(")
                            && content.contains(")")) {
                        isSetIcon = false;
                        SpannableString spannableString = new SpannableString(
                                content);
                        // Every occurrence of each key is spanned, because each search resumes at
                        // i + 1. For example, a key at 0 and at 7 gives two spans before indexOf
                        // returns -1.
                        for (int j = 0; j < Constants.listKeyIcon.length; j++) {
                            String word = Constants.listKeyIcon[j];
                            int i = -1;
                            while ((i = content.indexOf(word, i + 1)) != -1) {
                                CenteredImageSpan span = new CenteredImageSpan(
                                        getActivity(),
                                        Constants.HASH_MAP_ICON.get(word));
                                spannableString.setSpan(span, i, i + word.length(),
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }

                        }
                        // Setting the text re-enters onTextChanged with the guard off. The cursor
                        // is then moved to the end.
                        edtComment.setText(spannableString);
                        edtComment.setSelection(spannableString.length());

                    }

                } else {
                    isSetIcon = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edtComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the input collapses the icon grid.
                gridIcon.getLayoutParams().height = 0;

            }
        });

        imgIcon.setOnClickListener(this);
        imgSend.setOnClickListener(this);
    }

    /**
     * Registered only after the comments have loaded. Any editor action sends, and returning false
     * leaves the event unconsumed.
     */
    private void setCommentClick() {
        edtComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                v.getText().toString();
                sendComment();
                return false;
            }
        });
    }

    private void sendComment() {
        String content = edtComment.getText().toString();
        // Nothing happens for blank text, or while the list has not loaded yet.
        if (content.trim().length() > 0 && listCommentObject != null) {
            CommentObject commentObject = new CommentObject();
            commentObject.setContent(content);
            commentObject.setObjectId(id);
            // The comment is tied to the record through objectId, with type "record".
            commentObject.setType("record");
            commentObject.setUpdatedAt(new Date());
            commentObject.setUser(User.getCurrentUser(getActivity()));
            // Added locally before the server call, and removed again if the create fails.
            listCommentObject.add(commentObject);
            // The label is the list size after the append; for example, 4 loaded comments plus
            // this one shows "5 Comments".
            txtCountComment.setText(listCommentObject.size() + " Comments");
            adapter.notifyDataSetChanged();
            gridIcon.getLayoutParams().height = 0;
            // Called after the local append so the failure handler can find and remove this same
            // object.
            createComment(commentObject);

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edtComment.getWindowToken(), 0);

            // The input is cleared right after the request is made, before any reply arrives in
            // the callback.
            edtComment.setText("");
        }
    }

    private void createComment(final CommentObject commentObject) {
        Service.getInstance().createComment(getContext(), commentObject, new NoResultCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail(String object) {
                // remove finds the comment by equals. The count and the list refresh only if
                // something was actually removed, so a second failure, or a list with no such
                // entry, leaves the view as it is.
                if (listCommentObject != null && listCommentObject.remove(commentObject)) {
                    txtCountComment.setText(listCommentObject.size() + " Comments");
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void setListViewComment() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The request body holds only recordId; a JSONException is only logged.
            jsonObject.put("recordId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new GetCommentByRecord(getActivity(), "http://songapp.example/v2/comment/record", jsonObject) {
            @Override
            public void onSuccess(List<CommentObject> listComment) {
                // The fetched list becomes the list that sendComment appends to, and the adapter
                // wraps that same list, so appends show after notifyDataSetChanged.
                listCommentObject = listComment;
                adapter = new CommentAdapter(getContext(), listCommentObject);

                listViewComment.setAdapter(adapter);
                txtCountComment.setText(listComment.size() + " Comments");
                setCommentClick();
            }

            @Override
            public void onFail(String error) {
                // Skips the error message once the fragment has no activity.
                if (getActivity() != null) {
                    showTSMessage(TSMessage.ERROR, error);
                }
            }
        }.run();
    }


    private void getHeightKeyBoard(final View ActivityRootView) {

        // Runs on every layout pass for as long as the view lives, and heightKeyboard is written
        // only while it is 0. For example, a root of 1920, a visible frame of 1860 and a status
        // bar of 60 give 0, so the next pass tries again, while any non-zero result, even a
        // negative one, is kept.
        ActivityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                ActivityRootView.getWindowVisibleDisplayFrame(r);

                int heightView = ActivityRootView.getRootView().getHeight();
                int heightDiff = heightView - (r.bottom - r.top);
                if (heightKeyboard == 0) {
                    heightKeyboard = heightDiff - Common.HEIGHT_STATUS_BAR;
                }
                Log.d("Keyboard Size", "Size: " + heightDiff);

            }
        });
    }

    @Override
    protected String setTitle() {
        // The title is the record name from the arguments.
        return recordName;
    }

    @Override
    protected ActionBar[] setIconActionBar() {
        ActionBar[] actionBar = {ActionBar.BACK};
        return actionBar;
    }

    @Override
    public void onClick(View v) {
        if (v == imgIcon) {
            Util.getInstance().hideKeyBoard(getActivity(), edtComment);
            // The grid takes the keyboard's measured height, so the icons fill the space the
            // keyboard used.
            gridIcon.getLayoutParams().height = heightKeyboard;
        } else if (v == imgSend) {
            // Sends first, then hides the keyboard.
            sendComment();
            Util.getInstance().hideKeyBoard(getActivity(), edtComment);
            isShowIcon=false;
        }
    }

    private void showInPut() {

        gridIcon.getLayoutParams().height = 0;
        Util.getInstance().showKeyBoard(getActivity());
        edtComment.requestFocus();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutInputComment.getLayoutParams();
        params.bottomMargin = heightKeyboard;
    }

    private void showGridIcon() {
        Util.getInstance().hideKeyBoard(getActivity(), edtComment);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutInputComment.getLayoutParams();
        params.bottomMargin = heightKeyboard;
        gridIcon.getLayoutParams().height = heightKeyboard;

    }

    private void hideInPut() {
        gridIcon.getLayoutParams().height = 0;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutInputComment.getLayoutParams();
        params.bottomMargin = 0;
    }
}
