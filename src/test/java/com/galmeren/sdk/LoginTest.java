/*
 * Robolectric tests for the login paths: guest login and what it saves, account and phone login
 * from saved data, the token login with its saved-account popup, changing account, falling back to
 * the chooser on a refused token, third-party logins and the customer-service screen. Each test
 * sends its logins to the shared Result field r, and loggedIn checks that exactly one success
 * arrived for the user now held in UserAccountManager. Popups live in their own windows, so popup
 * scans the window manager's root views instead of the activity. The token-login checks depend on
 * simulated main-looper timing, which idle moves on.
 */
package com.galmeren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.galmeren.jysdklib.mvp.user.UserAccountManager.sSdkToken;
import static com.galmeren.jysdklib.mvp.user.UserAccountManager.sUid;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jysdklib.call.GameSdkLogic;
import com.galmeren.jysdklib.config.LoadConfig;
import com.galmeren.jysdklib.mvp.Imp.BindPresenterImp;
import com.galmeren.jysdklib.mvp.Imp.LoginPresenterImp;
import com.galmeren.jysdklib.mvp.Imp.VerificationCodePresenterImp;
import com.galmeren.jysdklib.mvp.user.UserAccountManager;
import com.galmeren.jysdklib.mvp.user.UserDateCacheUtil;
import com.galmeren.jysdklib.mvp.view.BindView;
import com.galmeren.jysdklib.mvp.view.MVPLoginView;
import com.galmeren.jysdklib.tools.AppUtil;
import com.galmeren.jysdklib.tools.PopUtil;
import com.galmeren.jysdklib.tools.ResourcesUtil;
import com.galmeren.jysdklib.ui.JYCustomerServiceActivity;
import com.galmeren.jysdklib.ui.JYSDKLoginMainUI;
import com.galmeren.jysdklib.ui.SdkLoginActivity;
import com.galmeren.jypluginlib.openapi.JYPluginLogic;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.EventUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

public class LoginTest extends SdkTestBase {
    /**
     * JUnit makes a new instance for each test, so every test starts with an empty r.
     */
    private final Result<String> r = new Result<>();

    /**
     * Records successful login, bind and app-info callbacks as strings and drops failures, so
     * tests can wait on its size or contents.
     */
    static class Seen extends ArrayList<String> implements MVPLoginView, BindView {
        public void loginSuccess(String msg, String data) { add("loginSuccess " + msg); }
        public void loginFailed(String msg, String data) { }
        public void bindSuccess(String msg, String data) { add("bindSuccess " + msg); }
        public void bindFailed(String msg, String data) { }
        public void showAppInfo(String msg, String data) { add("showAppInfo " + data); }
    }

    private static JYPluginLogic sdk() { return JYPluginLogic.getInstance(); }

    private static void mount() { ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); }

    private static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    private static JSONObject data(String json) throws Exception { return new JSONObject(json).getJSONObject("data"); }

    private static View view(Activity a, String name) { return a.findViewById(ResourcesUtil.getIdId(a, name)); }

    private static void click(Activity a, String name) { view(a, name).performClick(); }

    private static String text(Activity a, String name) { return ((TextView) view(a, name)).getText().toString(); }

    private static String toast() { return ShadowToast.getTextOfLatestToast(); }

    /**
     * Searches every root view added through the window manager and returns the first match, or
     * null when no such popup shows.
     */
    private View popup(String name) {
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            View v = root.findViewById(ResourcesUtil.getIdId(game, name));
            if (v != null) return v;
        }
        return null;
    }

    /**
     * Tapping a chooser button closes the chooser and starts the login screen, which is returned.
     */
    private SdkLoginActivity loginScreen(String button) {
        sdk().login(game, r);
        JYSDKLoginMainUI chooser = startedActivity(game, JYSDKLoginMainUI.class);
        click(chooser, button);
        assertTrue(chooser.isFinishing());
        return startedActivity(chooser, SdkLoginActivity.class);
    }

    private static void enter(SdkLoginActivity s, String account, String password) {
        ((TextView) view(s, "edt_account_jy")).setText(account);
        ((TextView) view(s, "edt_password_jy")).setText(password);
        click(s, "btn_login_jy");
    }

    /**
     * Requires exactly one callback, with state 0, whose user_id equals the static sUid, and
     * returns that uid.
     */
    private String loggedIn() throws Exception {
        waitFor(r::arrived);
        assertEquals(Arrays.asList(0), r.states);
        assertEquals(sUid, data(r.data.get(0)).getString("user_id"));
        return sUid;
    }

    /**
     * Needs a user already logged in, since old must not be null. With a saved user, login renews
     * the token without a screen. The popup is absent 499 ms after the new token and present at
     * 500 ms, and its text is returned.
     */
    private String tokenLoginPopup() {
        String old = sSdkToken;
        sdk().login(game, r);
        waitFor(() -> !old.equals(sSdkToken));
        idle(499);
        assertNull(popup("txtToastMessage"));
        idle(1);
        return ((TextView) popup("txtToastMessage")).getText().toString();
    }

    @Test
    public void guestLoginKeepsTheUser() throws Exception {
        mount();
        sdk().onCreate(game, null);
        // The last event is cleared so the check below sees only the one this login reports.
        EventUtils.lastEvent = null;
        JSONObject d = data(loginAsGuest());
        String uid = d.getString("user_id"), name = d.getString("username");
        assertEquals(uid, sUid);
        assertEquals(d.getString("sdk_token"), sSdkToken);
        assertEquals(name, UserAccountManager.sUserName);
        assertTrue(JYSDKConfig.isLogin);
        assertEquals(uid, UserAccountManager.getInstance().getmUserData().getUid());
        assertEquals(d.getString("sdk_token"), AppUtil.getUserData().getSdkToken());
        assertEquals(name, UserDateCacheUtil.getLastLoginUser(game));
        assertEquals(d.getString("password"), UserDateCacheUtil.getPasswordByUsername(game, name));
        // The shared file on external storage keeps the account names, not the passwords or the user's data.
        assertTrue(UserDateCacheUtil.getAllLoginUserBySDCard(game).contains(name));
        assertEquals("", UserDateCacheUtil.getPassWordBySDCardUserName(name));
        // No user data file is written to external storage.
        assertFalse(new File(Environment.getExternalStorageDirectory(), AppUtil.USER_DATA_PATH).exists());
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        View f = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(f.isShown() && "用户中心".equals(((TextView) f).getText().toString()));
        // Login reports one event with these values and sets the analytics id to the uid.
        assertEquals(Arrays.asList("login", "官方sdk", "true"), EventUtils.lastEvent);
        assertEquals(uid, TeaAgent.userUniqueID);
    }

    @Test
    public void accountLoginFillsInTheSavedAccount() throws Exception {
        mount();
        JSONObject d = data(loginAsGuest());
        // Logout keeps the cached account, which the account screen fills in.
        sdk().logout(game, null);
        SdkLoginActivity s = loginScreen("account_login");
        assertEquals(d.getString("username"), text(s, "edt_account_jy"));
        assertEquals(d.getString("password"), text(s, "edt_password_jy"));
        click(s, "btn_login_jy");
        assertEquals(d.getString("user_id"), loggedIn());
        assertTrue(s.isFinishing());
    }

    @Test
    public void refusedLoginsStayOnTheirScreen() throws Exception {
        initSdk();
        sdk().login(game, r);
        JYSDKLoginMainUI chooser = startedActivity(game, JYSDKLoginMainUI.class);
        // A wrong app key makes quick login fail. The finally block restores the key even if the
        // wait times out, so later tests see the real one.
        server.setAppKey("wrong");
        try {
            click(chooser, "quick_login");
            waitFor(() -> "登录失败".equals(toast()));
        } finally {
            server.setAppKey(LoadConfig.JY_APPKEY);
        }
        assertFalse(chooser.isFinishing());
        click(chooser, "account_login");
        SdkLoginActivity s = startedActivity(chooser, SdkLoginActivity.class);
        enter(s, "", "x");
        // The empty-account toast shows only after the real sleep and a main-looper drain.
        Thread.sleep(300);
        idle(0);
        assertEquals("请输入账号和密码", toast());
        enter(s, "nobody", "wrong");
        // An unknown account shows an error toast, keeps the screen open and sends no callback.
        waitFor(() -> "账号或密码错误".equals(toast()));
        assertFalse(s.isFinishing() || r.arrived());
    }

    @Test
    public void phoneLoginWithABoundPhone() throws Exception {
        mount();
        JSONObject d = data(loginAsGuest());
        // Gives "139" plus eight digits from the clock, e.g. a remainder of 2345678 gives
        // 13912345678.
        String phone = "139" + (10000000 + System.nanoTime() % 90000000);
        new VerificationCodePresenterImp().getCode(new TextView(game), phone, "bind", game);
        waitFor(() -> server.lastCode(phone) != null);
        Seen bind = new Seen();
        BindPresenterImp binder = new BindPresenterImp();
        binder.attachView(bind);
        // Binds the phone to the guest with the code the server recorded, so the phone can log in
        // with the guest's password.
        binder.bindPhone(phone, server.lastCode(phone), sUid, sSdkToken, game);
        waitFor(() -> bind.contains("bindSuccess 绑定手机成功"));
        sdk().logout(game, null);
        SdkLoginActivity s = loginScreen("phone_login");
        enter(s, phone, d.getString("password"));
        assertEquals(d.getString("user_id"), loggedIn());
        assertTrue(s.isFinishing());
        // The user read back from its file keeps the phone.
        assertEquals(phone, UserAccountManager.getUserData().getPhone());
    }

    @Test
    public void savedAccountPopupHandsOnTheTokenLogin() throws Exception {
        mount();
        String name = data(loginAsGuest()).getString("username");
        assertEquals(name, tokenLoginPopup());
        // The popup stays for more than 3 s with no callback. By 4 s it is gone and the login is
        // handed on.
        idle(3000);
        assertFalse(r.arrived());
        idle(1000);
        assertNull(popup("txtToastMessage"));
        loggedIn();
        // A popup without a button stays closed once dismissed.
        PopUtil plain = PopUtil.get(game).showNoButton("x");
        // idle(0) lets the popup attach its window before the check.
        idle(0);
        assertTrue(plain.isShowing());
        plain.dismiss();
        idle(1000);
        assertFalse(plain.isShowing());
    }

    @Test
    public void changeAccountOpensTheLoginScreen() throws Exception {
        loginAsGuest();
        tokenLoginPopup();
        // Change account closes the popup, clears the user and the login flag and opens the
        // chooser.
        popup("change_account").performClick();
        assertNull(popup("change_account"));
        assertNull(UserAccountManager.getUserData());
        assertFalse(JYSDKConfig.isLogin);
        click(startedActivity(game, JYSDKLoginMainUI.class), "quick_login");
        // Waiting 5 s lets a token login that was still pending deliver. loggedIn then proves only
        // the quick login answered.
        idle(5000);
        loggedIn();
    }

    @Test
    public void refusedTokenOpensTheLoginScreen() throws Exception {
        loginAsGuest();
        // A stale token in the cached user makes the token login fail, and login falls back to the
        // chooser.
        UserAccountManager.getInstance().getmUserData().put("sdk_token", "stale");
        sdk().login(game, r);
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        click(startedActivity(game, JYSDKLoginMainUI.class), "quick_login");
        loggedIn();
    }

    @Test
    public void otherPlatformLogins() throws Exception {
        initSdk();
        GameSdkLogic.getInstance().authLogin(game, "qq", "oid" + System.nanoTime(), "key", r);
        loggedIn();
        assertTrue(JYSDKConfig.isLogin);
        String name = data(r.data.get(0)).getString("username");
        Seen v = new Seen();
        LoginPresenterImp p = new LoginPresenterImp();
        p.attachView(v);
        // The three presenter calls answer in no set order, so the test waits for three entries
        // and checks them as a set.
        p.openLogin("oid" + System.nanoTime(), "tok", "wx", game);
        p.checkPlatformUserExits(name, game);
        p.checkPlatformUserExits("x" + name, game);
        waitFor(() -> v.size() == 3);
        assertTrue(v.containsAll(Arrays.asList("loginSuccess 登录成功", "showAppInfo 用户存在", "showAppInfo 用户不存在")));
    }

    @Test
    public void customerServiceGoesBackAndOpensQq() {
        initSdk();
        SdkLoginActivity s = loginScreen("account_login");
        click(s, "btn_customer_service_jy");
        JYCustomerServiceActivity cs = startedActivity(s, JYCustomerServiceActivity.class);
        click(cs, "service_qq");
        // The first tap opens a QQ chat intent.
        assertTrue(shadowOf(cs).getNextStartedActivity().getDataString().startsWith("mqqwpa://im/chat"));
        // After this, starting an activity that nothing resolves fails, so the same tap shows the
        // install-QQ toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(cs, "service_qq");
        assertEquals("请安装QQ客户端", toast());
        click(cs, "goback");
        assertTrue(cs.isFinishing());
        // goback finishes the screen and reopens the login screen with Login_type
        // "switch_account_login".
        assertEquals("switch_account_login", startedActivity(cs, SdkLoginActivity.class).getIntent().getStringExtra("Login_type"));
    }
}
