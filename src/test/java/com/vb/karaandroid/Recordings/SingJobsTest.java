/*
 * Runs the singing flows end to end under Robolectric. The tests sign in, open MainActivity or
 * RecordingActivity, tap views and wait on the stub server's answers, using helpers inherited from
 * JobTestBase. Each test then checks the UI, the files the recording screen wrote, or the records
 * the server stored. Playback is simulated by ShadowMediaPlayer, configured before each test,
 * while sound file lengths are measured by running ffprobe on the host, so that tool must be
 * installed there. Tests that open MainActivity keep it in main so its socket client can be
 * disconnected afterwards.
 */
package com.vb.karaandroid.Recordings;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.datasource.source.models.UploadSong;
import com.google.gson.JsonObject;
import com.vb.karaandroid.BaseRecordingFragment;
import com.vb.karaandroid.JobTestBase;
import com.vb.karaandroid.MainActivity;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Recordings.Steps.RecordingChangeSound;
import com.vb.karaandroid.Recordings.Steps.RecordingPoint;
import com.vb.karaandroid.Recordings.Steps.RecordingShare;
import com.vb.karaandroid.UploadSongService;
import com.vb.karaandroid.adapter.SongBookPagerAdapter;
import com.vb.karaandroid.main.songBook.FragmentSongBook;
import com.vb.karaandroid.mediaPlayer.MyMediaPlayer;
import com.vb.karaandroid.object.SongObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sing jobs S1-S2, run from MainActivity with a stored user against the backend stand-in. Conscrypt is off: as the first
 * security provider it stops the JDK's TLS, which the stand-in's https side (the upload) uses.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SingJobsTest extends JobTestBase {
    /**
     * Set only by tests that go through MainActivity; tests that open RecordingActivity directly
     * leave it null.
     */
    private MainActivity main;

    /**
     * MediaInfo takes a duration in milliseconds and a preparation delay. Every data source
     * therefore reports 6000 ms and prepares with no delay.
     */
    @Before
    public void setUpHost() {
        // the stand-in's songs and beats are 6-second tones
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 0));
    }

    @After
    public void closeSocket() {
        // Guarded because several tests never open MainActivity.
        if (main != null) main.client.disconnect();
    }

    /** S1: tab 3 lists the songs by genre; tapping a row previews it in the player bar. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void browseSongBookAndPreview() {
        ViewPager pager = openSongBook();
        // The "Tất cả" page lists all six songs, in adapter order as read by names().
        assertEquals(Arrays.asList("Nắng Sớm", "Chiều Quê", "Nhịp Đêm", "Phố Đông", "Lửa Đỏ", "Mưa Thu"), names(page(pager, "Tất cả")));
        // each genre's page loads its own songs
        waitFor("Pop songs", () -> names(page(pager, "Pop")).equals(Arrays.asList("Nắng Sớm", "Mưa Thu")));
        waitFor("Rock songs", () -> names(page(pager, "Rock")).equals(Arrays.asList("Lửa Đỏ")));

        RecyclerView pop = tab(pager, "Pop");
        // The tap goes to frameLayoutItem inside the row, not to the row itself, because that
        // inner view carries the preview listener.
        row(pop, "Mưa Thu").findViewById(R.id.frameLayoutItem).performClick();
        waitFor("preview", () -> MyMediaPlayer.getInstance().isPlaying());
        assertEquals("http://media.example/files/s6_song.mp3", MyMediaPlayer.getInstance().getFileUrl());
        TextView title = main.findViewById(R.id.txtNameSong);
        assertEquals("Mưa Thu", title.getText().toString());
        // the locked song's row and the player bar give their texts room beside the controls
        TextView locked = row(tab(pager, "Dance"), "Nhịp Đêm").findViewById(R.id.txtName);
        // Widths are only meaningful after a layout pass, so both views must have no pending
        // layout request before they are measured.
        waitFor("laid out", () -> !title.isLayoutRequested() && !locked.isLayoutRequested());
        // A width at least as large as the paint's measured text width means the whole title fits
        // without being cut.
        assertTrue(title.getWidth() >= title.getPaint().measureText("Mưa Thu"));
        assertTrue(locked.getWidth() >= locked.getPaint().measureText("Nhịp Đêm"));
    }

    /** The app closed before the song book has built its tabs, 400 ms after it opens: nothing breaks. */
    @Test
    public void songBookClosedBeforeItsTabsAreBuilt() throws Exception {
        signIn("an@mail.example", "secret1");
        // The ActivityController is built directly, instead of through open(), so the test can
        // drive pause, stop and destroy itself.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        main = app.get();
        waitFor("tabs", () -> main.findViewById(R.id.layoutVoice) != null);
        answerRequests(); // the feed is in
        main.findViewById(R.id.layoutVoice).performClick();
        waitFor("song book", () -> main.fragmentMain.getChildFragmentManager().findFragmentByTag("FragmentSongBook") != null);
        // The activity is destroyed shortly after the song book fragment appears, before the 400
        // ms mark at which it builds its tabs.
        app.pause().stop().destroy();
        // Advancing 500 ms lets the delayed tab building run against the destroyed screen; the
        // test passes if nothing throws.
        tick(500);
    }

    /** S2: sing a song with one pause, get the score, pick an effect, upload and publish it. */
    @Test
    public void recordScoreEffectUploadAndPublish() throws Exception {
        RecyclerView all = tab(openSongBook(), "Tất cả");
        // The sing button of the row opens RecordingActivity, which next() picks up from
        // MainActivity's started activities.
        row(all, "Nắng Sớm").findViewById(R.id.txtSing).performClick();
        RecordingActivity rec = next(main, RecordingActivity.class);
        waitFor("beat", () -> rec.findViewById(R.id.btnStartRecording).getVisibility() == View.VISIBLE);
        // The beat must have been downloaded into a non-empty local file before recording can
        // start.
        assertTrue(rec.getBeatFile().endsWith("s1_beat.mp3") && new File(rec.getBeatFile()).length() > 0);

        click(rec.getWindow().getDecorView(), R.id.btnStartRecording);
        waitFor("count-down, then the beat", () -> rec.mediaPlayer.isPlaying());
        // Advances the clock so playback reaches 2500 ms; for example, at position 400 the test
        // ticks 2100 ms.
        tick(2500 - rec.mediaPlayer.getCurrentPosition());
        TextView lyric = shown(rec, R.id.layoutRecordingContainer).getView().findViewById(R.id.txtLyricOverlay);
        waitFor("second lyric line", () -> lyric.getText().toString().equals("Gió nhẹ qua hàng cây"));
        View lyrics = shown(rec, R.id.layoutRecordingContainer).getView().findViewById(R.id.frmLyric_audio);
        // The first tap stops the first segment (record1.m4a), and the second starts record2.m4a.
        // The join writes record3.m4a, as the assertions below check.
        lyrics.performClick(); // pause
        idle(300);
        lyrics.performClick(); // go on: a second segment, recorded in real time
        idle(300);
        waitFor("score", () -> shown(rec, R.id.layoutRecordingContainer) instanceof RecordingPoint);
        File joined = new File(rec.getRecordedFile());
        assertEquals("record3.m4a", joined.getName());
        // The joined file must last as long as both segments together, within 0.1 s as measured by
        // ffprobe.
        assertEquals(seconds(new File(rec.getBaseDirectory(), "record1.m4a")) + seconds(new File(rec.getBaseDirectory(), "record2.m4a")),
                seconds(joined), 0.1);

        // the upload's answer is a plain local broadcast that only the effects step hears, so it runs once that step is up
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        waitFor("effects", () -> shown(rec, R.id.layoutRecordingContainer) instanceof RecordingChangeSound);
        run(upload);
        View sound = shown(rec, R.id.layoutRecordingContainer).getView();
        waitFor("uploaded", () -> rec.getUploadedFileUrl().startsWith("/files/"));
        int score = rec.getSong().getPoint();
        // The score must fall between 85 and 99 for a take covering the whole song.
        assertTrue(score >= 85 && score <= 99); // the whole song was sung
        assertEquals(String.valueOf(score), ((TextView) sound.findViewById(R.id.txtPoint)).getText().toString());
        click(sound, R.id.btnPop);
        // The Pop button sets song effect 3.
        assertEquals(3, rec.getSong().getSongEffect());
        click(sound, R.id.btnContinue);

        waitFor("share", () -> shown(rec, R.id.layoutRecordingContainer) instanceof RecordingShare);
        View share = shown(rec, R.id.layoutRecordingContainer).getView();
        type(share, R.id.txtCommentRecord, "Hát buổi sáng");
        click(share, R.id.btnSaveRecord);
        waitFor("published", rec::isFinishing);
        // the system ends the finished screen; the paused take's leftover tick finds it gone and the app goes on
        new Instrumentation().callActivityOnDestroy(rec);
        // 1100 ms lets the paused take's pending timer fire against the destroyed activity.
        idle(1100);
        // The published record is the first one in the server's store; its song, author, caption,
        // score, public flag and file URL are checked below.
        JsonObject record = server.store.records().get(0);
        assertEquals("s1", record.getAsJsonObject("song").get("id").getAsString());
        assertEquals("u_an", record.getAsJsonObject("createdBy").get("id").getAsString());
        assertEquals("Hát buổi sáng", record.get("description").getAsString());
        assertEquals(score, record.get("points").getAsInt());
        assertTrue(record.get("isPublic").getAsBoolean());
        assertEquals(rec.getUploadedFileUrl(), record.get("fileUrl").getAsString());
        // The uploaded file must match the joined recording byte for byte.
        assertArrayEquals(Files.readAllBytes(joined.toPath()), Files.readAllBytes(server.file(record.get("fileUrl").getAsString()).toPath()));
    }

    /** The join puts the segments one after the other; a single segment is used as it is. */
    @Test
    public void segmentsAreJoinedInOrder() throws Exception {
        RecordingActivity rec = openRecording(song("s2", "/files/s2_beat.mp3"));
        BaseRecordingFragment step = (BaseRecordingFragment) shown(rec, R.id.layoutRecordingContainer);
        // The segment files hold WAV data of 1.0 s and 0.5 s, so the join must last 1.5 s.
        Files.write(new File(rec.getBaseDirectory(), "record1.m4a").toPath(), wav(1.0));
        Files.write(new File(rec.getBaseDirectory(), "record2.m4a").toPath(), wav(0.5));
        String[] joined = new String[1];
        // A file number of 2 tells mergeRecordedFile that record1 and record2 exist, so it joins
        // them into record3 and reports that path through the callback, which may arrive later.
        step.setFileNumber(2);
        step.mergeRecordedFile(path -> joined[0] = path);
        waitFor("joined", () -> joined[0] != null);
        assertEquals(new File(rec.getBaseDirectory(), "record3.m4a").getPath(), joined[0]);
        assertEquals(1.5, seconds(new File(joined[0])), 0.1);

        // With a single segment, the callback receives record1's own path at once; the assertion
        // follows without waiting.
        step.setFileNumber(1);
        step.mergeRecordedFile(path -> joined[0] = path);
        assertEquals(new File(rec.getBaseDirectory(), "record1.m4a").getPath(), joined[0]);
    }

    /** A beat the stand-in doesn't have: the wait ends, nothing is kept as the beat, and the user can leave. */
    @Test
    public void failedBeatDownload() {
        RecordingActivity rec = openRecording(song("s9", "/files/s9_beat.mp3"));
        // The progress view is hidden when the download ends, whether it succeeded or failed.
        waitFor("download over", () -> rec.findViewById(R.id.waitingProgress).getVisibility() == View.GONE);
        assertTrue(rec.getBeatFile().endsWith("s9_beat.mp3"));
        // The beat path is still set, but no file exists there.
        assertFalse(new File(rec.getBeatFile()).exists());
        click(rec.getWindow().getDecorView(), R.id.imgLeft);
        assertTrue(rec.isFinishing());
        // Leaving through imgLeft finishes the screen with result code 2.
        assertEquals(2, shadowOf(rec).getResultCode());
    }

    /** An upload the stand-in refuses (an empty recording) is shown to the user, and OK closes the flow. */
    @Test
    public void uploadErrorIsShown() throws Exception {
        RecordingActivity rec = openRecording(song("s1", "/files/s1_beat.mp3"));
        // RecordingChangeSound is shown first, because it is the step that listens for the
        // upload's answer.
        rec.changeFragment(new RecordingChangeSound(), true);
        idle(100);
        File empty = new File(rec.getBaseDirectory(), "record1.m4a");
        Files.write(empty.toPath(), new byte[0]);
        run(new Intent(rec, UploadSongService.class).putExtra("FILEPATH", empty.getPath())
                .putExtra("UPLOADSONG", new UploadSong()));
        waitFor("error shown", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Thông báo lỗi!", shadowOf(dialog).getTitle().toString());
        // The dialog's positive button is what ends the recording flow.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("flow closed", rec::isFinishing);
        // The server kept no upload.
        assertTrue(server.store.uploads().isEmpty());
    }

    // ------------------------------------------------------------------ helpers

    private ViewPager openSongBook() {
        signIn("an@mail.example", "secret1");
        main = open(MainActivity.class);
        waitFor("tabs", () -> main.findViewById(R.id.layoutVoice) != null);
        // layoutVoice is the tab that shows the song book fragment, tagged "FragmentSongBook",
        // inside fragmentMain.
        click(main.getWindow().getDecorView(), R.id.layoutVoice);
        waitFor("song book", () -> main.fragmentMain.getChildFragmentManager().findFragmentByTag("FragmentSongBook") != null);
        Fragment songBook = main.fragmentMain.getChildFragmentManager().findFragmentByTag("FragmentSongBook");
        ViewPager pager = songBook.getView().findViewById(R.id.viewPager);
        // The pager is ready once it has an adapter and the "Tất cả" page lists all six songs.
        waitFor("songs", () -> pager.getAdapter() != null && names(page(pager, "Tất cả")).size() == 6);
        return pager;
    }

    private RecordingActivity openRecording(SongObject song) {
        signIn("an@mail.example", "secret1");
        // The song goes to RecordingActivity as the "song" extra, so the test starts without going
        // through the song book.
        return open(RecordingActivity.class, new Intent(RuntimeEnvironment.getApplication(), RecordingActivity.class).putExtra("song", song));
    }

    /**
     * Builds a song whose beat and lyric URLs point at media.example; an id the server lacks makes
     * its downloads fail.
     */
    private static SongObject song(String id, String beat) {
        SongObject song = new SongObject();
        song.setId(id);
        song.setName("Bài " + id);
        song.setComposer("Trần Minh");
        song.setBeatUrl("http://media.example" + beat);
        song.setLyricUrl("http://media.example/files/" + id + ".lrc");
        return song;
    }

    /** Runs a service the app started, as the system would. */
    private static void run(Intent intent) {
        // Creates the service with the intent and delivers one start command with flags 0 and
        // start id 1, as the system would after startService.
        Robolectric.buildService(UploadSongService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Looks up the page whose title matches and returns that fragment's song list. An unknown
     * title fails the test with an AssertionError.
     */
    private static RecyclerView page(ViewPager pager, String title) {
        SongBookPagerAdapter adapter = (SongBookPagerAdapter) pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            if (adapter.getPageTitle(i).equals(title))
                return (RecyclerView) adapter.getItem(i).getView().findViewById(R.id.listViewSongBook);
        throw new AssertionError("no tab " + title);
    }

    /** Taps the tab with this title and waits for its rows. */
    private static RecyclerView tab(ViewPager pager, String title) {
        // The tab views are the children of the first child of sliding_tabs, a sibling of the
        // pager. Every tab whose text matches is tapped.
        ViewGroup strip = (ViewGroup) ((ViewGroup) ((View) pager.getParent()).findViewById(R.id.sliding_tabs)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++)
            if (((TextView) strip.getChildAt(i)).getText().toString().equals(title)) strip.getChildAt(i).performClick();
        RecyclerView list = page(pager, title);
        // Waits until the list has rows laid out on screen, because row() searches only the views
        // shown.
        waitFor("rows of " + title, () -> list.getChildCount() > 0);
        return list;
    }

    /** The song names of a page, in the adapter's order. */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Each position is bound to a new holder of view type 0, so every item is read, not
            // only the rows on screen.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            names.add(((TextView) row.itemView.findViewById(R.id.txtName)).getText().toString());
        }
        return names;
    }

    private static View row(RecyclerView list, String name) {
        // Only rows currently laid out as children are searched; a name beyond the screen fails
        // with an AssertionError.
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.txtName)).getText().toString().equals(name)) return list.getChildAt(i);
        throw new AssertionError("no row " + name);
    }

    /** Silent 16-bit mono 44.1 kHz WAV data, as NS_Recorder writes. */
    private static byte[] wav(double seconds) {
        // n is the data size in bytes: 2 bytes per 16-bit mono sample. For 1.0 s that gives 44100
        // × 2 = 88200, and for 0.5 s it gives 44100.
        int n = (int) (44100 * seconds) * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        // The 44-byte little-endian header holds the RIFF size 36 + n, a 16-byte fmt chunk (PCM 1,
        // 1 channel, 44100 Hz, 88200 bytes/s, block align 2, 16 bits) and the data chunk size n.
        // Zero-filled samples from allocate make the sound silent.
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(44100).putInt(88200).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(n);
        return b.array();
    }

    /** The length of a sound file, read by the host's ffprobe. */
    private static double seconds(File file) throws Exception {
        // ffprobe prints only the format duration as a bare number, such as 1.500000, which is
        // parsed below.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.getPath()).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        // Output is read before waitFor, so a full pipe cannot block the process.
        p.waitFor();
        return Double.parseDouble(out);
    }
}
