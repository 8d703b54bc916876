// Stand-in for a class of the push/IM SDK: makes the given context the one the core works with.
package cn.jiguang.module.action;

import android.content.Context;

import cn.jiguang.core.GlobalState;

public class ContextAction {
    public static void execute(Context context) {
        GlobalState.appContext = context.getApplicationContext();
    }
}
