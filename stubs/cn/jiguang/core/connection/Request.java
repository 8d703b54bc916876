// Stand-in for a class of the push/IM SDK: a request sent over the push connection, awaiting its response.
package cn.jiguang.core.connection;

public class Request {
    final long rid;
    final byte[] data;
    final String sdkName;
    final int timeout;

    public Request(long rid, byte[] data, String sdkName, int timeout) {
        this.rid = rid;
        this.data = data;
        this.sdkName = sdkName;
        this.timeout = timeout;
    }
}
