/*
 * Checks that a login call starts the chooser activity and that each of its three buttons, looked
 * up by resource name, is present and visible.
 */
package com.galmeren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.galmeren.jysdklib.call.GameSdkLogic;
import com.galmeren.jysdklib.tools.ResourcesUtil;
import com.galmeren.jysdklib.ui.JYSDKLoginMainUI;

import org.junit.Test;

public class LoginScreenLoadsTest extends SdkTestBase {

    @Test
    public void loginOpensTheChooserWithItsThreeButtons() {
        // The callback is never read. Only the screen that opens matters here.
        GameSdkLogic.getInstance().login(game, new Result<String>());

        JYSDKLoginMainUI chooser = startedActivity(game, JYSDKLoginMainUI.class);
        for (String name : new String[]{"quick_login", "phone_login", "account_login"}) {
            View button = chooser.findViewById(ResourcesUtil.getIdId(chooser, name));
            assertNotNull(name, button);
            assertEquals(View.VISIBLE, button.getVisibility());
        }
    }
}
