/*
 * The README's example: plays a game's part under Robolectric (the Android host here). It starts the
 * stand-in server, makes the game's Activity and calls the SDK as a game does, printing each result.
 * Run: mvn -B test -Dtest=ExampleGame -Dsurefire.failIfNoSpecifiedTests=false
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.galmeren.general.callback.JYGCallback;
import com.galmeren.general.model.JYPayParam;
import com.galmeren.general.model.JYRoleParam;
import com.galmeren.jypluginlib.openapi.JYPluginLogic;
import com.galmeren.jysdklib.tools.ResourcesUtil;
import com.galmeren.jysdklib.ui.JYSDKLoginMainUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Paths;

import standin.SdkStandInServer;

/**
 * Robolectric runs the Android classes on the JVM, so the Activity, the dialogs and the main
 * looper below all run inside this test process.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    /**
     * Set by the callback that print builds and polled by await. print clears it while building
     * the callback, which happens before the SDK call it is passed to runs, so each await waits
     * only for its own answer.
     */
    private boolean answered;

    @Test
    public void playTheGame() {
        // The server is built from the same channel file the SDK reads. It is stopped in the
        // finally block, so it goes away even when a step throws.
        SdkStandInServer server = SdkStandInServer.fromConfig(Paths.get("src/main/assets/dkmpsdk_Channel.json")).start();
        try {
            // setup() takes the Activity through create, start and resume, so the SDK is given a
            // live Activity before onCreate is forwarded to it.
            Activity game = Robolectric.buildActivity(Activity.class).setup().get();
            JYPluginLogic sdk = JYPluginLogic.getInstance();
            sdk.onCreate(game, null);

            sdk.init(game, print("init"));
            // Waits at most 200 rounds of 50 ms, about 10 seconds, for the init callback.
            await();

            sdk.login(game, print("login"));
            // Robolectric records the login screen's Intent instead of opening it, so the test
            // takes that Intent and builds the screen from it.
            Intent opened = shadowOf(game).getNextStartedActivity();
            JYSDKLoginMainUI loginScreen = Robolectric.buildActivity(JYSDKLoginMainUI.class, opened).setup().get();
            // The button's id is looked up by its resource name, quick_login. The click starts the
            // login whose callback await then waits for.
            loginScreen.findViewById(ResourcesUtil.getIdId(loginScreen, "quick_login")).performClick();
            await();

            JYRoleParam role = new JYRoleParam();
            role.setRoleId("r1");
            role.setRoleName("Hero");
            role.setRoleLevel(12);
            role.setServerId("s1");
            role.setServerName("Server One");
            sdk.enterGame(game, role);
            // enterGame takes no callback, so the test gives it a fixed 300 ms of looper work and
            // then prints what the server recorded.
            idle(300);
            System.out.println("enterGame: the server recorded " + server.events());

            JYPayParam pay = new JYPayParam();
            pay.setProductId("gem60");
            pay.setProductName("60 gems");
            pay.setProductDesc("a pouch of gems");
            pay.setPrice(6f);
            pay.setRoleId("r1");
            pay.setRoleName("Hero");
            pay.setServerId("s1");
            pay.setServerName("Server One");
            pay.setCpBill("bill-1");
            sdk.pay(game, pay);
            AlertDialog channels = null;
            // Polls up to 100 times at 50 ms each, about 5 seconds, for the channel AlertDialog to
            // appear.
            for (int i = 0; i < 100 && channels == null; i++) {
                idle(50);
                channels = ShadowAlertDialog.getLatestAlertDialog();
            }
            ListView list = channels.getListView();
            // Clicking row 0 picks the first channel. The pay page it opens is recorded as an
            // Intent, and its "url" extra is read below.
            list.performItemClick(list, 0, 0);
            Intent payPage = shadowOf(game).getNextStartedActivity();
            System.out.println("pay: order " + pay.getOrderID() + ", pay page " + payPage.getStringExtra("url"));

            sdk.logout(game, print("logout"));
        } finally {
            server.stop();
        }
    }

    private JYGCallback<String> print(final String call) {
        answered = false;
        return new JYGCallback<String>() {
            @Override
            public void callback(int state, String data) {
                System.out.println(call + ": state " + state + ", " + data);
                answered = true;
            }
        };
    }

    private void await() {
        for (int i = 0; i < 200 && !answered; i++) {
            idle(50);
        }
    }

    /**
     * Runs the main looper's queued work, sleeps for the given time, then runs the looper again so
     * anything posted in the meantime is also run.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
