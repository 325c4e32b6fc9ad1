/*
 * Connects the game's IQdSDKAbstract calls to the JZSDK. The constructor runs _Qdinit, which
 * starts the SDK and registers notifiers for init, login, logout, account switch, pay and exit. A
 * successful login fills mBundle, and _QdSdkLoginSuccCallback sends its sorted key/value pairs to
 * PlatformHelper.loginResult on the UI thread. The notifiers and the _Qd* methods share the flags
 * isSwitch and isOutlogin. These flags decide whether _QdopenLogin starts an SDK login or replays
 * a switched account, and whether a logout calls back into script. Lifecycle hooks call the
 * superclass first, then the matching JZSDK method.
 */
package com.drararix.platform;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.ixnofen.sdk.JZSDK;
import com.ixnofen.sdk.PayParams;
import com.ixnofen.sdk.RoleInfo;
import com.ixnofen.sdk.notifier.ExitNotifier;
import com.ixnofen.sdk.notifier.InitNotifier;
import com.ixnofen.sdk.notifier.LoginNotifier;
import com.ixnofen.sdk.notifier.LogoutNotifier;
import com.ixnofen.sdk.notifier.PayNofitier;
import com.ixnofen.sdk.notifier.SwitchAccountNotifier;
import com.ixnofen.sdk.plugin.JZPay;
import com.ixnofen.sdk.plugin.JZRole;
import com.ixnofen.sdk.plugin.JZUser;
import com.ixnofen.sdk.user.UserInfo;
import com.drararix.x3dgame.lib.IQdSDKAbstract;
import com.drararix.x3dgame.lib.PlatformHelper;
import com.drararix.x3dgame.lib.PlatformInterfaceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class PlatformSdk extends IQdSDKAbstract {

    /**
     * Activity used for every UI-thread post, for SDK init, for dialogs and toasts, and for
     * finish() on exit.
     */
    private Activity mContext;

    /**
     * Login parameters sent to the game; created lazily by LoginLogic, cleared and refilled on
     * login success and on account-switch success, and read when the callback runnable runs.
     */
    private Bundle mBundle;

    /**
     * Only the account-switch path puts this into the bundle, under the key "product_code".
     */
    String productCode = PlatformConfig.ChanelID;
    String productKey = PlatformConfig.LoginKey;
    String Tag = "com.ixnofen.android";

    // 0: 未登录, 1: 已提交角色, 2: 已登录
    private int mLoginState = 0;

    boolean isLandscape = false;
    /**
     * Role level as a string, set by _QdsetUserInfo and sent as the role level in RoleInfo.
     */
    private String RoleLevel = "";

    /**
     * Controls whether LogUtils writes anything; _QdonResume and _QdonPause log directly and
     * ignore it.
     */
    private boolean isDebug = true;
    /**
     * Set when the SDK reports an account switch; the next _QdopenLogin replays mBundle instead of
     * calling the SDK login, then clears it. While set, _Qdlogout does nothing.
     */
    private boolean isSwitch = false;
    /**
     * Set true by _QdopenLogin and false on account-switch success.
     */
    private boolean isOpenLogin = false;
    /**
     * True while a logout requested through _Qdlogout is running; it suppresses the script
     * callback in LogoutNotifier.onSuccess and blocks repeat logouts until _QdopenLogin resets it.
     */
    private boolean isOutlogin = false;
    private String user_id = "";              //登陆后的userId
    /**
     * Seconds since the epoch at construction, sent unchanged as the role creation time on every
     * submission; for example, 1234567890 ms becomes 1234567.
     */
    private long create_time = System.currentTimeMillis() / 1000;
    private String vip_level = "0";
    /**
     * Sent as the role balance in _QdsetUserInfo.
     */
    private String gold = "";
    private String party_name = "";           //帮派名称

    /**
     * 构造函数
     *
     * @param act 上下文
     */
    public PlatformSdk(Activity act) {
        // Must be assigned before _Qdinit runs, because _Qdinit passes mContext, not its act
        // argument, to JZSDK.init.
        mContext = act;

        _Qdinit(act);
    }

    /**
     * Replaces the bundle's contents with the SDK token, the account name as "user_id" and the
     * user id as "uid", then forwards them to the game.
     */
    private void LoginLogic(UserInfo msg) {
        if (mBundle == null) {
            mBundle = new Bundle();
        }
        // Clearing first removes keys left by an account switch, such as "product_code", so only
        // these three keys are sent.
        mBundle.clear();
        mBundle.putString("token", msg.getToken());
        mBundle.putString("user_id", msg.getUseraccount());
        mBundle.putString("uid", msg.getUserid());

        _QdSdkLoginSuccCallback();
    }


    /**
     * 登录成功回调
     */
    private void _QdSdkLoginSuccCallback() {
        LogUtils("_QdSdkLoginSuccCallback");
        // The runnable reads mBundle and mLoginState when it runs, not when it is posted, so
        // changes made before it runs are included.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ArrayList<String> tmpList = new ArrayList<String>();
                ArrayList<String> sendParamList = new ArrayList<String>();
                Iterator<String> iterator = mBundle.keySet().iterator();
                while (iterator.hasNext()) {
                    String tmpKey = iterator.next();
                    tmpList.add(tmpKey);
                }
                // Sorting gives a fixed key order; for example, token, user_id and uid become
                // [token, uid, user_id].
                Collections.sort(tmpList);

                StringBuilder logMsg = new StringBuilder();
                logMsg.append("Login send params:\n");
                for (int i = 0; i < tmpList.size(); i++) {
                    String key = tmpList.get(i);
                    // The cast holds because every value in the bundle is put with putString.
                    String value = (String) mBundle.get(key);
                    // Builds a flat array that alternates key and value, e.g. ["token", t, "uid",
                    // u, "user_id", a].
                    sendParamList.add(key);
                    sendParamList.add(value);

                    logMsg.append(String.format("[%s:%s]\n", key, value));
                }

                String[] resultValue = new String[sendParamList.size()];
                sendParamList.toArray(resultValue);
                // After a normal login, mLoginState is already 2 here, because onSuccess sets it
                // before calling LoginLogic.
                PlatformHelper.loginResult(mLoginState, "", "", "", resultValue);
            }
        });
    }

	/*
     * 第三方SDK回调
	 */

    private void initQkNotifiers() {

        // The login result from the SDK drives the game's login flow from here.
        JZSDK.getInstance().setLoginNotifier(new LoginNotifier() {
			
			@Override
			public void onCancel() {
				LogUtils("用户取消登录");
				// A cancelled login shows the exit prompt only while the state is still 0, that
				// is, before any login or role submission.
				if (mLoginState == 0) {
					PlatformSdk.this.showExitDialog();
                }
			}

			@Override
			public void onFailed(String errorCode, String errorMessage) {
				LogUtils("onFailed:message="+errorCode+";trace="+errorMessage);
				// A failed login goes through _QdopenLogin again. With isSwitch false, that calls
				// the SDK login again, so the player is prompted until the login succeeds or is
				// cancelled.
				_QdopenLogin();
				LogUtils("登录失败");
			}
			
			@Override
			public void onSuccess(UserInfo userInfo) {
				LogUtils("登录成功  "+userInfo);
			       // A null userInfo leaves the state and the bundle unchanged, and nothing is
			       // reported to the game.
			       if (userInfo!=null) {
						LogUtils("登陆成功\n\rUserID:  "+userInfo.getUserid()+"\n\rUserName:  "+userInfo.getUseraccount());
						// The state is set before LoginLogic so that loginResult receives 2.
						mLoginState = 2;
						user_id = userInfo.getUserid();
						LoginLogic(userInfo);
				}
			}
		});

        // Handles the SDK's logout result; a failed logout is ignored.
        JZSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
			@Override
			public void onFailed(String errorCode, String errorMessage) {
			}

			@Override
			public void onSuccess() {
				LogUtils("logoutNotifier onSuccess");
				LogUtils("注销成功");
				// Only a logout that _Qdlogout did not start, such as one from the SDK's own UI,
				// notifies script through CallScriptFunc(10000, "").
				if (!isOutlogin) {
					PlatformInterfaceManager.Instance().CallScriptFunc(10000, "");
				}
			}
		});

        // An account switch is not reported through loginResult at once; the new credentials are
        // stored and script is notified.
        JZSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
			@Override
			public void onCancel() {
				LogUtils("切换账号取消");
			}

			@Override
			public void onFailed(String errorCode, String errorMessage) {
				LogUtils("切换账号失败");
			}

			@Override
			public void onSuccess(UserInfo userInfo) {
				if(userInfo != null){
					// Marks the switch so that the next _QdopenLogin replays this bundle without a
					// second SDK login.
					isSwitch = true;
					isOpenLogin = false;
					// The switch bundle holds token, product_code and uid, but not user_id, unlike
					// the bundle built by LoginLogic.
					mBundle.clear();
					mBundle.putString("token", userInfo.getToken());
					mBundle.putString("product_code", productCode);
					mBundle.putString("uid", userInfo.getUserid());
					LogUtils("switchAccountNotifier onSuccess");
					PlatformInterfaceManager.Instance().CallScriptFunc(10000, "");
				}
			}
		});

        // Payment results are only logged; nothing is forwarded to the game.
        JZSDK.getInstance().setPayNotifier(new PayNofitier() {
			@Override
			public void onCancel(String cpOrderId) {
				LogUtils(cpOrderId);
			}

			@Override
			public void onFailed(String errorCode, String errorMessage,
					String sdkOdrderID) {
                LogUtils(errorMessage + " cpOrderID ："+errorCode);
			}

			@Override
			public void onSuccess(String cpOrderId, String sdkOdrderID,
					String extra) {
				LogUtils(" cpOrderID ："+sdkOdrderID + " sdkOrderID ："+cpOrderId);
			}
		});

        JZSDK.getInstance().setExitNotifier(new ExitNotifier() {
			@Override
			public void onFailed(String errorCode, String errorMessage) {
				LogUtils("退出失败");
			}

			@Override
			public void onSuccess() {
                // A confirmed SDK exit closes the activity; a failed exit only logs.
                mContext.finish();
			}
		});

    }

    /**
     * 弹出退出提示
     * 如果渠道有自己的退出接口则使用渠道退出,否则弹出退出确认对话框
     */
    private void showExitDialog() {
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                // When the channel supports exit, the outcome comes back through the ExitNotifier
                // and not from this method.
                if(JZUser.getInstance().isSupport("exit")){//如果渠道有退出接口，用渠道退出
                	JZUser.getInstance().exit();
                    LogUtils("使用渠道退出");
                }else{//弹出退出对话框
                	
                	AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("退出确认");
                    builder.setMessage("主公，现在还早，要不要再玩一会？");
                    // Back or an outside tap dismisses the dialog, which keeps the game running.
                    builder.setCancelable(true);
                    // The positive button only closes the dialog.
                    builder.setPositiveButton("好吧", new DialogInterface.OnClickListener(){
                    	public void onClick(DialogInterface dialog, int which) {}
                    });
                    builder.setNeutralButton("一会再玩",new DialogInterface.OnClickListener() {
                    	@Override
                    	public void onClick(DialogInterface dialog, int which) {
                            // Finishes the activity and then ends the process.
                            mContext.finish();
                            System.exit(0);
                    	}        
                    });
                    builder.show();
                }
            }
        });

    }

    /**
     * Writes under the tag "dq_zcq" only while isDebug is true.
     */
    public void LogUtils(String str) {
        if (isDebug) {
            Log.d("dq_zcq", str);
        }
    }

    public void showToast(final String str) {
        // Posting through runOnUiThread lets callers on any thread show the toast.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public String _QdgetPlatformAppId() {
        return "";
    }

    @Override
    public String _QdgetChannelId() {
        return "";
    }


    @Override
    public void _QdSendStatistic(int code, String data) {

    }

    /**
     * Always returns 0, whatever param or mLoginState holds.
     */
    @Override
    public int _QdgetLoginState(String param) {
        return 0;
    }

    @Override
    public String _QdgetError(String param) {
        return null;
    }

    @Override
    public void _Qdinit(Activity act) {
        // Called with mContext, which the constructor set just before.
        JZSDK.getInstance().init(mContext);
        JZSDK.getInstance().onCreate();

        JZSDK.getInstance().setInitNotifier(new InitNotifier() {
			@Override
			public void onFailed(String errorCode, String errorMessage) {
				LogUtils("初始化失败");
			}

			@Override
			public void onSuccess() {
				LogUtils("初始化成功");
			}
		});
        // Registers the login, logout, switch, pay and exit notifiers right after init, before any
        // login can be opened.
        initQkNotifiers();

        JZSDK.getInstance().getAppID();
        JZSDK.getInstance().getAppKey();
        JZSDK.getInstance().getADChannel();
    }


    @Override
    public boolean _QdisSdkQuit() {
        // Always returns true.
        return true;
    }

    @Override
    public void _Qdlogin(String account, String pwd, String user, Object objParam) {
        // Only logs; the SDK login itself starts in _QdopenLogin.
        LogUtils("_Qdlogin()");
    }

    /**
     * 退出SDK
     */
    @Override
    public void _QddoSdkQuit(Runnable cbFunc) {
        super._QddoSdkQuit(cbFunc);
        LogUtils("_QddoSdkQuit()");
        // After the base quit handling, this shows the channel exit or the confirmation dialog.
        this.showExitDialog();
    }

    @Override
    public void _Qdlogout(String user) {
        LogUtils("_Qdlogout()");
        // Skipped during a pending account switch or while a logout is already running.
        if(!isSwitch && !isOutlogin){
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                	// The flag is set before logout() inside the same runnable, so the
                	// LogoutNotifier sees it and does not call script.
                	isOutlogin = true;
                	JZUser.getInstance().logout();
                }
            });
        }

    }

    @Override
    public void _Qdexit() {

    }

    @Override
    public void _QdsetUserInfo(int level, int serverid, int roleid, String sname,
                               String rname, String serverName, String roleName,
                               int vip, String parameter) {
        // Set to 1 on every call, even when parameter matches none of the submit cases below.
        mLoginState = 1;
        RoleLevel = "" + level;
        // Declared final so that the UI-thread runnable can capture it.
        final RoleInfo mRoleInfo=new RoleInfo();
		mRoleInfo.setFriendlist("无");                     //设置好友列表
		mRoleInfo.setGameRoleBalance(gold);      //设置角色余额
		mRoleInfo.setGameRoleGender("gg");                  //设置角色性别
		mRoleInfo.setGameRoleID(""+roleid);                         //设置角色ID
		mRoleInfo.setGameRoleLevel(RoleLevel);                    //设置角色等级
		mRoleInfo.setGameRoleName(roleName);                    //设置游戏角色名称
		mRoleInfo.setGameRolePower("0");                      //设置角色战力
		mRoleInfo.setPartyId("0");                       //设置帮派ID
		mRoleInfo.setPartyName("");                     //设置角色所在帮派的名字
		mRoleInfo.setPartyRoleId("0");                   //设置角色在帮派中的ID
		mRoleInfo.setPartyRoleName("");                 //设置角色在帮派中的名字
		mRoleInfo.setProfession(roleName);                     //设置角色的职业
		mRoleInfo.setProfessionId(""+roleid);                    //设置角色职业的ID
		mRoleInfo.setRoleCreateTime(String.valueOf(create_time));                //设置角色创建的时间
		mRoleInfo.setServerID(""+serverid);                         //设置serverID
		mRoleInfo.setServerName(serverName);                   //设置server的名字
		mRoleInfo.setVipLevel("" + vip);                      //设置角色VIP等级
		mRoleInfo.setPointValue("0");						//设置积分
	       mRoleInfo.setChapter("-1");                         //扫荡章节，如若没有，值为-1
        //提交角色信息
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Maps parameter to role type: "create_role" to 1, "enter_game" to 2 and
                // "role_upgrade" to 3; any other value submits nothing.
                if (parameter.equals("enter_game")) {
					mRoleInfo.setRoletype("2");
					JZRole.getInstance().submitGameRoleInfo(mRoleInfo);
                } else if (parameter.equals("role_upgrade")) {
					mRoleInfo.setRoletype("3");
					JZRole.getInstance().submitGameRoleInfo(mRoleInfo);
                } else if (parameter.equals("create_role")) {
					mRoleInfo.setRoletype("1") ;
					JZRole.getInstance().submitGameRoleInfo(mRoleInfo);
                }
            }
        });
    }

    @Override
    public void _QdopenUserPanel() {

    }

    /**
     * 打开登录界面
     */
    @Override
    public void _QdopenLogin() {
        // Entry point for showing login, both at first and after a failure.
        isOpenLogin = true;
        // After an account switch, the stored bundle goes to the game directly and both flags are
        // cleared, so the player is not asked to log in again.
        if (isSwitch) {
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    _QdSdkLoginSuccCallback();
                    isSwitch = false;
                    isOutlogin = false;
                }
            });
        }
        else{
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                	// Starts the SDK login; the result arrives in the LoginNotifier. Clearing
                	// isOutlogin makes later SDK-side logouts notify script again.
                	JZUser.getInstance().login();
                	isOutlogin = false;
                }
            });
        }

    }




    @Override
    public void _QdplayAnimation() {

    }

    @Override
    public void _QdonDestory() {
        // Base teardown runs first, then the SDK's onDestroy.
        super._QdonDestory();
        JZSDK.getInstance().onDestroy();
    }

    @Override
    public void _QdshowDialog(String title, String maxText) {

    }


    @Override
    public void _QdonResume() {
        // Logs under the tag "dq_zcq" even when isDebug is false.
        Log.d("dq_zcq", "_QdonResume");
        super._QdonResume();
        JZSDK.getInstance().onResume();
    }

    @Override
    public void _QdonPause() {
        Log.d("dq_zcq", "_QdonPause");
        super._QdonPause();
        JZSDK.getInstance().onPause();
    }

    @Override
    public void _QdonStop() {
        super._QdonStop();
        JZSDK.getInstance().onStop();
    }

    @Override
    public void _QdonRestart() {
        super._QdonRestart();
        JZSDK.getInstance().onRestart();
    }

    @Override
    public void _QdonStart() {
        super._QdonStart();
        JZSDK.getInstance().onStart();
    }



    @Override
    public void _QdonConfigurationChanged(Configuration config) {
        // Only the superclass sees configuration changes; nothing is forwarded to the SDK.
        super._QdonConfigurationChanged(config);

    }

    @Override
    public void _QdonNewIntent(Intent intent) {
        super._QdonNewIntent(intent);
        JZSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void _QdonActivityResult(int requestCode, int resultCode, Intent data) {
        super._QdonActivityResult(requestCode, resultCode, data);
        // The SDK receives every activity result so it can handle results from its own screens.
        JZSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 发起充值
     */
    @Override
    public void _QdopenPay(int goodsType, int goodsNum, final int price, int goodsId, int serverId, int roleId, String sname, String rname, String server_name, String goods_name,
                           float rate, String roleName, final String extra, String ext1, String ext2, String ext3) {
        // This label appears only in the log line; it is not part of PayParams.
        String goods_noex = "元宝";

        String productId;
        // ext2 takes precedence over price: "2500" gives 2001 and "6800" gives 2002. Otherwise
        // price picks 1001 to 1008, and any unlisted price gives "13". For example, price 3000
        // with ext2 "0" gives "1002", while price 6800 gives 2002 with ext2 "6800" and 1003
        // otherwise.
        if (ext2.equals("2500")){
            goods_noex = "月卡";
            productId =  "2001";
        }
        else if (ext2.equals("6800")){
            goods_noex = "永久卡";
            productId =  "2002";
        }else{
            switch (price) {
                case 600:
                    productId ="1001";
                    break;
                case 3000:
                    productId = "1002";
                    break;
                case 6800:
                    productId = "1003";
                    break;
                case 9800:
                    productId = "1004";
                    break;
                case 12800:
                    productId = "1005";
                    break;
                case 19800:
                    productId = "1006";
                    break;
                case 32800:
                    productId = "1007";
                    break;
                case 64800:
                    productId =  "1008";
                    break;
                default:
                    productId =  "13";
            }
        }

        // Quantity and coin count are fixed at 1 and the role level is fixed at 1, whatever
        // goodsNum or the current level is.
        final PayParams params = new PayParams();
        params.setBuyNum(1); //设置购买数量
        params.setCoinNum(1);   //设置游戏币个数
        params.setExtension(""+System.currentTimeMillis());
        params.setPrice(price);    //设置金额
        params.setProductId(productId);        //设置商品的ID
        params.setProductName(goods_name);      //设置商品名称
        params.setProductDesc(ext1);       //设置商品描述
        params.setRoleId(""+roleId);            //设置角色ID
        params.setRoleLevel(1);		          //设置角色等级
        params.setRoleName(roleName);         //设置角色名称
        params.setServerId(""+serverId);          //服务器id
        params.setServerName(server_name);   //服务器名称
        params.setVip("0");                  //vip等级
        // The game's extra value is used as the order ID.
        params.setOrderID(extra);			//订单号
        params.setExtension(""+System.currentTimeMillis());
        LogUtils(" chargeId " + goodsType + " sid " + serverId + " rid " + roleId
                + " pid " + goodsId + " price: " + price
                + " extra: " + extra + " goods_name: " + goods_noex
                + " goods_id: " + productId  + " count:1"
                + " ext1: " + ext1 + " ext2: "+ ext2+ "  ext3: "+ ext3) ;


        // Payment starts on the UI thread, and the result arrives in the PayNofitier registered at
        // init.
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                 LogUtils("orderInfo: "+params.getOrderID());
                JZPay.getInstance().pay(params);
            }
        });
    }

}
