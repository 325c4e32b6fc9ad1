/*
 * Keeps one process-wide registry that maps integer ids to PlatformInterface handlers, and sends
 * script callbacks to Unity as JSON. Instance() creates the object on first use under the class
 * lock. RegistPlatformFunc and UnregistPlatformFunc fill the map that CallPlatformFunc reads.
 */
package com.drararix.x3dgame.lib;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformInterfaceManager {

    private static PlatformInterfaceManager m_instance = null;
    private HashMap<Integer, PlatformInterface> m_platformfuncMap = null;

    private PlatformInterfaceManager() {
        m_platformfuncMap = new HashMap<Integer, PlatformInterface>();

    }

    public synchronized static PlatformInterfaceManager Instance() {
        if (m_instance == null) {
            m_instance = new PlatformInterfaceManager();
        }
        return m_instance;
    }

    public void RegistPlatformFunc(int id, PlatformInterface platformFunc) {
        // A repeated id replaces the earlier handler.
        m_platformfuncMap.put(id, platformFunc);
    }

    public void UnregistPlatformFunc(int id) {
        m_platformfuncMap.remove(id);
    }

    public void CallScriptFunc(int id, String str) {
        JSONObject jsonObj = new JSONObject();
        try {
            // Sent to GameMain.CallScriptFunc, e.g. id 5 and "ok" give {"callback":5,"data":"ok"}.
            jsonObj.put("callback", id);
            jsonObj.put("data", str);
            UnityPlayer.UnitySendMessage("GameMain", "CallScriptFunc", jsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String CallPlatformFunc(int id, String str, int showDlg) {
        PlatformInterface obj = m_platformfuncMap.get(id);
        // An unregistered id yields the empty string rather than null; showDlg is only passed
        // through to the handler.
        String retStr = "";
        if (obj != null) {
            retStr = obj.PlatformFunc(str, showDlg);
        }
        return retStr;
    }
}
