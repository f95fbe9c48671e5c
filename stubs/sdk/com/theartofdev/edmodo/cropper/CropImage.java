// Stand-in for Android-Image-Cropper: CropImage (hands the picked image to CropImageActivity and reads its result).
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Builds the intent that opens CropImageActivity on a source Uri and reads that activity's reply.
 * Here ActivityResult holds only a file Uri or an error. The library's result also has the crop
 * rectangle, rotation and original Uri.
 */
public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    static final String EXTRA_URI = "CROP_IMAGE_URI";
    static final String EXTRA_ERROR = "CROP_IMAGE_ERROR";

    // A gallery pick carries its Uri; a camera shot without EXTRA_OUTPUT carries a thumbnail, saved here to a file.
    public static Uri getPickImageResultUri(Context context, Intent data) throws IOException {
        if (data.getData() != null) return data.getData();
        File file = new File(context.getCacheDir(), "pickImageResult.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            ((Bitmap) data.getParcelableExtra("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) return null;
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_URI), (Exception) data.getSerializableExtra(EXTRA_ERROR));
    }

    public static final class ActivityBuilder {
        private final Uri source;

        ActivityBuilder(Uri source) {
            this.source = source;
        }

        public Intent getIntent(Context context) {
            return new Intent(context, CropImageActivity.class).setData(source);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
