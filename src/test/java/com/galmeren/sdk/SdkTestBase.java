package com.galmeren.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jysdklib.call.Delegate;
import com.galmeren.jysdklib.floatview.FloatViewManager;
import com.galmeren.jysdklib.mvp.user.UserAccountManager;
import com.galmeren.jysdklib.tools.ResourcesUtil;
import com.galmeren.jysdklib.ui.JYSDKLoginMainUI;
import com.galmeren.jypluginlib.openapi.JYPluginLogic;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.SdkStandInServer;

/**
 * Starts the stand-in server once, gives each test a game Activity and clears the SDK's static state
 * after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected static final SdkStandInServer server =
            SdkStandInServer.fromConfig(Paths.get("src/main/assets/dkmpsdk_Channel.json")).start();

    protected Activity game;

    @Before
    public void setUpGame() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void clearSdkState() {
        UserAccountManager.getInstance().exit();
        JYSDKConfig.isLogin = false;
        FloatViewManager.getInstance(game).destory();
        Delegate.setListener(null);
    }

    /** Loads the config and runs the SDK's init, as a game does first. */
    protected void initSdk() {
        Result<String> init = new Result<>();
        JYPluginLogic.getInstance().init(game, init);
        waitFor(init::arrived);
    }

    /** Logs in as a new guest through the login chooser's quick-login button; returns the login JSON. */
    protected String loginAsGuest() {
        initSdk();
        Result<String> login = new Result<>();
        JYPluginLogic.getInstance().login(game, login);
        JYSDKLoginMainUI chooser = startedActivity(game, JYSDKLoginMainUI.class);
        chooser.findViewById(ResourcesUtil.getIdId(chooser, "quick_login")).performClick();
        waitFor(login::arrived);
        if (login.states.get(0) != 0) {
            throw new AssertionError("guest login failed: " + login.data);
        }
        return login.data.get(0);
    }

    /** Runs the main looper until the condition holds (server answers arrive there). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Builds the Activity that `from` started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T startedActivity(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected a start of " + type.getSimpleName() + " but got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A game callback that keeps what it is handed. */
    protected static class Result<T> implements com.galmeren.general.callback.JYGCallback<T>,
            com.galmeren.jysdklib.callback.SdkCallbackListener<T> {
        public final List<Integer> states = new ArrayList<>();
        public final List<T> data = new ArrayList<>();

        @Override
        public void callback(int state, T value) {
            states.add(state);
            data.add(value);
        }

        public boolean arrived() {
            return !states.isEmpty();
        }
    }
}
