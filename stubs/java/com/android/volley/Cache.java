// Stand-in for Volley's Cache interface: only the two calls the app makes.
package com.android.volley;

public interface Cache {

    void flush();

    void clear();
}
