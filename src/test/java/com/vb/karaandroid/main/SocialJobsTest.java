/*
 * Drives MainActivity through the profile, follow, chat, notification and push scenarios in
 * Robolectric, then checks both the screen and the server's store. Each scenario signs a seeded
 * user in through openMain, which counts that user's chat sockets on the server and waits for one
 * more, so every test starts with a live chat connection. connectAs opens a second websocket
 * acting as another user and collects what it receives. After each test, closeSockets closes that
 * socket and disconnects the app's client, then waits for the server's count to drop so the next
 * test's count starts from a settled value.
 */
package com.vb.karaandroid.main;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vb.karaandroid.GCMPushReceiverService;
import com.vb.karaandroid.JobTestBase;
import com.vb.karaandroid.MainActivity;
import com.vb.karaandroid.R;
import com.vb.karaandroid.chat.Chat;
import com.vb.karaandroid.main.profile.FragmentFollow;
import com.vb.karaandroid.main.profile.FragmentProfile;
import com.vb.karaandroid.music.FragmentFavoriteGenre;
import com.vb.karaandroid.notification.FragmentNotification;
import com.vb.karaandroid.object.User;
import com.vb.karaandroid.search.FragmentViewProfile;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Social jobs L7-L12, run from MainActivity with a stored user against the backend stand-in. */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SocialJobsTest extends JobTestBase {
    /**
     * Set by openMain and read by nearly every helper, so the helpers can only run after openMain
     * in the same test.
     */
    private MainActivity main;
    /**
     * Only assigned by connectAs; it stays null in tests that never call it, and closeSockets
     * checks for that.
     */
    private WebSocket other;

    @After
    public void closeSockets() {
        // 1000 is the normal-closure status code defined by the WebSocket standard.
        if (other != null) other.close(1000, null);
        // Returns early when no activity was opened or the client is already down, because then
        // the socket count would never drop and the wait below could not succeed.
        if (main == null || !main.client.isConnected()) return;
        String me = User.getCurrentUser(main).getId();
        // The count is read before disconnecting so the wait has a baseline: with one open socket
        // it waits until the server reports zero.
        int open = server.chat.sockets(me);
        main.client.disconnect();
        waitFor("my chat socket closed", () -> server.chat.sockets(me) < open);
    }

    // ------------------------------------------------------------------ the jobs

    /** L7: tab 5 shows my bio, counts, recordings, points and genres; a new bio and avatar reach the stand-in. */
    @Test
    public void myProfile() throws Exception {
        // The same stored user is used in most tests, so the expected counts, bio and points below
        // follow the server's seed for that user.
        openMain("an@mail.example", "secret1");
        FragmentProfile profile = (FragmentProfile) tab(R.id.layoutProfile, "FragmentProfile");
        View v = profile.getView();
        ListView songs = (ListView) v.findViewById(R.id.listViewSong);
        // The adapter is set asynchronously once the recordings arrive, so both the null check and
        // the count of two are needed before reading the rest of the page.
        waitFor("my recordings", () -> songs.getAdapter() != null && songs.getAdapter().getCount() == 2);
        assertEquals("An Nguyen", title());
        // The count view holds the number and its label separated by a newline, so the expected
        // string includes the newline.
        assertEquals("1\ntheo dõi", text(v, R.id.txtCountFollow));
        assertEquals("Thích hát bolero", text(v, R.id.txtComposer));

        EditText bio = (EditText) v.findViewById(R.id.txtComposer);
        bio.setText("Hát mỗi ngày");
        // Pressing Done on the keyboard is what sends the new bio; the store check below only
        // passes if the fragment saves on that action.
        bio.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor("new bio stored", () -> server.store.user("u_an").get("description").getAsString().equals("Hát mỗi ngày"));

        // Opening the points panel shows the week total first; the month total and rank are
        // checked after switching.
        click(v, R.id.layoutPepsiPoints);
        waitFor("week points", () -> "4".equals(text(v, R.id.txtTotalPoint)));
        click(v, R.id.txtMonthPoints);
        assertEquals("24", text(v, R.id.txtTotalPoint));
        assertEquals("3", text(v, R.id.txtMyRank));

        ((ViewGroup) ((ViewGroup) v.findViewById(R.id.sliding_tabs)).getChildAt(0)).getChildAt(2).performClick();
        // The chained click above selects the third tab of the sliding strip; this pause lets its
        // page settle before the choose-again button is clicked.
        idle(500);
        click(v, R.id.imgChooseAgain);
        waitFor("genre chooser", () -> shown(main, R.id.layoutContainer) instanceof FragmentFavoriteGenre);

        // Back pops the genre chooser so the profile's views are on screen again for the avatar
        // click.
        main.onBackPressed();
        idle(300);
        click(v, R.id.imgAvatar);
        // The avatar click starts a chooser for a result; the test answers it itself instead of
        // launching a real picker.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A real 300x300 PNG is written to the cache so the returned URI points at a file the crop
        // step can read.
        File picked = new File(main.getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(picked)) {
            android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returning the picked file makes the activity start the crop activity next, which the
        // following line picks up.
        shadowOf(main).receiveResult(chooser, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        // The crop activity is built with the activity's own crop intent, and its result code and
        // intent are passed back unchanged.
        android.app.Activity cropper = Robolectric.buildActivity(
                com.theartofdev.edmodo.cropper.CropImageActivity.class, crop).create().get();
        shadowOf(main).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The stored avatar URL must be a file path starting with avatar_ and ending in .jpg; the
        // exact name is not fixed.
        waitFor("new avatar stored", () -> server.store.user("u_an").get("avatarUrl").getAsString().matches("/files/avatar_.*\\.jpg"));
    }

    /** L8: another user's profile from the search panel shows their recordings, favourites and points; follow them. */
    @Test
    public void viewAndFollowAnotherUser() throws Exception {
        // The other user favourites r2 through the API before the app opens, so it appears among
        // their favourites.
        api("POST", "/v2/record/fav", "token-binh", "{\"recordId\":\"r2\"}");
        openMain("an@mail.example", "secret1");
        FragmentViewProfile profile = openProfileBySearch("Binh");
        View v = profile.getView();
        assertEquals("Binh Tran", title());
        assertEquals("2\nđang theo dõi", text(v, R.id.txtCountFollowing));
        waitFor("their recordings, favourites and points", () -> screen().contains("Nắng Sớm")
                && screen().contains("Chiều Quê") && "15".equals(text(v, R.id.txtTotalPoint)));
        assertEquals("5", text(v, R.id.txtScanPoint)); // theirs, not mine

        click(v, R.id.imgFollow);
        // The follow is checked three ways: the locally stored current user, the server's
        // following list, and the notification sent to the followed user.
        waitFor("followed", () -> User.getCurrentUser(main).getListFollowing().contains("u_binh"));
        assertTrue(following("u_an").contains("u_binh"));
        // The first notification of u_binh must be the follow event created by the click above.
        assertEquals("follow", server.store.notifications("u_binh").get(0).get("eventType").getAsString());
    }

    /** L9: my followers and the people I follow, from the profile counts; follow a follower back. */
    @Test
    public void followersAndFollowing() throws Exception {
        openMain("an@mail.example", "secret1");
        View v = tab(R.id.layoutProfile, "FragmentProfile").getView();
        // Gives the profile time to load its counts before the count view is clicked.
        idle(500);
        click(v, R.id.txtCountFollowing);
        // Clicking the following count replaces the main container with a FragmentFollow.
        FragmentFollow following = (FragmentFollow) shown(main, R.id.layoutContainer);
        assertEquals("Đang theo dõi", title());
        assertEquals("Idol Minh Anh", rowText(following, 0));

        main.onBackPressed();
        idle(300);
        click(v, R.id.txtCountFollow);
        FragmentFollow followers = (FragmentFollow) shown(main, R.id.layoutContainer);
        assertEquals("Theo dõi", title());
        assertEquals("Binh Tran", rowText(followers, 0));
        // The follow fragment's root view is the RecyclerView itself, so its row holders can be
        // reached directly.
        RecyclerView list = (RecyclerView) followers.getView();
        // The follow button of the first follower row follows that user back.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgFollow).performClick();
        waitFor("followed back", () -> User.getCurrentUser(main).getListFollowing().contains("u_binh"));
        assertTrue(following("u_an").contains("u_binh"));
        // Tapping the row body, not its button, opens that user's profile.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(300);
        assertTrue(shown(main, R.id.layoutContainer) instanceof FragmentViewProfile);
        assertEquals("Binh Tran", title());
    }

    /** L10: a message from another user shows as a banner; the chat shows it, sends a reply and shows the next one. */
    @Test
    public void chatWithAnotherUser() throws Exception {
        // The other user's socket is connected before the app opens so the message sent below can
        // be addressed to u_an.
        List<String> binhGot = connectAs("token-binh", "u_binh");
        openMain("an@mail.example", "secret1");
        // The message carries its text in data and the recipient in userId.
        other.send("{\"data\":\"Chào An\",\"userId\":\"u_an\"}");
        // message(main) reads the in-app banner text; the banner names the sender.
        waitFor("the banner", () -> "Binh Tran gửi tin nhắn cho bạn".equals(message(main)));

        FragmentViewProfile profile = openProfileBySearch("Binh");
        click(profile.getView(), R.id.imgChat);
        Chat chat = (Chat) shown(main, R.id.layoutContainer);
        ListView list = (ListView) chat.getView().findViewById(R.id.listViewChat);
        // The message received before the chat was opened is already at position 0.
        assertEquals("Chào An", content(list, 0));
        type(chat.getView(), R.id.edtChat, "Chào Bình");
        click(chat.getView(), R.id.imgSend);
        waitFor("Binh gets the reply", () -> binhGot.stream().anyMatch(m -> m.contains("Chào Bình") && m.contains("u_an")));
        // A successful send clears the input box.
        assertEquals("", text(chat.getView(), R.id.edtChat));

        // The server pushes a message to u_an as if from u_binh; the list then holds 3 rows:
        // received, sent, new.
        server.chat.sendChat("u_binh", "u_an", "Hẹn gặp lại");
        waitFor("the new message in the chat", () -> list.getAdapter().getCount() == 3);
        assertEquals("Chào Bình", content(list, 1));
        assertEquals("Hẹn gặp lại", content(list, 2));
    }

    /** L10 begun by me: the partner's reply joins my message, and the partner is in my message list. */
    @Test
    public void chatBegunByMe() throws Exception {
        // Here the app sends first and the other user only answers, so the chat starts empty.
        List<String> binhGot = connectAs("token-binh", "u_binh");
        openMain("an@mail.example", "secret1");
        FragmentViewProfile profile = openProfileBySearch("Binh");
        click(profile.getView(), R.id.imgChat);
        Chat chat = (Chat) shown(main, R.id.layoutContainer);
        ListView list = (ListView) chat.getView().findViewById(R.id.listViewChat);
        type(chat.getView(), R.id.edtChat, "Chào Bình");
        click(chat.getView(), R.id.imgSend);
        waitFor("Binh gets it", () -> binhGot.stream().anyMatch(m -> m.contains("Chào Bình")));
        server.chat.sendChat("u_binh", "u_an", "Chào An");
        waitFor("the reply in the chat", () -> list.getAdapter().getCount() == 2);
        assertEquals("Chào Bình", content(list, 0));
        assertEquals("Chào An", content(list, 1));

        // Two back presses pop the chat and then the viewed profile.
        main.onBackPressed();
        main.onBackPressed();
        idle(300);
        // The left button opens the page holding the message list, whose adapter arrives
        // asynchronously.
        main.findViewById(R.id.layoutLeft).performClick();
        idle(300);
        View page = shown(main, R.id.layoutContainer).getView();
        waitFor("my message list", () -> page.findViewById(R.id.listMessage) != null
                && ((RecyclerView) page.findViewById(R.id.listMessage)).getAdapter() != null);
        View row = row((RecyclerView) page.findViewById(R.id.listMessage), 0);
        // The first row joins the partner's name with the latest message, which is the partner's
        // reply.
        assertEquals("Binh Tran: Chào An", text(row, R.id.txtName) + ": " + text(row, R.id.txtContent));
    }

    /** L11: a follow, a like and a comment made on the stand-in are listed in the notifications; a row opens its profile. */
    @Test
    public void notifications() throws Exception {
        // Four actions by other users on u_an's recordings or account, each of which should yield
        // one notification, so the list below expects four.
        api("POST", "/v2/record/invite-duet", "token-idol", "{\"recordId\":\"r1\",\"inviteList\":[\"u_an\"]}"); // an audio duet
        api("POST", "/v2/user/follow", "token-idol", "{\"id\":\"u_an\"}");
        api("POST", "/v2/record/like", "token-binh", "{\"recordId\":\"r4\"}");
        api("POST", "/v2/comment", "token-binh", "{\"objectId\":\"r4\",\"content\":\"Hay!\"}");
        openMain("an@mail.example", "secret1");
        main.findViewById(R.id.layoutLeft).performClick();
        idle(300);
        FragmentNotification notification = (FragmentNotification) shown(main, R.id.layoutContainer);
        assertEquals("Thông báo", title());
        View page = notification.getView();
        waitFor("four notifications", () -> page.findViewById(R.id.listActivity) != null
                && ((ListView) page.findViewById(R.id.listActivity)).getCount() == 4);
        ListView rows = (ListView) page.findViewById(R.id.listActivity);
        assertTrue(screen().contains("Binh Tran đã bình luận bản thu của bạn"));
        assertTrue(screen().contains("Idol Minh Anh đã theo dõi bạn"));
        // Row 0 of the new-mail list must have its video marker hidden, matching the audio duet
        // invitation sent above.
        assertEquals(View.GONE, row((RecyclerView) page.findViewById(R.id.listViewNewMail), 0).findViewById(R.id.imageIsVideo).getVisibility());

        // Position 2 and id 2 select the third row; it must open the profile of the user who
        // followed.
        rows.performItemClick(null, 2, 2);
        idle(300);
        assertTrue(shown(main, R.id.layoutContainer) instanceof FragmentViewProfile);
        assertEquals("Idol Minh Anh", title());
    }

    /** L12: a push through the GCM stand-in posts a notification whose intent opens MainActivity. */
    @Test
    public void pushNotificationOpensMain() {
        Context context = RuntimeEnvironment.getApplication();
        // The extras follow the keys a GCM push carries: the sender and the message text.
        Intent push = new Intent(context, GCMPushReceiverService.class).putExtra("from", "sender").putExtra("message", "Idol Minh Anh có bản thu mới");
        // Flags 0 and start id 1 deliver the push intent to the service once.
        Robolectric.buildService(GCMPushReceiverService.class, push).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Idol Minh Anh có bản thu mới", shadowOf(posted.get(0)).getContentText().toString());
        // The saved intent of the notification's PendingIntent is what a tap would start.
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        // Opening MainActivity with that tap intent must land on the feed fragment.
        openMain("an@mail.example", "secret1", tap);
        assertTrue(shown(main, R.id.layoutContainer) instanceof FragmentMain);
    }

    // ------------------------------------------------------------------ rules and error paths

    /** A blank message is not sent; a notification pushed on the socket shows its text as a banner. */
    @Test
    public void blankChatIsNotSentAndPushedNotificationShows() throws Exception {
        openMain("an@mail.example", "secret1");
        FragmentViewProfile profile = openProfileBySearch("Binh");
        click(profile.getView(), R.id.imgChat);
        Chat chat = (Chat) shown(main, R.id.layoutContainer);
        // The log size before the send; an ignored blank message leaves it unchanged.
        int sent = server.chat.log().size();
        type(chat.getView(), R.id.edtChat, "   ");
        click(chat.getView(), R.id.imgSend);
        idle(300);
        assertEquals(0, ((ListView) chat.getView().findViewById(R.id.listViewChat)).getAdapter().getCount());
        assertEquals(sent, server.chat.log().size());

        // A like by u_binh makes the server push a notification on u_an's socket, which shows as a
        // banner.
        api("POST", "/v2/record/like", "token-binh", "{\"recordId\":\"r4\"}");
        waitFor("the pushed notification", () -> "Binh Tran đã thích bản thu của bạn".equals(message(main)));
    }

    /** A user with no notifications sees the no-result text; the profile of someone already followed cannot be followed again. */
    @Test
    public void emptyNotificationsAndFollowedProfile() throws Exception {
        // Signs in as the second seeded user, who has no notifications.
        openMain("binh@mail.example", "secret2");
        main.findViewById(R.id.layoutLeft).performClick();
        idle(300);
        View v = shown(main, R.id.layoutContainer).getView();
        waitFor("no notifications", () -> v.findViewById(R.id.txtNoResult) != null && v.findViewById(R.id.txtNoResult).isShown());

        main.onBackPressed();
        idle(300);
        FragmentViewProfile idol = openProfileBySearch("Idol");
        assertEquals("Idol Minh Anh", title());
        // The follow icon is not clickable because this user already follows the idol.
        assertFalse(idol.getView().findViewById(R.id.imgFollow).isClickable());
    }

    // ------------------------------------------------------------------ helpers

    private void openMain(String email, String password) {
        openMain(email, password, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /**
     * The socket count is taken before the activity opens so the wait detects the new connection
     * rather than one already open.
     */
    private void openMain(String email, String password, Intent intent) {
        String me = signIn(email, password).getId();
        int open = server.chat.sockets(me);
        main = open(MainActivity.class, intent);
        waitFor("the feed and my chat socket", () -> main.fragmentMain != null && main.fragmentMain.isResumed()
                && server.chat.sockets(me) > open);
    }

    /**
     * Clicks a bottom button in the feed and waits until the child fragment with that tag exists
     * and is resumed.
     */
    private Fragment tab(int id, String tag) {
        click(main.fragmentMain.getView(), id);
        // A one-element array lets the lambda store the found fragment, since it cannot assign a
        // local variable.
        Fragment[] found = new Fragment[1];
        waitFor(tag, () -> (found[0] = main.fragmentMain.getChildFragmentManager().findFragmentByTag(tag)) != null
                && found[0].isResumed());
        return found[0];
    }

    private FragmentViewProfile openProfileBySearch(String name) {
        // The right button opens the search panel; the wait below requires exactly one result for
        // the name.
        main.findViewById(R.id.layoutRight).performClick();
        type(main.getWindow().getDecorView(), R.id.edtSearch, name);
        ListView results = (ListView) main.findViewById(R.id.listViewSearch);
        waitFor("search results", () -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
        results.performItemClick(null, 0, 0);
        waitFor("the profile", () -> shown(main, R.id.layoutContainer) instanceof FragmentViewProfile);
        return (FragmentViewProfile) shown(main, R.id.layoutContainer);
    }

    private String title() {
        return text(main.getWindow().getDecorView(), R.id.txtTitle);
    }

    private static String rowText(Fragment list, int row) {
        return text(row((RecyclerView) list.getView(), row), R.id.txtName);
    }

    /** The list laid out on a 480x800 screen, and the view of the row at this position. */
    private static View row(RecyclerView list, int position) {
        // Measuring with unspecified sizes and laying out at 480x800 creates the row holders
        // without a real window.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String content(ListView list, int row) {
        // The row view is built fresh through the adapter, so it works without a layout pass.
        return text(list.getAdapter().getView(row, null, list), R.id.txtContent);
    }

    /** Every text shown on the screen, one a line. */
    private String screen() {
        StringBuilder out = new StringBuilder();
        collect(main.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // isShown is false when the view or any ancestor is hidden, so whole hidden subtrees are
        // skipped.
        if (!view.isShown()) return;
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }

    private static List<String> following(String userId) {
        List<String> ids = new java.util.ArrayList<>();
        // Reads the following array from the server's stored user, not from the app.
        server.store.user(userId).getAsJsonArray("following").forEach(e -> ids.add(e.getAsString()));
        return ids;
    }

    /** Acts on the stand-in as another user, as that user's app would. */
    /** A second chat client, as the other user's app; returns the messages it receives. */
    private List<String> connectAs(String token, String userId) {
        // A copy-on-write list, because OkHttp calls the listener on its own thread while the test
        // reads the list.
        List<String> received = new CopyOnWriteArrayList<>();
        int open = server.chat.sockets(userId);
        other = new OkHttpClient().newWebSocket(new Request.Builder().url("https://ws.example:8085/v1/openw").build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket socket, String text) {
                        received.add(text);
                    }
                });
        // The first frame carries the user's token, which the server uses to attach the socket to
        // that user.
        other.send("{\"token\":\"" + token + "\"}");
        // Waits until the server counts a new socket for that user, so later messages reach it.
        waitFor("the other user's socket", () -> server.chat.sockets(userId) > open);
        return received;
    }
}
