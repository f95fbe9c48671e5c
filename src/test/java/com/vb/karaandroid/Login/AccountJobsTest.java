/*
 * Runs the account flows end to end through LoginActivity, MainActivity and their fragments
 * against the test server. Each flow then checks the server's stored users, notifications and
 * device tokens, plus the user the app saved in shared preferences. The tests drive whatever
 * fragment sits in layoutContainer through the screen helpers, which read the container again on
 * every call because each step replaces the fragment. The later tests cover the branches these
 * flows rest on: a reply without an error code, server errors shown on screen, and input checks
 * that stop a form before any request.
 */
package com.vb.karaandroid.Login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.vb.karaandroid.BaseActivity;
import com.vb.karaandroid.FragmentWebview;
import com.vb.karaandroid.JobTestBase;
import com.vb.karaandroid.MainActivity;
import com.vb.karaandroid.R;
import com.vb.karaandroid.ConnectData.Login;
import com.vb.karaandroid.ConnectData.RedeemInvite;
import com.vb.karaandroid.main.profile.FragmentSetting;
import com.vb.karaandroid.music.FragmentFavoriteGenre;
import com.vb.karaandroid.object.User;
import com.vb.karaandroid.profile.FragmentEditProfile;
import com.vb.karaandroid.signup.FragmentSignUp;
import com.vb.karaandroid.thirdParty.Common;
import com.vb.karaandroid.thirdParty.CustomSharedPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs A1-A8, run from the launcher activity against the backend stand-in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest extends JobTestBase {

    /**
     * System properties and Common.deviceToken are process-wide and are not among what
     * freshProcess resets, so they are cleared after every test here.
     */
    @After
    public void clearFacebook() {
        System.clearProperty("facebook.id");
        System.clearProperty("facebook.email");
        Common.deviceToken = null;
    }

    @Test
    public void launcherShowsIntro() {
        LoginActivity activity = open(LoginActivity.class);
        // With no saved login state, the launcher's container is expected to hold the intro
        // fragment.
        assertTrue(shown(activity, R.id.layoutContainer) instanceof FragmentIntro);
    }

    @Test
    public void signUp() {
        LoginActivity activity = open(LoginActivity.class);
        click(screen(activity), R.id.btnConnect);
        signUpAs(activity, "moi@mail.example", "matkhau1");
        // Polling rather than asserting: the sign-up request runs on an OkHttp thread, and the
        // fragment swap happens only once the main looper handles the answer.
        waitFor("profile form", () -> screen(activity, FragmentEditProfile.class) != null);
        JsonObject created = server.store.user("moi@mail.example");
        assertNotNull(created);
        User stored = stored();
        // The token the app saved must map on the server to the new user's id, which shows the app
        // stored this session.
        assertEquals(created.get("id").getAsString(), server.store.userOfToken(stored.getToken()));
        assertEquals("moi", ((TextView) screen(activity).findViewById(R.id.edtUserName)).getText().toString());
    }

    @Test
    public void redeemInviteCode() {
        LoginActivity activity = open(LoginActivity.class);
        click(screen(activity), R.id.imgInvite);
        type(screen(activity), R.id.edtInvite, "SAI123");
        click(screen(activity), R.id.imgGo);
        // An unknown code must raise the invalid-code toast and leave the invite screen in place.
        waitFor("error", () -> "Mã mời không hợp lệ".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(activity, R.id.layoutContainer) instanceof FragmentInputInvite);

        type(screen(activity), R.id.edtInvite, server.store.user("an@mail.example").get("inviteCode").getAsString());
        click(screen(activity), R.id.imgGo);
        waitFor("sign-up form", () -> screen(activity, FragmentSignUp.class) != null);
        signUpAs(activity, "ban.cua.an@mail.example", "matkhau1");
        waitFor("profile form", () -> screen(activity, FragmentEditProfile.class) != null);
        // Redeeming the code and signing up must notify the inviter u_an: the first notification
        // is an invite event whose creator is the new account.
        JsonObject note = server.store.notifications("u_an").get(0);
        assertEquals("invite", note.get("eventType").getAsString());
        assertEquals("ban.cua.an@mail.example", note.getAsJsonObject("createdBy").get("email").getAsString());
    }

    @Test
    public void logInWithEmail() {
        LoginActivity activity = open(LoginActivity.class);
        click(screen(activity), R.id.btnLogin);
        type(screen(activity), R.id.txtInputEmail, "an@mail.example");
        // A wrong password comes first; its error appears in BaseActivity's message bar, read by
        // message, not in a toast.
        type(screen(activity), R.id.txtInputPassword, "sai");
        click(screen(activity), R.id.btnLogin);
        waitFor("error", () -> message(activity).equals("Email hoặc mật khẩu không đúng"));

        type(screen(activity), R.id.txtInputPassword, "secret1");
        click(screen(activity), R.id.btnLogin);
        // On success LoginActivity finishes; next then opens the MainActivity it started and fails
        // if another activity was started.
        waitFor("main page", () -> activity.isFinishing());
        next(activity, MainActivity.class);
        assertEquals("u_an", server.store.userOfToken(stored().getToken()));
        assertEquals("MainActivity", prefs().getString("isLogin"));
    }

    @Test
    public void logInWithFacebook() {
        // facebook.id and facebook.email are set as system properties before the button is
        // clicked; this id is one the server links to u_an, so login goes straight to the main
        // page.
        System.setProperty("facebook.id", "1000000000002");
        LoginActivity known = open(LoginActivity.class);
        click(screen(known), R.id.btnLogin);
        click(screen(known), R.id.btnFacebook);
        waitFor("main page", () -> known.isFinishing());
        next(known, MainActivity.class);
        assertEquals("u_an", server.store.userOfToken(stored().getToken()));

        // An unknown id with an email must create a new account, which lands on the profile form
        // with an avatar URL containing that id.
        System.setProperty("facebook.id", "1000000000099");
        System.setProperty("facebook.email", "fb.moi@mail.example");
        LoginActivity fresh = open(LoginActivity.class);
        click(screen(fresh), R.id.btnLogin);
        click(screen(fresh), R.id.btnFacebook);
        waitFor("profile form", () -> screen(fresh, FragmentEditProfile.class) != null);
        assertEquals(server.store.user("fb.moi@mail.example").get("id").getAsString(),
                server.store.userOfToken(stored().getToken()));
        assertTrue(stored().getAvatarUrl().contains("1000000000099"));
    }

    @Test
    public void forgottenPassword() {
        LoginActivity activity = open(LoginActivity.class);
        click(screen(activity), R.id.btnLogin);
        click(screen(activity), R.id.txtForgot);
        type(screen(activity), R.id.edtEmail, "khongco@mail.example");
        click(screen(activity), R.id.btnSend);
        // An email the server does not know must show its error in the message bar.
        waitFor("error", () -> message(activity).equals("Email không đúng"));

        type(screen(activity), R.id.edtEmail, "binh@mail.example");
        click(screen(activity), R.id.btnSend);
        // A known email must return to the login fragment, with the confirmation text left in the
        // message bar.
        waitFor("back at login", () -> screen(activity, FragmentLogin.class) != null);
        assertEquals("Vui lòng kiểm tra email để lấy lại mật khẩu", message(activity));
    }

    @Test
    public void completeProfile() throws Exception {
        // signIn saves the user as the login screen would. Setting isLogin to edit then makes
        // LoginActivity open straight on the profile form.
        signIn("binh@mail.example", "secret2");
        prefs().setString("isLogin", "edit");
        LoginActivity activity = open(LoginActivity.class);
        Fragment form = shown(activity, R.id.layoutContainer);
        assertTrue(form instanceof FragmentEditProfile);

        // txtChangeAvatar starts an image chooser for a result; pickAndCrop answers it and the
        // cropper that follows.
        click(form.getView(), R.id.txtChangeAvatar);
        pickAndCrop(activity);
        type(form.getView(), R.id.edtUserName, "binh.moi");
        type(form.getView(), R.id.edtPhoneNumber, "0901234567");
        // txtContinue is a field of the activity, not a view in the fragment, so it is clicked
        // directly and waitFor does the idling that click would.
        activity.txtContinue.performClick();
        waitFor("genres", () -> screen(activity, FragmentFavoriteGenre.class) != null);
        JsonObject binh = server.store.user("u_binh");
        assertEquals("binh.moi", binh.get("username").getAsString());
        assertEquals("0901234567", binh.get("phoneNumber").getAsString());
        // The avatar must be stored on the server under /files/avatar_ and be non-empty, which
        // shows the cropped image was uploaded along with the fields.
        assertTrue(binh.get("avatarUrl").getAsString().startsWith("/files/avatar_"));
        assertTrue(server.file(binh.get("avatarUrl").getAsString()).length() > 0);
    }

    @Test
    public void chooseGenres() {
        signIn("binh@mail.example", "secret2");
        prefs().setString("isLogin", "genres");
        LoginActivity activity = open(LoginActivity.class);
        // Every one of the five genre buttons must show a drawable before any click, since the
        // images appear only after the looper has run.
        for (int id : new int[]{R.id.btnPop, R.id.btnBolero, R.id.btnDance, R.id.btnHiphop, R.id.btnRock}) {
            waitFor("genre button", () -> ((ImageView) screen(activity).findViewById(id)).getDrawable() != null);
        }
        click(screen(activity), R.id.btnRock);
        click(screen(activity), R.id.btnPop);
        click(screen(activity), R.id.btnDance);
        activity.findViewById(R.id.imgSave).performClick();
        // Three picks must be refused with the limit message.
        waitFor("limit", () -> message(activity).equals("Vui lòng chọn đúng 2 thể loại nhạc!"));

        // Clicking Dance again deselects it and leaves Rock then Pop; the JSON array check shows
        // the saved order follows the click order.
        click(screen(activity), R.id.btnDance);
        activity.findViewById(R.id.imgSave).performClick();
        waitFor("main page", () -> activity.isFinishing());
        next(activity, MainActivity.class);
        assertEquals("[\"Rock\",\"Pop\"]", server.store.user("u_binh").get("favoriteType").toString());
        assertEquals("MainActivity", prefs().getString("isLogin"));
    }

    @Test
    public void settings() {
        // A device token is set before signing in so that logout can be checked by the server
        // clearing it for u_an.
        Common.deviceToken = "may-cua-an";
        signIn("an@mail.example", "secret1");
        MainActivity main = open(MainActivity.class);
        // open idles only briefly, so the test waits until the feed fragment exists and is resumed
        // before using its view.
        waitFor("the feed", () -> main.fragmentMain != null && main.fragmentMain.isResumed());
        click(main.fragmentMain.getView(), R.id.layoutProfile);
        waitFor("profile tab", () -> main.fragmentMain.getChildFragmentManager().findFragmentByTag("FragmentProfile") != null);
        main.findViewById(R.id.layoutLeft).performClick();
        waitFor("settings", () -> screen(main, FragmentSetting.class) != null);

        type(screen(main), R.id.edtUserName, "an.moi");
        type(screen(main), R.id.edtPassword, "matkhau2");
        type(screen(main), R.id.edtConfirm, "matkhau2");
        type(screen(main), R.id.edtPhoneNumber, "0907654321");
        click(screen(main), R.id.btnUpdate);
        waitFor("saved", () -> message(main).equals("Cập nhật thành công"));
        assertEquals("an.moi", server.store.user("u_an").get("username").getAsString());
        // Signing in again with the new password proves the password change reached the server,
        // not only the name.
        assertEquals("u_an", signIn("an@mail.example", "matkhau2").getId());

        String code = server.store.user("u_an").get("inviteCode").getAsString();
        click(screen(main), R.id.imgInvite);
        // The invite sheet is the DialogFragment tagged actionSheet. Its second child is clicked,
        // and the SMS intent that starts must carry the user's invite code in sms_body.
        DialogFragment sheet = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("actionSheet");
        ((ViewGroup) sheet.getView()).getChildAt(1).performClick();
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertTrue(sms.getStringExtra("sms_body").contains(code));

        click(screen(main), R.id.txtTerm);
        waitFor("terms", () -> screen(main, FragmentWebview.class) != null);
        assertEquals("Điều khoản", ((TextView) main.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("http://webhost.example/files/terms.html",
                shadowOf((WebView) screen(main).findViewById(R.id.webView)).getLastLoadedUrl());
        // Pops the terms page so the settings screen is back in the container for the logout
        // click.
        main.getSupportFragmentManager().popBackStackImmediate();

        click(screen(main), R.id.btnLogout);
        // Logout is confirmed on the server side, where u_an's device token is cleared.
        waitFor("device signed out", () -> "".equals(server.store.deviceToken("u_an")));
        next(main, LoginActivity.class);
        assertEquals("LoginActivity", prefs().getString("isLogin"));
    }

    // ---------------------------------------------------------------- branches the jobs rest on

    @Test
    public void missingErrorCodeCountsAsSuccess() throws Exception {
        final List<Object> got = new ArrayList<>();
        // Calls onDone directly with a reply that has a result but no errorCode. Each callback
        // appends to got, so the final list shows which branch ran.
        new Login(RuntimeEnvironment.getApplication(), "http://api.example/v2/user/login", new JSONObject()) {
            @Override
            public void onSuccess(User user) {
                got.add(user.getId());
            }

            @Override
            public void onFail(String error) {
                got.add("fail " + error);
            }
        }.onDone("{\"result\":{\"token\":\"t1\",\"user\":{\"id\":\"u9\"}}}");
        new RedeemInvite(RuntimeEnvironment.getApplication(), "http://api.example/v2/redeem") {
            @Override
            public void onDone() {
                got.add("redeemed");
            }

            @Override
            public void onFail(String error) {
                got.add("fail " + error);
            }
        }.onDone("{\"result\":{}}");
        // Both calls must take the success path, giving u9 and then redeemed; a fail entry would
        // mean a missing errorCode was treated as an error.
        assertEquals("[u9, redeemed]", got.toString());
    }

    @Test
    public void serverErrorsReachTheScreen() {
        LoginActivity activity = open(LoginActivity.class);
        click(screen(activity), R.id.btnConnect);
        // Signing up with an email a seeded account already uses must show the server's error and
        // leave no user saved.
        signUpAs(activity, "an@mail.example", "matkhau1");
        waitFor("taken", () -> message(activity).equals("Email đã được sử dụng"));
        assertNull(stored());

        signIn("binh@mail.example", "secret2");
        prefs().setString("isLogin", "edit");
        LoginActivity edit = open(LoginActivity.class);
        type(screen(edit), R.id.edtUserName, "binh");
        type(screen(edit), R.id.edtPhoneNumber, "0901234567");
        // Resetting the store drops the session, so the next save fails on the server. The form
        // must then stay shown with the server's message.
        server.store.reset(); // the session is gone on the server
        edit.txtContinue.performClick();
        waitFor("error", () -> message(edit).equals("Chưa đăng nhập"));
        assertTrue(shown(edit, R.id.layoutContainer) instanceof FragmentEditProfile);
    }

    @Test
    public void emptyOrWrongFieldsAreStoppedOnScreen() {
        LoginActivity activity = open(LoginActivity.class);
        click(screen(activity), R.id.imgInvite);
        click(screen(activity), R.id.imgGo);
        // An empty code must be stopped on screen: after idling there is no toast at all, whereas
        // a server reply would raise the invalid-code toast.
        idle(300);
        assertNull(ShadowToast.getTextOfLatestToast());
        // Reopening gives a fresh intro screen for the sign-up checks.
        activity = open(LoginActivity.class);
        click(screen(activity), R.id.btnConnect);
        signUpAs(activity, "", "matkhau1");
        // Asserted right after the click with no waiting, so the empty email must be rejected on
        // the main thread.
        assertEquals("Email không đúng", message(activity));
        type(screen(activity), R.id.edtEmail, "x@mail.example");
        // Only the confirmation is changed, so the only check that can fail now is the password
        // match.
        type(screen(activity), R.id.edtConfirmPassword, "khac");
        click(screen(activity), R.id.btnSignUp);
        assertEquals("Mật khẩu không khớp", message(activity));

        signIn("binh@mail.example", "secret2");
        prefs().setString("isLogin", "edit");
        LoginActivity edit = open(LoginActivity.class);
        // A single space must be refused as if no name were given.
        type(screen(edit), R.id.edtUserName, " ");
        edit.txtContinue.performClick();
        assertEquals("Vui lòng nhập tên đăng nhập của bạn", message(edit));
        type(screen(edit), R.id.edtUserName, "binh");
        edit.txtContinue.performClick();
        assertEquals("Vui lòng nhập số điện thoại của bạn", message(edit));
        // With a name present the phone checks run next: first the empty phone, then letters
        // failing the format check.
        type(screen(edit), R.id.edtPhoneNumber, "abc");
        edit.txtContinue.performClick();
        assertEquals("Số điện thoại không hợp lệ", message(edit));

        prefs().setString("isLogin", "genres");
        LoginActivity genres = open(LoginActivity.class);
        genres.findViewById(R.id.imgSave).performClick();
        idle(50);
        assertEquals("Vui lòng chọn thể loại nhạc yêu thích", message(genres));
        // The username is still the seeded one, so none of the refused forms changed the user on
        // the server.
        assertEquals("Binh Tran", server.store.user("u_binh").get("username").getAsString());
    }

    // ---------------------------------------------------------------- helpers

    private static View screen(BaseActivity activity) {
        // Reads the container on every call because the flows replace the fragment.
        return shown(activity, R.id.layoutContainer).getView();
    }

    /**
     * Returns the fragment only when it has the given type and is resumed, else null. waitFor
     * polls this, so a fragment still being added reads as not there yet.
     */
    private static <T extends Fragment> T screen(BaseActivity activity, Class<T> type) {
        Fragment f = shown(activity, R.id.layoutContainer);
        return type.isInstance(f) && f.isResumed() ? type.cast(f) : null;
    }

    /**
     * Both password fields get the same value, so only the email or the server can stop the
     * sign-up.
     */
    private static void signUpAs(BaseActivity activity, String email, String password) {
        type(screen(activity), R.id.edtEmail, email);
        type(screen(activity), R.id.edtPassword, password);
        type(screen(activity), R.id.edtConfirmPassword, password);
        click(screen(activity), R.id.btnSignUp);
    }

    private static CustomSharedPreferences prefs() {
        return new CustomSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static User stored() {
        // serverErrorsReachTheScreen asserts that this is null after a refused sign-up.
        return prefs().getObject("user", User.class);
    }

    /** Answers the picture chooser with a picked image, then runs the cropper stand-in and hands its result back. */
    private static void pickAndCrop(Activity activity) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        // The chooser's intent is kept because receiveResult must be given the same intent that
        // was started for a result.
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        File picked = new File(activity.getCacheDir(), "picked.png");
        // A 300 by 200 image filled with one colour and written as PNG gives the cropper real
        // pixels to read.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Handing back the picked file makes the app start the cropper, whose intent is taken
        // next.
        Intent cropIntent = shadow.getNextStartedActivityForResult().intent;
        // The cropper activity is actually built and set up, so its result code and intent come
        // from its own code before being passed back to the caller.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        shadow.receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // Lets the app handle the crop result on the main looper before the test types into the
        // form.
        idle(50);
    }
}
