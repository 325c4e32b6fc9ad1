/*
 * Robolectric tests that launch the game activity through Host, call the methods the game's
 * scripts use, and check both ends of each flow. On one end are the forms SdkServer recorded per
 * path, each with the reply it sent stored under "reply". On the other end are the messages Host
 * captured for the game, such as LoginResult and CallScriptFunc, and the log entries under tag
 * dq_zcq. ZCProxy hooks decide how the channel's payment and panel behave, and each test waits on
 * a Host.waitFor condition before it asserts.
 */
package com.drararix.x3dgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.drararix.x3dgame.lib.PlatformHelper;
import com.sun.net.httpserver.HttpServer;
import com.zhengchong.zcgamesdk.ZCProxy;
import com.zhengchong.zcgamesdk.model.PayInfo;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServer;

/** The channel SDK layer, driven through the activity's public methods as the game's scripts call them. */
@RunWith(RobolectricTestRunner.class)
public class ChannelSdkTest {

    /**
     * Returns the data object of the server's recorded reply, so a test can compare what the
     * server issued with what reached the game.
     */
    private static JSONObject data(Map<String, String> request) throws Exception {
        return new JSONObject(request.get("reply")).getJSONObject("data");
    }

    private static void pay(X3DGameActivity game, int price, String orderId, String ext2) {
        // Fixes every OpenPay argument except the price, the game's order id and ext2, so each
        // test varies only those three.
        game.OpenPay(1, 1, price, 1, 7, 1234, "s", "r", "S7", "gold", 1f, "Ann", orderId, "desc", ext2, "");
    }

    @Test
    public void loginSendsGameMainTheUserTheServerIssued() throws Exception {
        Host.launch().get().OpenLogin();
        Host.waitFor(() -> Host.sent("LoginResult").size() == 1);

        JSONObject user = data(SdkServer.requests("/login").get(0));
        JSONObject result = new JSONObject(Host.sent("LoginResult").get(0));
        // The field names cross over: the server's user_id reaches the game as uid, and its
        // account as user_id.
        assertEquals(user.getString("token"), result.getString("token"));
        assertEquals(user.getString("user_id"), result.getString("uid"));
        assertEquals(user.getString("account"), result.getString("user_id"));
    }

    @Test
    public void serverErrorAtLoginFailsAndLoginReopensForTheSameGuest() throws Exception {
        X3DGameActivity game = Host.launch().get();
        // Makes the next /login answer fail once, so the first attempt sees a server error.
        SdkServer.failNext("/login", 1);
        game.OpenLogin();
        Host.waitFor(() -> Host.sent("LoginResult").size() == 1);

        assertTrue(Host.logged("dq_zcq", "onFailed:message=登录失败;trace=服务器返回异常"));
        List<Map<String, String>> logins = SdkServer.requests("/login");
        // Two /login posts that carry the same id show that the failed login was retried for the
        // same guest account.
        assertEquals(2, logins.size());
        assertEquals(logins.get(0).get("id"), logins.get(1).get("id"));
        // The game receives the token from the second, successful answer.
        assertEquals(data(logins.get(1)).getString("token"),
                new JSONObject(Host.sent("LoginResult").get(0)).getString("token"));
    }

    @Test
    public void enterGameSubmitsTheRoleAndAnUnknownParameterNothing() throws Exception {
        X3DGameActivity game = Host.launch().get();
        // A type string the code does not recognise must post nothing; only enter_game produces a
        // /role post.
        game.setUserInfo(30, 7, 1234, "s", "r", "S7", "Ann", 5, "bogus");
        game.setUserInfo(30, 7, 1234, "s", "r", "S7", "Ann", 5, "enter_game");
        Host.waitFor(() -> !SdkServer.requests("/role").isEmpty());

        Map<String, String> role = SdkServer.requests("/role").get(0);
        assertEquals("7", role.get("server_id"));
        assertEquals("1234", role.get("role_id"));
        assertEquals("Ann", role.get("role_name"));
        assertEquals("2", role.get("role_type"));
        assertEquals("30", role.get("role_level"));
        // Exactly one /role post shows that the unknown parameter sent nothing.
        assertEquals(1, SdkServer.requests("/role").size());
    }

    @Test
    public void payCreatesTheOrderBillsItAndReportsTheState() throws Exception {
        X3DGameActivity game = Host.launch().get();
        pay(game, 600, "G-1", "");
        Host.waitFor(() -> SdkServer.requests("/paystate").size() == 1);

        Map<String, String> order = SdkServer.requests("/order").get(0);
        assertEquals("1001", order.get("product_id"));
        assertEquals("G-1", order.get("cp_order_id"));
        // The SDK order id in the server's reply must be both what the channel billed and what the
        // pay-state report names.
        String sdkOrder = data(order).getString("sdk_order_id");
        PayInfo billed = ZCProxy.getLastPayInfo();
        assertEquals(sdkOrder, billed.getOrder());
        assertEquals("1001", billed.getProduct_id());
        // A price of 600 reaches the channel as order amount "600", with zone "7" and role "1234".
        assertEquals("600", billed.getOrder_amount());
        assertEquals("7", billed.getZone_id());
        assertEquals("1234", billed.getRole_id());
        Map<String, String> state = SdkServer.requests("/paystate").get(0);
        assertEquals(sdkOrder, state.get("sdk_order_id"));
        // The first payment ends in state "1", which is failed under reportPayState's codes.
        assertEquals("1", state.get("state"));
        assertTrue(Host.logged("dq_zcq", "G-1"));

        // Makes the next channel payment succeed.
        ZCProxy.payNextAsPaid();
        pay(game, 600, "G-2", "2500");
        Host.waitFor(() -> SdkServer.requests("/paystate").size() == 2);

        order = SdkServer.requests("/order").get(1);
        // ext2 "2500" changes the product, so this order posts product id 2001 instead of 1001.
        assertEquals("2001", order.get("product_id"));
        sdkOrder = data(order).getString("sdk_order_id");
        // The paid outcome is reported as state "2".
        assertEquals("2", SdkServer.requests("/paystate").get(1).get("state"));
        assertTrue(Host.logged("dq_zcq", " cpOrderID ：G-2 sdkOrderID ：" + sdkOrder));
    }

    @Test
    public void serverErrorAtOrderFailsThePayment() throws Exception {
        X3DGameActivity game = Host.launch().get();
        SdkServer.failNext("/order", 1);
        pay(game, 3000, "G-3", "");
        Host.waitFor(() -> Host.logged("dq_zcq", "支付失败 cpOrderID ：G-3"));

        // No pay state is reported when creating the order itself failed.
        assertTrue(SdkServer.requests("/paystate").isEmpty());

        // An order whose extension lacks the channel's keys fails too, and bills nothing.
        SdkServer.stop();
        // Binds the loopback address on SdkServer's default port. The app's serverUrl reaches this
        // server only after SdkServer.stop has freed that port.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), SdkServer.DEFAULT_PORT), 0);
        // The extension is the Base64 form of a JSON object that holds only a Zone key.
        String extension = Base64.getEncoder().encodeToString("{\"Zone\":\"S7\"}".getBytes(StandardCharsets.UTF_8));
        // Code 0 makes the request succeed for JZGameManager, so the payment can only fail on the
        // extension check.
        byte[] reply = ("{\"code\":0,\"data\":{\"sdk_order_id\":\"JZ1\",\"cp_order_id\":\"G-4\",\"extension\":\""
                + extension + "\"}}").getBytes(StandardCharsets.UTF_8);
        server.createContext("/order", exchange -> {
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        try {
            pay(game, 3000, "G-4", "");
            Host.waitFor(() -> Host.logged("dq_zcq", " cpOrderID ：G-4"));
        } finally {
            server.stop(0);
        }
        // No ZCProxy log entry starting with startPay means the channel's billing never began.
        assertTrue(ShadowLog.getLogsForTag("ZCProxy").stream().noneMatch(item -> item.msg.startsWith("startPay")));
    }

    @Test
    public void onlyALogoutTheSdkStartsCallsTheScript() throws Exception {
        X3DGameActivity game = Host.launch().get();
        // A logout the game asks for logs success but must not call back into the script.
        game.Logout("");
        Host.waitFor(() -> Host.logged("dq_zcq", "注销成功"));
        assertTrue(Host.sent("CallScriptFunc").isEmpty());

        game.OpenLogin();
        Host.waitFor(() -> Host.sent("LoginResult").size() == 1);
        // Only the logout started from the channel's panel produces a CallScriptFunc message, and
        // there is exactly one.
        ZCProxy.userLogsOutInPanel();
        Host.waitFor(() -> !Host.sent("CallScriptFunc").isEmpty());
        assertEquals(List.of("{\"callback\":10000,\"data\":\"\"}"), Host.sent("CallScriptFunc"));
    }

    @Test
    public void backKeyRunsTheChannelExitFinishesAndReportsIt() throws Exception {
        X3DGameActivity game = Host.launch().get();
        // onKeyDown returns true, so the back key counts as consumed by the activity.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Host.waitFor(() -> SdkServer.requests("/exit").size() == 1);

        // Checked after /exit arrives, which shows that one back press both reports the exit and
        // finishes the activity.
        assertTrue(game.isFinishing());
    }

    @Test
    public void platformFuncsGiveTheVersionAndRegisterTheExitDialogCallback() throws Exception {
        X3DGameActivity game = Host.launch().get();
        // Function 2 returns the version. Function 4 with the name showExitDialog and id 77
        // registers a callback and returns null.
        assertEquals("1.0.0", game.CallPlatformFunc(2, "", 0));
        assertNull(game.CallPlatformFunc(4, "showExitDialog", 77));

        PlatformHelper.showExitDialog("bye");
        // A later showExitDialog sends its text to the script under the registered id 77.
        assertEquals(List.of("{\"callback\":77,\"data\":\"bye\"}"), Host.sent("CallScriptFunc"));
    }
}
