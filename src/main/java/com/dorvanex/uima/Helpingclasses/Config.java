/*
 * Reads and writes login-related values in SharedPreferences, with one store and retrieve pair per
 * key. Most keys live in the file named by R.string.Application_Pref, but saveUserName writes to a
 * separate file named by R.string.mypref. Each writer uses the synchronous commit() except
 * saveLastLoginTime, which uses apply(). The delete methods do not remove keys; they overwrite
 * them with empty strings, which the retrieve methods return as "", the same as for a key that was
 * never stored.
 */
package com.dorvanex.uima.Helpingclasses;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.dorvanex.uima.R;

public class Config {
    public static String UTS_LOGIN = "Uts_Login";
    public static String PRS_LOGIN = "Prs_Login";
    public static String LOGIN_TO = "LoginTo";

    /**
     * Saves the whole PRS login response text under Login_Response; commit() blocks until the
     * write finishes, and its boolean result is ignored.
     */
    public static void storeLoginSuccessResponsePRS(Context context, String response){
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.Application_Pref), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(context.getString(R.string.Login_Response), response);
        editor.commit();
    }

    /**
     * Returns "" when nothing is stored or the value was cleared; otherwise it returns the stored
     * string as is.
     */
    public static String retrieveLoginSuccessResponsePRS(Context context){
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.Application_Pref), Context.MODE_PRIVATE);
        String loginSuccessResponse = settings.getString(context.getString(R.string.Login_Response), "");
        if (loginSuccessResponse.isEmpty()) {
            return "";
        } else {
            return loginSuccessResponse;
        }
    }


    /**
     * Both delete methods overwrite this with "" rather than removing it.
     */
    public static void storePRSAccessToken(Context context, String accessToken){
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.Application_Pref), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(context.getString(R.string.Access_Token), accessToken);
        editor.commit();
    }

    /**
     * Logs at info level whenever the token is missing or was cleared to "", and returns "" in
     * both cases.
     */
    public static String retrievePRSAccessToken(Context context){
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.Application_Pref), Context.MODE_PRIVATE);
        String accessToken = settings.getString(context.getString(R.string.Access_Token), "");
        if (accessToken.isEmpty()) {
            // Token not found in the shared preferences
            Log.i("TOKEN:", "Token not found");
            return "";
        } else {
            // Return the stored token
            return accessToken;
        }
    }


    /**
     * Unlike the other values, this one goes to the R.string.mypref file under the userID key, so
     * neither delete method touches it.
     */
    public static void saveUserName(Context context, String userName){
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.mypref), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(context.getString(R.string.userID), userName);
        editor.commit();
    }

    /**
     * Returns null, not "", when no name was ever saved, so callers need a null check.
     */
    public static String retrieveUserName(Context context){
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.mypref), Context.MODE_PRIVATE);
        String userName = settings.getString(context.getString(R.string.userID), null);
        return userName;
    }


    /**
     * Neither delete method clears the device IDs.
     */
    public static void storeDeviceId1(Context context, String deviceId1){
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.Application_Pref), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(context.getString(R.string.DeviceId1), deviceId1);
        editor.commit();
    }

    /**
     * Returns "" when nothing is stored.
     */
    public static String retrieveDeviceId1(Context context){
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.Application_Pref), Context.MODE_PRIVATE);
        String response = settings.getString(context.getString(R.string.DeviceId1), "");
        if (TextUtils.isEmpty(response)) {
            return "";
        }
        else{
            return response;
        }
    }


    public static void storeDeviceId2(Context context, String deviceId2){
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.Application_Pref), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(context.getString(R.string.DeviceId2), deviceId2);
        editor.commit();
    }

    public static String retrieveDeviceId2(Context context){
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.Application_Pref), Context.MODE_PRIVATE);
        String response = settings.getString(context.getString(R.string.DeviceId2), "");
        if (TextUtils.isEmpty(response)) {
            return "";
        }
        else{
            return response;
        }
    }


    /**
     * deleteAllPreferences clears this value, but deleteAllPRSData keeps it.
     */
    public static void storePrimaryLoginType(Context context, String primaryLoginType){
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.Application_Pref), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(context.getString(R.string.Primary_Login_Type), primaryLoginType);
        editor.commit();
    }

    public static String retrievePrimaryLoginType(Context context){
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.Application_Pref), Context.MODE_PRIVATE);
        String type = settings.getString(context.getString(R.string.Primary_Login_Type), "");
        if (TextUtils.isEmpty(type)) {
            return "";
        }
        else{
            return type;
        }
    }


    /**
     * Only deleteAllPreferences clears the UTS user name and password.
     */
    public static void storeUTSUserName(Context context, String utsuserName){
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.Application_Pref), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(context.getString(R.string.UTS_UserName), utsuserName);
        editor.commit();
    }

    public static String retrieveUTSUserName(Context context){
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.Application_Pref), Context.MODE_PRIVATE);
        String userName = settings.getString(context.getString(R.string.UTS_UserName), "");
        if (TextUtils.isEmpty(userName)) {
            return "";
        }
        else{
            return userName;
        }
    }

    public static void storeUTSPassword(Context context, String utsPassword){
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.Application_Pref), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(context.getString(R.string.UTS_Password), utsPassword);
        editor.commit();
    }

    public static String retrieveUTSPassword(Context context){
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.Application_Pref), Context.MODE_PRIVATE);
        String utsPassword = settings.getString(context.getString(R.string.UTS_Password), "");
        if (TextUtils.isEmpty(utsPassword)) {
            return "";
        }
        else{
            return utsPassword;
        }
    }

    /**
     * Both delete methods clear this value.
     */
    public static void storePRSUserName(Context context, String prsUserName){
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.Application_Pref), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(context.getString(R.string.PRS_UserName), prsUserName);
        editor.commit();
    }

    public static String retrievePRSUserName(Context context){
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.Application_Pref), Context.MODE_PRIVATE);
        String userName = settings.getString(context.getString(R.string.PRS_UserName), "");
        if (TextUtils.isEmpty(userName)) {
            return "";
        }
        else{
            return userName;
        }
    }

    /**
     * Stores the value as given; an empty string here is what retrievePRSPassword reports as no
     * password.
     */
    public static void storePRSPassword(Context context, String prsPassword){
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.Application_Pref), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(context.getString(R.string.PRS_Password), prsPassword);
        editor.commit();
    }

    /**
     * Sets the per-system first-login flag; neither delete method resets it.
     */
    public static void storeFirstLoginToPRS(Context context, boolean firstLogin){
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.Application_Pref), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(context.getString(R.string.IS_PRS_FIRST_LOGIN), firstLogin);
        editor.commit();
    }

    /**
     * Defaults to true, so a fresh install reports a first PRS login until false has been stored.
     */
    public static boolean isFirstLoginToPRS(Context context){
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.Application_Pref), Context.MODE_PRIVATE);
        boolean isFirstLogin = settings.getBoolean(context.getString(R.string.IS_PRS_FIRST_LOGIN), true);
        return isFirstLogin;
    }

    public static void storeFirstLoginToUTS(Context context, boolean firstLogin){
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.Application_Pref), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(context.getString(R.string.IS_UTS_FIRST_LOGIN), firstLogin);
        editor.commit();
    }

    /**
     * Defaults to true in the same way as the PRS flag.
     */
    public static boolean isFirstLoginToUTS(Context context){
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.Application_Pref), Context.MODE_PRIVATE);
        boolean isFirstLogin = settings.getBoolean(context.getString(R.string.IS_UTS_FIRST_LOGIN), true);
        return isFirstLogin;
    }


    /**
     * Returns "" when nothing is stored or the value was cleared.
     */
    public static String retrievePRSPassword(Context context){
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.Application_Pref), Context.MODE_PRIVATE);
        String prsPassword = settings.getString(context.getString(R.string.PRS_Password), "");
        if (TextUtils.isEmpty(prsPassword)) {
            return "";
        }
        else{
            return prsPassword;
        }
    }


    /**
     * Blanks the PRS password, user name and access token with "", one commit each; the stored
     * login response and the PRS first-login flag stay as they were.
     */
    public static void deleteAllPRSData(Context context){
        storePRSPassword(context, "");
        storePRSUserName(context, "");
        storePRSAccessToken(context, "");
    }

    /**
     * Blanks the PRS values plus the login type, the login response and the UTS credentials, in
     * seven separate commits. The device IDs, first-login flags, last login time and the mypref
     * user name are all kept.
     */
    public static void deleteAllPreferences(Context context){
        storePRSPassword(context, "");
        storePRSUserName(context, "");
        storePRSAccessToken(context, "");

        storePrimaryLoginType(context, "");
        storeLoginSuccessResponsePRS(context, "");
        storeUTSUserName(context, "");
        storeUTSPassword(context, "");
    }

    /**
     * Takes (value, context), the reverse of the other setters, and uses apply(), so the disk
     * write happens in the background.
     */
    public static void saveLastLoginTime(String lastLoginTime, Context context){
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.Application_Pref), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(context.getString(R.string.key_save_last_login), lastLoginTime);
        editor.apply();
    }

    /**
     * Returns null if no time was ever saved.
     */
    public static String getLastLoginTime(Context context){
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.Application_Pref), Context.MODE_PRIVATE);
        String lastLoginTime = settings.getString(context.getString(R.string.key_save_last_login), null);
        return lastLoginTime;
    }
}
