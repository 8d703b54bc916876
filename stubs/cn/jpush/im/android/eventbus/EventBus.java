// Stand-in for a class of the push/IM SDK: delivers events to the registered receivers' public
// onEvent(EventType) methods, on the posting thread.
package cn.jpush.im.android.eventbus;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    private static final EventBus instance = new EventBus();
    private final List<Object> receivers = new CopyOnWriteArrayList<>();

    public static EventBus getDefault() {
        return instance;
    }

    public void register(Object receiver) {
        receivers.add(receiver);
    }

    public void post(Object event) {
        for (Object receiver : receivers) {
            try {
                Method m = receiver.getClass().getMethod("onEvent", event.getClass());
                m.invoke(receiver, event);
            } catch (NoSuchMethodException e) {
                // the receiver does not take this kind of event
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
