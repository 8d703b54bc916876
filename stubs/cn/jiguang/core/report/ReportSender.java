// Stand-in for a class of the push/IM SDK: posts report JSON to the report server in the background.
// Reports are dropped while no server is set.
package cn.jiguang.core.report;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReportSender {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static volatile String server;

    public static void setServer(String url) {
        server = url;
    }

    public static void report(Context context, JSONArray items) {
        post(items.toString());
    }

    public static void send(Context context, JSONObject report) {
        post(report.toString());
    }

    private static void post(final String body) {
        final String url = server;
        if (url == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                OutputStream out = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json");
                    out = conn.getOutputStream();
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                    conn.getResponseCode();
                } catch (IOException e) {
                    // a report that cannot be sent is dropped
                } finally {
                    closeQuietly(out);
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
