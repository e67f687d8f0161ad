/*
 * Holds two public string constants: a base API address and a tag.
 */
package com.ralrotix.networklib;

public class WebConstants {

    public static final String BASE_URL = "http://yourBaseAPI.com";
    public static final String TAG = "appName";
}
