/*
 * Robolectric tests for payment: the official pay flow from order to channel dialog to pay page,
 * the cases that refuse or cancel a payment, partner orders, and the guest pay-bind and
 * order-check calls. payUntilDialog is the common path. pay shows a spinner at once, the order id
 * is written back into the JYPayParam once the order exists, the spinner goes away, and the
 * channel dialog is the latest AlertDialog. Orders are checked against what the base class's test
 * server recorded for that id. Settings changed on the server are restored in finally blocks so
 * later tests see the defaults.
 */
package com.galmeren.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galmeren.general.model.JYPayParam;
import com.galmeren.jygeneralimp.config.ExtApp;
import com.galmeren.jysdklib.call.GameSdkLogic;
import com.galmeren.jysdklib.config.HttpUrlConstants;
import com.galmeren.jysdklib.mvp.Imp.PayPresenterImp;
import com.galmeren.jysdklib.mvp.adapter.JYSdkPayChannelAdapter;
import com.galmeren.jysdklib.mvp.user.UserAccountManager;
import com.galmeren.jysdklib.tools.ResourcesUtil;
import com.galmeren.jysdklib.ui.JYSdkPayActivity;
import com.galmeren.jypluginlib.openapi.JYPluginLogic;
import com.ss.android.common.lib.EventUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PayTest extends SdkTestBase {

    /**
     * Fixed product and role fields with a chosen price, matching the values the tests expect the
     * server to record.
     */
    private static JYPayParam param(float price) {
        JYPayParam p = new JYPayParam();
        p.setProductId("p6");
        p.setProductName("60 gems");
        p.setProductDesc("gems");
        p.setPrice(price);
        p.setRoleId("r1");
        p.setRoleName("hero");
        p.setCpBill("bill-1");
        p.setExtension("ext");
        p.setServerId("s1");
        p.setServerName("one");
        return p;
    }

    /**
     * The progress view is found by its tag on the game's decor view.
     */
    private boolean spinner() {
        return ((ViewGroup) game.getWindow().getDecorView()).findViewWithTag("jy_progress_bar") != null;
    }

    /**
     * With a form this sends a urlencoded POST. try-with-resources closes the body before the
     * response is read.
     */
    private static String fetch(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream o = c.getOutputStream()) {
                o.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private AlertDialog payUntilDialog(JYPayParam p) {
        JYPluginLogic.getInstance().pay(game, p);
        assertTrue(spinner());
        // pay writes the order id back into p, which marks the order as created.
        waitFor(() -> p.getOrderID() != null);
        assertFalse(spinner());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void officialPayOpensThePayPageOfTheTappedChannel() throws Exception {
        JYPluginLogic.getInstance().onCreate(game, null);
        loginAsGuest();
        JYPayParam p = param(6f);
        AlertDialog dialog = payUntilDialog(p);

        Map<String, String> order = server.order(p.getOrderID());
        // Map.of takes at most ten pairs, so the eleventh field is added afterwards. containsAll
        // lets the server's order hold more fields than these. The price 6f arrives as "6.0".
        Map<String, String> sent = new TreeMap<>(Map.of("user_id", UserAccountManager.sUid, "product_id", "p6",
                "product_name", "60 gems", "product_desc", "gems", "money", "6.0", "role_id", "r1",
                "role_name", "hero", "cp_bill", "bill-1", "extension", "ext", "server_id", "s1"));
        sent.put("server_name", "one");
        assertTrue(order.entrySet().containsAll(sent.entrySet()));
        assertEquals("请选择支付方式", shadowOf(dialog).getTitle().toString());
        JYSdkPayChannelAdapter rows = (JYSdkPayChannelAdapter) dialog.getListView().getAdapter();
        assertEquals(Arrays.asList("支付宝", "微信支付"), Arrays.asList(rows.getItem(0), rows.getItem(1)));

        // Tapping the second row, wxpay, reports a purchase event with the price 6 and opens the
        // pay page for that channel.
        shadowOf(dialog).clickOnItem(1);
        assertEquals(Arrays.asList("purchase", "gems", "60 gems", "p6", "1", "官方sdk", "CNY", "false", "6"),
                EventUtils.lastEvent);
        JYSdkPayActivity page = startedActivity(game, JYSdkPayActivity.class);
        String url = shadowOf((WebView) page.findViewById(ResourcesUtil.getIdId(page, "pay_webview"))).getLastLoadedUrl();
        Uri uri = Uri.parse(url);
        assertEquals("wxpay", uri.getQueryParameter("pay_channel"));
        assertEquals(p.getOrderID(), uri.getQueryParameter("order_id"));
        String html = fetch(url, null);
        // The page served for that URL shows the order as unpaid, together with its id.
        assertTrue(html, html.contains("未支付") && html.contains(p.getOrderID()));
    }

    @Test
    public void payRefusalsAndCancelHideTheSpinner() {
        // Without a login, and with no parameters, pay toasts at once and never leaves the spinner
        // up.
        JYPluginLogic.getInstance().pay(game, param(6f));
        assertEquals("登录异常！请重新登录支付！", toast());
        assertFalse(spinner());
        JYPluginLogic.getInstance().pay(game, null);
        assertEquals("缺少支付参数", toast());
        assertFalse(spinner());
        loginAsGuest();
        // Two toasts so far, so the guest login added none.
        assertEquals(2, ShadowToast.shownToastCount());
        // A price of 0 is refused by the server, so its toast comes back asynchronously.
        JYPluginLogic.getInstance().pay(game, param(0f));
        waitFor(() -> "金额错误".equals(toast()));
        assertFalse(spinner());

        // With no channels, pay toasts about the missing payChannel. The finally block puts the
        // two default channels back.
        server.setPayChannels(new ArrayList<>());
        try {
            payUntilDialog(param(6f));
            assertEquals("缺少payChannel", toast());
        } finally {
            server.setPayChannels(List.of(new String[]{"alipay", "支付宝"}, new String[]{"wxpay", "微信支付"}));
        }

        AlertDialog dialog = payUntilDialog(param(1f));
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !dialog.isShowing());

        // With no active network, pay toasts and shows no spinner.
        shadowOf((ConnectivityManager) ExtApp.app().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        JYPluginLogic.getInstance().pay(game, param(6f));
        waitFor(() -> "网络未连接，请检查网络设置".equals(toast()));
        assertFalse(spinner());
    }

    @Test
    public void partnerOrderReportsTheOrderAndPartnerPayPostsToItsPath() {
        loginAsGuest();
        Result<String> got = new Result<>();
        JYPayParam p = param(6f);
        GameSdkLogic.getInstance().payPartnerOrder(game, UserAccountManager.sUid, "qq", "oid", "okey", "ptok",
                "pf", "pfk", p, got);
        waitFor(got::arrived);
        // The partner order answers state 200 with data containing the new order id.
        assertEquals(Integer.valueOf(200), got.states.get(0));
        assertTrue(got.data.get(0).contains(p.getOrderID()));
        Map<String, String> order = server.order(p.getOrderID());
        assertEquals(Arrays.asList("qq", "oid", "okey", "ptok", "pf", "pfk", UserAccountManager.sUid),
                Arrays.asList(order.get("cp_opentype"), order.get("cp_openid"), order.get("cp_openkey"),
                        order.get("cp_paytoken"), order.get("cp_pf"), order.get("cp_pfkey"), order.get("user_id")));

        // Paying a partner order by its id ends with a success toast.
        GameSdkLogic.getInstance().payPartneridPay(game, p.getOrderID());
        waitFor(() -> "支付成功".equals(toast()));
    }

    @Test
    public void guestPayBindAndOrderCheckReachTheServer() throws Exception {
        loginAsGuest();
        PayPresenterImp pay = new PayPresenterImp();
        // Known uid answers with a success toast. An unknown user answers with the server's
        // message.
        pay.guestPayBindMsg(new TreeMap<>(Map.of("role_id", "r1")), UserAccountManager.sUid, game);
        waitFor(() -> "成功".equals(toast()));
        pay.guestPayBindMsg(null, "no-such-user", game);
        waitFor(() -> "用户不存在".equals(toast()));

        JYPayParam p = param(6f);
        payUntilDialog(p);
        List<String> answers = new CopyOnWriteArrayList<>();
        // A relay on a loopback port picked by the system forwards each request body to the real
        // check endpoint and returns its answer. It records that answer, or the exception, so the
        // test sees what SdkPayOrderCheck received.
        HttpServer relay = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        relay.createContext("/", ex -> {
            try {
                String a = fetch(HttpUrlConstants.SDK_BASE_HOST + "/sdk/pay/check",
                        new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                answers.add(a);
                byte[] b = a.getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
            } catch (Exception e) {
                answers.add(e.toString());
            }
            ex.close();
        });
        relay.start();
        try {
            pay.SdkPayOrderCheck(game, "http://127.0.0.1:" + relay.getAddress().getPort() + "/", p.getOrderID());
            waitFor(() -> !answers.isEmpty());
        } finally {
            // The relay is stopped even when the wait fails.
            relay.stop(0);
        }
        assertTrue(answers.get(0), answers.get(0).contains("\"state\":1")
                && answers.get(0).contains("\"order_id\":\"" + p.getOrderID() + "\""));
    }
}
