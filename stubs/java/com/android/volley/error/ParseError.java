// Stand-in for the Volley fork's ParseError: a 2xx answer whose body the request could not parse.
package com.android.volley.error;

public class ParseError extends VolleyError {

    public ParseError(Throwable cause) {
        super(cause);
    }
}
