/*
 * Exercises the listening flows under Robolectric against the stub server: the feed and its
 * paging, playing, liking, sharing, commenting, favourites, editing and downloading a recording,
 * and search, followed by error paths with the server stopped. Each test signs in as a stored
 * user, opens MainActivity and drives it through taps and waits. It then checks both the screen
 * and the server's store, read directly or called through api(). The error tests stop the server
 * and always start a new one in a finally block, because later tests use the shared server field.
 */
package com.vb.karaandroid.main;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.share.widget.ShareDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vb.karaandroid.JobTestBase;
import com.vb.karaandroid.MainActivity;
import com.vb.karaandroid.R;
import com.vb.karaandroid.CustomThumbnail.Custom_thumbnail;
import com.vb.karaandroid.Song.FragmentDetailSong;
import com.vb.karaandroid.Song.FragmentUpdateRecord;
import com.vb.karaandroid.mediaPlayer.MyMediaPlayer;
import com.vb.karaandroid.search.FragmentViewProfile;
import com.vb.karaandroid.thirdParty.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Listen jobs L1-L6, run from MainActivity with a stored user against the backend stand-in. */
public class ListenJobsTest extends JobTestBase {

    @Before
    public void freshApp() {
        // ShareDialog.lastShared records the last content shared; it is cleared so a share from an
        // earlier test cannot satisfy this test's assertions.
        ShareDialog.lastShared = null;
        // Robolectric's MediaPlayer stands in for the audio device (the tests check it was given the stand-in's files)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 0));
    }

    @Test
    public void L1_feedHotAndRecentVideoAndAudioPagesOnScrollAndOpensARecording() throws Exception {
        // The 22 extra recordings are added under another user's token so the audio feed has more
        // rows than one page.
        for (int i = 0; i < 22; i++) {
            api("PUT", "/v2/record", "token-idol", "{\"songId\":\"s6\",\"fileUrl\":\"/files/r3.mp3\",\"description\":\"Mưa Thu " + i + "\"}");
        }
        MainActivity main = openMain("an@mail.example", "secret1");
        assertEquals(List.of("Chiều Quê"), rows(main));
        click(main.findViewById(R.id.txtAudioTab));
        // The first audio page holds 20 rows.
        waitFor("audio rows", () -> rowCount(main) == 20 && !rows(main).isEmpty());
        assertEquals("Nắng Sớm", rows(main).get(0));
        // Scrolling to the last loaded position asks for the next page, after which the adapter
        // holds 25 rows.
        feed(main).scrollToPosition(19);
        waitFor("more rows on scroll", () -> rowCount(main) == 25);

        // tglNewsFeed switches the feed to recent; the wait checks both the relabelled video tab
        // and the rows shown.
        click(main.findViewById(R.id.tglNewsFeed));
        waitFor("recent tab", () -> "Video gần đây".equals(text(main.getWindow().getDecorView(), R.id.txtVideoTab)) && rows(main).equals(List.of("Chiều Quê")));
        clickText(feed(main), "Chiều Quê");
        detail(main);
        assertEquals("An Nguyen", text(main.getWindow().getDecorView(), R.id.txtName2));
        assertEquals("Chiều Quê", text(main.getWindow().getDecorView(), R.id.txtTitle));
    }

    @Test
    public void L2_playLikeAndShareARecording() throws Exception {
        MainActivity main = openMain("binh@mail.example", "secret2");
        FragmentDetailSong detail = openAudio(main, "Lửa Đỏ");
        waitFor("playing", () -> MyMediaPlayer.getInstance().isPlaying());
        // The player is given the recording's URL, and the server holds that file.
        assertEquals("http://music-host.example/files/r4.mp3", MyMediaPlayer.getInstance().getFileUrl());
        assertTrue(server.file("r4.mp3").isFile());
        // Playing a recording adds a play point to the listener on the server.
        assertEquals(1, server.store.user("u_binh").get("playPoints").getAsInt());
        click(main.findViewById(R.id.imgPlay));
        assertFalse(MyMediaPlayer.getInstance().isPlaying());
        // The fragment receives a cancelled result with request code 2 and no data, as it would
        // when coming back to it.
        detail.onActivityResult(2, Activity.RESULT_CANCELED, null); // a result handed to the screen on coming back to it

        assertEquals("1", text(main.getWindow().getDecorView(), R.id.txtLikeCount));
        click(main.findViewById(R.id.layoutLike));
        // The count changes on screen before the server confirms, so the store is polled
        // separately.
        assertEquals("2", text(main.getWindow().getDecorView(), R.id.txtLikeCount));
        waitFor("like stored", () -> record("r4").get("likeCount").getAsInt() == 2);

        String link = "http://music-host.example/share/r4";
        click(main.findViewById(R.id.layoutShare));
        choose(main, "Copy link");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(main.findViewById(R.id.layoutShare));
        choose(main, "Chia sẻ Facebook");
        // Without the Facebook app installed, the share is refused with a toast and nothing
        // reaches ShareDialog.
        assertEquals("Bạn cần cài ứng dụng Facebook để chia sẻ", ShadowToast.getTextOfLatestToast());
        assertNull(ShareDialog.lastShared);
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Registering a package with that name in the shadow package manager lets the same choice
        // share the link and the title.
        shadowOf(main.getPackageManager()).installPackage(facebook);
        click(main.findViewById(R.id.layoutShare));
        choose(main, "Chia sẻ Facebook");
        assertEquals(link, ShareDialog.lastShared.getContentUrl().toString());
        assertEquals("Lửa Đỏ - An Nguyen", ShareDialog.lastShared.getContentTitle());
    }

    @Test
    public void L3_commentWithAnEmoji() throws Exception {
        MainActivity main = openMain("binh@mail.example", "secret2");
        clickText(feed(main), "Chiều Quê");
        detail(main);
        click(main.findViewById(R.id.layoutComment));
        waitFor("comments", () -> "2 Comments".equals(text(main.getWindow().getDecorView(), R.id.txtCountComment)));
        ListView list = main.findViewById(R.id.listViewComment);
        // row() builds the row through the adapter, so it works even if the row is off screen.
        assertTrue(texts(row(list, 0)).contains("Hay quá!"));

        EditText input = main.findViewById(R.id.edtComment);
        input.setText("Hát hay ");
        // The icon is inserted at the cursor, so the cursor is put at the end, as typing would
        // leave it.
        input.setSelection(input.length()); // where typing leaves the cursor
        click(main.findViewById(R.id.imgIcon));
        GridView icons = main.findViewById(R.id.gridIcon);
        // Grid position 2 stands for Constants.listKeyIcon[2], whose key is appended to the typed
        // text.
        icons.getAdapter().getView(2, null, icons).performClick();
        click(main.findViewById(R.id.imgSend));
        String comment = "Hát hay " + Constants.listKeyIcon[2];
        assertEquals("3 Comments", text(main.getWindow().getDecorView(), R.id.txtCountComment));
        assertTrue(texts(row(list, 2)).toString(), texts(row(list, 2)).contains(comment));
        // A sent comment clears the input, appears as the third row and raises the count to 3
        // before the server confirms it.
        assertEquals("", input.getText().toString());
        waitFor("comment stored", () -> server.store.comments("r2").size() == 3);
        JsonObject stored = server.store.comments("r2").get(2);
        assertEquals(comment, stored.get("content").getAsString());
        assertEquals("u_binh", stored.getAsJsonObject("createdBy").get("id").getAsString());
    }

    @Test
    public void L4_favouriteSomeoneElsesRecording() throws Exception {
        MainActivity main = openMain("binh@mail.example", "secret2");
        openAudio(main, "Lửa Đỏ");
        click(main.findViewById(R.id.layoutReport));
        choose(main, "Thêm vào danh sách yêu thích");
        waitFor("saved", () -> "Đã lưu thành công".equals(message(main)));
        // The favourites list is read back through the API as that user.
        JsonElement favourites = api("POST", "/v2/record/favorites", "token-binh", "{}");
        assertEquals("r4", favourites.getAsJsonArray().get(0).getAsJsonObject().get("id").getAsString());
    }

    @Test
    public void L5_editMyRecordingsCaptionPublicFlagAndCoverThenDownloadIt() throws Exception {
        MainActivity main = openMain("an@mail.example", "secret1");
        click(main.findViewById(R.id.layoutProfile));
        waitFor("my recordings", () -> main.findViewById(R.id.listViewSong) != null
                && ((ListView) main.findViewById(R.id.listViewSong)).getCount() == 2);
        clickRow(main.findViewById(R.id.listViewSong), "Lửa Đỏ");
        detail(main);
        click(main.findViewById(R.id.layoutReport));
        choose(main, "Tùy chỉnh thumbnail và caption");
        // This ActionSheet item opens FragmentUpdateRecord, prefilled with the current caption.
        waitFor("edit screen", () -> shown(main, R.id.layoutContainer) instanceof FragmentUpdateRecord);
        assertEquals("Lửa Đỏ cover", text(main.getWindow().getDecorView(), R.id.txtCommentRecord));

        ((TextView) main.findViewById(R.id.txtCommentRecord)).setText("Lửa Đỏ bản mới 🔥");
        ((Checkable) main.findViewById(R.id.switchShareStatus)).toggle(); // a tap on the switch
        click(main.findViewById(R.id.layoutAvatar));
        // A 400 × 300 PNG in the cache is the picture the chooser returns.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The filter screen intent is peeked before next() consumes it, because the filter's
        // result must be delivered back under that same intent.
        Intent filterIntent = shadowOf(main).peekNextStartedActivity();
        Custom_thumbnail filter = next(main, Custom_thumbnail.class);
        click(filter.findViewById(R.id.btnRock));
        click(filter.findViewById(R.id.btnSave));
        assertTrue(filter.isFinishing());
        // Custom_thumbnail's result code and intent are handed back to MainActivity, as the system
        // would after the filter finishes.
        shadowOf(main).receiveResult(filterIntent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());

        click(main.findViewById(R.id.btnSaveRecord));
        waitFor("saved", () -> "Cập nhật thành công".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("back on the recording", () -> shown(main, R.id.layoutContainer) instanceof FragmentDetailSong);
        JsonObject r4 = record("r4");
        assertEquals("Lửa Đỏ bản mới 🔥", r4.get("description").getAsString());
        assertFalse(r4.get("isPublic").getAsBoolean());
        String cover = r4.get("imgUrl").getAsString();
        // The new cover URL must be a key among the server's stored uploads.
        assertTrue(cover, server.store.uploads().containsKey(cover));

        click(main.findViewById(R.id.layoutReport));
        choose(main, "Tải bản thu về máy");
        assertEquals("Đang tải bản thu về máy", ShadowToast.getTextOfLatestToast());
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // The last DownloadManager request must point at the recording's file.
        assertEquals("http://media.example/files/r4.mp3",
                shadowOf(shadowOf(downloads).getRequest(shadowOf(downloads).getRequestCount() - 1)).getUri().toString());
    }

    @Test
    public void L6_searchSongsRecordingsAndUsersAndOpenEach() throws Exception {
        MainActivity main = openMain("an@mail.example", "secret1");
        click(main.findViewById(R.id.layoutRight));
        // The search screen has song, recording and user categories; each is chosen before typing
        // a query that the results must match.
        click(main.findViewById(R.id.layoutSongbooks));
        TextView search = main.findViewById(R.id.edtSearch);
        search.setText("nang som");
        ListView results = main.findViewById(R.id.listViewSearch);
        waitFor("songs", () -> results.getVisibility() == View.VISIBLE && rowTexts(results).contains("Nắng Sớm"));
        clickRow(results, "Nắng Sớm");
        waitFor("song preview", () -> MyMediaPlayer.getInstance().isPlaying());
        assertTrue(MyMediaPlayer.getInstance().getFileUrl().endsWith("/files/s1_song.mp3"));
        assertEquals("Nắng Sớm", text(main.getWindow().getDecorView(), R.id.txtNameSong));

        click(main.findViewById(R.id.layoutRecordings));
        search.setText("lua do");
        waitFor("recordings", () -> rowTexts(results).contains("Lửa Đỏ"));
        clickRow(results, "Lửa Đỏ");
        View bar = main.findViewById(R.id.layoutSeekBar);
        waitFor("recording bar", () -> "Lửa Đỏ".equals(text(main.getWindow().getDecorView(), R.id.txtNameSong)));
        // The seek bar opens the recording on touch rather than on click, so a down and an up
        // event at (5, 5) are dispatched.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        detail(main);
        assertEquals("An Nguyen", text(main.getWindow().getDecorView(), R.id.txtName2));

        click(main.findViewById(R.id.layoutUsers));
        search.setText("binh");
        waitFor("users", () -> rowTexts(results).contains("Binh Tran"));
        clickRow(results, "Binh Tran");
        waitFor("profile", () -> shown(main, R.id.layoutContainer) instanceof FragmentViewProfile);
        assertEquals("Binh Tran", text(main.getWindow().getDecorView(), R.id.txtTitle));
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void blankCommentIsNotSentAndOneThatFailsToSendIsTakenBack() {
        MainActivity main = openMain("binh@mail.example", "secret2");
        clickText(feed(main), "Chiều Quê");
        detail(main);
        click(main.findViewById(R.id.layoutComment));
        waitFor("comments", () -> "2 Comments".equals(text(main.getWindow().getDecorView(), R.id.txtCountComment)));
        ((TextView) main.findViewById(R.id.edtComment)).setText("   ");
        click(main.findViewById(R.id.imgSend));
        idle(300);
        assertEquals("2 Comments", text(main.getWindow().getDecorView(), R.id.txtCountComment));
        assertEquals(2, server.store.comments("r2").size());

        // With the server stopped, the comment shown at once must be removed again when sending
        // fails.
        server.stop();
        try {
            ((TextView) main.findViewById(R.id.edtComment)).setText("Hay");
            click(main.findViewById(R.id.imgSend));
            waitFor("the unsent comment taken back", () -> "2 Comments".equals(text(main.getWindow().getDecorView(), R.id.txtCountComment)));
        } finally {
            // A new server is started whatever happens, because later tests use the server field.
            server = StubServer.start();
        }
    }

    @Test
    public void commentsThatFailToLoadShowTheError() {
        MainActivity main = openMain("binh@mail.example", "secret2");
        clickText(feed(main), "Chiều Quê");
        detail(main);
        server.stop();
        try {
            click(main.findViewById(R.id.layoutComment));
            waitFor("error shown", () -> !message(main).isEmpty());
        } finally {
            server = StubServer.start();
        }
    }

    @Test
    public void aFollowThatFailsCanBeTriedAgain() {
        MainActivity main = openMain("an@mail.example", "secret1");
        click(main.findViewById(R.id.layoutRight));
        click(main.findViewById(R.id.layoutUsers));
        ((TextView) main.findViewById(R.id.edtSearch)).setText("binh");
        ListView results = main.findViewById(R.id.listViewSearch);
        waitFor("users", () -> rowTexts(results).contains("Binh Tran"));
        View follow = row(results, 0).findViewById(R.id.imgFollow);
        server.stop();
        try {
            click(follow);
            // While the request is pending the follow button is not clickable; the wait passes
            // when it can be tapped again.
            waitFor("follow button back", follow::isClickable);
        } finally {
            server = StubServer.start();
        }
    }

    @Test
    public void feedEndsQuietlyAndAFailedLoadShowsTheError() {
        MainActivity main = openMain("an@mail.example", "secret1");
        // Scrolling past the single feed row asks for no more rows and shows no message.
        feed(main).scrollBy(0, 500);
        idle(500);
        assertEquals(List.of("Chiều Quê"), rows(main));
        assertEquals("", message(main));

        server.stop();
        try {
            click(main.findViewById(R.id.txtAudioTab));
            waitFor("error shown", () -> !message(main).isEmpty());
            // A failed load of the audio tab leaves the feed empty and shows an error message.
            assertEquals(0, rowCount(main));
        } finally {
            server = StubServer.start();
        }
    }

    // ---------------------------------------------------------------- helpers

    private static MainActivity openMain(String email, String password) {
        signIn(email, password);
        MainActivity main = open(MainActivity.class);
        // The feed is ready once at least one row is on screen.
        waitFor("feed", () -> !rows(main).isEmpty());
        return main;
    }

    private static FragmentDetailSong openAudio(MainActivity main, String name) {
        click(main.findViewById(R.id.txtAudioTab));
        waitFor("audio rows", () -> rows(main).contains(name));
        clickText(feed(main), name);
        return detail(main);
    }

    private static FragmentDetailSong detail(MainActivity main) {
        waitFor("recording", () -> shown(main, R.id.layoutContainer) instanceof FragmentDetailSong);
        return (FragmentDetailSong) shown(main, R.id.layoutContainer);
    }

    private static RecyclerView feed(MainActivity main) {
        return main.findViewById(R.id.rclNewsFeedList);
    }

    private static int rowCount(MainActivity main) {
        RecyclerView list = feed(main);
        // Counts the adapter's items, including rows not laid out, and gives 0 while the list or
        // its adapter is missing.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The song names of the feed rows on the screen. */
    private static List<String> rows(MainActivity main) {
        List<String> names = new ArrayList<>();
        RecyclerView list = feed(main);
        // Unlike rowCount, only the rows laid out as children are read.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txtSongName)).getText().toString());
        }
        return names;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Collects the text of the view and of all its descendants, depth first.
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    private static void click(View view) {
        assertNotNull("no view to click", view);
        view.performClick();
        // Each tap is followed by 100 ms of idle time so posted work can run.
        idle(100);
    }

    /** Taps the row or button showing the text, as a finger on that text would. */
    private static void clickText(View root, String text) {
        View view = find(root, text);
        assertNotNull("nothing shows " + text, view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        click(view);
    }

    /** A row of a list as the list shows it, also when it lies below the list's end on this small screen. */
    private static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate a fresh row each time.
        return list.getAdapter().getView(position, null, list);
    }

    private static List<String> rowTexts(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) out.addAll(texts(row(list, i)));
        return out;
    }

    /** Taps the row showing the text; rows without a tappable view inside are the list's own items. */
    private static void clickRow(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            View row = row(list, i);
            View view = find(row, text);
            if (view == null) continue;
            while (view != null && !view.hasOnClickListeners()) view = (View) view.getParent();
            if (view != null) view.performClick();
            else list.performItemClick(row, i, list.getItemIdAtPosition(i));
            idle(100);
            return;
        }
        throw new AssertionError("no row shows " + text);
    }

    private static View find(View view, String text) {
        // Depth-first search that returns the first view whose text equals the given text exactly,
        // or null.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Picks an item of the ActionSheet that is showing. */
    private static void choose(MainActivity main, String item) {
        // The ActionSheet is the fragment tagged "actionSheet"; the helper waits for it to appear,
        // taps the item, and waits for it to be removed.
        waitFor("action sheet", () -> main.getSupportFragmentManager().findFragmentByTag("actionSheet") != null);
        DialogFragment sheet = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("actionSheet");
        clickText(sheet.getView(), item);
        waitFor("sheet closed", () -> main.getSupportFragmentManager().findFragmentByTag("actionSheet") == null);
    }

    private static JsonObject record(String id) {
        // Returns the stored record with this id, or null if there is none.
        for (JsonObject r : server.store.records()) if (r.get("id").getAsString().equals(id)) return r;
        return null;
    }

    /** Calls the stand-in's API as another client would. */
}
