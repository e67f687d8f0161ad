// Stand-in for the Volley fork's misc.AsyncTask: hands everything on to android.os.AsyncTask.
package com.android.volley.misc;

public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
