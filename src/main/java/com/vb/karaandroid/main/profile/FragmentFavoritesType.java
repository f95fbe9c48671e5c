/*
 * Shows five genre images and highlights those in the current user's genre list. setImage first
 * loads every unselected drawable, then swaps in the highlighted drawable for each name in the
 * user's list, so genres not in the list stay unselected. It runs from initializeView and again
 * from update, which redraws the images from the user data. The choose-again image opens
 * FragmentFavoriteGenre.
 */
package com.vb.karaandroid.main.profile;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.vb.karaandroid.BaseFragmentPager2;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.R;
import com.vb.karaandroid.music.FragmentFavoriteGenre;
import com.vb.karaandroid.object.User;

import java.util.ArrayList;
import java.util.List;

public class FragmentFavoritesType extends BaseFragmentPager2 implements View.OnClickListener {
    ImageView imgPop,imgRock,imgBolero,imgDance,imgHipHop,imgChooseAgain;

    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_favorite_type;
    }
    /**
     * Replaced with the current user's list on each setImage call.
     */
    List<String> listGenresType = new ArrayList<>();

    @Override
    protected void initializeView() {
        imgPop =(ImageView)myView().findViewById(R.id.imgPop);
        imgRock =(ImageView)myView().findViewById(R.id.imgRock);
        imgBolero =(ImageView)myView().findViewById(R.id.imgBolero);
        imgDance =(ImageView)myView().findViewById(R.id.imgDance);
        imgHipHop =(ImageView)myView().findViewById(R.id.imgHipHop);
        imgChooseAgain =(ImageView)myView().findViewById(R.id.imgChooseAgain);
        setImage();

        imgChooseAgain.setOnClickListener(this);

    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected ActionBar[] setIconActionBar() {
        return new ActionBar[0];
    }

    @Override
    protected void update() {
        setImage();
    }
    private void setImage(){
        // Any exception while loading images or reading the user is swallowed, so the images keep
        // whatever was loaded before it was thrown.
        try {
            // show every genre as unselected, then highlight the user's genres
            Glide.with(getActivity()).load(R.drawable.small_pop_op).into(imgPop);
            Glide.with(getActivity()).load(R.drawable.small_rock_op).into(imgRock);
            Glide.with(getActivity()).load(R.drawable.small_bolero_op).into(imgBolero);
            Glide.with(getActivity()).load(R.drawable.small_dance_op).into(imgDance);
            Glide.with(getActivity()).load(R.drawable.small_hiphop_op).into(imgHipHop);

            listGenresType = User.getCurrentUser(getActivity()).getListGenresType();
            for(int i=0 ;i<listGenresType.size();i++){
                setImageGenre(listGenresType.get(i));
            }
        }catch(Exception e){

        }

    }

    @Override
    protected boolean isRefresh() {
        return false;
    }

    private void setImageGenre(String name){
        // Names must match exactly, case included, with "Hip hop" written with a space; any other
        // name leaves every image unchanged.
        switch (name) {
            case "Pop":
                Glide.with(getActivity()).load(R.drawable.small_pop).into(imgPop);
                break;
            case "Bolero":
                Glide.with(getActivity()).load(R.drawable.small_bolero).into(imgBolero);
                break;
            case "Dance":
                Glide.with(getActivity()).load(R.drawable.small_dance).into(imgDance);
                break;
            case "Hip hop":
                Glide.with(getActivity()).load(R.drawable.small_hiphop).into(imgHipHop);
                break;
            case "Rock":
                Glide.with(getActivity()).load(R.drawable.small_rock).into(imgRock);
                break;
        }
    }
    public static FragmentFavoritesType newInstance() {
        FragmentFavoritesType fragment = new FragmentFavoritesType();
        // Takes no arguments; all state comes from the current user.
        return  fragment;
    }
    @Override
    public void onClick(View v) {
        if(v==imgChooseAgain){

            changeFragment(new FragmentFavoriteGenre(), true);
        }
    }
}
