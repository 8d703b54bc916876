// Stand-in for a class of the push/IM SDK: reports what became of a pushed message.
package cn.jpush.android.a;

import android.content.Context;

import cn.jiguang.core.report.ReportSender;

import org.json.JSONException;
import org.json.JSONObject;

public class c {
    public static void a(String msgId, int result, String data, Context context) {
        try {
            ReportSender.send(context, new JSONObject().put("msg_id", msgId).put("result", result)
                    .put("data", data).put("time", System.currentTimeMillis()));
        } catch (JSONException ignored) {
        }
    }
}
