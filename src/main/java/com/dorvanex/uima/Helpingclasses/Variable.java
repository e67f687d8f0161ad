/*
 * Holds global mutable state as public static fields: credentials, device identifiers, login
 * types, keys and a shared ProgressDialog that any class can read or overwrite. Only key, value,
 * NGET and UTS start with values, and the other strings stay null until something assigns them.
 * isConnected asks ConnectivityManager for the active network.
 */
package com.dorvanex.uima.Helpingclasses;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Variable {
    public static String utspwd;
    public static String ngetpwd;

    public static String key = "YOUR_KEY_HERE";
    public static String value = "YOUR_VALUE_HERE";

    public static String tvalue;
    public static String tsecret;

    public static String MobileNo;
    public static String IMEI1;
    public static String IMEI2;
    public static String userIDNGET;
    public static String ekey;
    public static String appCode ;

    public static String NGET = "NGET_ID";
    public static String UTS = "UTS_ID";
    public static String PRIMARY_LOGIN;
    public static String SECONDARY_LOGIN;
    public static String initLoginDataUTS;

    public static ProgressDialog progressDialog;


    /**
     * Returns true only when an active network exists and reports itself connected; this uses
     * ConnectivityManager directly, unlike AppUtils.isNetworkAvailable.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        return isConnected;

    }

}
