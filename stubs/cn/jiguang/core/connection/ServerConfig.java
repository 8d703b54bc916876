// Stand-in for a class of the push/IM SDK: the server configuration the core loads before connecting.
package cn.jiguang.core.connection;

import java.util.ArrayList;
import java.util.List;

public class ServerConfig {
    public final List<String> servers = new ArrayList<>();
    public String defaultServer;
    public String extraConfig;
}
