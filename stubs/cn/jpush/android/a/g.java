// Stand-in for a class of the push/IM SDK: handles a registration response; the request id it answers.
package cn.jpush.android.a;

import android.content.Context;

import cn.jiguang.api.JResponse;
import cn.jiguang.core.CoreStatus;

public class g {
    public static long a(Context context, long rid, JResponse response) {
        CoreStatus.state = response.code == 0 ? 1 : 0;
        return response.getRid();
    }
}
