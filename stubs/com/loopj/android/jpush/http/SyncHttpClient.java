// Stand-in for a class of the push/IM SDK (its bundled copy of an HTTP client): HTTP GET on the calling
// thread, the answer given to the handler.
package com.loopj.android.jpush.http;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SyncHttpClient {
    /**
     * The request is made once with HttpURLConnection defaults, while the library's client retries
     * failed requests, by default up to five times.
     */
    public void get(String url, DataAsyncHttpResponseHandler handler) {
        HttpURLConnection conn = null;
        int status = 0;
        Header[] headers = null;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            status = conn.getResponseCode();
            headers = headers(conn);
            try (InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                byte[] buf = new byte[8192];
                for (int n; in != null && (n = in.read(buf)) != -1; ) {
                    body.write(buf, 0, n);
                    handler.onProgressData(Arrays.copyOf(buf, n), conn.getContentLength());
                }
            }
        } catch (IOException e) {
            handler.onFailure(status, headers, body.toByteArray(), e);
            return;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (status >= 200 && status < 300) {
            handler.onSuccess(status, headers, body.toByteArray());
        } else {
            handler.onFailure(status, headers, body.toByteArray(), new IOException("HTTP " + status));
        }
    }

    private static Header[] headers(HttpURLConnection conn) {
        List<Header> list = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
            if (e.getKey() != null) {
                for (String v : e.getValue()) {
                    list.add(new BasicHeader(e.getKey(), v));
                }
            }
        }
        return list.toArray(new Header[0]);
    }
}
