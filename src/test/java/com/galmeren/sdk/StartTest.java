package com.galmeren.sdk;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.galmeren.general.model.JYRoleParam;
import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jygeneralimp.config.PlatformConfig;
import com.galmeren.jysdklib.call.GameSdkLogic;
import com.galmeren.jysdklib.config.HttpUrlConstants;
import com.galmeren.jysdklib.config.LoadConfig;
import com.galmeren.jysdklib.mvp.Imp.InitPresenterImp;
import com.galmeren.jysdklib.mvp.user.UserAccountManager;
import com.galmeren.jypluginlib.openapi.JYPluginLogic;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.EventUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StartTest extends SdkTestBase {
    private final JYPluginLogic sdk = JYPluginLogic.getInstance();

    private Result<String> init(Context context) {
        Result<String> r = new Result<>();
        sdk.init(context, r);
        waitFor(r::arrived);
        return r;
    }

    private static JYRoleParam role(String id, int level) {
        JYRoleParam r = new JYRoleParam();
        r.setRoleId(id);
        r.setRoleName("name" + id);
        r.setRoleLevel(level);
        r.setServerId("s" + id);
        r.setServerName("server" + id);
        return r;
    }

    private List<Map<String, String>> logsOf(String userId) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> e : server.events()) {
            if (userId.equals(e.get("user_id"))) {
                out.add(e);
            }
        }
        return out;
    }

    @Test
    public void initLoadsTheChannelFileAndReportsTheServersJson() throws Exception {
        PlatformConfig.getInstance().setMap(new HashMap<String, String>());
        JYSDKConfig.AK_CHANNEL_ID = "";
        LoadConfig.JY_GAMEID = "";
        Result<String> r = init(game);
        assertEquals(asList(0), r.states);
        assertEquals(1, new JSONObject(r.data.get(0)).getInt("state"));
        assertTrue(JYSDKConfig.isInit);
        assertEquals("1001", JYSDKConfig.AK_CHANNEL_ID);
        assertEquals(asList("101", "7", "com.galmeren.demo", "k3y-5tand-1n-0001", "1", "164331"), asList(
                LoadConfig.JY_GAMEID, LoadConfig.JY_PARTNERID, LoadConfig.JY_GAME_PKG, LoadConfig.JY_APPKEY,
                LoadConfig.orientation, LoadConfig.mAid));
        String host = PlatformConfig.getInstance().getData("SDK_BASE_HOST", "");
        assertTrue(host.startsWith("http://127.0.0.1:"));
        assertEquals(host + "/sdk/init", HttpUrlConstants.URL_SDK_INIT);
    }

    @Test
    public void initReportsAFailureWhenTheServerRefusesOrDoesNotAnswer() {
        LoadConfig.loadConfigJson(game);
        String key = LoadConfig.JY_APPKEY;
        server.setAppKey("wrong");
        try {
            Result<String> r = init(game);
            assertEquals(asList(1), r.states);
            assertEquals("签名错误", r.data.get(0));
        } finally {
            server.setAppKey(key);
        }
        // An unreadable channel file keeps the settings held before: here a closed port.
        PlatformConfig.getInstance().setMap(Collections.singletonMap("SDK_BASE_HOST", "http://127.0.0.1:1"));
        Context noChannelFile = new ContextWrapper(game) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        try {
            Result<String> r = init(noChannelFile);
            assertEquals(asList(1), r.states);
            assertEquals("网络请求失败，请稍后重试", r.data.get(0));
            // A non-2xx answer is a failure too, not an answer to read.
            LoadConfig.loadConfigJson(game);
            HttpUrlConstants.URL_SDK_INIT = HttpUrlConstants.SDK_BASE_HOST + "/sdk/none";
            Result<String> notFound = new Result<>();
            new InitPresenterImp().init(game, notFound);
            waitFor(notFound::arrived);
            assertEquals(r.data, notFound.data);
        } finally {
            LoadConfig.loadConfigJson(game);
        }
    }

    @Test
    public void gameUrlIsTheInitAnswersH5Url() {
        Result<String> r = new Result<>();
        sdk.getGameUrl(game, r);
        waitFor(r::arrived);
        String url = HttpUrlConstants.SDK_BASE_HOST + "/sdk/game";
        assertEquals(asList(0), r.states);
        assertEquals(asList(url), r.data);
        Result<String> viaLogic = new Result<>();
        GameSdkLogic.getInstance().getGameUrl(game, viaLogic);
        waitFor(viaLogic::arrived);
        assertEquals(asList(0), viaLogic.states);
        assertEquals(asList(url), viaLogic.data);
        server.setAppKey("wrong");
        try {
            Result<String> refused = new Result<>();
            sdk.getGameUrl(game, refused);
            waitFor(refused::arrived);
            assertEquals(asList(1), refused.states);
            assertEquals(asList("签名错误"), refused.data);
        } finally {
            server.setAppKey(LoadConfig.JY_APPKEY);
        }
    }

    @Test
    public void logoutClearsTheUserAndReportsStateOne() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        loginAsGuest();
        assertNotNull(UserAccountManager.getUserData());
        ArrayList<View> floatView = new ArrayList<>();
        game.getWindow().getDecorView().findViewsWithText(floatView, "用户中心", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(View.VISIBLE, floatView.get(0).getVisibility());
        Result<String> r = new Result<>();
        sdk.logout(game, r);
        assertEquals(asList(0), r.states);
        assertEquals("{\"state\":1}", r.data.get(0));
        assertEquals(View.GONE, floatView.get(0).getVisibility());
        assertLoggedOut();

        loginAsGuest();
        sdk.logout(game, null);
        assertLoggedOut();
    }

    private static void assertLoggedOut() {
        assertFalse(JYSDKConfig.isLogin);
        assertNull(UserAccountManager.getUserData());
        assertNull(UserAccountManager.getInstance().getmUserData());
        assertEquals(asList("", "", "", "", "0"), asList(UserAccountManager.sUid, UserAccountManager.sUserName,
                UserAccountManager.sToken, UserAccountManager.sSdkToken, UserAccountManager.sServerId));
    }

    @Test
    public void roleReportsAreSentOnlyWhileLoggedIn() {
        initSdk();
        sdk.createRole(game, role("ghost", 1));
        loginAsGuest();
        JYRoleParam created = role("a", 1), entered = role("b", 2), levelled = role("c", 12);
        sdk.createRole(game, created);
        assertSame(created, JYSDKConfig.onCreateRoleInfo);
        assertSame(created, JYSDKConfig.onEnterRoleInfo);
        sdk.enterGame(game, entered);
        assertSame(entered, JYSDKConfig.onEnterRoleInfo);
        sdk.roleUpLevel(game, levelled);
        assertSame(levelled, JYSDKConfig.onLevelUpRoleInfo);
        assertSame(levelled, JYSDKConfig.onEnterRoleInfo);
        assertEquals(asList("sc", "namec"), asList(UserAccountManager.sServerId, UserAccountManager.sRoleName));

        String uid = UserAccountManager.sUid;
        waitFor(() -> logsOf(uid).size() == 3);
        Map<String, String> byType = new HashMap<>();
        for (Map<String, String> e : logsOf(uid)) {
            assertEquals(UserAccountManager.sUserName, e.get("user_name"));
            byType.put(e.get("type"), e.get("role_id") + "," + e.get("role_lev") + "," + e.get("role_name")
                    + "," + e.get("server_id") + "," + e.get("server_name"));
        }
        assertEquals("a,1,namea,sa,servera", byType.get("create"));
        assertEquals("b,2,nameb,sb,serverb", byType.get("enter"));
        assertEquals("c,12,namec,sc,serverc", byType.get("levelup"));
        for (Map<String, String> e : server.events()) {
            assertFalse("ghost".equals(e.get("role_id")));
        }
    }

    @Test
    public void statisticsPluginStartsAndFollowsLifecycleAndLogin() {
        sdk.onCreate(game, null);
        assertEquals(164331, TeaAgent.config.aid);
        assertEquals("1001", TeaAgent.config.channel);
        TeaAgent.lastLifecycle = null;
        sdk.onStart(game);
        assertEquals("onResume", TeaAgent.lastLifecycle);
        assertSame(game, TeaAgent.lastContext);
        sdk.onPause(game);
        assertEquals("onPause", TeaAgent.lastLifecycle);
        sdk.onResume(game);
        assertEquals("onResume", TeaAgent.lastLifecycle);

        EventUtils.lastEvent = null;
        TeaAgent.userUniqueID = null;
        loginAsGuest();
        assertEquals(asList("login", "官方sdk", "true"), EventUtils.lastEvent);
        assertFalse(UserAccountManager.sUid.isEmpty());
        assertEquals(UserAccountManager.sUid, TeaAgent.userUniqueID);
    }

    @Test
    public void backPressShowsTheExitDialogAndCancelClosesIt() {
        sdk.onBackPressed(game);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("退出游戏", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void onCreateAsksForStorageOnlyWhenNotGranted() {
        sdk.onCreate(game, null);
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE},
                shadowOf(game).getLastRequestedPermission().requestedPermissions);
        Activity granted = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(granted.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        sdk.onCreate(granted, null);
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }
}
