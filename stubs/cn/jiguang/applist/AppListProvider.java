// Stand-in for a class of the push/IM SDK: the apps installed on the device.
package cn.jiguang.applist;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.ArrayList;

class AppListProvider {
    static ArrayList<AppInfo> getAppList(Context context, boolean userAppsOnly) {
        ArrayList<AppInfo> apps = new ArrayList<>();
        for (PackageInfo p : context.getPackageManager().getInstalledPackages(0)) {
            if (userAppsOnly && p.applicationInfo != null
                    && (p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            AppInfo app = new AppInfo();
            app.packageName = p.packageName;
            apps.add(app);
        }
        return apps;
    }
}
