// Stand-in for a class of the push/IM SDK: the connection settings in force (null until the core has some).
package cn.jiguang.core.connection;

public class ConnectionConfig {
    public static volatile ConnectionConfig current;
    public final String host;
    public final int port;

    public ConnectionConfig(String host, int port) {
        this.host = host;
        this.port = port;
    }
}
