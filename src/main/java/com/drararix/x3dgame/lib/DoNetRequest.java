/*
 * Runs one GET per call on a new thread, reads the whole response body, and hands the result back
 * to Unity on the UI thread of the activity given to init. init must come before the first
 * request. Each request has its own thread and nothing orders them, so answers can arrive in any
 * order; the url in each one tells them apart.
 */
package com.drararix.x3dgame.lib;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP GET for the game scripts. Each request runs on its own worker thread; when it ends, the
 * activity's UI thread sends GameMain.DoNetRequest_OnGetFinish with
 * {"url":url,"code":http status,"data":body}. code is -1 when no answer came (bad url, no
 * connection, timeout) and data is then "".
 */
public class DoNetRequest {
    private static final String TAG = DoNetRequest.class.getName();
    private static final int TIMEOUT_MS = 15000;
    private static Activity sActivity = null;

    public static void init(Activity activity) {
        sActivity = activity;
    }

    public static void DoGetRequest(final String url) {
        new Thread(new Runnable() {
            public void run() {
                int code = -1;
                String data = "";
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    // Sends the request and waits for the status line before any body is read.
                    code = conn.getResponseCode();
                    // An error status still has a body, served on the error stream.
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    // getErrorStream can be null when the server sent no body, and data then stays
                    // empty.
                    if (in != null) {
                        data = new String(Unity3DHelper.readAll(in), "UTF-8");
                    }
                } catch (IOException e) {
                    // A failure while reading the body keeps the status already received but
                    // leaves data empty, because data is only assigned after a full read.
                    Log.e(TAG, "GET " + url + " failed: " + e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // Runs after finally, so the connection is closed before Unity is told.
                finish(url, code, data);
            }
        }, "DoNetRequest").start();
    }

    private static void finish(String url, int code, String data) {
        final JSONObject result = new JSONObject();
        try {
            result.put("url", url);
            result.put("code", code);
            result.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // UnitySendMessage goes out on the UI thread after the worker thread has finished its
        // part.
        sActivity.runOnUiThread(new Runnable() {
            public void run() {
                UnityPlayer.UnitySendMessage("GameMain", "DoNetRequest_OnGetFinish", result.toString());
            }
        });
    }
}
