// Stand-in for a class of the push/IM SDK: a server response; the body starts with command (int),
// request id (long) and result code (short).
package cn.jiguang.api;

import java.nio.ByteBuffer;

public abstract class JResponse {
    public int code;
    private final int command;
    private final long rid;
    protected final ByteBuffer body;

    protected JResponse(Object head, ByteBuffer body) {
        this.body = body;
        command = body.getInt();
        rid = body.getLong();
        code = body.getShort();
    }

    public int getCommand() {
        return command;
    }

    public long getRid() {
        return rid;
    }

    @Override
    public String toString() {
        return "[" + getClass().getSimpleName() + "] command=" + command + " rid=" + rid + " code=" + code;
    }
}
