// Stand-in for a class of the push/IM SDK: reads the message id out of a notification's data string.
package cn.jpush.android.data;

import android.content.Context;
import android.net.Uri;

public class b {
    public static String a(Context context, String data) {
        return Uri.decode(data);
    }
}
