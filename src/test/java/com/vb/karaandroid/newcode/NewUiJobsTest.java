/*
 * Exercises the new UI's feed, ranking, song book and rules tabs in Robolectric against the stub
 * server, plus paths where the server is stopped or no network is reported. Each test signs in a
 * seeded user and opens NewMainActivity, then drives its pagers and tab strips and reads the rows
 * the lists lay out. Row texts come only from laid-out children, so the helpers advance the clock
 * before reading. scrollToEnd advances two seconds because the list asks for its next page after
 * that delay. Tests that stop the server restart it in a finally block and reassign the shared
 * field; the restart brings back the seed, so recordings added earlier must be added again.
 */
package com.vb.karaandroid.newcode;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.datasource.source.models.ResponseKaraIdolItem;
import com.vb.karaandroid.JobTestBase;
import com.vb.karaandroid.R;
import com.vb.karaandroid.newcode.ui.detail.NewDetailSongFragment;

import org.junit.Test;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * New-UI jobs N1-N4, run from NewMainActivity with a stored user against the backend stand-in. Conscrypt is off: as the
 * first security provider it stops the JDK's TLS, which the stand-in's https side uses.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NewUiJobsTest extends JobTestBase {

    @Test
    public void feedListsVideoAndAudioHotAndRecentAndLoadsMore() throws Exception {
        // 25 extra videos and 25 extra audios make each feed longer than one page.
        add(25, "video", "s3");
        add(25, "audio", "s6");
        NewMainActivity activity = openMain();
        ViewPager videos = find(activity, R.id.viewpager_feed_video);
        RecyclerView hot = list(videos, 0, R.id.recycler_view_vi_hot);
        // Counts include the footer row that footer() reads as the last item; an empty feed
        // therefore counts 1, and a full first page counts 21.
        waitFor("first video page", () -> hot.getAdapter().getItemCount() == 21);
        assertEquals(Arrays.asList("Chiều Quê", "Nhịp Đêm"), texts(hot, R.id.txtSongName).subList(0, 2));
        assertEquals("2", texts(hot, R.id.txtLikeCount).get(0));

        // The second page adds 6 rows (21 to 27); scrolling again finds nothing more, so the
        // footer shows its nothing-to-load state.
        scrollToEnd(hot);
        waitFor("next video page", () -> hot.getAdapter().getItemCount() == 27);
        scrollToEnd(hot);
        waitFor("end of the feed", () -> footer(hot, R.id.layout_nothing_load_more));
        // Rebinding every row must keep the footer in the same state.
        hot.getAdapter().notifyDataSetChanged();
        tick(20);
        assertTrue(footer(hot, R.id.layout_nothing_load_more));
        // the item opened travels as a Parcelable with its song and singer
        hot.scrollToPosition(0);
        tick(20);
        hot.getLayoutManager().findViewByPosition(0).findViewById(R.id.imgSong).performClick();
        idle(50);
        // The arguments Bundle is written to a Parcel and read back, so the opened item must
        // survive parceling; the class loader is needed to rebuild the custom Parcelable.
        Parcel parcel = Parcel.obtain();
        activity.getSupportFragmentManager().findFragmentByTag(NewDetailSongFragment.TAG).getArguments().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ResponseKaraIdolItem opened = parcel.readBundle(getClass().getClassLoader()).getParcelable("RESPONSE_FEED_ITEM");
        assertEquals("Chiều Quê", opened.song.name);
        assertEquals("An Nguyen", opened.createBy.username);

        // layout_change_type switches the feed from the video pager to the audio pager.
        click(activity.getWindow().getDecorView(), R.id.layout_change_type);
        ViewPager audios = find(activity, R.id.viewpager_feed_audio);
        assertEquals(View.VISIBLE, audios.getVisibility());
        RecyclerView audioHot = list(audios, 0, R.id.recycler_view_au);
        waitFor("hot audio", () -> texts(audioHot, R.id.txtLikeCount).size() >= 3);
        assertEquals(Arrays.asList("Nắng Sớm", "Lửa Đỏ", "Mưa Thu"), texts(audioHot, R.id.txtSongName).subList(0, 3));
        assertEquals(Arrays.asList("1", "1", "0"), texts(audioHot, R.id.txtLikeCount).subList(0, 3));

        tapTab(find(activity, R.id.sliding_tabs_feed), 1);
        assertEquals(1, audios.getCurrentItem());
        RecyclerView audioRecent = list(audios, 1, R.id.recycler_view_au);
        waitFor("recent audio", () -> audioRecent.getAdapter().getItemCount() == 21);
        assertEquals("Mưa Thu", texts(audioRecent, R.id.txtSongName).get(0));
        scrollToEnd(audioRecent);
        waitFor("next audio page", () -> audioRecent.getAdapter().getItemCount() == 29);
        // 28 is the last index of the 29 items, so the tail read below covers the newly loaded
        // rows.
        audioRecent.scrollToPosition(28);
        idle(50);
        assertEquals(Arrays.asList("Nắng Sớm", "Nắng Sớm", "Lửa Đỏ"), tail(texts(audioRecent, R.id.txtSongName), 3));
        assertEquals("1 ngày trước", tail(texts(audioRecent, R.id.txtTime), 3).get(0));
        // After a successful load the footer must not show the network error state.
        assertFalse(footer(audioRecent, R.id.layout_error_network));
    }

    @Test
    public void rankingListsWeekAndFinalPointsInOrder() {
        NewMainActivity activity = openMain();
        // The phone button of the bottom bar shows page 1, the ranking.
        tab(activity, R.id.layoutPhone, 1);
        ViewPager pages = find(activity, R.id.view_pager_rank);
        RecyclerView week = list(pages, 0, R.id.new_recyclerview);
        waitFor("week ranking", () -> rows(week, R.id.txtName).size() == 3);
        assertEquals(Arrays.asList("Binh Tran", "An Nguyen", "Idol Minh Anh"), rows(week, R.id.txtName));
        assertEquals(Arrays.asList("1", "2", "3"), rows(week, R.id.txtRank));
        // Expected points are read from the store in the expected ranking order, so the check
        // follows the seed's values.
        assertEquals(points("pepsiPoints", "u_binh", "u_an", "u_idol"), rows(week, R.id.txtPoints));

        tapTab(find(activity, R.id.tabs_layout_rank), 1);
        assertEquals(1, pages.getCurrentItem());
        RecyclerView all = list(pages, 1, R.id.new_recyclerview);
        waitFor("final ranking", () -> rows(all, R.id.txtName).size() == 3);
        assertEquals(Arrays.asList("Binh Tran", "Idol Minh Anh", "An Nguyen"), rows(all, R.id.txtName));
        assertEquals(points("totalPoints", "u_binh", "u_idol", "u_an"), rows(all, R.id.txtPoints));
    }

    @Test
    public void songBookListsSongsByGenre() {
        NewMainActivity activity = openMain();
        tab(activity, R.id.layoutVoice, 2);
        ViewPager genres = find(activity, R.id.viewPager);
        // Tab 2 of the song book strip is expected to list the Pop songs.
        tapTab(find(activity, R.id.sliding_tabs_song_book), 2);
        assertEquals(2, genres.getCurrentItem());
        RecyclerView pop = list(genres, 2, R.id.listViewSongBook);
        waitFor("Pop songs", () -> rows(pop, R.id.txtName).size() == 2);
        assertEquals(Arrays.asList("Nắng Sớm", "Mưa Thu"), rows(pop, R.id.txtName));

        tapTab(find(activity, R.id.sliding_tabs_song_book), 3);
        RecyclerView bolero = list(genres, 3, R.id.listViewSongBook);
        waitFor("Bolero songs", () -> rows(bolero, R.id.txtName).size() == 1);
        assertEquals("Chiều Quê", rows(bolero, R.id.txtName).get(0));
        tapTab(find(activity, R.id.sliding_tabs_song_book), 1);
        RecyclerView all = list(genres, 1, R.id.listViewSongBook);
        // The first tab lists every song, six in all.
        waitFor("all songs", () -> rows(all, R.id.txtName).size() == 6);
    }

    @Test
    public void rulesTabShowsTheAwardPageWithMyPoints() throws Exception {
        NewMainActivity activity = openMain();
        tab(activity, R.id.layoutBell, 3);
        WebView page = find(activity, R.id.webView);
        String url = shadowOf(page).getLastLoadedUrl();
        int mine = server.store.user("u_an").get("totalPoints").getAsInt();
        // The page URL carries the user's total points and id after the hash, separated by a
        // comma.
        assertEquals("file:///android_asset/web_view/award-full.html#" + mine + ",u_an", url);
        // Opening the asset fails if the file is absent, so this proves the loaded page exists.
        activity.getAssets().open("web_view/award-full.html").close();
        // Calling onPageFinished directly runs the client's page-loaded step, after which the
        // WebView must be visible.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(activity.getString(R.string.title_rule), ((TextView) find(activity, R.id.title_toolbar_normal)).getText().toString());
    }

    @Test
    public void emptyFeedSaysThereIsNoData() throws Exception {
        // Making r2 private through the API leaves the video feed with nothing to show.
        api("POST", "/v2/record", "token-an", "{\"id\":\"r2\",\"isPublic\":false}");
        NewMainActivity activity = openMain();
        RecyclerView hot = list(find(activity, R.id.viewpager_feed_video), 0, R.id.recycler_view_vi_hot);
        waitFor("no data message", () -> "Không có dữ liệu!".equals(ShadowToast.getTextOfLatestToast()));
        // Only the footer row remains.
        assertEquals(1, hot.getAdapter().getItemCount());
    }

    @Test
    public void failedRequestsLeaveEmptyListsAndRefreshLoadsWhenTheServerIsBack() {
        // Signs in before the server stops so the activity opens with a stored user.
        signIn("an@mail.example", "secret1");
        server.stop();
        NewMainActivity activity;
        try {
            activity = open(NewMainActivity.class);
            idle(500);
        } finally {
            // The server is restarted even if opening fails, so later tests get a running server.
            server = StubServer.start();
        }
        ViewPager videos = find(activity, R.id.viewpager_feed_video);
        RecyclerView hot = list(videos, 0, R.id.recycler_view_vi_hot);
        // With every request failed the list holds only its footer row.
        assertEquals(1, hot.getAdapter().getItemCount());
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) hot.getParent();
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) page(videos, 0)).onRefresh();
        // Refreshing after the restart must load the feed and stop the refresh indicator.
        waitFor("refreshed feed", () -> texts(hot, R.id.txtSongName).contains("Chiều Quê"));
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void loadMoreWithoutConnectionShowsNetworkErrorAndRetries() throws Exception {
        add(25, "video", "s3");
        NewMainActivity activity = openMain();
        RecyclerView hot = list(find(activity, R.id.viewpager_feed_video), 0, R.id.recycler_view_vi_hot);
        waitFor("first video page", () -> hot.getAdapter().getItemCount() == 21);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the app see no connection; the server is stopped as well.
        shadowOf(cm).setActiveNetworkInfo(null);
        server.stop();
        try {
            scrollToEnd(hot);
            waitFor("network error", () -> footer(hot, R.id.layout_error_network));
        } finally {
            server = StubServer.start();
            // The saved network info is put back so later steps count as online.
            shadowOf(cm).setActiveNetworkInfo(network);
        }
        // The restart brought back the seed, so the extra videos must be added again for a second
        // page to exist.
        add(25, "video", "s3");
        hot.scrollToPosition(0);
        idle(50);
        scrollToEnd(hot);
        waitFor("next video page", () -> hot.getAdapter().getItemCount() == 27);
    }

    @Test
    public void loadMoreThatFailsOnTheServerIsTriedAgain() throws Exception {
        add(25, "video", "s3");
        NewMainActivity activity = openMain();
        // The same failure and retry run first on the video pager, then on the audio pager.
        for (int pager : new int[]{R.id.viewpager_feed_video, R.id.viewpager_feed_audio}) {
            boolean video = pager == R.id.viewpager_feed_video;
            if (!video) {
                // Audio recordings are added before switching so the audio feed has a full first
                // page.
                add(25, "audio", "s3");
                click(activity.getWindow().getDecorView(), R.id.layout_change_type);
            }
            RecyclerView list = list(find(activity, pager), 0, video ? R.id.recycler_view_vi_hot : R.id.recycler_view_au);
            waitFor("first page", () -> list.getAdapter().getItemCount() == 21);
            server.stop();
            try {
                scrollToEnd(list);
                idle(300);
            } finally {
                server = StubServer.start(); // the seed again, so the next page needs new recordings
            }
            add(25, video ? "video" : "audio", "s3");
            list.scrollToPosition(0);
            idle(50);
            scrollToEnd(list);
            // Any count above 21 shows the retried page arrived after the failed one.
            waitFor("next page", () -> list.getAdapter().getItemCount() > 21);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static NewMainActivity openMain() {
        // Signs in the first seeded user; the activity then opens with that stored user.
        signIn("an@mail.example", "secret1");
        return open(NewMainActivity.class);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(NewMainActivity activity, int id) {
        return (T) activity.findViewById(id);
    }

    /** Taps a button of the bottom bar and waits for the pager to show its page. */
    private static void tab(NewMainActivity activity, int button, int page) {
        click(activity.getWindow().getDecorView(), button);
        ViewPager pager = find(activity, R.id.viewpagernew);
        // Waits until the main pager reports the page that the button selects.
        waitFor("page " + page, () -> pager.getCurrentItem() == page);
    }

    /** Taps the title of a tab strip (TabLayout or SlidingTabLayout), as a user would. */
    private static void tapTab(ViewGroup tabs, int index) {
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(index).performClick();
        idle(50);
    }

    private static Fragment page(ViewPager pager, int index) {
        // Assumes the pager's adapter is a FragmentStatePagerAdapter; the cast fails otherwise.
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index);
    }

    private static RecyclerView list(ViewPager pager, int index, int id) {
        return page(pager, index).getView().findViewById(id);
    }

    private static List<String> texts(RecyclerView list, int id) {
        tick(20); // a frame lays the rows out
        List<String> out = new ArrayList<>();
        // Only attached children are read, so rows scrolled off screen are missing from the
        // result.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) out.add(text.getText().toString());
        }
        return out;
    }

    /** The texts of every row, scrolling through the list as a user would. */
    private static List<String> rows(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        // Each position is scrolled to and laid out in turn, so rows off screen are read as well.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            tick(20);
            View row = list.getLayoutManager().findViewByPosition(i);
            TextView text = row == null ? null : row.findViewById(id);
            if (text != null) out.add(text.getText().toString());
        }
        // The list is scrolled back to the top so the next read starts from the first row.
        list.scrollToPosition(0);
        return out;
    }

    private static boolean footer(RecyclerView list, int state) {
        // The footer is the last adapter position; null when that row is not laid out, which
        // counts as not shown.
        View last = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
        return last != null && last.findViewById(state).getVisibility() == View.VISIBLE;
    }

    /** Scrolls to the last row; the list asks for its next page two seconds later. */
    private static void scrollToEnd(RecyclerView list) {
        // Scrolling to the last index reaches the footer row.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle(50);
        tick(2000);
    }

    private static List<String> points(String kind, String... users) {
        List<String> out = new ArrayList<>();
        // Each user's value of the named points field, as text, in the order given.
        for (String u : users) out.add(String.valueOf(server.store.user(u).get(kind).getAsInt()));
        return out;
    }

    /** Public recordings by the idol, newer than the seed's and without likes. */
    private static void add(int count, String type, String song) throws Exception {
        for (int i = 0; i < count; i++) {
            // Each PUT creates one recording by the idol for the given song and file type.
            api("PUT", "/v2/record", "token-idol",
                    "{\"songId\":\"" + song + "\",\"fileUrl\":\"/files/r2.mp4\",\"fileType\":\"" + type + "\"}");
        }
    }

    private static List<String> tail(List<String> list, int count) {
        // The last count entries; count must not exceed the list size.
        return list.subList(list.size() - count, list.size());
    }
}
