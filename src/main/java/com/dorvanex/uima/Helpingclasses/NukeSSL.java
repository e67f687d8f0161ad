/*
 * Holds a single log tag constant and has no other members or behavior.
 */
package com.dorvanex.uima.Helpingclasses;

public class NukeSSL {

    protected static final String TAG = "NukeSSLCerts";
}
