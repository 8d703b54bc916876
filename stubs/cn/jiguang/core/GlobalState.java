// Stand-in for a class of the push/IM SDK: the application context the core was started with.
package cn.jiguang.core;

import android.content.Context;

public class GlobalState {
    public static Context appContext;
}
