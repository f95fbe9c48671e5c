/*
 * Profile-editing screen that pre-fills a username from the signed-in user's email, shows the
 * stored avatar, and lets the user pick or photograph a new one. A new image passes through a crop
 * screen, is scaled, shown, and kept as a Base64 string. Tapping the hosting activity's continue
 * button validates the username and phone and sends both, with the avatar string, to the
 * account-update request. On success it saves the returned user and opens the favourite-genre
 * screen; on failure it shows the server's error text.
 */
package com.vb.karaandroid.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImage;
import com.vb.karaandroid.BaseActivity;
import com.vb.karaandroid.BaseLoginFragment;
import com.vb.karaandroid.ConnectData.UpdateAccount;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.Enum.TSMessage;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.music.FragmentFavoriteGenre;
import com.vb.karaandroid.object.User;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentEditProfile extends BaseLoginFragment implements View.OnClickListener {
    ImageView imgAvatar;
    EditText edtUserName;
    TextView txtChangeAvatar;
    EditText edtPhoneNumber;
    ImageView txtContinue;
    /**
     * Request code for the picture chooser; onActivityResult uses it to tell the chooser's result
     * apart from the crop screen's result.
     */
    static final private int REQUEST_CODE_PICTURE = 1;
    /**
     * Base64 of the cropped, scaled avatar; it stays empty until a crop succeeds, and whatever it
     * holds is sent as avatarUrl on continue.
     */
    String base64 = "";
    /**
     * Cleared when a submit starts and set again by either server callback.
     */
    boolean isContinue = true;
    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_edit_profile;
    }

    @Override
    protected void initializeView() {
        String email = User.getCurrentUser(getActivity()).getEmail();
        imgAvatar = (ImageView) myView().findViewById(R.id.imgAvatar);
        edtUserName = (EditText) myView().findViewById(R.id.edtUserName);
        txtChangeAvatar = (TextView) myView().findViewById(R.id.txtChangeAvatar);
        edtPhoneNumber = (EditText) myView().findViewById(R.id.edtPhoneNumber);
        if(email.length()>0)
        {
            int index = email.indexOf("@");
            // indexOf gives -1 when there is no @ and 0 when @ comes first; neither leaves a
            // usable name, so a fixed placeholder is used.
            if(index<=0)
            {
                edtUserName.setText("myUsername");
            }
            else
            {
                edtUserName.setText(email.substring(0,index));
            }
        }
        // The continue button belongs to the hosting activity, which must be a BaseActivity; this
        // fragment takes over its click listener, so its clicks arrive in onClick below.
        txtContinue = ((BaseActivity)getActivity()).txtContinue;
        txtContinue.setOnClickListener(this);
        // Stores the value edit under isLogin each time the view is built.
        customSharedPreferences.setString("isLogin","edit");
        // The avatar is loaded only when the stored URL is non-empty; otherwise the layout's
        // default image stays.
        if(User.getCurrentUser(getActivity()).getAvatarUrl().length()>0)
        {
            Util.getInstance().setImage(getActivity(),User.getCurrentUser(getActivity()).getAvatarUrl(),imgAvatar);
        }
        txtChangeAvatar.setOnClickListener(this);
    }

    @Override
    protected String setTitle() {
        return "Đăng ký";
    }

    @Override
    protected ActionBar[] setIconActionBar() {
        ActionBar[] actionBar = {ActionBar.CONTINUE};
        return actionBar;
    }

    @Override
    protected void onContinueClick() {

    }

    @Override
    public void onClick(View v) {
        if(v == txtChangeAvatar)
        {
            // The chooser's main target is any app returning image content, and the camera capture
            // intent is offered beside it through EXTRA_INITIAL_INTENTS; both come back with
            // REQUEST_CODE_PICTURE.
            Intent pickIntent = new Intent();
            pickIntent.setType("image/*");
            pickIntent.setAction(Intent.ACTION_GET_CONTENT);

            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            String pickTitle = "Select or take a new Picture"; // Or get from strings.xml
            Intent chooserIntent = Intent.createChooser(pickIntent, pickTitle);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { takePhotoIntent });

            startActivityForResult(chooserIntent, REQUEST_CODE_PICTURE);
        }
        else if(v == txtContinue)
        {
            try {
                isContinue = false;
                // Checks run in order and stop at the first failure with an error message: empty
                // username, empty phone, then a phone that fails the pattern; emptiness is judged
                // on trimmed text.
                if(edtUserName.getText().toString().trim().length()==0)
                {
                    showTSMessage(TSMessage.ERROR,"Vui lòng nhập tên đăng nhập của bạn");
                    return;
                }
                if(edtPhoneNumber.getText().toString().trim().length()==0)
                {
                    showTSMessage(TSMessage.ERROR,"Vui lòng nhập số điện thoại của bạn");
                    return;
                }
                if(!isValidMobile(edtPhoneNumber.getText().toString()))
                {
                    showTSMessage(TSMessage.ERROR,"Số điện thoại không hợp lệ");
                    return;
                }
            }catch (Exception e)
            {
                Log.e("TS-mgs","Error on show");
            }
            // The loading indicator shown here is stopped in both callbacks below.
            Util.getInstance().showLoading(getActivity());
            JSONObject jsonObject = new JSONObject();
            try {
                // With no new avatar this puts the empty string under avatarUrl.
                jsonObject.put("avatarUrl",base64);
                jsonObject.put("username",edtUserName.getText().toString());
                jsonObject.put("phoneNumber", edtPhoneNumber.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String url = "http://api.example/v2/user";
            // The request starts with run(); the callbacks below handle its outcome.
            new UpdateAccount(getActivity(),url,jsonObject){
                @Override
                public void onSuccess(User user) {
                    try
                    {
                        isContinue = true;
                        // The returned user replaces the stored one under the key user before the
                        // next screen opens.
                        customSharedPreferences.setObject("user",user);
                        Util.getInstance().stopLoading();
                        changeFragment(new FragmentFavoriteGenre(),true);
                    }
                    catch (Exception e)
                    {
                        Log.e("Edit Profile",e.toString());
                    }
                }

                @Override
                public void onFail(String errorString) {
                    try
                    {
                        // stopLoading also runs in the catch, so the spinner is stopped even if
                        // showing the message throws.
                        showTSMessage(TSMessage.ERROR, errorString);
                        isContinue = true;
                        Util.getInstance().stopLoading();
                    }
                    catch (Exception e)
                    {
                        Util.getInstance().stopLoading();
                    }
                }
            }.run();
        }

    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked image is sent to the crop screen; the cropped image becomes the avatar
        if (requestCode == REQUEST_CODE_PICTURE && resultCode == Activity.RESULT_OK) {
            if(data !=null)
            {
                try {
                    // getPickImageResultUri resolves the image from either the gallery pick or the
                    // camera capture, and the crop screen is opened on it with its own request
                    // code.
                    Uri imageUri = CropImage.getPickImageResultUri(getActivity(), data);
                    Intent intent = CropImage.activity(imageUri).getIntent(getActivity());
                    startActivityForResult(intent,CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The crop result is read for any result code, before the code is checked.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Uri resultUri = result.getUri();
                    // The cropped file is decoded and passed to scaleDown with 150f; that one
                    // scaled bitmap is both displayed and encoded for upload.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), resultUri);
                    bitmap = Util.getInstance().scaleDown(bitmap,150f,false);
                    imgAvatar.setImageBitmap(bitmap);
                    base64 = Util.getInstance().convertBitmapToBase64(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }
    }

    // Rotates the bitmap by an angle chosen from the image's EXIF orientation
    private Bitmap getBitmap(Uri imgUri, Bitmap imgBitmap) {
        // The default of -90 stays when the tag is normal, absent or not listed below, or when
        // anything in the try fails; the switch maps ROTATE_180 to 90, ROTATE_90 to 0 and
        // ROTATE_270 to 180.
        int rotate = -90;
        try
        {
            getActivity().getContentResolver().notifyChange(imgUri, null);
            // The Uri's path is read as a filesystem path for ExifInterface.
            File imageFile = new File(imgUri.getPath());

            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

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

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        // Builds a new bitmap over the full source area with the rotation matrix and filtering on;
        // width and height swap for a 90 or -90 turn.
        Bitmap scaledBitmap = Bitmap.createBitmap(imgBitmap, 0, 0, imgBitmap.getWidth(), imgBitmap.getHeight(), matrix, true);
        return scaledBitmap;
    }

    private  boolean isValidMobile(String phone) {
        // Patterns.PHONE must match the whole string, not just a part of it; the text arrives
        // untrimmed.
        return Patterns.PHONE.matcher(phone).matches();
    }
}
