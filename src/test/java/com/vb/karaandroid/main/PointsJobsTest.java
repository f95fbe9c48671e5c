package com.vb.karaandroid.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.vb.karaandroid.ConnectData.Service;
import com.vb.karaandroid.JobTestBase;
import com.vb.karaandroid.MainActivity;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Recordings.RecordingActivity;
import com.vb.karaandroid.callback.ScanCallback;
import com.vb.karaandroid.main.profile.FragmentProfile;
import com.vb.karaandroid.main.scanLogo.FragmentTagLine;
import com.vb.karaandroid.main.scanLogo.MainScanActivity;
import com.vb.karaandroid.object.SongObject;
import com.vb.karaandroid.pepsipoints.PopUpMyPoint;
import com.vb.karaandroid.search.FragmentViewProfile;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pepsi-points jobs P1-P4, run from MainActivity with a stored user against the backend stand-in. */
public class PointsJobsTest extends JobTestBase {
    /**
     * Set by openMain and read by tab, openScanner, the tests and closeSocket, so every test calls
     * openMain before touching the screen.
     */
    private MainActivity main;
    /**
     * The locked Dance song's row, kept by openScanner so scanLogoUnlocksSong can check that its
     * scan button is gone after the unlock.
     */
    private View songRow;

    @After
    public void closeSocket() {
        // main stays null when a test fails before openMain, and then there is no client to
        // disconnect.
        if (main != null) main.client.disconnect();
    }

    // ------------------------------------------------------------------ the jobs

    /** P1: tab 2 lists the week and the final ranking in the stand-in's order; a row opens the profile; the popup shows my rank. */
    @Test
    public void leaderboard() throws Exception {
        openMain("an@mail.example", "secret1");
        Fragment ranking = tab(R.id.layoutPhone, "FragmentPepsiPointRanking");
        RecyclerView week = list(ranking, 0);
        waitFor("week ranking", () -> week.getAdapter() != null);
        assertEquals("1 Binh Tran 15|2 An Nguyen 4|3 Idol Minh Anh 0", rows(week));

        // Tab 1 of the strip is the final ranking, whose page holds a second list, so
        // list(ranking, 1) finds it.
        tabStrip(ranking).getChildAt(1).performClick();
        RecyclerView total = list(ranking, 1);
        waitFor("final ranking", () -> total.getAdapter() != null);
        assertEquals("1 Binh Tran 35|2 Idol Minh Anh 30|3 An Nguyen 24", rows(total));

        // Position 1 of the final ranking is Idol Minh Anh (30), so the opened profile must carry
        // that title.
        click(total.findViewHolderForAdapterPosition(1).itemView, R.id.layoutPoint);
        assertTrue(shown(main, R.id.layoutContainer) instanceof FragmentViewProfile);
        assertEquals("Idol Minh Anh", text(main.getWindow().getDecorView(), R.id.txtTitle));

        main.onBackPressed();
        idle(100);
        api("POST", "/v2/record/like", "token-an", "{\"recordId\":\"r3\"}"); // a point earned since my login
        click(ranking.getView(), R.id.imgMyPoint);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof PopUpMyPoint);
        // Rank 3 is my place in the final ranking (24 points). 5 is my week's 4 plus the 1 point
        // of the like above.
        waitFor("my rank", () -> "3".equals(text(popup.getWindow().getDecorView(), R.id.txtMyRank))
                && "5".equals(text(popup.getWindow().getDecorView(), R.id.txtTotalPoint)));
        click(popup.getWindow().getDecorView(), R.id.txtMonthPoints);
        // Switching to the total gives 24 plus the same 1 point, so 25.
        assertEquals("25", text(popup.getWindow().getDecorView(), R.id.txtTotalPoint));
    }

    /** P2: the profile's points page shows my weekly sing, social, invite and scan points, my rank, and the totals on request. */
    @Test
    public void myPointsBreakdown() {
        openMain("an@mail.example", "secret1"); // my sing points are older than this week
        View v = tab(R.id.layoutProfile, "FragmentProfile").getView();
        click(v, R.id.layoutPepsiPoints);
        // The four weekly parts 0, 4, 0 and 0 sum to the total 4. Rank 3 is again my final-ranking
        // place.
        waitFor("my points", () -> "4".equals(text(v, R.id.txtTotalPoint)) && "3".equals(text(v, R.id.txtMyRank)));
        assertEquals("0 4 0 0", text(v, R.id.txtKaraPoint) + " " + text(v, R.id.txtLikePoint) + " "
                + text(v, R.id.txtInvitePoint) + " " + text(v, R.id.txtScanPoint));
        click(v, R.id.txtMonthPoints);
        // The total, as in the ranking popup before any like.
        assertEquals("24", text(v, R.id.txtTotalPoint));
        // the page drawn again with Total chosen shows the total sing points
        tab(R.id.layoutEarth, "FragmentFriendFeed");
        View again = tab(R.id.layoutProfile, "FragmentProfile").getView();
        // The profile is drawn again with Total still chosen, so sing points show 20 of my 24
        // total.
        waitFor("my total sing points", () -> "20".equals(text(again, R.id.txtKaraPoint)));
    }

    /** P3: tab 4 shows my points, the gift and rules pages, and the award page with my total points and id. */
    @Test
    public void rulesAndPrizes() throws Exception {
        openMain("an@mail.example", "secret1");
        View v = tab(R.id.layoutBell, "FragmentPepsiPoints").getView();
        // My week points, the same 4 as in the ranking.
        assertEquals("4", text(v, R.id.txtPoints));
        ViewPager pager = (ViewPager) v.findViewById(R.id.viewPager);
        click(v, R.id.layoutRules);
        // Rules is page 1 of a two-page pager, so the click moves the pager there.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, pager.getAdapter().getCount());

        WebView web = (WebView) v.findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        // The award page gets my total points (24) and my user id after the hash.
        assertEquals("file:///android_asset/web_view/award-full.html#24,u_an", url);
        // AssetManager.open throws when the asset is missing, so this proves the page is packaged.
        main.getAssets().open("web_view/award-full.html").close();
        // Robolectric's WebView renders nothing; finishing the load as a device would reveals the page.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    /** P4: a locked song's scan button opens the scanner; three scans reach the stand-in, the song unlocks and recording opens. */
    @Test
    public void scanLogoUnlocksSong() {
        openMain("an@mail.example", "secret1");
        MainScanActivity scan = openScanner();
        for (int i = 1; i <= 3; i++) {
            click(scan.getWindow().getDecorView(), R.id.imgMainButton);
            int scanned = i;
            waitFor("scan " + i, () -> server.store.user("u_an").get("scanPoints").getAsInt() == 5 * scanned
                    && (scanned == 3 ? scan.isFinishing() : ((TextView) scan.findViewById(R.id.txtSuccess)).getText().toString()
                    .equals("Scan " + (3 - scanned) + " icon pepsi để mở khoá bài hát")));
        }
        // The scanner ends with RESULT_OK, which main turns into an unlock and a recording screen.
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());

        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        // The scanner was started for result; receiveResult hands its result intent back to main
        // by hand.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        idle(100);
        RecordingActivity recording = next(main, RecordingActivity.class);
        SongObject song = (SongObject) recording.getIntent().getSerializableExtra("song");
        // Song s3 with scan label 0 means no scans remain.
        assertEquals("s3 0", song.getId() + " " + song.getScanLabel());
        assertEquals(View.GONE, songRow.findViewById(R.id.btnScanLogo).getVisibility());
    }

    // ------------------------------------------------------------------ the rules

    /** The ranking follows the stand-in's points: each tab loads it again when shown, so a user who earned points moves up. */
    @Test
    public void rankingFollowsPoints() {
        openMain("an@mail.example", "secret1");
        Fragment ranking = tab(R.id.layoutPhone, "FragmentPepsiPointRanking");
        RecyclerView week = list(ranking, 0);
        waitFor("week ranking", () -> week.getAdapter() != null);
        // Kept so the later wait can tell the week page was loaded again, which sets a new
        // adapter.
        RecyclerView.Adapter<?> before = week.getAdapter();
        int[] scans = new int[1];
        for (int i = 0; i < 3; i++) {
            // Three scans through the service itself, each worth 5 points, add 15 to my week and
            // total points.
            Service.getInstance().scanLabel(main, "iVBORw0KGgo=", new ScanCallback() {
                @Override
                public void onSuccess(JSONObject data) {
                    scans[0]++;
                }

                @Override
                public void onFail(String message) {
                }
            });
        }
        // Only successful scans count, so the wait ends once all three were accepted.
        waitFor("three scans", () -> scans[0] == 3);

        tabStrip(ranking).getChildAt(1).performClick();
        RecyclerView total = list(ranking, 1);
        waitFor("final ranking", () -> total.getAdapter() != null);
        // My total 24 + 15 = 39 now leads Binh Tran's 35.
        assertEquals("1 An Nguyen 39|2 Binh Tran 35|3 Idol Minh Anh 30", rows(total));
        tabStrip(ranking).getChildAt(0).performClick();
        // Showing the week tab again loads the ranking anew, which the new adapter proves.
        waitFor("week ranking again", () -> week.getAdapter() != before);
        // My week 4 + 15 = 19 moves me from rank 2 to rank 1.
        assertEquals("1 An Nguyen 19|2 Binh Tran 15|3 Idol Minh Anh 0", rows(week));
    }

    /** A scan the stand-in refuses awards nothing; the third refusal leads to the tag line, where a wrong line is refused. */
    @Test
    public void rejectedScansAndWrongTagLine() {
        openMain("an@mail.example", "secret1");
        MainScanActivity scan = openScanner();
        server.store.reset(); // the stand-in forgets the session, so it refuses every scan
        for (int i = 1; i <= 3; i++) {
            // Kept so the wait can tell that this click raised a new alert.
            AlertDialog before = alert();
            click(scan.getWindow().getDecorView(), R.id.imgMainButton);
            waitFor("refusal " + i, () -> alert() != before && alert().isShowing());
            // The first two refusals show the plain failure; the third also asks for the tag line.
            assertEquals(i < 3 ? "Bạn đã scan thất bại !" : "Bạn đã scan thất bại 3 lần vui lòng nhập tag line !",
                    shadowOf(alert()).getMessage().toString());
            // The positive button dismisses the alert. After the third refusal the tag-line page
            // follows.
            alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(50);
        }
        // A refused scan adds no points.
        assertEquals(0, server.store.user("u_an").get("scanPoints").getAsInt());
        assertTrue(scan.getFragmentManager().findFragmentById(R.id.layout_content) instanceof FragmentTagLine);

        type(scan.getWindow().getDecorView(), R.id.edtTagLine, "Sống trọn từng khoảnh khắc");
        click(scan.getWindow().getDecorView(), R.id.imgMainButton);
        // A wrong line raises an alert with this title and leaves the scanner open.
        assertEquals("Nhập tag line không đúng!", shadowOf(alert()).getTitle().toString());
        assertFalse(scan.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    private void openMain(String email, String password) {
        // Signs in, opens MainActivity and waits until its main fragment is resumed, because tab
        // and every test read fragmentMain.
        signIn(email, password);
        main = open(MainActivity.class);
        waitFor("the feed", () -> main.fragmentMain != null && main.fragmentMain.isResumed());
    }

    /**
     * Clicks a bottom-bar view in fragmentMain, then waits until the child fragment with the given
     * tag is both present and resumed. The one-slot array lets the lambda hand back what it found.
     */
    private Fragment tab(int id, String tag) {
        click(main.fragmentMain.getView(), id);
        Fragment[] found = new Fragment[1];
        waitFor(tag, () -> (found[0] = main.fragmentMain.getChildFragmentManager().findFragmentByTag(tag)) != null
                && found[0].isResumed());
        return found[0];
    }

    /** Song book, Dance tab, the locked song's scan button. */
    private MainScanActivity openScanner() {
        Fragment book = tab(R.id.layoutVoice, "FragmentSongBook");
        // The strip holds 7 tabs once the song book has loaded. Index 4 is the Dance tab, whose
        // page lists a single locked song.
        waitFor("song book", () -> tabStrip(book).getChildCount() == 7);
        tabStrip(book).getChildAt(4).performClick();
        RecyclerView songs = (RecyclerView) book.getChildFragmentManager().getFragments().get(4).getView()
                .findViewById(R.id.listViewSongBook);
        waitFor("dance songs", () -> songs.getChildCount() == 1);
        songRow = songs.getChildAt(0);
        // The scan button's label tells how many Pepsi icons unlock the song, 3 here.
        assertEquals("Nhịp Đêm Scan 3 biểu tượng\nPepsi để hát", text(songRow, R.id.txtName) + " " + text(songRow, R.id.btnScanLogo));
        click(songRow, R.id.btnScanLogo);
        MainScanActivity scan = next(main, MainScanActivity.class);
        tick(400);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btnClose); // the song-book popup
        return scan;
    }

    /**
     * The newest AlertDialog that Robolectric has seen; null before any.
     */
    private static AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The sliding-tabs view's first child holds one view per tab, so getChildAt(i) is tab i.
     */
    private static ViewGroup tabStrip(Fragment pagerHost) {
        return (ViewGroup) ((ViewGroup) pagerHost.getView().findViewById(R.id.sliding_tabs)).getChildAt(0);
    }

    /**
     * Page fragments come in the child fragment manager's order; for the ranking, 0 is the week
     * and 1 the final.
     */
    private static RecyclerView list(Fragment ranking, int page) {
        return (RecyclerView) ranking.getChildFragmentManager().getFragments().get(page).getView().findViewById(R.id.recyclerview);
    }

    private static String rows(RecyclerView list) {
        // Laying the list out at 480x2000 binds every row. Without it
        // findViewHolderForAdapterPosition can give null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Rows are joined as "rank name points" with "|", for example "1 Binh Tran 15|2 An
            // Nguyen 4".
            out.append(i == 0 ? "" : "|").append(text(row, R.id.txtRank)).append(' ').append(text(row, R.id.txtName))
                    .append(' ').append(text(row, R.id.txtPoints));
        }
        return out.toString();
    }

}
