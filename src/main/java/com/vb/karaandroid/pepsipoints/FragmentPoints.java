/*
 * A leaderboard page whose kind comes from the "type" argument set by newInstance. "week" selects
 * the weekly endpoint and any other value selects the total endpoint. update runs
 * GetListPepsiPoints. On success it rebuilds the RecyclerView with a RecyclePointsAdapter for that
 * type and plays a layout animation. On failure it logs the error and shows an error message on
 * the host activity. Tapping imgMyPoint opens the PopUpMyPoint dialog.
 */
package com.vb.karaandroid.pepsipoints;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.TextView;

import com.vb.karaandroid.BaseActivity;
import com.vb.karaandroid.BaseFragmentPager2;
import com.vb.karaandroid.ConnectData.GetListPepsiPoints;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.Enum.TSMessage;
import com.vb.karaandroid.R;
import com.vb.karaandroid.adapter.RecyclePointsAdapter;
import com.vb.karaandroid.object.User;

import java.util.ArrayList;
import java.util.List;

public class FragmentPoints extends BaseFragmentPager2 implements View.OnClickListener{
    /**
     * Replaced by the fetched list on each successful load, not appended to.
     */
    List<User> listUsers = new ArrayList<>();
    RecyclerView listViewPoints;
    private RecyclerView.LayoutManager mLayoutManager;
    RecyclePointsAdapter adapter;
    static final String TYPE_WEEK = "week";
    static final String TYPE_FINAL = "final";
    /**
     * Read once from the arguments in initializeView and also passed to the adapter.
     */
    String type;
    ImageView imgMyPoint;
    TextView txtTitle;
    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_points;
    }

    @Override
    protected void initializeView() {
        // getArguments must be non-null, so the fragment has to come from newInstance.
        // Bundle.getString falls back to "week" when the key is missing or mapped to null.
        type= getArguments().getString("type", "week");
        imgMyPoint  = (ImageView) myView().findViewById(R.id.imgMyPoint);
        txtTitle = (TextView) myView().findViewById(R.id.txtTitle);
        listViewPoints = (RecyclerView) myView().findViewById(R.id.recyclerview);
        mAnimationItems = getmAnimationItems();
        // Always the first item, the fall-down animation.
        mSelectedItem = mAnimationItems[0];
        imgMyPoint.setOnClickListener(this);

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

        if(type!=null) {
            // Only the exact string "week" picks the weekly endpoint. For example, "final" and any
            // other value get the total endpoint.
            String url=type.equals(TYPE_WEEK)?"http://points-api.example/v2/user/pepsi":"http://points-api.example/v2/user/total-pepsi";
            new GetListPepsiPoints(getActivity(), url) {
                @Override
                public void onSuccess(List<User> listUser) {
                    listUsers=listUser;
                    // The callback can arrive when the RecyclerView field is not set. In that case
                    // the list is stored but nothing is drawn.
                    if (listViewPoints != null) {
                        listViewPoints.setHasFixedSize(false);
                        // A new layout manager and adapter are created on each successful fetch,
                        // so a later update replaces the whole list.
                        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                        listViewPoints.setLayoutManager(mLayoutManager);
                        adapter=new RecyclePointsAdapter(getActivity(),listUsers,type);
                        listViewPoints.setAdapter(adapter);
                        // Has to follow setAdapter, because runLayoutAnimation calls
                        // getAdapter().notifyDataSetChanged().
                        runLayoutAnimation(listViewPoints,mSelectedItem);
                    }
                }
                @Override
                public void onFail(String error) {
                    Log.d("FragmentPoint", error);
                    // getActivity is null once the fragment is detached, so a late failure is only
                    // logged. The host must be a BaseActivity for the cast.
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).showTSMessage(TSMessage.ERROR, error);
                    }
                }
            }.run();
        }


    }
    /**
     * Loads the layout animation from the item's resource id and installs it. It then marks the
     * data changed and schedules the animation, so it plays on the next layout pass over the
     * rebuilt rows.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView,AnimationItem mSelectedItem) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, mSelectedItem.getResourceId());
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
    /**
     * Built in initializeView. Only the resource id of the selected item is read.
     */
    private AnimationItem[] mAnimationItems;
    private AnimationItem mSelectedItem;

    /**
     * Returns a new array on each call. Each entry pairs a label with a layout-animation resource.
     */
    public AnimationItem[] getmAnimationItems() {
        return new AnimationItem[]{
                new AnimationItem("Fall down", R.anim.layout_animation_fall_down),
                new AnimationItem("Slide from right", R.anim.layout_animation_from_right),
                new AnimationItem("Slide from bottom", R.anim.layout_animation_from_bottom),
        };
    }

    public static FragmentPoints newInstance(String name) {
        FragmentPoints fragment = new FragmentPoints();
        Bundle bundle = new Bundle();
        // Any string is accepted. The value decides the endpoint in update.
        bundle.putString("type",name);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        if(view==imgMyPoint){
            // Uses the Activity constructor, which is the only one that sets the dialog's activity
            // field needed by its onCreate and setPoint.
            PopUpMyPoint dialog = new PopUpMyPoint(getActivity(),android.R.style.Theme_Translucent);
            dialog.show();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
