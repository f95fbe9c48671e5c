/*
 * Lets the user pick favourite music genres with five image buttons, then saves the choice to the
 * account. Each tap toggles a per-genre flag, swaps the button image between its plain and "_op"
 * drawable, and adds or removes the genre name in listSelect. Saving reads only listSelect.
 * Behaviour depends on the host activity's simple class name: under MainActivity the screen shows
 * a back icon and pops back after saving, otherwise it opens the main page.
 */
package com.vb.karaandroid.music;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.vb.karaandroid.BaseActivity;
import com.vb.karaandroid.BaseLoginFragment;
import com.vb.karaandroid.ConnectData.Service;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.Enum.TSMessage;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.callback.CreateCallback;
import com.vb.karaandroid.object.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentFavoriteGenre extends BaseLoginFragment implements View.OnClickListener {

    ImageView btnPop,btnBolero,btnDance,btnHipHop,btnRock;
    /**
     * Each flag tracks whether its genre is in listSelect; true shows the drawable without the _op
     * suffix, false the _op one.
     */
    boolean isSelectPop,isSelectBolero,isSelectDance,isSelectHipHop,isSelectRock;


    /**
     * Genre names in tap order, sent as they are, so labels such as "Hip hop" with its space are
     * the exact stored values.
     */
    List<String> listSelect = new ArrayList<>();

    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_favorite_genre;
    }

    @Override
    protected void initializeView() {
        btnPop=(ImageView) myView().findViewById(R.id.btnPop);
        btnBolero=(ImageView) myView().findViewById(R.id.btnBolero);
        btnDance=(ImageView) myView().findViewById(R.id.btnDance);
        btnHipHop=(ImageView) myView().findViewById(R.id.btnHiphop);
        btnRock=(ImageView) myView().findViewById(R.id.btnRock);
        btnPop.setOnClickListener(this);
        btnBolero.setOnClickListener(this);
        btnDance.setOnClickListener(this);
        btnHipHop.setOnClickListener(this);
        btnRock.setOnClickListener(this);

        // In the login flow, stores "genres" under the isLogin key; a successful save later sets
        // it to "MainActivity".
        if(getActivity().getClass().getSimpleName().equals("LoginActivity")) {
            customSharedPreferences.setString("isLogin", "genres");
        }
        ((BaseActivity)getActivity()).txtContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.getInstance().gotoMainPage(getActivity());
            }
        });


        ((BaseActivity)getActivity()).txtContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Every button starts on its _op image, matching the five flags' default of false.
        Glide.with(getActivity()).load(R.drawable.pop_op).into(btnPop);
        Glide.with(getActivity()).load(R.drawable.bolero_op).into(btnBolero);
        Glide.with(getActivity()).load(R.drawable.dance_op).into(btnDance);
        Glide.with(getActivity()).load(R.drawable.hiphop_op).into(btnHipHop);
        Glide.with(getActivity()).load(R.drawable.rock_op).into(btnRock);
    }

    @Override
    protected void onSaveClick() {
        super.onSaveClick();
        // Only one or two genres are sent: zero, or three or more, show an error and send nothing.
        // For example, tapping Pop then Rock sends {"favoriteType":["Pop","Rock"]}.
        if(listSelect.size() > 0 ) {
            if(listSelect.size() > 2) {
                showTSMessage(TSMessage.ERROR, "Vui lòng chọn đúng 2 thể loại nhạc!");
            } else {
                // The loading indicator shown here is stopped in both the success and the failure
                // callback.
                Util.getInstance().showLoading(getActivity());
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                for (String item : listSelect) {
                    jsonArray.put(item);
                }
                try {
                    jsonObject.put("favoriteType", jsonArray);
                    Service.getInstance().updateAccount(getActivity(), jsonObject, new CreateCallback() {
                        @Override
                        public void onSuccess(User result) {
                            Util.getInstance().stopLoading();
                            // Caches the returned user under the user key before navigating away.
                            customSharedPreferences.setObject("user", result);
                            // Under MainActivity the screen just returns to the previous fragment;
                            // otherwise it opens the main page and records MainActivity under
                            // isLogin.
                            if (getActivity().getClass().getSimpleName().equals("MainActivity")) {
                                getFragmentManager().popBackStack();
                            } else {
                                Util.getInstance().gotoMainPage(getActivity());
                                customSharedPreferences.setString("isLogin", "MainActivity");
                            }
                        }

                        @Override
                        public void onFail(String errorMessage) {
                            // On failure only the loader is hidden; listSelect and the flags are
                            // kept, so saving can be tried again.
                            Util.getInstance().stopLoading();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            showTSMessage(TSMessage.ERROR,"Vui lòng chọn thể loại nhạc yêu thích");
        }
    }

    @Override
    protected String setTitle() {
        return "Chọn Thể Loại Nhạc";
    }

    @Override
    protected ActionBar[] setIconActionBar() {
        ActionBar[] actionBar;
        // A back icon is offered only under MainActivity; elsewhere only the save icon appears.
        if(getActivity().getClass().getSimpleName().equals("MainActivity")) {
            actionBar = new ActionBar[]{ActionBar.SAVE,ActionBar.BACK};
        } else {
            actionBar = new ActionBar[]{ActionBar.SAVE};
        }
        return actionBar;
    }

    @Override
    protected void onContinueClick() {
        // Goes to the main page without saving the selection.
        Util.getInstance().gotoMainPage(getActivity());
    }

    @Override
    public void onClick(View v) {
        // Each branch toggles the flag and the list entry together, so their order does not
        // matter, then redraws the image from the new flag.
        if(v == btnPop) {
            setSelectGenres("Pop");
            isSelectPop = !isSelectPop;
            Glide.with(getActivity()).load(isSelectPop ? R.drawable.pop : R.drawable.pop_op).into(btnPop);
        } else if ( v == btnBolero) {
            setSelectGenres("Bolero");
            isSelectBolero = !isSelectBolero;
            Glide.with(getActivity()).load(isSelectBolero ? R.drawable.bolero : R.drawable.bolero_op).into(btnBolero);
        } else if(v == btnDance) {
            isSelectDance = !isSelectDance;
            setSelectGenres("Dance");
            Glide.with(getActivity()).load(isSelectDance ? R.drawable.dance : R.drawable.dance_op).into(btnDance);
        }else if(v == btnHipHop) {
            isSelectHipHop = !isSelectHipHop;
            setSelectGenres("Hip hop");
            Glide.with(getActivity()).load(isSelectHipHop ? R.drawable.hiphop : R.drawable.hiphop_op).into(btnHipHop);
        }else if(v == btnRock) {
            isSelectRock = !isSelectRock;
            setSelectGenres("Rock");
            Glide.with(getActivity()).load(isSelectRock ? R.drawable.rock : R.drawable.rock_op).into(btnRock);
        }

    }

    /**
     * Toggles title in listSelect: removes it if present, otherwise appends it while fewer than
     * five are held. With only five distinct titles, the list can never already hold five when a
     * new one is added.
     */
    private void setSelectGenres(String title) {
        if(listSelect.contains(title)) {
            listSelect.remove(title);
        } else {
            if(listSelect.size() < 5)
                listSelect.add(title);
        }
    }
}
