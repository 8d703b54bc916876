// Stand-in for a class of the push/IM SDK: an installed app.
package cn.jiguang.applist;

class AppInfo {
    String packageName;

    @Override
    public String toString() {
        return packageName;
    }
}
