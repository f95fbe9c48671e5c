/*
 * Holds app-wide helpers on one lazily created instance, reached through getInstance or through
 * static methods. That instance keeps three pieces of state that screens share: the single loading
 * dialog that showLoading replaces and stopLoading clears, the tag-line list, and the song-book
 * popup flag. parseSongObject builds a SongObject from a record JSON by calling getUser,
 * getListComment, convertArrayToList and stringToISODate, and it prefixes relative media paths
 * with ApiLink.ADDRESS_HOST. The remaining helpers stand alone: Picasso image loading, date text,
 * keyboard, bitmap scaling, rotation and cropping, Base64, task-clearing navigation, downloads and
 * a PCM spectrum.
 */
package com.vb.karaandroid;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.vb.karaandroid.ConnectData.ApiLink;
import com.vb.karaandroid.ConnectData.GetCommentByRecord;
import com.vb.karaandroid.ConnectData.UpdateViewCount;
import com.vb.karaandroid.Login.LoginActivity;
import com.vb.karaandroid.object.CommentObject;
import com.vb.karaandroid.object.SongObject;
import com.vb.karaandroid.object.User;
import com.vb.karaandroid.thirdParty.BlurTransformation;
import com.vb.karaandroid.thirdParty.CustomSharedPreferences;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App-wide helpers: loading dialog, image loading, JSON parsing of users and records, dates,
 * keyboard, bitmaps and the signed-in user's token.
 */
public class Util {
    /**
     * UTC timestamp with milliseconds; both isoDateToString and the first parse attempt use it.
     */
    private static final String ISO_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    /**
     * Created on first use and then shared, so the dialog, tag lines and popup flag outlive any
     * one screen.
     */
    static Util util;
    /**
     * At most one dialog is held; showLoading dismisses the old one before storing a new one.
     */
    private ProgressDialog progressDialog;
    /**
     * Never null: it starts empty and the setter swaps a null for an empty list.
     */
    private List<String> tagLines = new ArrayList<>();
    private boolean showSongBookPopup = true;

    public static synchronized Util getInstance() {
        if (util == null) {
            util = new Util();
        }
        return util;
    }

    /**
     * Indeterminate and not cancelable by the user, so only stopLoading removes it.
     */
    public void showLoading(Context context) {
        stopLoading();
        progressDialog = ProgressDialog.show(context, null, "Đang tải...", true, false);
    }

    /**
     * The dialog's owning window can be gone by the time dismiss runs, which throws
     * IllegalArgumentException. The reference is cleared either way, so the next showLoading
     * starts clean.
     */
    public void stopLoading() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        progressDialog = null;
    }

    public void setImage(Context context, String url, ImageView imageView) {
        // An empty URL is turned into null because Picasso rejects an empty path but shows the
        // placeholder for a null one without any request.
        Picasso.with(context).load(url == null || url.isEmpty() ? null : url).noFade()
                .placeholder(R.mipmap.avatar_default).error(R.mipmap.avatar_default).into(imageView);
    }

    public void setImageSong(Context context, String url, ImageView imageView) {
        Picasso.with(context).load(url == null || url.isEmpty() ? null : url)
                .placeholder(R.drawable.bg_song).error(R.drawable.bg_song).into(imageView);
    }

    public void blurImage(Context context, String url, ImageView imageView) {
        Picasso.with(context).load(url == null || url.isEmpty() ? null : url)
                .transform(new BlurTransformation(context)).into(imageView);
    }

    /**
     * A null array gives an empty list; non-string elements come back in their string form through
     * optString.
     */
    public List<String> convertArrayToList(JSONArray jsonArray) {
        List<String> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.optString(i));
            }
        }
        return list;
    }

    /**
     * A missing field reaches here as "" from optString and fails both patterns, giving null. The
     * millisecond form is tried first, then the form without it. For example,
     * "2020-01-01T10:00:00Z" fails the first pattern and parses with the second.
     */
    public Date stringToISODate(String strDate) {
        if (strDate == null) return null;
        for (String pattern : new String[]{ISO_FORMAT, "yyyy-MM-dd'T'HH:mm:ss'Z'"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return format.parse(strDate);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }

    /**
     * Always writes UTC with milliseconds, so stringToISODate reads it back with its first
     * pattern.
     */
    public String isoDateToString(Date date) {
        SimpleDateFormat format = new SimpleDateFormat(ISO_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /**
     * Buckets use whole-number division: 150 minutes ago gives 150 / 60 = 2 hours. A date in the
     * future gives negative minutes and falls into the first bucket; from seven days on, the plain
     * date is shown.
     */
    public String getHumanize(Date date) {
        if (date == null) return "";
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        if (minutes < 1) return "vừa xong";
        if (minutes < 60) return minutes + " phút trước";
        if (minutes < 24 * 60) return minutes / 60 + " giờ trước";
        if (minutes < 7 * 24 * 60) return minutes / (24 * 60) + " ngày trước";
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(date);
    }

    public void hideKeyBoard(Activity activity, View view) {
        // The window token of the given view is needed, so the view must be attached.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showKeyBoard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private static String withHost(String path) {
        return path.toLowerCase().contains("http") ? path : ApiLink.ADDRESS_HOST + path;
    }

    public User getUser(JSONObject jsonUser) {
        User user = new User();
        // A null object gives a blank User, so callers need no null check.
        if (jsonUser == null) return user;
        user.setId(jsonUser.optString("id"));
        user.setUserName(jsonUser.optString("username"));
        user.setAvatarUrl(withHost(jsonUser.optString("avatarUrl")));
        user.setDescription(jsonUser.optString("description"));
        user.setEmail(jsonUser.optString("email"));
        user.setPhoneNumber(jsonUser.optString("phoneNumber"));
        user.setPepsiPoints(jsonUser.optInt("pepsiPoints"));
        user.setTotalPoints(jsonUser.optInt("totalPoints"));
        user.setIdol(jsonUser.optBoolean("isIdol"));
        // Missing follow arrays become empty lists.
        user.setListFollowing(convertArrayToList(jsonUser.optJSONArray("following")));
        user.setListFollowers(convertArrayToList(jsonUser.optJSONArray("followers")));
        return user;
    }

    /**
     * On a null record it returns a placeholder with an empty user, an empty comment list and an
     * empty original record, so callers can read getOrgRecord().getCreatedBy() without null
     * checks. The orgRecord field recurses, and a record with no orgRecord gets that placeholder.
     * Song fields stay unset when "song" is absent.
     */
    public static SongObject parseSongObject(JSONObject record) {
        Util util = getInstance();
        SongObject songObject = new SongObject();
        if (record == null) {
            songObject.setCreatedBy(new User());
            songObject.setListComment(new ArrayList<CommentObject>());
            SongObject orgRecord = new SongObject();
            orgRecord.setCreatedBy(new User());
            orgRecord.setListComment(new ArrayList<CommentObject>());
            songObject.setOrgRecord(orgRecord);
            return songObject;
        }
        songObject.setId(record.optString("id"));
        songObject.setDescription(record.optString("description"));
        songObject.setImgUrl(withHost(record.optString("imgUrl")));
        songObject.setFileUrl(withHost(record.optString("fileUrl")));
        songObject.setShareUrl(withHost(record.optString("shareUrl")));
        // The JSON key is fileType but it is stored through setFileStyle.
        songObject.setFileStyle(record.optString("fileType"));
        songObject.setPublic(record.optBoolean("isPublic"));
        songObject.setLike(record.optBoolean("isLiked"));
        songObject.setDuet(record.optBoolean("isDuet"));
        songObject.setDuetPart(record.optInt("duetPart"));
        songObject.setTotalPlay(record.optInt("viewCount"));
        songObject.setTotalLike(record.optInt("likeCount"));
        songObject.setCreatedAt(util.stringToISODate(record.optString("createdAt")));
        songObject.setUpdatedAt(util.stringToISODate(record.optString("updatedAt")));
        songObject.setCreatedBy(util.getUser(record.optJSONObject("createdBy")));
        songObject.setListComment(util.getListComment(record.optJSONArray("comments")));
        songObject.setSingWith(util.convertArrayToList(record.optJSONArray("singWith")));
        songObject.setOrgRecord(parseSongObject(record.optJSONObject("orgRecord")));
        JSONObject song = record.optJSONObject("song");
        if (song != null) {
            songObject.setName(song.optString("name"));
            songObject.setComposer(song.optString("composer"));
            songObject.setGenre(song.optString("genre"));
            songObject.setSongUrl(withHost(song.optString("songUrl")));
            songObject.setBeatUrl(withHost(song.optString("beatUrl")));
            songObject.setLyricUrl(withHost(song.optString("lyricUrl")));
        }
        return songObject;
    }

    public List<CommentObject> getListComment(JSONArray jsonArray) {
        return GetCommentByRecord.getListComment(jsonArray);
    }

    public Bitmap scaleDown(Bitmap realImage, float maxImageSize, boolean filter) {
        // The smaller ratio keeps the aspect and fits both sides in the limit. For example,
        // 2000x1000 with a limit of 500 gives 0.25 and 500x250. An image smaller than the limit is
        // scaled up.
        float ratio = Math.min(maxImageSize / realImage.getWidth(), maxImageSize / realImage.getHeight());
        int width = Math.round(ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());
        return Bitmap.createScaledBitmap(realImage, width, height, filter);
    }

    public String convertBitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // JPEG at quality 90; NO_WRAP keeps the Base64 on one line with no newlines.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
        return Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Returns "" when the current user has no token.
     */
    public String getToken(Context context) {
        String token = User.getCurrentUser(context).getToken();
        return token == null ? "" : token;
    }

    public void gotoMainPage(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        // Clearing the task leaves nothing behind the new screen for Back to return to.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    public void gotoLoginPage(Activity activity) {
        // Saves which screen is current before the login activity starts.
        new CustomSharedPreferences(activity).setString("isLogin", "LoginActivity");
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    public void updateViewCount(Context context, String recordId, final TextView txtViewCount) {
        // Returns without a request if the id or the view is missing. Failures leave the old count
        // on screen.
        if (recordId == null || recordId.isEmpty() || txtViewCount == null) return;
        try {
            JSONObject body = new JSONObject();
            body.put("recordId", recordId);
            new UpdateViewCount(context, ApiLink.VIEW_COUNT_URL, body) {
                @Override
                public void onDone(int count) {
                    txtViewCount.setText(count + "");
                }

                @Override
                public void onFail(String error) {
                }
            }.run();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getContentFromURL(String url) throws IOException {
        // Sets the calling thread's policy to permit all, so the blocking read below does not
        // throw on that thread.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream(), "UTF-8"));
        StringBuilder content = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            // Line endings are normalised to "\n", and non-empty content always ends with one.
            content.append(line).append("\n");
        }
        reader.close();
        return content.toString();
    }

    public DisplayMetrics getWindowSize(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * Reads the EXIF orientation from the original URI, because a decoded Bitmap keeps no EXIF
     * data. Only the three rotation tags turn the image; every other tag, flips included, returns
     * the input bitmap unchanged.
     */
    public Bitmap getRoteBitmapIfNeed(Context context, Uri uri, Bitmap bitmap) throws IOException {
        InputStream inputStream = context.getContentResolver().openInputStream(uri);
        int orientation = new ExifInterface(inputStream).getAttributeInt(
                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        inputStream.close();
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degrees == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public Bitmap CenterCropBitmap(Bitmap bitmap) {
        // The largest centered square: 400x300 gives side 300, x offset 50 and y offset 0.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
    }

    public int getDrawableImageId(Context context, String name) {
        // getIdentifier returns 0 when no drawable has that name.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * Empties the folder tree depth-first but keeps the given folder itself. A path that is not a
     * readable folder lists as null and is left alone.
     */
    public void deleteFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) deleteFiles(file);
            file.delete();
        }
    }

    public void setTagLines(List<String> tagLines) {
        this.tagLines = tagLines != null ? tagLines : new ArrayList<String>();
    }

    public List<String> getTagLines() {
        return tagLines;
    }

    public boolean getShowSongBookPopup() {
        return showSongBookPopup;
    }

    public void setShowSongBookPopup(boolean showSongBookPopup) {
        this.showSongBookPopup = showSongBookPopup;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Colour of a lyric line from its part marker: part 1, part 2, both together; white otherwise.
     */
    public static int getColorCode(String part) {
        // A null part is mapped to "" first, because switching on a null String throws. " A "
        // trims and lowercases to "a" and gets the first colour.
        switch (part == null ? "" : part.trim().toLowerCase()) {
            case "1":
            case "a":
                return Color.rgb(79, 195, 247);
            case "2":
            case "b":
                return Color.rgb(255, 128, 171);
            case "3":
            case "c":
                return Color.rgb(255, 235, 59);
            default:
                return Color.WHITE;
        }
    }

    /**
     * Magnitude spectrum (512 bins) of the first 1024 samples of 16-bit little-endian PCM,
     * zero-padded when shorter.
     */
    public static double[] calculateFFT(byte[] pcm) {
        int n = 1024;
        double[] samples = new double[n];
        // Stops at 1024 samples or at the first sample whose high byte is past the array, so a
        // trailing odd byte is dropped. The rest stays 0.
        for (int i = 0; pcm != null && i < n && 2 * i + 1 < pcm.length; i++) {
            // Low byte unsigned, high byte sign-extended, then narrowed to short: bytes 0xFF, 0xFF
            // give -1, scaled to -1/32768.
            samples[i] = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8)) / 32768.0;
        }
        double[] magnitude = new double[n / 2];
        // A direct DFT, 1024 x 512 terms. Bin k lies at k x sampleRate / 1024 Hz, and only the
        // lower half is computed because real input mirrors it.
        for (int k = 0; k < n / 2; k++) {
            double re = 0, im = 0;
            for (int t = 0; t < n; t++) {
                double angle = 2 * Math.PI * k * t / n;
                re += samples[t] * Math.cos(angle);
                im -= samples[t] * Math.sin(angle);
            }
            magnitude[k] = Math.sqrt(re * re + im * im);
        }
        return magnitude;
    }

    public static int dipToPixels(Context context, float dipValue) {
        // The cast truncates: 10 dp at density 1.5 gives 15 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
                context.getResources().getDisplayMetrics());
    }

    public static boolean checkFBApp4Share(Context context, View view) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed; the
            // user is then told with a toast.
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(context, "Bạn cần cài ứng dụng Facebook để chia sẻ", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * For example, name "X", singer "a" and original singer "b" give "X - a ft. b". An empty or
     * missing original singer adds nothing.
     */
    public static String renderShareTitle(Context context, SongObject songObject) {
        String title = songObject.getName() != null ? songObject.getName() : "";
        if (songObject.getCreatedBy() != null && songObject.getCreatedBy().getUserName() != null) {
            title += " - " + songObject.getCreatedBy().getUserName();
        }
        SongObject org = songObject.getOrgRecord();
        if (org != null && org.getCreatedBy() != null && org.getCreatedBy().getUserName() != null
                && !org.getCreatedBy().getUserName().isEmpty()) {
            title += " ft. " + org.getCreatedBy().getUserName();
        }
        return title;
    }

    public static void downloadToApp(Context context, View view, SongObject songObject) {
        String fileUrl = songObject.getFileUrl();
        if (fileUrl == null || fileUrl.isEmpty()) {
            Toast.makeText(context, "Không tải được bản thu", Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri = Uri.parse(fileUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(songObject.getName());
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file is saved in the public Downloads folder under the URL's last path segment.
        // enqueue returns at once and the system does the download.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        Toast.makeText(context, "Đang tải bản thu về máy", Toast.LENGTH_SHORT).show();
    }
}
