/*
 * Shows and edits the signed-in user's profile settings. It fills the form from
 * User.getCurrentUser, then routes every tap through onClick, which can open the terms or privacy
 * page in a web view fragment, log out, validate and send account changes, share an invite code,
 * or start picking a new avatar. Avatar picking is a two-step exchange of activity results: the
 * chooser result goes to the crop library, and the cropped image is scaled, shown, encoded as
 * Base64 and uploaded. Successful server updates overwrite the stored "user" object in
 * customSharedPreferences.
 */
package com.vb.karaandroid.main.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.actionsheet.ActionSheet;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.theartofdev.edmodo.cropper.CropImage;
import com.vb.karaandroid.BaseActivity;
import com.vb.karaandroid.BaseFragment;
import com.vb.karaandroid.BaseFragmentPager2;
import com.vb.karaandroid.ConnectData.Logout;
import com.vb.karaandroid.ConnectData.Service;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.Enum.TSMessage;
import com.vb.karaandroid.FragmentWebview;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.callback.CreateCallback;
import com.vb.karaandroid.object.User;
import com.vb.karaandroid.thirdParty.Common;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the one click listener for six views, so onClick tells them apart by
 * comparing references.
 */
public class FragmentSetting extends BaseFragment implements View.OnClickListener {
    ImageView btnLogout;
    Button btnUpdate;
    TextView txtDescription;
    ImageView imgAvatar;
    /**
     * Request code for the pick-or-capture chooser. The crop step uses
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE instead, so onActivityResult can tell the two
     * stages apart.
     */
    private static final int REQUEST_CODE_PICTURE = 1;
    EditText edtUserName, edtConfirm, edtPhoneNumber, edtPassword;
    TextView txtEmail, txtTerm, txtPrivacy;
    ImageView imgInvite;
    TextView txtInvite;

    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void initializeView() {
        // Every view field is bound here before any listener is set, so onClick can rely on all of
        // them being non-null.
        btnLogout = (ImageView) myView().findViewById(R.id.btnLogout);
        txtDescription = (TextView) myView().findViewById(R.id.txtComposer);
        imgAvatar = (ImageView) myView().findViewById(R.id.imgAvatar);
        btnUpdate = (Button) myView().findViewById(R.id.btnUpdate);
        edtUserName = (EditText) myView().findViewById(R.id.edtUserName);
        edtConfirm = (EditText) myView().findViewById(R.id.edtConfirm);
        edtPhoneNumber = (EditText) myView().findViewById(R.id.edtPhoneNumber);
        edtPassword = (EditText) myView().findViewById(R.id.edtPassword);
        txtEmail = (TextView) myView().findViewById(R.id.txtEmail);
        txtTerm = (TextView) myView().findViewById(R.id.txtTerm);
        txtPrivacy = (TextView) myView().findViewById(R.id.txtPrivacy);
        imgInvite = (ImageView) myView().findViewById(R.id.imgInvite);
        txtInvite = (TextView) myView().findViewById(R.id.txtInvite);

        // Each field is filled from the stored current user, which is fetched again for every line
        // rather than kept in a local.
        txtDescription.setText(User.getCurrentUser(getActivity()).getDescription());
        Util.getInstance().setImage(getContext(),User.getCurrentUser(getActivity()).getAvatarUrl(), imgAvatar);
        edtUserName.setText(User.getCurrentUser(getActivity()).getUserName());
        edtPhoneNumber.setText(User.getCurrentUser(getActivity()).getPhoneNumber());
        txtEmail.setText(User.getCurrentUser(getActivity()).getEmail());
        txtInvite.setText(User.getCurrentUser(getActivity()).getInviteCode());

        // All six listeners point to this fragment, so a new clickable view needs both a
        // registration here and a branch in onClick.
        btnLogout.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);
        imgInvite.setOnClickListener(this);
        txtTerm.setOnClickListener(this);
        txtPrivacy.setOnClickListener(this);
        imgAvatar.setOnClickListener(this);
        ((BaseActivity) getActivity()).setColorActionBar(Color.parseColor("#002872"));
    }

    @Override
    protected String setTitle() {
        return "Tùy Chỉnh";
    }


    @Override
    protected ActionBar[] setIconActionBar() {
        ActionBar[] actionBar = {ActionBar.BACK};
        return actionBar;
    }

    @Override
    public void onClick(View v) {
        // Branches compare view references, so only the exact registered instances match, and a
        // click from any other view has no effect.
        if (v == txtTerm) {
            Bundle bundle = new Bundle();
            bundle.putString("fileUrl", "http://webhost.example/files/terms.html");
            bundle.putString("page", "Điều khoản");
            changeFragment(new FragmentWebview(), bundle, true);
        } else if (v == txtPrivacy) {
            Bundle bundle = new Bundle();
            bundle.putString("fileUrl", "http://webhost.example/files/privacy.html");
            bundle.putString("page", "Chính sách bảo mật");
            changeFragment(new FragmentWebview(), bundle, true);
        } else if (v == btnLogout) {
            // Navigation is cleared and the login screen opened before the logout request is sent
            // with the device token. A JSONException while building the body only prints a trace,
            // and the Facebook step below still runs.
            clearAllPage();
            BaseFragmentPager2.clearAllPage();
            Util.getInstance().gotoLoginPage(getActivity());
                JSONObject jsonObject  = new JSONObject();
                try {
                    jsonObject.put("deviceToken", Common.deviceToken);
                    Logout accountInfo = new Logout(getContext(), "http://apihost.example/v2/user/logout", jsonObject);
                    accountInfo.run();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            // LoginManager is used only once the Facebook SDK is initialized, because the SDK
            // throws when used before initialization.
            if (FacebookSdk.isInitialized()) {
            LoginManager.getInstance().logOut();
            }
        } else if (v == btnUpdate) {
            // Checks run in this order and stop at the first failure. The password match is tested
            // first, so leaving both password fields empty passes and an empty password is sent.
            if (!edtConfirm.getText().toString().equals(edtPassword.getText().toString())) {
                showTSMessage(TSMessage.ERROR, "Xác nhận mật khẩu không đúng");
            } else if (edtUserName.getText().toString().trim().length() == 0) {
                showTSMessage(TSMessage.ERROR, "Vui lòng nhập tên đăng nhập của bạn");
            } else if (edtPhoneNumber.getText().toString().trim().length() == 0) {
                showTSMessage(TSMessage.ERROR, "Vui lòng nhập số điện thoại của bạn");
            } else if (!isValidMobile(edtPhoneNumber.getText().toString())) {
                showTSMessage(TSMessage.ERROR, "Số điện thoại không hợp lệ");
            } else {
                JSONObject jsonObject  = new JSONObject();
                try {
                    // Username and phone are added only when they differ from the stored user,
                    // while the password is always included. For example, changing only the phone
                    // gives a body with just the password and phoneNumber keys.
                    if(!User.getCurrentUser(getActivity()).getUserName().equals(edtUserName.getText().toString())) {
                        jsonObject.put("username", edtUserName.getText().toString());
                    }
                    jsonObject.put("password", edtPassword.getText().toString());
                    if(!edtPhoneNumber.getText().toString().equals(User.getCurrentUser(getActivity()).getPhoneNumber())) {
                        jsonObject.put("phoneNumber", edtPhoneNumber.getText().toString());
                    }
                    // On success the User returned by the server replaces the stored "user"
                    // object. On failure the server's message is shown unchanged.
                    Service.getInstance().updateAccount(getActivity(), jsonObject, new CreateCallback() {
                        @Override
                        public void onSuccess(User result) {
                            showTSMessage(TSMessage.SUCCESS, "Cập nhật thành công");
                            customSharedPreferences.setObject("user", result);
                        }

                        @Override
                        public void onFail(String errorMessage) {
                            showTSMessage(TSMessage.ERROR, errorMessage);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (v == imgInvite) {
            // value is final because the anonymous listener below reads it. It carries the invite
            // code and is used only by the SMS option.
            final String value = "Bạn hãy tải Kara-Idol app ngay tại https://play.google.com/store/apps/details?id=com.vb.karaandroid với mã số "
                    + User.getCurrentUser(getActivity()).getInviteCode() + " để sảng khoái cùng âm nhạc và trúng những giải thưởng cực 'Kool'";
            ActionSheet.createBuilder(getActivity(), getFragmentManager())
                    .setCancelButtonTitle("Thoát")
                    .setOtherButtonTitles("Chia sẻ qua FaceBook", "Chia sẻ qua tin nhắn")
                    .setCancelableOnTouchOutside(true)
                    .setListener(new ActionSheet.ActionSheetListener() {
                        @Override
                        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                        }

                        @Override
                        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                            // index follows the order of setOtherButtonTitles: 0 is the Facebook
                            // share and 1 is the SMS.
                            switch (index) {
                                case 0:
                                    // The share dialog is shown only when Util.checkFBApp4Share
                                    // returns true for this context and view.
                                    if(Util.checkFBApp4Share(getContext(), getView())) {
                                        ShareLinkContent content = new ShareLinkContent.Builder()
                                                .setContentTitle("Kara Idol")
                                                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.vb.karaandroid"))
                                                .setContentDescription(
                                                        "Bạn hãy tải Kara-Idol app với mã số "
                                                                + User.getCurrentUser(getActivity()).getInviteCode()
                                                                + " để sảng khoái cùng âm nhạc và trúng những giải thưởng cực 'Kool'").build();
                                        ShareDialog shareDialog = new ShareDialog(getActivity());
                                        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
                                    }
                                    break;
                                case 1:
                                    // A bare "sms:" URI opens the messaging app with no recipient,
                                    // and the sms_body extra fills in the text for the user to
                                    // send.
                                    Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
                                    smsIntent.putExtra("sms_body", value);
                                    startActivity(smsIntent);
                                    break;
                            }
                        }
                    })
                    .show();



        } else if (v == imgAvatar) {
            Intent pickIntent = new Intent();
            pickIntent.setType("image/*");
            pickIntent.setAction(Intent.ACTION_GET_CONTENT);

            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            String pickTitle = "Select or take a new Picture"; // Or get from strings.xml
            Intent chooserIntent = Intent.createChooser(pickIntent, pickTitle);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takePhotoIntent});

            // The result comes back to onActivityResult under REQUEST_CODE_PICTURE.
            startActivityForResult(chooserIntent, REQUEST_CODE_PICTURE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stage one: a successful pick or capture with non-null data is turned into a URI by
        // CropImage and sent to the crop activity. A cancelled or empty result does nothing here.
        if (requestCode == REQUEST_CODE_PICTURE && resultCode == Activity.RESULT_OK) {
            if(data != null) {
                try {
                    Uri imageUri = CropImage.getPickImageResultUri(mainActivity, data);
                    Intent intent = CropImage.activity(imageUri).getIntent(mainActivity);
                    startActivityForResult(intent, CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Stage two: on success the cropped image is loaded, scaled by Util.scaleDown with 150
            // as its size argument, shown at once, then Base64-encoded and uploaded. An
            // IOException while loading stops before the view or the server is touched.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Uri resultUri = result.getUri();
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
     * Returns a copy of imgBitmap rotated by an angle chosen from the EXIF orientation of the file
     * at imgUri's path. Tracing the switch: ROTATE_90 gives 0 degrees, ROTATE_180 gives 90 and
     * ROTATE_270 gives 180. Any other tag, or any failure while reading the file, keeps -90.
     */
    private Bitmap getBitmap(Uri imgUri, Bitmap imgBitmap) {
        // rotation angles here are offset by -90 degrees from the EXIF orientation
        int rotate = -90;
        try {

            getActivity().getContentResolver().notifyChange(imgUri, null);
            File imageFile = new File(imgUri.getPath());

            ExifInterface exif = new ExifInterface(
                    imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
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

        // With filter set to true, createBitmap smooths the rotated pixels. A turn of 90 or -90
        // swaps width and height in the result.
        Bitmap bitmap = Bitmap.createBitmap(imgBitmap, 0, 0, imgBitmap.getWidth(), imgBitmap.getHeight(), matrix, true);

        return bitmap;
    }

    /**
     * Sends the Base64 avatar through the String overload of updateAccount. On success the
     * returned user replaces the stored "user" object, and the image already shown in imgAvatar is
     * left unchanged after either outcome.
     */
    private void updateImage(String base64) {
        Service.getInstance().updateAccount(getActivity(), base64, new CreateCallback() {
            @Override
            public void onSuccess(User result) {
                customSharedPreferences.setObject("user", result);
            }

            @Override
            public void onFail(String errorMessage) {

            }
        });
    }

    /**
     * matches() requires the whole string to fit Patterns.PHONE, so a number followed by letters
     * fails even though it contains a valid phone number.
     */
    private boolean isValidMobile(String phone) {
        return Patterns.PHONE.matcher(phone).matches();
    }

    /**
     * With inJustDecodeBounds set, decodeFile reads only the image header of the file at the Uri's
     * path and fills outWidth and outHeight, which are -1 if the file cannot be decoded.
     */
    public void getDropboxIMGSize(Uri uri, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // the decoder will return null (no bitmap)
        File file = new File(uri.getPath());
        BitmapFactory.decodeFile(file.getAbsolutePath(), options); // load sizes

        int outHeight = options.outHeight;
        int outWidth = options.outWidth;
    }
}
