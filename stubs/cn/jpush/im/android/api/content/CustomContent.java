// Stand-in for a class of the push/IM SDK: content made of the app's own key-value pairs.
package cn.jpush.im.android.api.content;

import java.util.HashMap;
import java.util.Map;

public class CustomContent extends MessageContent {
    private Map<String, Object> values = new HashMap<>();
}
