// Stand-in for a class of the push/IM SDK: a server address written "host:port".
package cn.jiguang.core.connection;

class ServerAddress {
    final String host;
    final int port;

    ServerAddress(String address) {
        int colon = address.lastIndexOf(':');
        host = address.substring(0, colon);
        port = Integer.parseInt(address.substring(colon + 1));
    }
}
