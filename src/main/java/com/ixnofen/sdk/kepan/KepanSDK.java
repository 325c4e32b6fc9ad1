/*
 * Bridges the JZSDK plugin framework and ZCProxy through a lazily created singleton that holds the
 * app keys, the latest pay request and the created server order. initSDK must run first: it loads
 * appId, appKey and gameName and registers the activity callback whose onCreate calls ZCProxy.init
 * with the event receiver. ZCProxy init success chains to JZGameManager.initService, and login
 * success sends the account id to JZGameManager for authentication before JZSDK hears of the user.
 * pay creates a server order, decodes its Base64 JSON extension into a PayInfo and starts payment;
 * the pay callbacks later read mJzOrder and payParams from that call.
 */
package com.ixnofen.sdk.kepan;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import com.ixnofen.sdk.ActivityCallbackAdapter;
import com.ixnofen.sdk.JZSDK;
import com.ixnofen.sdk.PayParams;
import com.ixnofen.sdk.RoleInfo;
import com.ixnofen.sdk.SDKParams;
import com.ixnofen.sdk.notifier.AuthLoginNotifier;
import com.ixnofen.sdk.notifier.CreateOrderIdNotifier;
import com.ixnofen.sdk.notifier.JzInitNotifier;
import com.ixnofen.sdk.order.JZOrder;
import com.ixnofen.sdk.plugin.JZGameManager;
import com.ixnofen.sdk.user.UserInfo;
import com.ixnofen.sdk.utils.LogUtils;
import com.zhengchong.zcgamesdk.ZCProxy;
import com.zhengchong.zcgamesdk.minterface.ZCSDKEventReceiver;
import com.zhengchong.zcgamesdk.model.GameRoleInfo;
import com.zhengchong.zcgamesdk.model.PayInfo;
import com.zhengchong.zcgamesdk.model.SubAccount;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KepanSDK {

    private static final String TAG = "KepanSDK";

    /**
     * Volatile so the double-checked getInstance cannot hand another thread a partly built object.
     */
    private static volatile KepanSDK instance; // 防止指令重拍序

    /**
     * Constant true, so debug writes every message to Log.d, including the decoded order JSON and
     * each pay field.
     */
    private static final boolean ISDEBUG = true;

    /**
     * Replaced by pay only after the order passes its null and empty-extension checks; the
     * receiver's pay callbacks read its ids.
     */
    private JZOrder mJzOrder;
    /**
     * Overwritten at the start of each pay call, before the order exists; onZCPaySuccess passes
     * its extension on.
     */
    private PayParams payParams;
    /**
     * Filled by initSDK; appId and appKey go to ZCProxy.init, gameName to each role report.
     */
    private String appId;
    private String appKey;
    private String gameName;

    private KepanSDK() {
    }

    /**
     * The unlocked first check skips the lock once the instance exists; the second, under the
     * class lock, stops two threads that both saw null from building two instances.
     */
    static KepanSDK getInstance() {
        // 第一次检查
        if (instance == null) {
            synchronized (KepanSDK.class) {// 加锁
                // 第二次检查
                if (instance == null) {
                    instance = new KepanSDK();
                }
            }
        }
        return instance;
    }

    private void debug(String message) {
        if (ISDEBUG)
            Log.d(TAG, message);
    }

    /**
     * Keys are read before the adapter is registered, so its onCreate, which passes appId and
     * appKey to ZCProxy.init, sees them set.
     */
    void initSDK() {
        SDKParams params = JZSDK.getInstance().getSDKParams();
        appId = params.getString("appId");
        appKey = params.getString("appKey");
        gameName = params.getString("gameName");
        JZSDK.getInstance().setActivityCallback(activityCallbackAdapter);
    }

    /**
     * Turns ZCProxy events into JZSDK callbacks, and for pay and exit also into JZGameManager
     * reports.
     */
    private ZCSDKEventReceiver zcsdkEventReceiver = new ZCSDKEventReceiver() {

        @Override
        public void onZCInitSuccess() {
            debug("sdk init success");
            // SDK init counts as done only once the JZGameManager service also initializes; a
            // service failure reports init failure with empty code and message.
            JZGameManager.getInstance().initService(new JzInitNotifier() {

                @Override
                public void onFailed() {
                    JZSDK.getInstance().onInitFailed("", "");
                }

                @Override
                public void onSuccess(String message) {
                    debug("initService onSuccess");
                    JZSDK.getInstance().onInitSuccess();
                }
            });
        }

        @Override
        public void onZCInitFailed(final String msg) { // 启动器初始化失败
            debug("sdk init failed, msg:" + msg);
            JZSDK.getInstance().onInitFailed("", "");
        }

        @Override
        public void onZCLoginSuccess(SubAccount account) {
            // The account id is the only field sent for server authentication; JZSDK learns of
            // login success only through loginService.
            Map<String, String> rqData = new HashMap<String, String>();
            rqData.put("id", account.getId());
            loginService(JZSDK.getInstance().getContext(), rqData);
        }

        @Override
        public void onZCLoginFailed(String msg) {
            debug("sdk login fail, msg:" + msg);
            JZSDK.getInstance().onLoginFailed("sdk登录失败", "");
        }

        @Override
        public void onZCLoginCancel(String msg) {
            JZSDK.getInstance().onLoginCancel();
        }

        @Override
        public void onZCLogoutSuccess() {
            LogUtils.i(TAG, "onZCLogoutSuccess");
            JZSDK.getInstance().onLogoutSuccess();
        }

        @Override
        public void onZCPaySuccess() {
            JZSDK.getInstance().onPaySuccess(mJzOrder.getSdk_orderid(), mJzOrder.getCp_orderid(),
                    payParams.getExtension());
            // Success reports state "2", failure "1" and cancel "3", each with the server order
            // id.
            JZGameManager.getInstance().reportPayState(mJzOrder.getSdk_orderid(), "2");
        }

        @Override
        public void onZCPayFailed(String msg) {
            // Failure and cancel both go to onPayCancle with the caller's order id; only the state
            // sent to JZGameManager tells them apart.
            JZSDK.getInstance().onPayCancle(mJzOrder.getCp_orderid());
            JZGameManager.getInstance().reportPayState(mJzOrder.getSdk_orderid(), "1");
        }

        @Override
        public void onZCPayCancel() {
            JZSDK.getInstance().onPayCancle(mJzOrder.getCp_orderid());
            JZGameManager.getInstance().reportPayState(mJzOrder.getSdk_orderid(), "3");
        }

        @Override
        public void onZCSDKExit() {
            JZSDK.getInstance().onExitSuccess();
            JZGameManager.getInstance().reportExitGame();
        }

    };

    /**
     * Relays the host activity's lifecycle, permission results and back presses to ZCProxy; it
     * runs only once initSDK has registered it.
     */
    private ActivityCallbackAdapter activityCallbackAdapter = new ActivityCallbackAdapter() {

        @Override
        public void onCreate() {
            String orientation = JZSDK.getInstance().getOrientation();
            // Exactly "portrait" gives 1; any other value, such as "landscape", gives 0.
            int ori = orientation.equals("portrait") ? 1 : 0;
            ZCProxy.init(JZSDK.getInstance().getContext(), appId, appKey, ori,
                    zcsdkEventReceiver);
        }

        @Override
        public void onPause() {
            ZCProxy.onZCPause();
        }

        @Override
        public void onResume() {
            ZCProxy.onZCResume();
        }

        @Override
        public void onRestart() {
            ZCProxy.onZCRestart();
        }

        @Override
        public void onStop() {
            ZCProxy.onZCStop();
        }

        @Override
        public void onDestroy() {
            ZCProxy.onZCDestroy();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                               int[] grantResults) {
            ZCProxy.onZCRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        @Override
        public void onBackPressed() {
            ZCProxy.onZCBackPressed(JZSDK.getInstance().getContext());
        }

    };

    /**
     * Results arrive through the receiver's login callbacks, not as a return value.
     */
    void login() {
        ZCProxy.startLogin(JZSDK.getInstance().getContext());
    }

    void logout() {
        ZCProxy.exitLogin(JZSDK.getInstance().getContext());
    }

    /**
     * On success a null user is dropped with no callback to JZSDK; on failure JZSDK gets a login
     * failure with fixed messages.
     */
    private void loginService(Activity activity, Map<String, String> rqData) {
        JZGameManager.getInstance().authIxnoFenService(activity, rqData, new AuthLoginNotifier() {

            @Override
            public void onSuccess(UserInfo userInfo) {
                if (userInfo != null)
                    JZSDK.getInstance().onLoginSuccess(userInfo);
            }

            @Override
            public void onFailed(int code, Throwable throwable) {
                throwable.printStackTrace();
                JZSDK.getInstance().onLoginFailed("登录失败", "服务器返回异常");
            }
        });
    }

    /**
     * params is stored before the order is requested, and the rest runs in the notifier. Every
     * early exit reports onPayFailed with the caller's order id, so payment starts only when the
     * extension decodes to JSON holding all ten keys.
     */
    public void pay(Activity activity, final PayParams params) {
        payParams = params;
        debug("pay");
        JZGameManager.getInstance().createOrderId(activity, params,
                new CreateOrderIdNotifier() {

                    @Override
                    public void onFailed(int code, Throwable throwable) {
                        throwable.printStackTrace();
                        JZSDK.getInstance().onPayFailed(params.getOrderID(), "支付失败", "创建订单失败");
                    }

                    @Override
                    public void onSuccess(JZOrder jzOrder) {
                        if (jzOrder == null) {
                            JZSDK.getInstance().onPayFailed(params.getOrderID(), "", "");
                            return;
                        }
                        // Both checks return before mJzOrder is replaced, so the pay callbacks
                        // still see any earlier order.
                        if (jzOrder.getExtension() == null || "".equals(jzOrder.getExtension())) {
                            JZSDK.getInstance().onPayFailed(params.getOrderID(), "", "");
                            return;
                        }
                        mJzOrder = jzOrder;
                        // new String decodes the bytes with the platform default charset.
                        byte[] bytes = Base64.decode(jzOrder.getExtension(), Base64.DEFAULT);
                        String json = new String(bytes);
                        debug("json" + "=" + json);
                        // These empty defaults never reach PayInfo: the catch returns, so PayInfo
                        // is built only after all ten keys are read.
                        String Zone = "";
                        String Zone_id = "";
                        String Role = "";
                        String Role_id = "";
                        String order = "";
                        String Order_amount = "";
                        String Product_id = "";
                        String Product_name = "";
                        String Product_quantity = "";
                        String Callback_url = "";
                        // getString throws on the first missing key; a malformed or incomplete
                        // extension fails the payment, as an empty one does, and starts nothing.
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            Zone = jsonObject.getString("Zone");
                            Zone_id = jsonObject.getString("Zone_id");
                            Role = jsonObject.getString("Role");
                            Role_id = jsonObject.getString("Role_id");
                            order = jsonObject.getString("order");
                            Order_amount = jsonObject.getString("Order_amount");
                            Product_id = jsonObject.getString("Product_id");
                            Product_name = jsonObject.getString("Product_name");
                            Product_quantity = jsonObject.getString("Product_quantity");
                            Callback_url = jsonObject.getString("Callback_url");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            JZSDK.getInstance().onPayFailed(params.getOrderID(), "", "");
                            return;
                        }

                        debug("Zone" + "=" + Zone);
                        debug("Zone_id" + "=" + Zone_id);
                        debug("Role" + "=" + Role);
                        debug("Role_id" + "=" + Role_id);
                        debug("order" + "=" + order);
                        debug("Order_amount" + "=" + Order_amount);
                        debug("Product_id" + "=" + Product_id);
                        debug("Product_name" + "=" + Product_name);
                        debug("Product_quantity" + "=" + Product_quantity);
                        debug("Callback_url" + "=" + Callback_url);

                        // Each JSON key goes to the setter of the same name, except Callback_url,
                        // which goes to setCallback.
                        PayInfo info = new PayInfo();
                        info.setZone(Zone);
                        info.setZone_id(Zone_id);
                        info.setRole(Role);
                        info.setRole_id(Role_id);
                        info.setOrder(order);
                        info.setOrder_amount(Order_amount);
                        info.setProduct_id(Product_id);
                        info.setProduct_name(Product_name);
                        info.setProduct_quantity(Product_quantity);
                        info.setCallback(Callback_url);


                        // The outcome comes back through the receiver's pay callbacks, which read
                        // the mJzOrder stored above.
                        ZCProxy.startPay(JZSDK.getInstance().getContext(), info);
                    }
                });
    }

    /**
     * Server name and id fill the zone fields, and role name, id, level and balance fill the role
     * fields; gameName comes from initSDK, and ZCProxy is told before JZGameManager.
     */
    void uploadRoleInfo(RoleInfo data) {
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setZone(data.getServerName());
        gameRoleInfo.setZone_id(data.getServerID());
        gameRoleInfo.setRole(data.getGameRoleName());
        gameRoleInfo.setRole_id(data.getGameRoleID());
        gameRoleInfo.setRole_level(data.getGameRoleLevel());
        gameRoleInfo.setBalance(data.getGameRoleBalance());
        gameRoleInfo.setGame_name(gameName);
        ZCProxy.reportRoleInfo(JZSDK.getInstance().getContext(), gameRoleInfo);
        JZGameManager.getInstance().uploadRoleInfo(data);
    }

    /**
     * Uses the activity passed in, where the other calls here use the JZSDK context.
     */
    void exit(Activity activity) {
        ZCProxy.exitApp(activity);
    }
}
