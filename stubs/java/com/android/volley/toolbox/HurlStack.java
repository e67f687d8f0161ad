// Stand-in for the Volley fork's HurlStack: one HTTP exchange through HttpURLConnection.
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HurlStack {

    /**
     * Sends the request's method, headers and (for POST and PUT) body, and returns the status code
     * and body of whatever answer comes, 2xx or not. Throws IOException when no answer comes.
     */
    NetworkResponse executeRequest(Request<?> request, int timeoutMs) throws IOException {
        // Volley's HurlStack takes the timeout from the request and can rewrite the URL; here the
        // caller's timeout is used and the URL is sent as set.
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setUseCaches(false);
            connection.setRequestMethod(methodName(request.getMethod()));
            Map<String, String> headers = request.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            byte[] body = request.getBody();
            if (body != null && (request.getMethod() == Request.Method.POST || request.getMethod() == Request.Method.PUT)) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.getBodyContentType());
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int statusCode = connection.getResponseCode();
            if (statusCode == -1) {
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }
            InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    data.write(buffer, 0, count);
                }
                in.close();
            }
            return new NetworkResponse(statusCode, data.toByteArray());
        } finally {
            connection.disconnect();
        }
    }

    private static String methodName(int method) {
        switch (method) {
            case Request.Method.GET:
                return "GET";
            case Request.Method.POST:
                return "POST";
            case Request.Method.PUT:
                return "PUT";
            case Request.Method.DELETE:
                return "DELETE";
            // Volley's HurlStack also handles HEAD, OPTIONS, TRACE and PATCH; here any of those
            // throws.
            default:
                throw new IllegalStateException("Unknown method type " + method);
        }
    }
}
