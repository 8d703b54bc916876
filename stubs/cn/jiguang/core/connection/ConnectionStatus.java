// Stand-in for a class of the push/IM SDK: whether the push connection is being closed.
package cn.jiguang.core.connection;

import java.util.concurrent.atomic.AtomicBoolean;

class ConnectionStatus {
    /** The flag PushConnection raises while it closes. */
    static final AtomicBoolean closing = PushConnection.closing;
}
