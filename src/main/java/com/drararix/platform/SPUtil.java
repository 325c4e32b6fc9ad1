/*
 * Wraps one private SharedPreferences file named after the package plus "_preference".
 * init(Context) must run before getInstance() or any getter or setter; otherwise they throw
 * NullPointerException. Getters return false or "" for keys that are absent.
 */
package com.drararix.platform;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {
    private static Context mContext;
    private static SharedPreferences sharedPreferences;
    private static SPUtil INSTANCE;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized SPUtil getInstance() {
        if (INSTANCE == null) {
            if (mContext == null) {
                throw new NullPointerException("SPUtil为空，请初始化");
            } else {
                INSTANCE = new SPUtil();
                return INSTANCE;
            }
        }
        return INSTANCE;
    }

    public static void init(Context context){
        // Keeps the application context so that the static field does not hold on to an activity.
        mContext = context.getApplicationContext();
        sharedPreferences = mContext.getSharedPreferences(mContext.getPackageName() + "_preference", Context.MODE_PRIVATE);
    }


    /**
     * Throws when init has not run; otherwise returns true.
     */
    public boolean checkIsInited() {
        if (mContext == null || sharedPreferences == null) {
            throw new NullPointerException("SPUtil为空，请初始化");
        } else {
            return mContext != null && sharedPreferences != null;
        }
    }

    public boolean getBoolean(String key) {
        if (!checkIsInited())
            return false;
        return sharedPreferences.getBoolean(key, false);
    }

    public String getString(String key) {
        if (!checkIsInited())
            return "";
        return sharedPreferences.getString(key, "");
    }

    public void putBoolean(String key, boolean value) {
        if (!checkIsInited())
            return;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        // apply() updates the in-memory values at once and writes to disk asynchronously.
        editor.apply();
    }

    public void putString(String key, String value) {
        if (!checkIsInited())
            return;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

}
