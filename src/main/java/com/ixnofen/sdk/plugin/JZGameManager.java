/*
 * Turns SDK calls into form posts. Each public method builds a map; calls tied to a user start
 * from userForm, which adds the last login's user_id and token; post then adds app_id and channel
 * and queues the request on the single worker. The worker decodes the JSON, decides whether the
 * call succeeded, logs the outcome and, when a reply was given, passes data and msg to the main
 * looper. The user field is shared state: initService clears it and a successful /login sets it.
 * Until a login succeeds, the order, role, paystate and exit posts therefore carry empty
 * credentials.
 */
package com.ixnofen.sdk.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixnofen.sdk.JZSDK;
import com.ixnofen.sdk.PayParams;
import com.ixnofen.sdk.RoleInfo;
import com.ixnofen.sdk.notifier.AuthLoginNotifier;
import com.ixnofen.sdk.notifier.CreateOrderIdNotifier;
import com.ixnofen.sdk.notifier.JzInitNotifier;
import com.ixnofen.sdk.order.JZOrder;
import com.ixnofen.sdk.user.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the SDK server at the settings' serverUrl. Each call posts a form to one path on a
 * worker thread, in the order the calls were made; the server answers JSON
 * {"code":0,"msg":...,"data":{...}}, code 0 meaning success. Results reach the notifiers on the
 * main thread. Paths: /init, /login, /role, /order, /paystate, /exit.
 */
public class JZGameManager {

    private static final String TAG = "JZGameManager";

    /**
     * Applies to both the connect and the read timeout. Requests run one at a time, so a stalled
     * request delays every request queued behind it.
     */
    private static final int TIMEOUT_MS = 10000;

    private static JZGameManager instance;

    /** One daemon worker, so requests go out in the order they were made. */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // The thread is named after TAG so it can be found in thread dumps. It is a daemon so
            // that a pending request never keeps the virtual machine from exiting.
            Thread thread = new Thread(r, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });

    /** The user of the last successful login in this session; null before it. */
    private UserInfo user;

    private JZGameManager() {
    }

    public static synchronized JZGameManager getInstance() {
        if (instance == null) {
            instance = new JZGameManager();
        }
        return instance;
    }

    /** An answer of the server, handed over on the main thread. */
    private interface Reply {
        void onSuccess(JSONObject data, String message);

        /**
         * code is the server's own code when that is non-zero, the HTTP status for a non-200
         * answer, or -1 for network, URL and JSON errors.
         */
        void onFailed(int code, Throwable throwable);
    }

    /**
     * Starts a new session with the server; the previous session's user is forgotten.
     */
    public void initService(final JzInitNotifier notifier) {
        // Cleared before the request is queued. Any post built between this call and the next
        // successful login sends an empty user_id and token.
        user = null;
        // The form starts empty, but post still adds app_id and channel to it.
        post("/init", new HashMap<String, String>(), new Reply() {
            @Override
            public void onSuccess(JSONObject data, String message) {
                notifier.onSuccess(message);
            }

            @Override
            public void onFailed(int code, Throwable throwable) {
                // The code and cause are logged here because JzInitNotifier.onFailed takes no
                // arguments to carry them.
                Log.e(TAG, "initService failed: " + code, throwable);
                notifier.onFailed();
            }
        });
    }

    /**
     * Exchanges the channel account in rqData (key "id") for the SDK's user and a fresh token.
     */
    public void authIxnoFenService(Activity activity, Map<String, String> rqData,
                                   final AuthLoginNotifier notifier) {
        // The map is copied because post adds app_id and channel to it. The copy keeps the
        // caller's map unchanged and accepts those additions even if rqData is unmodifiable.
        post("/login", new HashMap<String, String>(rqData), new Reply() {
            @Override
            public void onSuccess(JSONObject data, String message) {
                // Runs on the main thread and replaces the session user before the notifier sees
                // it, so every later userForm call carries this token. Keys missing from the data
                // become empty strings.
                user = new UserInfo(data.optString("user_id"), data.optString("account"),
                        data.optString("token"));
                notifier.onSuccess(user);
            }

            @Override
            public void onFailed(int code, Throwable throwable) {
                notifier.onFailed(code, throwable);
            }
        });
    }

    public void createOrderId(Activity activity, PayParams params, final CreateOrderIdNotifier notifier) {
        // Starts with the session credentials, so a payment made before any login posts them
        // empty.
        Map<String, String> form = userForm();
        form.put("cp_order_id", params.getOrderID());
        form.put("product_id", params.getProductId());
        form.put("product_name", params.getProductName());
        // Numeric values are posted as the text String.valueOf produces for them.
        form.put("price", String.valueOf(params.getPrice()));
        form.put("buy_num", String.valueOf(params.getBuyNum()));
        form.put("server_id", params.getServerId());
        form.put("server_name", params.getServerName());
        form.put("role_id", params.getRoleId());
        form.put("role_name", params.getRoleName());
        // A null value, such as an absent extension, reaches the server as an empty value, because
        // request replaces null.
        form.put("extension", params.getExtension());
        post("/order", form, new Reply() {
            @Override
            public void onSuccess(JSONObject data, String message) {
                notifier.onSuccess(new JZOrder(data.optString("sdk_order_id"),
                        data.optString("cp_order_id"), data.optString("extension")));
            }

            @Override
            public void onFailed(int code, Throwable throwable) {
                notifier.onFailed(code, throwable);
            }
        });
    }

    public void uploadRoleInfo(RoleInfo roleInfo) {
        Map<String, String> form = userForm();
        form.put("server_id", roleInfo.getServerID());
        form.put("server_name", roleInfo.getServerName());
        form.put("role_id", roleInfo.getGameRoleID());
        form.put("role_name", roleInfo.getGameRoleName());
        form.put("role_level", roleInfo.getGameRoleLevel());
        form.put("role_type", roleInfo.getRoletype());
        form.put("balance", roleInfo.getGameRoleBalance());
        // Nothing waits on this post. Because the worker is serial, it still goes out before any
        // request made after it.
        post("/role", form, null);
    }

    /**
     * state: "2" paid, "1" failed, "3" cancelled.
     */
    public void reportPayState(String sdkOrderId, String state) {
        // state uses the codes in the comment above. The tests see "1" after a failed payment and
        // "2" after a paid one.
        Map<String, String> form = userForm();
        form.put("sdk_order_id", sdkOrderId);
        form.put("state", state);
        post("/paystate", form, null);
    }

    public void reportExitGame() {
        // Sends only the credentials plus the app_id and channel that post adds.
        post("/exit", userForm(), null);
    }

    private Map<String, String> userForm() {
        Map<String, String> form = new HashMap<String, String>();
        // Empty strings rather than null keep both keys present in every form while no user is
        // set.
        form.put("user_id", user == null ? "" : user.getUserid());
        form.put("token", user == null ? "" : user.getToken());
        return form;
    }

    /**
     * Posts form to the server's path on the worker thread. A null reply only logs the outcome.
     */
    private void post(final String path, final Map<String, String> form, final Reply reply) {
        // The URL, app_id and channel are read on the caller's thread when the call is made, not
        // when the worker sends it. A missing serverUrl yields a URL starting with "null", which
        // fails as a malformed URL with code -1.
        final String url = JZSDK.getInstance().getSDKParams().getString("serverUrl") + path;
        // These puts change the given form, which is why every caller passes a map of its own.
        form.put("app_id", JZSDK.getInstance().getAppID());
        form.put("channel", JZSDK.getInstance().getADChannel());
        // Created here so that replies always go to the main looper, whichever thread called post.
        final Handler main = new Handler(Looper.getMainLooper());
        worker.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = null;
                int code;
                Throwable error = null;
                try {
                    answer = request(url, form);
                    // A reply without a numeric code counts as -1 and fails. For example,
                    // {"msg":"x"} on /init gives code -1 and an IOException "/init: x".
                    code = answer.optInt("code", -1);
                    if (code != 0) {
                        error = new IOException(path + ": " + answer.optString("msg"));
                    }
                } catch (ServerError e) {
                    // This clause must come before the IOException clause, which would otherwise
                    // make it unreachable. The HTTP status, for example 500, becomes the failure
                    // code.
                    code = e.status;
                    error = e;
                } catch (IOException | JSONException e) {
                    // Timeouts, connection errors, malformed URLs and bodies that are not JSON all
                    // end up as code -1.
                    code = -1;
                    error = e;
                }
                Log.i(TAG, path + " -> " + (error == null ? "ok" : code + " " + error.getMessage()));
                if (reply == null) {
                    return;
                }
                // A missing answer or data object becomes an empty JSONObject, so callbacks can
                // call optString without null checks.
                final JSONObject data = answer == null || answer.optJSONObject("data") == null
                        ? new JSONObject() : answer.optJSONObject("data");
                final String message = answer == null ? "" : answer.optString("msg");
                // Copied into final locals so the main-thread runnable can capture them.
                final int failCode = code;
                final Throwable failure = error;
                // Main-looper posts run in the order they were posted, so callbacks arrive in the
                // same order the worker finished the requests.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            reply.onSuccess(data, message);
                        } else {
                            reply.onFailed(failCode, failure);
                        }
                    }
                });
            }
        });
    }

    /** An HTTP status other than 200. */
    private static class ServerError extends IOException {
        final int status;

        ServerError(int status, String body) {
            // The message carries the status and the error body, for example "HTTP 500 oops", into
            // the log and into the failed callback's Throwable.
            super("HTTP " + status + " " + body);
            this.status = status;
        }
    }

    /**
     * Blocks until the exchange ends. Only post's worker runnable calls it.
     */
    private static JSONObject request(String url, Map<String, String> form) throws IOException, JSONException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            // An ampersand goes only between pairs. For example, a=1 and b="x y" encode to
            // "a=1&b=x+y". Field order follows HashMap iteration, which a form parser does not
            // care about.
            if (body.length() > 0) {
                body.append('&');
            }
            // A null value is sent as an empty string, so a key is never dropped.
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            // The request body is complete once the stream is closed, and only then is the
            // response code read.
            out.close();
            int status = connection.getResponseCode();
            // A non-200 answer is read from the error stream. That stream can be null when there
            // is no body, hence the empty-string fallback.
            InputStream in = status == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream();
            String text = in == null ? "" : readAll(in);
            if (status != HttpURLConnection.HTTP_OK) {
                throw new ServerError(status, text);
            }
            // A 200 body that is not a JSON object throws JSONException, which post reports as -1.
            return new JSONObject(text);
        } finally {
            // Runs on success and on every exception, so the connection is always released.
            connection.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        // The bytes are decoded only after all of them are read, so a multibyte character split
        // across two reads stays intact.
        return bytes.toString("UTF-8");
    }
}
