/*
 * Shows a user's point breakdown and rank, either for the user whose id is passed with page
 * "viewUser" or for the current user. Two independent requests run, one for the rank and one for
 * the profile, and each fills its own text views when it returns. The breakdown fields use isWeek
 * at the moment the profile arrives: weekly values when it is true, all-time values otherwise. The
 * week/month labels set isWeek, recolor themselves and change only the total text.
 */
package com.vb.karaandroid.main.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vb.karaandroid.BaseFragmentPager2;
import com.vb.karaandroid.ConnectData.GetMyRank;
import com.vb.karaandroid.ConnectData.GetProfile;
import com.vb.karaandroid.ConnectData.GetProfileById;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.R;
import com.vb.karaandroid.object.User;

public class FragmentPepsiPoints extends BaseFragmentPager2 implements View.OnClickListener {
    TextView txtTotalPoint,txtKaraPoint,txtInvitePoint,txtLikePoint,txtWeekPoint,txtMonthPoints;
    TextView txtScanPoint,txtPlayPoint,txtMyRank;
    User viewUser;
    /**
     * Starts true, so a first load fills the breakdown with weekly values.
     */
    boolean isWeek = true;
    boolean isEdit=false;
    /**
     * Empty defaults send a fragment created without arguments, as the no-argument newInstance
     * does, to the current-user branch.
     */
    String page="", idUser= "";
    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_pepsi_points;
    }

    @Override
    protected void initializeView() {
        txtTotalPoint = (TextView)myView().findViewById(R.id.txtTotalPoint);
        txtKaraPoint = (TextView)myView().findViewById(R.id.txtKaraPoint);
        txtInvitePoint = (TextView)myView().findViewById(R.id.txtInvitePoint);
        txtLikePoint= (TextView)myView().findViewById(R.id.txtLikePoint);
        txtScanPoint= (TextView)myView().findViewById(R.id.txtScanPoint);
        txtPlayPoint = (TextView)myView().findViewById(R.id.txtPlayPoint);
        txtMyRank = (TextView)myView().findViewById(R.id.txtMyRank);
        txtWeekPoint= (TextView)myView().findViewById(R.id.txtWeekPoint);
        txtMonthPoints= (TextView)myView().findViewById(R.id.txtMonthPoints);

        // Cleared so stale text is not shown while the requests are pending.
        txtTotalPoint.setText("");
        txtKaraPoint.setText("");
        txtLikePoint.setText("");
        txtInvitePoint.setText("");
        txtMyRank.setText("");

        if(getArguments()!=null){
            page= getArguments().getString("page");
            idUser=getArguments().getString("id");
        }
        if(page.equals("viewUser")){
            // The viewed user's id is appended to the path for both the rank and profile requests.
            String apiUrl = "http://api.example/v2/user/rank/"+idUser;
            new GetMyRank(getActivity(),apiUrl) {
                @Override
                public void onDone(int MyRank) {
                    txtMyRank.setText(""+MyRank);
                }

                @Override
                public void onFail(String error) {

                }
            }.run();
            String urlProfile = "http://api.example/v2/user/profile/"+idUser;
            new GetProfileById(getActivity(),urlProfile){
                @Override
                public void onSuccess(User user) {
                    viewUser = user;
                    // Same field mapping as setPoint, applied to the fetched user directly.
                    txtInvitePoint.setText(isWeek?""+user.getWeekInvitePoints():""+user.getInvitePoints());
                    txtKaraPoint.setText(isWeek?""+user.getWeekSingPoints():""+user.getSingPoints());
                    txtLikePoint.setText(isWeek?""+user.getWeekSocialPoints():""+user.getSocialPoints());
                    txtTotalPoint.setText(""+user.getPepsiPoints());
                    txtScanPoint.setText(isWeek?""+user.getWeekScanPoints():""+user.getScanPoints());
                    txtPlayPoint.setText(""+user.getPlayPoints());
                }
                @Override
                public void onFail(String error) {

                }
            }.run();
        }
        else{
            String apiUrl = "http://api.example/v2/user/rank";
            // Without a user id the endpoint returns the current user's rank.
            new GetMyRank(getActivity(),apiUrl) {
                @Override
                public void onDone(int MyRank) {
                    txtMyRank.setText(""+MyRank);
                }

                @Override
                public void onFail(String error) {

                }
            }.run();
            String urlProfile = "http://api.example/v2/user/profile";
            new GetProfile(getActivity(),urlProfile) {
                @Override
                public void onSuccess(User user) {
                    viewUser = user;
                    setPoint();
                }
                @Override
                public void onFail(String error) {

                }
            }.run();
        }

        txtWeekPoint.setOnClickListener(this);
        txtMonthPoints.setOnClickListener(this);
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected boolean isRefresh() {
        return true;
    }

    @Override
    protected ActionBar[] setIconActionBar() {
        return new ActionBar[0];
    }

    @Override
    protected void update() {

    }

    public static FragmentPepsiPoints newInstance() {
        FragmentPepsiPoints fragment = new FragmentPepsiPoints();
        return fragment;
    }

    @Override
    public void onClick(View v) {
        if(v ==txtWeekPoint){
            isWeek = true;
            txtWeekPoint.setTextColor(getResources().getColor(R.color.yellow));
            txtMonthPoints.setTextColor(getResources().getColor(R.color.blue_tabstrip));
            // Week shows getPepsiPoints and month shows getTotalPoints; the null check skips the
            // update if the profile has not arrived yet.
            if(viewUser != null) txtTotalPoint.setText(""+viewUser.getPepsiPoints());
        }
        else{
            isWeek = false;
            txtWeekPoint.setTextColor(getResources().getColor(R.color.blue_tabstrip));
            txtMonthPoints.setTextColor(getResources().getColor(R.color.yellow));
            if(viewUser != null) txtTotalPoint.setText(""+viewUser.getTotalPoints());
        }
    }
    /**
     * Needs viewUser set, so it is called only from the profile success callback. Invite, sing,
     * social and scan points switch between weekly and all-time values on isWeek; the total and
     * play points do not.
     */
    private void setPoint(){
        txtInvitePoint.setText(isWeek?""+viewUser.getWeekInvitePoints():""+viewUser.getInvitePoints());
        txtKaraPoint.setText(isWeek?""+viewUser.getWeekSingPoints():""+viewUser.getSingPoints());
        txtLikePoint.setText(isWeek?""+viewUser.getWeekSocialPoints():""+viewUser.getSocialPoints());
        txtTotalPoint.setText(""+viewUser.getPepsiPoints());
        txtScanPoint.setText(isWeek?""+viewUser.getWeekScanPoints():""+viewUser.getScanPoints());
        txtPlayPoint.setText(""+viewUser.getPlayPoints());
    }
    /**
     * Pass page "viewUser" with a user id to show that user's points; any other page shows the
     * current user.
     */
    public static FragmentPepsiPoints newInstance(String page, String id) {
        FragmentPepsiPoints fragment = new FragmentPepsiPoints();
        Bundle args = new Bundle();
        args.putString("page",page);
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }
}
