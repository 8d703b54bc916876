// Stand-in for a class of the push/IM SDK: keeps the core's state in step with whether push is stopped
// (stopPush/resumePush of the push interface stand-in, kept in its preferences).
package cn.jiguang.core.manager;

import android.content.Context;

import cn.jiguang.core.CoreStatus;

public class ServiceManager {
    private static final ServiceManager instance = new ServiceManager();

    public static ServiceManager getInstance() {
        return instance;
    }

    public void sync(Context context) {
        boolean stopped = context.getSharedPreferences("jpush", Context.MODE_PRIVATE).getBoolean("stopped", false);
        CoreStatus.state = stopped ? 0 : 1;
    }
}
