/*
 * Sends HTTP POST requests and returns the response body as text, or null when the request fails.
 * The two public post methods only prepare a body and a content type: one serialises a JSONObject,
 * the other builds a multipart form from a map and writes Bitmap values as JPEG file parts. Both
 * hand their bytes to the private post, which opens the connection, writes the body and reads the
 * reply. I/O problems are logged under one tag and turned into a null result.
 */
package com.torleren.gomecard.utils;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpUtils {
    private static final String LOG_TAG = "HttpUtils";
    /**
     * Milliseconds, used for both the connect and the read timeout, so each phase may wait up to
     * 15 s.
     */
    private static final int TIMEOUT = 15000;
    /**
     * Written before every part, and with a trailing "--" after the last one; the same value goes
     * into the Content-Type header so the server can split the body.
     */
    private static final String BOUNDARY = "----GomeCardFormBoundary";

    /**
     * Posts the JSON, returns the body of the answer or null on failure.
     */
    public static String post(String url, JSONObject jsonObject) {
        // getBytes() with no argument uses the platform default charset, which on Android is
        // UTF-8, matching the declared charset.
        return post(url, "application/json; charset=utf-8", jsonObject.toString().getBytes());
    }

    /**
     * Posts the fields as a multipart form, a Bitmap as a JPEG file part.
     */
    public static String post(String url, HashMap<String, Object> params) {
        try {
            // The whole body is built in memory before sending, so a large bitmap grows it by its
            // full JPEG size.
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                body.write(("--" + BOUNDARY + "\r\n").getBytes());
                // A Bitmap becomes a file part whose filename comes from its key, e.g. key "photo"
                // gives "photo.jpg", and compress writes the JPEG at quality 90 straight into the
                // body.
                if (entry.getValue() instanceof Bitmap) {
                    body.write(("Content-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + entry.getKey() + ".jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes());
                    ((Bitmap) entry.getValue()).compress(Bitmap.CompressFormat.JPEG, 90, body);
                } else {
                    body.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n").getBytes());
                    // Any other value is sent as its String.valueOf text in UTF-8, so a null value
                    // arrives as the text "null".
                    body.write(String.valueOf(entry.getValue()).getBytes("utf-8"));
                }
                // CRLF ends the part content before the next boundary line.
                body.write("\r\n".getBytes());
            }
            // Closing delimiter; with an empty map the body holds only this line.
            body.write(("--" + BOUNDARY + "--\r\n").getBytes());
            return post(url, "multipart/form-data; boundary=" + BOUNDARY, body.toByteArray());
        } catch (IOException e) {
            Log.e(LOG_TAG, "post " + url, e);
            return null;
        }
    }

    /**
     * Does the network work for both public methods; gives the decoded body only for status 200
     * and null otherwise.
     */
    private static String post(String url, String contentType, byte[] data) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Without setDoOutput(true) the connection refuses to hand out an output stream for
            // the body.
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", contentType);
            OutputStream out = conn.getOutputStream();
            out.write(data);
            // The body must be fully written and the stream closed before the response code is
            // requested.
            out.close();
            // Only exactly 200 counts as success; other 2xx codes and redirects not followed also
            // give null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                result.write(buffer, 0, n);
            }
            in.close();
            // The reply is always decoded as UTF-8, whatever charset the server declares.
            return result.toString("utf-8");
        } catch (Exception e) {
            Log.e(LOG_TAG, "post " + url, e);
            return null;
        } finally {
            // Runs on every path, including the early null return for a non-200 status.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
