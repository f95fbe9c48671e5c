/*
 * Abstract base for the app's activities that owns a shared custom action bar, a slide-down status
 * banner, fragment navigation and Facebook login. onCreate sets the subclass layout, installs a
 * process-wide crash handler, binds the action bar views and only then calls initializeView, so
 * subclasses see every base view already bound. Fragments drive the bar by calling restartAllIcon,
 * then setVisibleIconMenu once per icon, and by registering an ActionBarClickListener that the
 * back, sing and save buttons call into. Navigation replaces whatever is in the container returned
 * by setIdContainer and pushes a back-stack entry tagged with the fragment's class name. Results
 * from other activities come back through onActivityResult, which routes them to the Facebook
 * callback manager and the logo-scan listener.
 */
package com.vb.karaandroid;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.Enum.TSMessage;
import com.vb.karaandroid.main.friendFeed.FragmentFindFriend;
import com.vb.karaandroid.main.profile.FragmentSetting;
import com.vb.karaandroid.myInterface.ActionBarClickListener;
import com.vb.karaandroid.myInterface.FeedSwitchListener;
import com.vb.karaandroid.myInterface.ScanLogoListener;
import com.vb.karaandroid.notification.FragmentNotification;
import com.vb.karaandroid.thirdParty.CustomSharedPreferences;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * BaseActivity cha cua tat ca cac activity.
 */
public abstract class BaseActivity extends FragmentActivity {
    /**
     * khai bao bien toan cuc
     */
    public CustomSharedPreferences customSharedPreferences;
    ImageView imgLeft, imgRight, imgSetting, txtSave;
    TextView txtTitle;
    TextView txtSkip;
    public ImageView txtContinue;
    View.OnClickListener continueClickListener;
    FrameLayout frameLayoutActionBar;
    ToggleButton newsfeedSwitch;
    TextView txtSing;
    /**
     * Null until loginFacebook creates it; onActivityResult forwards results to it only when set,
     * which is how the Facebook login reply reaches the registered callback.
     */
    CallbackManager callbackManager;
    public View inClue;
    LinearLayout layoutLeft, layoutRight, layoutSearch;
    RelativeLayout relativeLayoutSearch, layoutClose;
    EditText edtSearch;
    /**
     * Action bar height in pixels; the status banner is parked this far above its slot while
     * hidden and slid back to 0 to show.
     */
    float heightActionBar;
    /**
     * Created while onCreate runs on the main thread, so its delayed banner hides also run on the
     * UI thread.
     */
    Handler handler = new Handler();
    ActionBarClickListener actionBarClickListener;
    TextView txtContent;
    LinearLayout layoutMessage;
    SearchView searchView;
    /**
     * Assigned from outside; the news-feed toggle handler calls it directly, so it must be set
     * before that toggle is shown and used.
     */
    public FeedSwitchListener feedSwitchListener;
    /**
     * Receives only results whose request code is REQUEST_CODE_SCAN_LOGO; while null, such results
     * are dropped.
     */
    public ScanLogoListener scanLogoListener;

    /**
     * Hides the status banner by animating it back up by the action bar height; showTSMessage
     * posts it 3 seconds after each message.
     */
    Runnable runnableHideTSMessage = new Runnable() {
        @Override
        public void run() {
            layoutMessage.animate().translationY(-heightActionBar);
        }
    };

    /**
     * Request code that onActivityResult matches to route a result to scanLogoListener.
     */
    static final int REQUEST_CODE_SCAN_LOGO = 63;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass layout must be set first, because every findViewById below looks inside it,
        // including the included action bar.
        setContentView(getResourceLayout());
        // Replaces the default handler for every thread in the process, so any uncaught exception
        // ends in the crash-report email flow and process exit; each new activity installs it
        // again with itself as the target.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                handleUncaughtException(thread, e);
            }
        });
        customSharedPreferences = new CustomSharedPreferences(this);
        inClue = findViewById(R.id.inclueActionBar);
        imgLeft = (ImageView) inClue.findViewById(R.id.imgLeft);
        imgRight = (ImageView) inClue.findViewById(R.id.imgRight);
        imgSetting = (ImageView) inClue.findViewById(R.id.imgSetting);
        txtSkip = (TextView) inClue.findViewById(R.id.txtSkip);
        txtContinue = (ImageView) inClue.findViewById(R.id.txtContinue);
        txtSave = (ImageView) inClue.findViewById(R.id.imgSave);
        txtTitle = (TextView) inClue.findViewById(R.id.txtTitle);
        frameLayoutActionBar = (FrameLayout) inClue.findViewById(R.id.frameLayoutActionBar);
        txtSing = (TextView) inClue.findViewById(R.id.txtSing);
        searchView = (SearchView) findViewById(R.id.searchView);
        relativeLayoutSearch = (RelativeLayout) inClue.findViewById(R.id.relativeLayoutSearch);
        layoutClose = (RelativeLayout) inClue.findViewById(R.id.layoutClose);
        layoutLeft = (LinearLayout) inClue.findViewById(R.id.layoutLeft);
        layoutRight = (LinearLayout) inClue.findViewById(R.id.layoutRight);
        edtSearch = (EditText) inClue.findViewById(R.id.edtSearch);
        layoutMessage = (LinearLayout) inClue.findViewById(R.id.layoutMessage);
        txtContent = (TextView) inClue.findViewById(R.id.txtContent);
        newsfeedSwitch = (ToggleButton) inClue.findViewById(R.id.tglNewsFeed);
        heightActionBar = getResources().getDimension(R.dimen.height_action_bar);
        // Starts the banner hidden above the bar; showTSMessage slides it down to 0.
        layoutMessage.setTranslationY(-heightActionBar);

        // Closing search hides both search panels and the keyboard; layoutSearch is only looked up
        // for classes whose name ends with MainActivity, below.
        layoutClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relativeLayoutSearch.setVisibility(View.GONE);
                layoutSearch.setVisibility(View.GONE);
                Util.getInstance().hideKeyBoard(BaseActivity.this, edtSearch);
            }
        });
        // Only activities whose simple class name ends with MainActivity have the search layout;
        // for them the SearchView's inner platform text field is found by its framework id name
        // and its text turned white.
        if (getClass().getSimpleName().endsWith("MainActivity")) {
            layoutSearch = (LinearLayout) findViewById(R.id.layoutSearch);
            int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
            TextView textView = (TextView) searchView.findViewById(id);
            textView.setTextColor(getResources().getColor(R.color.white));
        }
        // Called last so subclasses can rely on every base view and customSharedPreferences being
        // ready.
        initializeView();
    }

    /**
     * Layout passed to setContentView; it must contain the view with id inclueActionBar and the
     * action bar children looked up in onCreate.
     */
    public abstract int getResourceLayout();

    public abstract void initializeView();

    /**
     * Id of the container view whose content every changeFragment and changeaddFragment call
     * replaces.
     */
    public abstract int setIdContainer();

    public void setOnActionBarClickListener(ActionBarClickListener actionBarClickListener) {
        this.actionBarClickListener = actionBarClickListener;
    }

    /**
     * May be called from any thread, since the work is posted to the UI thread. The banner is
     * colored by message type (an unmatched type leaves color 0, which is fully transparent),
     * shown by animating to 0 and hidden 3 seconds later. If it is already fully shown, the
     * pending hide is cancelled first so the timer restarts: a second message 1 second into the
     * first keeps the banner up until 3 seconds after the second.
     */
    public void showTSMessage(final TSMessage tsMessage, final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int color = 0;
                switch (tsMessage) {
                    case WARNING:
                        color = getResources().getColor(R.color.warning);
                        break;
                    case SUCCESS:
                        color = getResources().getColor(R.color.success);
                        break;
                    case ERROR:
                        color = getResources().getColor(R.color.error);
                        break;
                    case MESSAGE:
                        color = getResources().getColor(R.color.blue_tabstrip);
                        break;
                    default:
                }
                layoutMessage.setBackgroundColor(color);
                txtContent.setText(content);
                if (layoutMessage.getTranslationY() == 0) {
                    handler.removeCallbacks(runnableHideTSMessage);
                }
                layoutMessage.animate().translationY(0);
                handler.postDelayed(runnableHideTSMessage, 3000);
            }
        });
    }

    /**
     * Attaches bundle as the fragment's arguments, then replaces the container content and pushes
     * a back-stack entry. The class simple name serves as both the fragment tag and the back-stack
     * name, and that tag is what the other overload and BaseFragment.removeFragment look up.
     * commitAllowingStateLoss lets the transaction run even after the activity has saved its
     * state, at the cost of that change not being restored.
     */
    public void changeFragment(Fragment fragment, Bundle bundle, boolean isAnimation) {
        String tag = fragment.getClass().getSimpleName();
        fragment.setArguments(bundle);
        FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
        manager.replace(setIdContainer(), fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
    }

    /**
     * Performs the same replace-and-push as the three-argument changeFragment, tagging by class
     * simple name.
     */
    public void changeaddFragment(Fragment fragment, Bundle bundle, boolean isAnimation) {

        String tag = fragment.getClass().getSimpleName();
        fragment.setArguments(bundle);
        FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
        manager.replace(setIdContainer(), fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
    }

    public void setColorActionBar(int color) {
        frameLayoutActionBar.setBackgroundColor(color);
    }

    public void setVisibilityActionBar(int visibilityActionBar) {
        frameLayoutActionBar.setVisibility(visibilityActionBar);
    }

    public void setTextColor(int color) {
        txtTitle.setTextColor(color);
    }

    /**
     * Reuses a fragment the manager already holds under the same class-name tag, in which case the
     * passed instance is discarded; otherwise the passed one is shown. No arguments are attached,
     * so a reused fragment keeps its earlier ones.
     */
    public void changeFragment(Fragment fragment, boolean isAnimation) {
        String tag = fragment.getClass().getSimpleName();
        Fragment myFragment = getSupportFragmentManager().findFragmentByTag(tag);
        Fragment fragmentReplace;
        if (myFragment != null) {
            fragmentReplace = myFragment;
        } else {
            fragmentReplace = fragment;
        }
        FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
        manager.replace(setIdContainer(), fragmentReplace, tag).addToBackStack(tag).commitAllowingStateLoss();
    }

    /**
     * Hides every action bar icon and both click areas; BaseFragment.onResume calls this before
     * showing its own icons, so icons from the previous screen don't linger. The title, search
     * panels and click handlers are left as they are.
     */
    public void restartAllIcon() {
        imgLeft.setVisibility(View.GONE);
        imgRight.setVisibility(View.GONE);
        layoutLeft.setVisibility(View.GONE);
        layoutRight.setVisibility(View.GONE);
        txtContinue.setVisibility(View.GONE);
        txtSave.setVisibility(View.GONE);
        txtSkip.setVisibility(View.GONE);
        txtSing.setVisibility(View.GONE);
        imgSetting.setVisibility(View.GONE);
        newsfeedSwitch.setVisibility(View.GONE);
    }

    public void setContinueClick(View.OnClickListener onClickListener) {
        continueClickListener = onClickListener;
    }

    /**
     * Picks the view for the icon type, and for some types also sets its image and click handler,
     * then applies isShow to that view alone. The SEARCH, ADD_FRIEND, BACK, SETTING, NOTIFICATION
     * and DOWN cases make layoutLeft or layoutRight visible even when isShow is false, and types
     * with no case fall back to imgLeft.
     */
    public void setVisibleIconMenu(ActionBar type, boolean isShow) {
        View view = null;
        switch (type) {
            case CONTINUE:
                view = txtContinue;
                break;
            case SKIP:
                view = txtSkip;
                break;
            case SEARCH:
                view = imgRight;
                imgRight.setBackgroundResource(R.mipmap.ic_search);
                layoutRight.setVisibility(View.VISIBLE);
                layoutRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layoutSearch.setVisibility(View.VISIBLE);
                        edtSearch.requestFocus();
                        Util.getInstance().showKeyBoard(BaseActivity.this);
                        relativeLayoutSearch.setVisibility(View.VISIBLE);
                    }
                });
                break;
            case ADD_FRIEND:
                view = imgLeft;
                imgLeft.setBackgroundResource(R.mipmap.ic_add_friend);
                layoutLeft.setVisibility(View.VISIBLE);
                layoutLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentFindFriend fragmentAddFriend = new FragmentFindFriend();
                        changeFragment(fragmentAddFriend, true);
                    }
                });
                break;
            // Notifies the registered listener first, then pops one back-stack entry if any exist;
            // actionBarClickListener must already be set, which BaseFragment.onResume does.
            case BACK:
                view = imgLeft;
                imgLeft.setBackgroundResource(R.mipmap.ic_back_white);
                layoutLeft.setVisibility(View.VISIBLE);
                layoutLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionBarClickListener.onBackClickListener();
                        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                            getSupportFragmentManager().popBackStackImmediate();
                        }

                    }
                });
                break;
            // Shows imgSetting, but the click handler goes on layoutLeft, the left click area.
            case SETTING:
                view = imgSetting;
                layoutLeft.setVisibility(View.VISIBLE);
                layoutLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentSetting fragmentSetting = new FragmentSetting();
                        changeFragment(fragmentSetting, true);
                    }
                });
                break;
            case NOTIFICATION:
                view = imgLeft;
                imgLeft.setBackgroundResource(R.mipmap.no_notification);
                layoutLeft.setVisibility(View.VISIBLE);
                layoutLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentNotification fragmentNotification = new FragmentNotification();
                        changeFragment(fragmentNotification, true);
                    }
                });
                break;
            // Same behavior as BACK, with a down-arrow image.
            case DOWN:
                view = imgLeft;
                imgLeft.setBackgroundResource(R.mipmap.ic_down);
                layoutLeft.setVisibility(View.VISIBLE);
                layoutLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionBarClickListener.onBackClickListener();

                        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                            getSupportFragmentManager().popBackStackImmediate();
                        }
                    }
                });
                break;
            case SING:
                view = txtSing;
                txtSing.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionBarClickListener.onSingClickListener();
                    }
                });
                break;
            case SAVE:
                view = txtSave;
                txtSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionBarClickListener.onSaveClickListener();
                    }
                });
                break;
            // Checked selects tab 2 and unchecked selects tab 1, swapping the toggle background to
            // match.
            case NEWSFEEDSWITCH:
                view = newsfeedSwitch;
                newsfeedSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            feedSwitchListener.SwitchTab(2);
                            newsfeedSwitch.setBackground(getResources().getDrawable(R.drawable.news_feed_tabs));
                        } else {
                            feedSwitchListener.SwitchTab(1);
                            newsfeedSwitch.setBackground(getResources().getDrawable(R.drawable.news_feed_tab));
                        }
                    }
                });
                break;
            default:
                view = imgLeft;
                break;
        }
        // view is set by every case, including default, so it is non-null here.
        view.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * ham dung de cai dat title cho action bar
     */
    public void setTitle(String nameId) {
        // The title text is parsed as HTML, so markup such as bold tags is rendered; null clears
        // the title.
        if (nameId != null)
            txtTitle.setText(Html.fromHtml(nameId));
        else
            txtTitle.setText("");
    }

    /**
     * cai dat de login facebook
     */
    public void loginFacebook(final LoginFaceBookListener loginFaceBookListener) {
        // Creates a new callback manager on each call and keeps it in the field, so
        // onActivityResult can hand the login reply, which arrives later through that method, to
        // the callback registered below.
        FacebookSdk.sdkInitialize(this);
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile",
                "user_friends, email"));
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.e("onSuccess FB", "run");
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(
                                            JSONObject object,
                                            GraphResponse response) {
                                        Log.v("LoginActivity", response.toString());
                                        loginFaceBookListener.onSuccess(object, response);
                                    }
                                });
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "id, first_name, last_name, email,gender, birthday, location");
                        request.setParameters(parameters);
                        request.executeAsync();

                    }

                    @Override
                    public void onCancel() {
                        Log.e("onCancel FB", "run");

                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.e("onError FB", exception.getMessage());
                        if (exception instanceof FacebookAuthorizationException) {
                            if (AccessToken.getCurrentAccessToken() != null) {
                                LoginManager.getInstance().logOut();
                            }
                        }
                        loginFaceBookListener.onFail(exception);

                    }
                });
    }

    /**
     * Caller callback for loginFacebook: onSuccess gets the Graph user object, onFail gets the SDK
     * error.
     */
    public interface LoginFaceBookListener {
        void onSuccess(JSONObject object, GraphResponse response);

        void onFail(FacebookException exception);
    }


    /**
     * Also switches the window soft-input mode to resize, so the layout shrinks when the keyboard
     * opens; layoutSearch must already be found, which happens only for MainActivity-named
     * classes.
     */
    public void hideSearchView() {
        layoutSearch.setVisibility(View.GONE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        searchView.setVisibility(View.GONE);
        relativeLayoutSearch.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
        if (scanLogoListener != null && requestCode == REQUEST_CODE_SCAN_LOGO) {
            scanLogoListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds a crash report from the stack trace, the app version name (left empty if the package
     * lookup fails), the device name and the SDK level. It offers the report through an email
     * chooser, then ends the process with status 1. When no app can open the chooser, the
     * exception is caught and the exit still happens.
     */
    public void handleUncaughtException(Thread thread, Throwable e) {
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        e.printStackTrace(printWriter);
        String version = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"crash@studio.example"});
        i.putExtra(Intent.EXTRA_CC, new String[]{"dev@studio.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, "KaraIdol is crashed");
        i.putExtra(Intent.EXTRA_TEXT, getString(R.string.toast_uncaught_exception) + "\n\n" + result.toString()
                + "\n\n VERSION: " + version + "\n\n DEVICE NAME: " + getDeviceName() + "\n SDK Level : " + Build.VERSION.SDK_INT);
        try {
            startActivity(Intent.createChooser(i, getString(R.string.toast_uncaught_exception)));
        } catch (ActivityNotFoundException ex) {
            e.printStackTrace(printWriter);
        }
        System.exit(1);
    }

    /**
     * Avoids repeating the manufacturer when the model already starts with it; the check is
     * case-sensitive. Example: manufacturer abc with model abc X1 gives Abc X1, while model Z2
     * gives Abc Z2.
     */
    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases only the first character and leaves the rest unchanged; null or empty input
     * gives an empty string, and a string already starting upper-case is returned as is.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }


}
