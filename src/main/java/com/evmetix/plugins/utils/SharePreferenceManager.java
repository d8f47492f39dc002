/*
 * Holds process-wide static state for an Android app: the context, the "User" SharedPreferences
 * file and the screen metrics. init must run first because the other methods read CONTEXT or
 * SHARE_PREFERENCE; getSharedPreferences reopens the file lazily if only CONTEXT is set. The user
 * record is stored field by field under fixed keys and reassembled by getUser. Every write goes
 * through commit, which writes synchronously before returning.
 */
package com.evmetix.plugins.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.evmetix.plugins.entities.KdumUser;

import java.util.UUID;

public class SharePreferenceManager {
    private static Context CONTEXT;
    private static SharedPreferences SHARE_PREFERENCE;
    private static DisplayMetrics DISPLAY_METRICS;
    /**
     * The defaults 1.0 and 160 match a baseline mdpi screen until initDisplayMetrics overwrites
     * them.
     */
    public static float density = 1.0f;
    public static int densityDpi = 160;
    public final static String TAG = "[Configuration]";

    public static final void init(Context context) {
        CONTEXT = context;
        // getSharedPreferences opens the same "User" name, so both paths reach one file.
        SHARE_PREFERENCE = context.getSharedPreferences("User", Context.MODE_PRIVATE);
    }

    public static final void clearData() {
        // Reads the field directly, so this requires init to have run.
        SharedPreferences.Editor editor = SHARE_PREFERENCE.edit();
        editor.clear();
        // Removes every key, including all saved user fields.
        editor.commit();
    }

    public static Context getContext() {
        return CONTEXT;
    }


    public static final void initDisplayMetrics(WindowManager windowManager) {
        DISPLAY_METRICS = new DisplayMetrics();
        // The display fills the metrics object in place. density and densityDpi are then copied
        // into public statics for callers that read them directly.
        windowManager.getDefaultDisplay().getMetrics(DISPLAY_METRICS);
        density = DISPLAY_METRICS.density;
        densityDpi = DISPLAY_METRICS.densityDpi;
        Log.i(TAG, "屏幕分辨率是：" + DISPLAY_METRICS.heightPixels + "*" + DISPLAY_METRICS.widthPixels);
    }

    public static DisplayMetrics getDisplayMetrics() {
        return DISPLAY_METRICS;
    }

    public static final String getVersion() {
        // Returned unchanged if the package lookup throws NameNotFoundException.
        String versionName = "1.0.0";
        try {
            versionName = CONTEXT.getPackageManager().getPackageInfo(CONTEXT.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static SharedPreferences getSharedPreferences() {
        if (SHARE_PREFERENCE == null) {
            // The lazy path still needs CONTEXT to be set.
            SHARE_PREFERENCE = CONTEXT.getSharedPreferences("User", Context.MODE_PRIVATE);
        }
        return SHARE_PREFERENCE;
    }

    public static SharedPreferences.Editor getSharedPreferenceEditor() {
        return getSharedPreferences().edit();
    }

    public static String getPrefString(String key, String value) {
        return getSharedPreferences().getString(key, value);
    }

    public static void saveSharedPreference(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferenceEditor();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getIMEI() {

        // Returns the stored userId, or an empty string when none was saved. No device identifier
        // is read.
        String userId = getSharedPreferences().getString("userId", "");

        Log.i("id", userId + "");

        return userId;
    }

    public static KdumUser getUser() {

        KdumUser result = new KdumUser();

        // Missing keys fall back to empty strings and obsId falls back to 0, so before any save
        // this returns a non-null user with blank fields.
        String jwt = getSharedPreferences().getString("jwt", "");

        String password = getSharedPreferences().getString("password", "");

        String userId = getSharedPreferences().getString("userId", "");

        //获取obsId
        long obsId = getSharedPreferences().getLong("obsId", 0);

        String userName = getSharedPreferences().getString("userName", "");

        String loginName = getSharedPreferences().getString("loginName", "");

        String departName = getSharedPreferences().getString("departmentName", "");

        result.setDepartmentName(departName);
        result.setLoginName(loginName);
        result.setJwt(jwt);

        result.setPassword(password);

        result.setUserId(userId);

        result.setObsId(obsId);

        result.setUserName(userName);

        return result;
    }

    public static final String GenerateGUID() {
        // Returns a random version-4 UUID as a 36-character hyphenated string.
        return UUID.randomUUID().toString();
    }

    public static void saveUser(KdumUser user) {
        // A null user is ignored. departmentName is not written here; saveDepartMent stores it
        // separately, so getUser returns whatever was last saved through that method.
        if (user != null) {

            SharedPreferences.Editor editor = getSharedPreferences().edit();

            editor.putString("userId", user.getUserId());

            editor.putString("jwt", user.getJwt());

            editor.putString("password", user.getPassword());

            editor.putString("userId", user.getUserId());

            editor.putLong("obsId", user.getObsId());

            editor.putString("userName", user.getUserName());

            editor.putString("loginName", user.getLoginName());

            editor.commit();
        }
    }

    public static void savePassWord(String passWord) {
        // Updates only this key and leaves the other user fields as they are.
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString("password", passWord);
        editor.commit();
    }

    public static void saveDepartMent(String departName) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString("departmentName", departName);
        editor.commit();
    }
}
