/*
 * Robolectric tests that drive the SDK's account features end to end against the base class's test
 * server: binding a phone, username or open id to a guest, the user center web page, password
 * change through that page's JavaScript bridge, and the floating button following the game's
 * lifecycle. Most tests first log in, as a guest or through the login screens, then read the uid,
 * token and name that login leaves in UserAccountManager's static fields to build later requests.
 * Views are found by resource name through ResourcesUtil at run time. Outcomes come back through a
 * Result callback, the Binds view stub, the latest toast or the server's records. Main-looper time
 * is moved on with idle, so countdowns and posted answers run at set simulated times.
 */
package com.galmeren.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static java.nio.charset.StandardCharsets.UTF_8;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galmeren.jygeneralimp.config.ExtApp;
import com.galmeren.jysdklib.call.GameSdkLogic;
import com.galmeren.jysdklib.config.HttpUrlConstants;
import com.galmeren.jysdklib.config.LoadConfig;
import com.galmeren.jysdklib.mvp.Imp.BindPresenterImp;
import com.galmeren.jysdklib.mvp.Imp.UserCenterPresenterImp;
import com.galmeren.jysdklib.mvp.Imp.VerificationCodePresenterImp;
import com.galmeren.jysdklib.mvp.user.UserAccountManager;
import com.galmeren.jysdklib.mvp.view.BindView;
import com.galmeren.jysdklib.mvp.view.VerificationCodeView;
import com.galmeren.jysdklib.tools.ResourcesUtil;
import com.galmeren.jysdklib.ui.JYSDKLoginMainUI;
import com.galmeren.jysdklib.ui.JYSDKUserCenterActivity;
import com.galmeren.jysdklib.ui.JYSdkBindActivity;
import com.galmeren.jysdklib.ui.SdkLoginActivity;
import com.galmeren.jypluginlib.openapi.JYPluginLogic;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.net.URLConnection;
import java.time.Duration;

public class AccountTest extends SdkTestBase {
    /**
     * One SDK instance serves every test here as the entry for bindPhone, login and userCenter.
     */
    private static final GameSdkLogic SDK = GameSdkLogic.getInstance();

    @Test
    public void bindPhoneSendsCodeCountsDownAndBinds() {
        Result<String> r = new Result<>();
        JYSdkBindActivity bind = bindScreen(r);
        String phone = newPhone();
        t(bind, "edt_phone_jy").setText(phone);
        TextView code = t(bind, "btn_get_code_jy");
        code.performClick();
        // The button turns disabled once the send has started, and the toast then carries the code
        // the server recorded for this phone.
        waitFor(() -> !code.isEnabled());
        assertEquals("验证码：" + server.lastCode(phone), ShadowToast.getTextOfLatestToast());
        // The countdown is timed on the simulated clock: the button is still off 59 s after the
        // send and back on by 61 s, so it ends between the two.
        idle(59000);
        assertFalse(code.isEnabled());
        idle(2000);
        assertTrue(code.isEnabled());
        t(bind, "edt_code_jy").setText(server.lastCode(phone));
        t(bind, "btn_bind_phone_jy").performClick();
        waitFor(r::arrived);
        // Result keeps states and data in parallel lists, and the first callback must be state 0
        // with data "bind success".
        assertEquals("0 bind success", r.states.get(0) + " " + r.data.get(0));
        assertTrue(bind.isFinishing());
    }

    @Test
    public void bindPhoneChecksInputAndStaysOnAWrongCode() throws Exception {
        Result<String> r = new Result<>();
        JYSdkBindActivity bind = bindScreen(r);
        TextView phone = t(bind, "edt_phone_jy"), code = t(bind, "edt_code_jy"), go = t(bind, "btn_bind_phone_jy");
        // An empty form and a phone with no code give two different toasts, and neither sends a
        // request.
        go.performClick();
        assertEquals("请检查手机号/验证码输入", ShadowToast.getTextOfLatestToast());
        phone.setText(newPhone());
        go.performClick();
        assertEquals("手机号/验证码长度格式错误", ShadowToast.getTextOfLatestToast());
        // The real sleep gives any background request time to finish, and idle(0) runs any answer
        // already posted, so no callback here means nothing was sent.
        Thread.sleep(300);
        idle(0);
        assertFalse(r.arrived());
        phone.setText(newPhone());
        // "000000" is refused as a code. The callback then carries state 1 and the screen stays
        // open for another try.
        code.setText("000000");
        go.performClick();
        waitFor(r::arrived);
        assertEquals("1 bind failure", r.states.get(0) + " " + r.data.get(0));
        assertFalse(bind.isFinishing());
    }

    @Test
    public void bindCallsAnswerBindSuccessOrBindFailed() {
        loginAsGuest();
        Binds v = new Binds();
        BindPresenterImp p = new BindPresenterImp();
        p.attachView(v);
        String name = "u" + System.nanoTime(), phone = newPhone();
        // The first call binds the logged-in guest and answers "ok". The same call for uid "1"
        // comes back through bindFailed with the server's message.
        p.guestBindUsername(UserAccountManager.sUid, name, "pw123456", game);
        assertEquals("ok", v.await());
        p.guestBindUsername("1", name, "pw123456", game);
        assertEquals("用户不存在", v.await());
        // The open id bind succeeds with the current token and is refused with the token "stale".
        p.bindOpenId("a" + name, "app", "qq", UserAccountManager.sUid, UserAccountManager.sSdkToken, game);
        assertEquals("ok", v.await());
        p.bindOpenId("b" + name, "app", "qq", UserAccountManager.sUid, "stale", game);
        assertEquals("登录已失效，请重新登录", v.await());
        // No code has been sent to this phone yet, so the phone bind is refused.
        p.guestBindPhoneV4(phone, "pw654321", "000000", game);
        assertEquals("验证码错误", v.await());
        VerificationCodePresenterImp c = new VerificationCodePresenterImp();
        c.attachView(v);
        // The TextView is a throwaway that getCode needs. Its answer is drained by await only so
        // that the next await sees the bind.
        c.getCode(new TextView(game), phone, "bind", game);
        v.await();
        // The phone bind also sets the password, and the login below uses the bound username with
        // that password to prove both stuck.
        p.guestBindPhoneV4(phone, "pw654321", server.lastCode(phone), game);
        assertEquals("ok", v.await());
        Result<String> r = new Result<>();
        SDK.login(game, r);
        JYSDKLoginMainUI chooser = startedActivity(game, JYSDKLoginMainUI.class);
        v(chooser, "account_login").performClick();
        SdkLoginActivity login = startedActivity(chooser, SdkLoginActivity.class);
        t(login, "edt_account_jy").setText(name);
        t(login, "edt_password_jy").setText("pw654321");
        t(login, "btn_login_jy").performClick();
        waitFor(r::arrived);
        assertTrue(r.data.get(0), r.data.get(0).contains("\"username\":\"" + name + "\""));
        // An answer that comes after the screen has gone reaches no view.
        shadowOf((ConnectivityManager) ExtApp.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network the bind answers at once, and detaching right after leaves that
        // answer without a view.
        p.bindPhone(phone, "000000", UserAccountManager.sUid, UserAccountManager.sSdkToken, game);
        p.detachView();
        // Running the posted answer must not throw now that no view is attached.
        idle(0);
    }

    @Test
    public void userCenterOpensFromTheFloatViewAndClosesOnTap() throws Exception {
        loginAsGuest();
        View floatView = floatView();
        floatView.performClick();
        // The float view's click only queues an intent, so the activity is built from that intent
        // and set up by hand.
        var c = Robolectric.buildActivity(JYSDKUserCenterActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        var uc = c.get();
        assertFalse(floatView.isShown());
        View wrap = v(uc, "wrap_container");
        // In portrait the wrapper pads its top more than its sides. The landscape test checks the
        // opposite.
        assertTrue(wrap.getPaddingTop() > wrap.getPaddingStart());
        String url = shadowOf(web(uc)).getLastLoadedUrl();
        // The URL is the user center base, then "&" parameters holding the user id and a sign.
        assertTrue(url, url.startsWith(HttpUrlConstants.URL_SDK_USER_CENTER + "&")
                && url.contains("user_id=" + UserAccountManager.sUid) && url.contains("&sign="));
        // The page served for that URL shows the logged-in user's name.
        assertTrue(http(url, null).contains("<h2>" + UserAccountManager.sUserName + "</h2>"));
        wrap.performClick();
        assertTrue(uc.isFinishing());
        // Only after the controller runs through destroy does the float view show again.
        c.pause().stop().destroy();
        assertTrue(floatView.isShown());
    }

    @Test
    public void userCenterTakesTheLandLayoutAndNeedsAUser() {
        initSdk();
        // Orientation "0" selects the landscape layout. It is set back to "1" right after the
        // activity is built.
        LoadConfig.orientation = "0";
        SDK.userCenter(game);
        JYSDKUserCenterActivity uc = startedActivity(game, JYSDKUserCenterActivity.class);
        LoadConfig.orientation = "1";
        View wrap = v(uc, "wrap_container");
        assertTrue(wrap.getPaddingStart() > wrap.getPaddingTop());
        // With no user the activity toasts and adds no WebView, so the container stays empty.
        assertEquals("登录异常！请重新登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewGroup) v(uc, "container")).getChildCount());
    }

    @Test
    public void passwordChangeOnAnSdkPageLogsOutAndTheNewPasswordWorks() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        JYSDKUserCenterActivity uc = userCenter();
        String name = UserAccountManager.sUserName, page = web(uc).getUrl();
        // A password change reported from a page that is not the SDK's is ignored, with no logout
        // and no new screen.
        web(uc).loadUrl("http://example.com/");
        jsNative(uc).onEditPassSuccess("{\"username\":\"x\",\"password\":\"y\"}");
        idle(100);
        assertTrue(SDK.isLogin());
        assertNull(shadowOf(uc).getNextStartedActivity());
        web(uc).loadUrl(page);
        String form = "password=new12345&user_id=" + UserAccountManager.sUid + "&sdk_token=" + UserAccountManager.sSdkToken;
        // The password is changed on the server first, so the bridge call below reports a change
        // that really happened.
        assertTrue(http(HttpUrlConstants.SDK_BASE_HOST + "/sdk/usercenter/password", form).contains("\"state\":1"));
        // Reported from the SDK page, the change logs out, closes the center and opens the login
        // screen filled in with the name and the new password.
        jsNative(uc).onEditPassSuccess("{\"username\":\"" + name + "\",\"password\":\"new12345\"}");
        idle(100);
        assertFalse(SDK.isLogin());
        assertTrue(uc.isFinishing());
        SdkLoginActivity login = startedActivity(uc, SdkLoginActivity.class);
        assertEquals(name, t(login, "edt_account_jy").getText().toString());
        assertEquals("new12345", t(login, "edt_password_jy").getText().toString());
        t(login, "btn_login_jy").performClick();
        waitFor(SDK::isLogin);
        assertTrue(login.isFinishing());
    }

    @Test
    public void floatViewFollowsTheGamesLifecycle() {
        JYPluginLogic sdk = JYPluginLogic.getInstance();
        sdk.onCreate(game, null);
        loginAsGuest();
        View floatView = floatView();
        assertTrue(floatView.isShown());
        // Pause and stop hide the float view, and resume shows it again, but only while a user is
        // logged in.
        sdk.onPause(game);
        assertFalse(floatView.isShown());
        sdk.onResume(game);
        assertTrue(floatView.isShown());
        sdk.onStop(game);
        assertFalse(floatView.isShown());
        sdk.logout(game, null);
        sdk.onResume(game);
        assertFalse(floatView.isShown());
        sdk.onDestroy(game);
        // Destroy takes the float view out of the decor view altogether.
        assertNull(floatView.getParent());
    }

    /**
     * Logs in as a guest, asks for the bind screen and returns the activity it started. Results go
     * to r.
     */
    private JYSdkBindActivity bindScreen(Result<String> r) {
        loginAsGuest();
        SDK.bindPhone(game, r);
        return startedActivity(game, JYSdkBindActivity.class);
    }

    private JYSDKUserCenterActivity userCenter() {
        loginAsGuest();
        SDK.userCenter(game);
        return startedActivity(game, JYSDKUserCenterActivity.class);
    }

    /**
     * Maps the resource name to an id through ResourcesUtil, then looks it up in the activity.
     */
    private static View v(Activity a, String id) {
        return a.findViewById(ResourcesUtil.getIdId(a, id));
    }

    private static TextView t(Activity a, String id) {
        return (TextView) v(a, id);
    }

    /**
     * Takes the last child of the game's decor view, which the tests treat as the float view added
     * at login.
     */
    private View floatView() {
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        return decor.getChildAt(decor.getChildCount() - 1);
    }

    /**
     * The user center's WebView is the first child of its "container" view.
     */
    private static WebView web(Activity uc) {
        return (WebView) ((ViewGroup) v(uc, "container")).getChildAt(0);
    }

    /**
     * Returns the object the page registered as "JSNative", so tests can call the bridge as the
     * page would.
     */
    private static UserCenterPresenterImp.JSInterface jsNative(Activity uc) {
        return (UserCenterPresenterImp.JSInterface) shadowOf(web(uc)).getJavascriptInterface("JSNative");
    }

    /**
     * Moves the main looper's simulated clock on by ms and runs every task falling due. With 0 it
     * runs only what is already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Builds an eleven-digit 139 number from the clock, e.g. nanoTime ending in 12345678 gives
     * 13912345678, so runs seldom reuse a number.
     */
    private static String newPhone() {
        return String.valueOf(13900000000L + System.nanoTime() % 100000000L);
    }

    /**
     * With a null form this is a plain GET. Otherwise setDoOutput makes it a POST whose body is
     * written before the response is read.
     */
    private static String http(String url, String form) throws Exception {
        URLConnection c = new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), UTF_8);
    }

    /** "ok" on a bind success, else the message. */
    private class Binds implements BindView, VerificationCodeView {
        /**
         * The latest answer, or null while none is waiting to be read.
         */
        String last;

        /**
         * Waits for an answer, returns it and clears it, so each call sees only the next answer.
         */
        String await() {
            waitFor(() -> last != null);
            String got = last;
            last = null;
            return got;
        }

        public void bindSuccess(String msg, String data) { last = "ok"; }
        /**
         * A bind failure passes on its data, which holds the server's message.
         */
        public void bindFailed(String msg, String data) { last = data; }
        public void getCodeSuccess(String msg, String data) { last = msg; }
        public void getCodeFailed(String msg, String data) { last = msg; }
        /**
         * App info is not part of these flows and is dropped.
         */
        public void showAppInfo(String msg, String data) { }
    }
}
