/*
 * Shows the signed-in user's profile: avatar, follower and following counts, an editable
 * description and a tabbed pager of sub-pages. The user is read from shared preferences into
 * User's current user and rendered, then refreshed by a profile request. The description is saved
 * through Service.updateAccount when the editor fires an action. Tapping the avatar runs a
 * pick-or-capture chooser and then a crop step, after which the bitmap is shown, base64-encoded
 * and uploaded. Page changes recolor the tab labels and store pageSelect, which onUpdate uses to
 * refresh that page's BaseFragmentPager2 before redrawing the header from preferences.
 */
package com.vb.karaandroid.main.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.theartofdev.edmodo.cropper.CropImage;
import com.vb.karaandroid.BaseActivity;
import com.vb.karaandroid.BaseFragment;
import com.vb.karaandroid.BaseFragmentPager2;
import com.vb.karaandroid.ConnectData.GetProfile;
import com.vb.karaandroid.ConnectData.Service;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.Enum.TSMessage;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.adapter.ProfileTabAdapter;
import com.vb.karaandroid.callback.CreateCallback;
import com.vb.karaandroid.callback.GetFollowCallback;
import com.vb.karaandroid.object.User;
import com.vb.karaandroid.thirdParty.RoundedCornersTransformation;
import com.vb.karaandroid.thirdParty.SlidingTabLayout;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentProfile extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {


  LinearLayout layoutListSong, layoutFavorite, layoutPepsiPoints;

  TextView txtCountFollowing, txtCountFollow;

  /**
   * Filled asynchronously by getListFollow; until the reply arrives it is the empty list, and
   * onClick passes whatever it holds at tap time.
   */
  List<User> listFollower = new ArrayList<>();

  /**
   * Same lifecycle as listFollower, filled by the following request.
   */
  List<User> listFollowing = new ArrayList<>();

  EditText edtDescription;

  ImageView imgAvatar;

  ViewPager viewPager;

  SlidingTabLayout mSlidingTabLayout;

  /**
   * Header item whose first child is recolored by setLayoutSelect and resetOldView; initializeView
   * sets it to layoutListSong.
   */
  LinearLayout layoutOldView;

  /**
   * Static, so one value is shared by every instance; newInstance sets it to the application
   * context.
   */
  static Context mContext;

  /**
   * Request code for the image chooser; the crop step reports back under CropImage's own request
   * code instead.
   */
  private static final int REQUEST_CODE_PICTURE = 1;

  ProfileTabAdapter adapter;

  String userName;

  /**
   * Index of the selected pager page, written by updatePagerItem and read by onUpdate.
   */
  int pageSelect;

  @Override protected int getResourceLayout() {
    return R.layout.fragment_profile;
  }

  @Override protected void initializeView() {
    layoutListSong = (LinearLayout) myView().findViewById(R.id.layoutListSong);
    layoutFavorite = (LinearLayout) myView().findViewById(R.id.layoutFavorite);
    layoutPepsiPoints = (LinearLayout) myView().findViewById(R.id.layoutPepsiPoints);
    txtCountFollowing = (TextView) myView().findViewById(R.id.txtCountFollowing);
    txtCountFollow = (TextView) myView().findViewById(R.id.txtCountFollow);
    edtDescription = (EditText) myView().findViewById(R.id.txtComposer);
    imgAvatar = (ImageView) myView().findViewById(R.id.imgAvatar);
    mSlidingTabLayout = (SlidingTabLayout) myView().findViewById(R.id.sliding_tabs);
    viewPager = (ViewPager) myView().findViewById(R.id.viewPager);

    // The stored user must become the current user before any getCurrentUser call below reads it.
    new User().setCurrentUser(customSharedPreferences.getObject("user", User.class));
    userName = User.getCurrentUser(getActivity()).getUserName();

    Util.getInstance()
        .setImage(getActivity(), User.getCurrentUser(getActivity()).getAvatarUrl(), imgAvatar);
    // Counts come from the cached user's own lists, not from listFollower and listFollowing, which
    // getListFollow fills later.
    txtCountFollow.setText(
        User.getCurrentUser(getActivity()).getListFollowers().size() + "\ntheo dõi");
    txtCountFollowing.setText(
        User.getCurrentUser(getActivity()).getListFollowing().size() + "\nđang theo dõi");
    edtDescription.setText(User.getCurrentUser(getActivity()).getDescription());

    layoutListSong.setOnClickListener(this);
    txtCountFollow.setOnClickListener(this);
    txtCountFollowing.setOnClickListener(this);
    layoutFavorite.setOnClickListener(this);
    layoutPepsiPoints.setOnClickListener(this);
    imgAvatar.setOnClickListener(this);

    viewPager.addOnPageChangeListener(this);

    getListFollow();

    layoutOldView = layoutListSong;

    adapter = new ProfileTabAdapter(getChildFragmentManager());

    viewPager.setAdapter(adapter);
    // Keeps up to four pages on each side of the current one alive, so switching tabs does not
    // rebuild their fragments.
    viewPager.setOffscreenPageLimit(4);

    mSlidingTabLayout.setDistributeEvenly(true);
    mSlidingTabLayout.setViewPager(viewPager);

    mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.blue_tabstrip));

    // Any editor action sends the whole text as the "description" field. On success the returned
    // user replaces the stored one and the keyboard is hidden; nothing is done on failure.
    edtDescription.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        JSONObject jsonObject = new JSONObject();
        try {
          jsonObject.put("description", v.getText().toString());
          Service.getInstance()
              .updateAccount(getActivity(), jsonObject, new CreateCallback() {
                @Override public void onSuccess(User result) {
                  customSharedPreferences.setObject("user", result);
                  Util.getInstance().hideKeyBoard(getActivity(), edtDescription);
                }

                @Override public void onFail(String errorMessage) {

                }
              });
        } catch (JSONException e) {
          e.printStackTrace();
        }

        // Returning false leaves the action to the default editor handling.
        return false;
      }
    });

    // Refreshes the header after the first render. The success handler reads User.getCurrentUser
    // rather than its user argument, and errors go to the activity's message banner.
    new GetProfile(getActivity(), "http://api.example/v2/user/profile") {
      @Override public void onSuccess(User user) {
        Glide.with(getActivity())
            .load(User.getCurrentUser(getActivity()).getAvatarUrl())
            .placeholder(getActivity().getResources().getDrawable(R.mipmap.icon_mic))
            .error(getActivity().getResources().getDrawable(R.mipmap.icon_mic))
            .bitmapTransform(new RoundedCornersTransformation(getActivity(), 15, 2))
            .into(imgAvatar);
        txtCountFollow.setText(
            User.getCurrentUser(getActivity()).getListFollowers().size() + "\ntheo dõi");
        txtCountFollowing.setText(
            User.getCurrentUser(getActivity()).getListFollowing().size() + "\nđang theo dõi");
        edtDescription.setText(User.getCurrentUser(getActivity()).getDescription());
      }

      @Override public void onFail(String error) {
        ((BaseActivity) getActivity()).showTSMessage(TSMessage.ERROR, error);
      }
    }.run();

    // Both this and setColorSelectTabStrip read the tab strip's child views, so they run after the
    // pager is attached to mSlidingTabLayout; updatePagerItem(0) then records page 0 and refreshes
    // it.
    setTextFont();

    setColorSelectTabStrip(0);
    updatePagerItem(0);

  }

  @Override protected String setTitle() {
    return User.getCurrentUser(getActivity()).getUserName();
  }

  @Override protected ActionBar[] setIconActionBar() {
    ActionBar[] actionBar = { ActionBar.SETTING, ActionBar.SEARCH };
    return actionBar;
  }

  public FragmentProfile() {

  }

  @Override protected boolean isRefresh() {
    return false;
  }

  /**
   * Returns the activity this fragment is currently attached to, or null when detached.
   */
  @Override public Context getContext() {
    return getActivity();
  }

  /**
   * Only the application context is kept, in the static mContext; a null context stores null.
   */
  public static FragmentProfile newInstance(Context context) {
    FragmentProfile fragment = new FragmentProfile();
    mContext = context != null ? context.getApplicationContext() : null;
    return fragment;
  }

  /**
   * Colors the first child of layoutOldView white; that child must be a TextView or the cast
   * throws.
   */
  private void resetOldView() {
    if (layoutOldView != null) {
      TextView txtText = (TextView) layoutOldView.getChildAt(0);
      txtText.setTextColor(getResources().getColor(R.color.white));
    }
  }

  /**
   * Colors the first child of layoutOldView yellow; any exception, such as a null layout or a
   * child that is not a TextView, is swallowed.
   */
  private void setLayoutSelect(int position) {
    try {
      TextView txtText = (TextView) layoutOldView.getChildAt(0);
      txtText.setTextColor(getResources().getColor(R.color.yellow));
    } catch (Exception e) {
    }
  }

  /**
   * The song and points entries switch to pager pages 0 and 1 with smooth scrolling. The two
   * counters open FragmentFollow with the matching list, a followers flag and a page title. The
   * avatar starts the image chooser.
   */
  @Override public void onClick(View v) {
    if (v == layoutListSong) {
      viewPager.setCurrentItem(0, true);
    } else if (v == layoutPepsiPoints) {
      viewPager.setCurrentItem(1, true);
    } else if (v == txtCountFollow) {
      Bundle bundle = new Bundle();
      // The cast requires the list delivered by the follower request to be Serializable.
      bundle.putSerializable("follow", (Serializable) listFollower);
      bundle.putBoolean("followers", true);
      bundle.putString("PAGE", "Theo dõi");
      changeFragment(new FragmentFollow(), bundle, true);
    } else if (v == txtCountFollowing) {
      Bundle bundle = new Bundle();
      bundle.putSerializable("follow", (Serializable) listFollowing);
      bundle.putBoolean("followers", false);
      bundle.putString("PAGE", "Đang theo dõi");
      changeFragment(new FragmentFollow(), bundle, true);
    } else if (v == imgAvatar) {
      Intent pickIntent = new Intent();
      pickIntent.setType("image/*");
      pickIntent.setAction(Intent.ACTION_GET_CONTENT);

      Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

      String pickTitle = "Select or take a new Picture";
      Intent chooserIntent = Intent.createChooser(pickIntent, pickTitle);
      // The camera intent is offered alongside the picker apps in the same chooser.
      chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { takePhotoIntent });

      startActivityForResult(chooserIntent, REQUEST_CODE_PICTURE);
    }
  }

  /**
   * Refreshes the selected page first, then reloads the user from preferences and redraws the
   * header, so changes stored by other screens appear.
   */
  @Override protected void onUpdate() {
    updatePage(pageSelect);
    new User().setCurrentUser(customSharedPreferences.getObject("user", User.class));
    userName = User.getCurrentUser(getActivity()).getUserName();
    Glide.with(getActivity())
        .load(User.getCurrentUser(getActivity()).getAvatarUrl())
        .placeholder(getActivity().getResources().getDrawable(R.mipmap.icon_mic))
        .error(getActivity().getResources().getDrawable(R.mipmap.icon_mic))
        .bitmapTransform(new RoundedCornersTransformation(getActivity(), 10, 2))
        .into(imgAvatar);
    txtCountFollow.setText(
        User.getCurrentUser(getActivity()).getListFollowers().size() + "\ntheo dõi");
    txtCountFollowing.setText(
        User.getCurrentUser(getActivity()).getListFollowing().size() + "\nđang theo dõi");
    edtDescription.setText(User.getCurrentUser(getActivity()).getDescription());
  }

  @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override public void onPageSelected(int position) {

    setColorSelectTabStrip(position);


    updatePagerItem(position);
  }

  /**
   * Every adapter page must be a BaseFragmentPager2 or the cast throws.
   */
  private void updatePage(int position) {
    setLayoutSelect(position);
    BaseFragmentPager2 baseFragmentPager2 = (BaseFragmentPager2) adapter.getItem(position);
    baseFragmentPager2.onUpdate();
  }

  @Override public void onPageScrollStateChanged(int state) {

  }

  /**
   * Writes a marker string that onActivityCreated logs back when the state is restored.
   */
  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putString("TEST", "TEST SAVE INSTANCE");
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    if (savedInstanceState != null) {
      Log.e("RETURN INSTANCE", savedInstanceState.getString("TEST"));
    }
  }

  /**
   * Issues two independent requests. Each success replaces its list, and a failure leaves the
   * previous list in place.
   */
  private void getListFollow() {
    Service.getInstance().getFollower(getActivity(), new GetFollowCallback() {
      @Override public void onSuccess(List<User> result) {
        listFollower = result;
      }

      @Override public void onFail(String errorMessage) {

      }
    });
    Service.getInstance().getFollowing(getActivity(), new GetFollowCallback() {
      @Override public void onSuccess(List<User> result) {
        listFollowing = result;
      }

      @Override public void onFail(String errorMessage) {

      }
    });
  }

  /**
   * Expects the tab layout's first child to be the strip and each strip child to be a TextView.
   * Example: position 1 with three tabs colors tab 1 yellow and tabs 0 and 2 white.
   */
  private void setColorSelectTabStrip(int position) {
    LinearLayout layoutTabStrip = (LinearLayout) mSlidingTabLayout.getChildAt(0);

    for (int i = 0; i < layoutTabStrip.getChildCount(); i++) {
      TextView txtText = (TextView) layoutTabStrip.getChildAt(i);
      txtText.setTextColor(
          getResources().getColor(i == position ? R.color.yellow : R.color.white));
    }
  }

  private void setTextFont() {
    LinearLayout layoutTabStrip = (LinearLayout) mSlidingTabLayout.getChildAt(0);

    for (int i = 0; i < layoutTabStrip.getChildCount(); i++) {
      TextView txtText = (TextView) layoutTabStrip.getChildAt(i);
      // The typeface is loaded from assets once for each tab.
      Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "Sofia Pro Semi Bold.otf");
      txtText.setTypeface(face);
    }
  }

  private void updatePagerItem(int position) {

    pageSelect = position;

    updatePage(position);

  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {

    super.onActivityResult(requestCode, resultCode, data);

    // First stage: the chosen or captured image is handed to the crop activity, whose result
    // returns under CROP_IMAGE_ACTIVITY_REQUEST_CODE and is handled by the branch below.
    if (requestCode == REQUEST_CODE_PICTURE && resultCode == Activity.RESULT_OK) {
      if (data != null) {
        try {
          Uri imageUri = CropImage.getPickImageResultUri(mainActivity, data);

          Intent intent = CropImage.activity(imageUri).getIntent(mainActivity);

          startActivityForResult(intent, CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
      CropImage.ActivityResult result = CropImage.getActivityResult(data);

      if (resultCode == Activity.RESULT_OK) {
        try {
          Uri resultUri = result.getUri();

          // Second stage: the cropped image is decoded, passed to scaleDown with 150, shown at
          // once and uploaded as base64. updateImage puts back the old avatar if the upload fails.
          Bitmap bitmap = MediaStore.Images.Media.getBitmap(mainActivity.getContentResolver(), resultUri);

          bitmap = Util.getInstance().scaleDown(bitmap, 150, false);

          imgAvatar.setImageBitmap(bitmap);

          String base64 = Util.getInstance().convertBitmapToBase64(bitmap);

          updateImage(base64);
        } catch (IOException e) {
          e.printStackTrace();
        }
      } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
        Exception error = result.getError();
      }
    }
  }

  /**
   * Rotates imgBitmap by an angle chosen from the file's EXIF orientation: 180 gives 90, 90 gives
   * 0 and 270 gives 180. Normal, any other value or a read failure keeps -90. Example: a photo
   * tagged ROTATE_90 is copied without rotation.
   */
  private Bitmap getBitmap(Uri imgUri, Bitmap imgBitmap) {

    int rotate = -90;
    try {

      getActivity().getContentResolver().notifyChange(imgUri, null);
      ExifInterface ei = null;
      File imageFile = new File(imgUri.getPath());
      ei = new ExifInterface(imageFile.getAbsolutePath());

      int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
          ExifInterface.ORIENTATION_NORMAL);

      switch (orientation) {
        case ExifInterface.ORIENTATION_ROTATE_180:
          rotate = 90;
          break;
        case ExifInterface.ORIENTATION_ROTATE_90:
          rotate = 0;
          break;
        case ExifInterface.ORIENTATION_ROTATE_270:
          rotate = 180;
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    Matrix matrix = new Matrix();
    matrix.postRotate(rotate);

    // createBitmap with the matrix returns a new, rotated bitmap, with filtering enabled.
    Bitmap bitmap =
        Bitmap.createBitmap(imgBitmap, 0, 0, imgBitmap.getWidth(), imgBitmap.getHeight(), matrix,
            true);
    return bitmap;
  }

  /**
   * Sends the encoded avatar. Success stores the returned user in preferences. Failure reloads the
   * previous avatar URL and shows the error, unless the fragment is already detached.
   */
  private void updateImage(String base64) {
    Service.getInstance().updateAccount(getActivity(), base64, new CreateCallback() {
      @Override public void onSuccess(User result) {
        customSharedPreferences.setObject("user", result);
      }

      @Override public void onFail(String errorMessage) {
        if (getActivity() == null) {
          return;
        }
        Util.getInstance()
            .setImage(getActivity(), User.getCurrentUser(getActivity()).getAvatarUrl(), imgAvatar);
        ((BaseActivity) getActivity()).showTSMessage(TSMessage.ERROR, errorMessage);
      }
    });
  }

  /**
   * While the profile is visible the window pans instead of resizing for the keyboard; pause
   * restores resize mode.
   */
  @Override protected void resume() {
    super.resume();
    ((BaseActivity) getActivity()).setColorActionBar(Color.parseColor("#002872"));

    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
  }

  @Override protected void pause() {
    super.pause();

    getActivity().getWindow()
        .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
  }

}
