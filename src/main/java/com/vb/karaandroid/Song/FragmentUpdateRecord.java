/*
 * Screen for editing an existing recording's description, public flag and cover image, starting
 * from values passed in the fragment arguments. Choosing a picture runs a chain of steps: a picker
 * or camera chooser, then decoding, rotation, centre crop and downscale, then the Custom_thumbnail
 * filter activity. The result is saved to a temporary file whose path replaces imgUrl. On save, a
 * changed cover is first uploaded through Service, and the returned path feeds editRecord;
 * otherwise editRecord is called with an empty path. editRecord sends the update through
 * UpdateRecord, then notifies the main activity and pops the back stack.
 */
package com.vb.karaandroid.Song;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rey.material.widget.Switch;
import com.vb.karaandroid.BaseFragment;
import com.vb.karaandroid.ConnectData.Service;
import com.vb.karaandroid.ConnectData.UpdateRecord;
import com.vb.karaandroid.CustomThumbnail.Custom_thumbnail;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.callback.UploadFileCallback;
import com.vb.karaandroid.object.SongObject;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentUpdateRecord extends BaseFragment implements View.OnClickListener {
    TextView btnSaveRecord;
    ImageView imgAvatar;
    LinearLayout layoutAvatar, layoutGif;
    Switch switchShareStatus;
    EditText txtCommentRecord;
    /**
     * Request codes that tell the two activity results in onActivityResult apart.
     */
    private final static int REQUEST_CODE_PICTURE = 1;
    private final static int REQUEST_CODE_ADD_FILTER = 72;
    /**
     * The processed picture kept between the two requests, so it can be saved unfiltered if the
     * filter screen returns nothing.
     */
    Bitmap tempThumbnail;
    /**
     * imgUrl starts as the current cover address and is overwritten with the local temp file path
     * once a new picture is stored. tempPath is set only after a successful write.
     */
    String recordId, imgUrl, description, tempPath;
    /**
     * changeAvatar decides whether save uploads a file first. isChooseGif marks the GIF option as
     * selected.
     */
    boolean isPublic, changeAvatar = false, isChooseGif = false;


    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_recording_solo_share;
    }

    @Override
    protected void initializeView() {
        btnSaveRecord = myView().findViewById(R.id.btnSaveRecord);
        imgAvatar = myView().findViewById(R.id.imgAvatar);
        switchShareStatus = myView().findViewById(R.id.switchShareStatus);
        txtCommentRecord = myView().findViewById(R.id.txtCommentRecord);
        layoutAvatar = myView().findViewById(R.id.layoutAvatar);
        layoutGif = myView().findViewById(R.id.layoutGif);

        // The arguments must carry recordId, imgUrl, description and isPublic. A missing bundle
        // throws here.
        Bundle bundle = getArguments();
        recordId = bundle.getString("recordId");
        imgUrl = bundle.getString("imgUrl");
        description = bundle.getString("description");
        isPublic = bundle.getBoolean("isPublic");
        txtCommentRecord.setText(description);
        switchShareStatus.setChecked(isPublic);
        Util.getInstance().setImage(getActivity(), imgUrl, imgAvatar);
        btnSaveRecord.setOnClickListener(this);
        layoutAvatar.setOnClickListener(this);
        layoutGif.setOnClickListener(this);
        setChooseTypeThumbnail();
    }

    @Override
    protected String setTitle() {
        return "Tùy chỉnh bản thu";
    }

    @Override
    protected ActionBar[] setIconActionBar() {
        return new ActionBar[]{ActionBar.BACK};
    }

    /**
     * Two steps in sequence: the picture result starts the filter activity, and the filter result,
     * whether accepted or cancelled, ends in createThumbnailFile.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICTURE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                try {
                    InputStream inputStream = getActivity().getContentResolver().openInputStream(data.getData());
                    tempThumbnail = BitmapFactory.decodeStream(inputStream);
                    // The picture is rotated if needed, then cropped to the centre, then scaled
                    // with a limit of 300 before being handed to the filter screen as an extra.
                    tempThumbnail = Util.getInstance().getRoteBitmapIfNeed(getActivity(), data.getData(), tempThumbnail);
                    tempThumbnail = Util.getInstance().CenterCropBitmap(tempThumbnail);
                    tempThumbnail = Util.getInstance().scaleDown(tempThumbnail, 300, false);
                    Intent addFilterIntent = new Intent(getActivity(), Custom_thumbnail.class);
                    addFilterIntent.putExtra("Image", tempThumbnail);
                    startActivityForResult(addFilterIntent, REQUEST_CODE_ADD_FILTER);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == REQUEST_CODE_ADD_FILTER) {
            if (resultCode == Activity.RESULT_OK) {
                Bitmap bmResult = data.getParcelableExtra("Image");
                if (bmResult != null) {
                    createThumbnailFile(bmResult);
                } else {
                    createThumbnailFile(tempThumbnail);
                }
            } else {
                createThumbnailFile(tempThumbnail);
            }
        }
    }

    /**
     * If createImageFile throws, the exception is caught, and the preview and changeAvatar stay as
     * they were.
     */
    private void createThumbnailFile(Bitmap bitmap) {
        try {
            File file = createImageFile();
            storeImage(bitmap, file.getAbsolutePath());
            imgAvatar.setImageBitmap(bitmap);
            changeAvatar = true;
        } catch (Exception e) {

        }
    }

    /**
     * cover_url is the server path from the upload, or an empty string when the cover was not
     * changed.
     */
    private void editRecord(final String cover_url) {
        JSONObject jsonObject = new JSONObject();
        try {
            Log.e("recordId", recordId);
            jsonObject.put("id", recordId);
            jsonObject.put("isPublic", switchShareStatus.isChecked());
            jsonObject.put("description", txtCommentRecord.getText().toString());
            // Appends cover_url to the fixed server base address. It then deletes the local temp
            // file that imgUrl points at, and sets imgUrl to "video.gif" in GIF mode or to the
            // full remote address otherwise.
            if (changeAvatar) {
                jsonObject.put("imgUrl", "http://songapp.example" + cover_url);
                File file = new File(imgUrl);
                file.delete();
                if (isChooseGif) {
                    imgUrl = "video.gif";
                } else imgUrl = "http://songapp.example" + cover_url;
            }
            // onDone refreshes the cached description, hands cover_url to the main activity, and
            // closes this screen only when there is a back stack entry. onFail does nothing.
            new UpdateRecord(getActivity(), "http://songapp.example/v2/record", jsonObject) {
                @Override
                public void onDone(SongObject result) {
                    description = result.getDescription();
                    showToast("Cập nhật thành công");
                    try {
                        mainActivity.onMsgFromFragToMain(cover_url);
                    } catch (Exception e) {
                    }
                    if (mainActivity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        mainActivity.getSupportFragmentManager().popBackStackImmediate();
                    }
                }

                @Override
                public void onFail(String result) {

                }
            }.run();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as PNG at full quality through a buffered stream. It returns true and
     * records tempPath only when flush and close both succeed; I/O errors are logged and return
     * false.
     */
    private boolean storeImage(Bitmap imageData, String filePath) {
        boolean isSaved = false;
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(filePath);
            BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);

            imageData.compress(Bitmap.CompressFormat.PNG, 100, bos);

            bos.flush();
            bos.close();
            isSaved = true;
            tempPath = filePath;
        } catch (FileNotFoundException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
        } catch (IOException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
        }
        return isSaved;
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // createTempFile adds random characters between prefix and suffix, so two saves in the
        // same second still get distinct files in the public Pictures directory.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // From here on, save uploads this local file instead of the original cover address.
        imgUrl = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onClick(View v) {
        if (v == btnSaveRecord) {
            // While the GIF option is selected, pressing save sends nothing.
            if (!isChooseGif) {
                if (changeAvatar) {
                    Service.getInstance().uploadFile(getContext(), imgUrl, new CoverUploadCallback());
                } else editRecord("");
            }
        } else if (v == layoutAvatar) {
            isChooseGif = false;
            setChooseTypeThumbnail();
            Intent pickIntent = new Intent();
            pickIntent.setType("image/*");
            pickIntent.setAction(Intent.ACTION_GET_CONTENT);

            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            String pickTitle = "Select or take a new Picture";
            Intent chooserIntent = Intent.createChooser(pickIntent, pickTitle);
            // The chooser offers picking from content and taking a new photo; both return through
            // REQUEST_CODE_PICTURE.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takePhotoIntent});

            startActivityForResult(chooserIntent, REQUEST_CODE_PICTURE);
        } else if (v == layoutGif) {
            isChooseGif = true;
            setChooseTypeThumbnail();
        }
    }

    /**
     * Gives the selected option the corner_radius_choose background and the other option
     * corner_radius_black.
     */
    void setChooseTypeThumbnail() {
        if (isChooseGif) {
            layoutAvatar.setBackground(getActivity().getResources().getDrawable(R.drawable.corner_radius_black));
            layoutGif.setBackground(getActivity().getResources().getDrawable(R.drawable.corner_radius_choose));
        } else {
            layoutAvatar.setBackground(getActivity().getResources().getDrawable(R.drawable.corner_radius_choose));
            layoutGif.setBackground(getActivity().getResources().getDrawable(R.drawable.corner_radius_black));
        }
    }

    /**
     * Receives the result of the cover upload started by the save button.
     */
    public class CoverUploadCallback implements UploadFileCallback {

        @Override
        public void onSuccess(String cover_url) {
            // editRecord already deletes the file at imgUrl, which is the same path as tempPath,
            // so this check removes it only if it is still present.
            editRecord(cover_url);
            File thumbnailFile = new File(tempPath);
            if (thumbnailFile.exists()) {
                thumbnailFile.delete();
            }
        }

        @Override
        public void onFail(String message) {
            // Shows the upload error message. The record is not updated.
            Toast toast = Toast.makeText(mainActivity, message, Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}
