package cn.jiguang.applist;

import android.content.Context;

import cn.jiguang.api.MultiSpHelper;
import cn.jiguang.core.GlobalState;
import cn.jiguang.core.config.ConfigStore;
import cn.jiguang.core.report.ReportSender;
import cn.jiguang.log.Logger;
import cn.jiguang.util.AppEventBuilder;
import cn.jiguang.util.StringUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppListUploader extends Thread {
    private static final String[] strings;
    private static final Object runLock;
    private static final Object fileLock;
    private Context context;
    private String selfKey;

    static {
        String[] encoded = new String[] {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            // Each character is XOR-ed with a key that cycles over five values.
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 77;
                        break;
                    case 1:
                        key = 119;
                        break;
                    case 2:
                    case 3:
                        key = 4;
                        break;
                    default:
                        key = 125;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
        runLock = new Object();
        fileLock = new Object();
    }

    public AppListUploader(Context context, String selfKey) {
        this.context = context;
        this.selfKey = selfKey;
    }

    private static String readCache(Context context) {
        if(context == null) {
            Logger.warn(strings[9], strings[8]);
            return null;
        } else {
            FileInputStream fis = null;
            byte[] buffer;

            try {
                fis = context.openFileInput(strings[1]);
                buffer = new byte[fis.available() + 1];
                fis.read(buffer);
            } catch (FileNotFoundException fnfe) {
                Logger.info(strings[9], new StringBuilder(strings[23]).append(fnfe.getMessage()).toString());
                return null;
            } catch (IOException ioe) {
                Logger.info(strings[9], new StringBuilder(strings[22]).append(ioe.getMessage()).toString());
                return null;
            } finally {
                ReportSender.closeQuietly(fis);
            }

            try {
                String s = new String(buffer, strings[6]);
                if(StringUtils.isEmpty(s)) {
                    Logger.info(strings[9], strings[20]);
                    return null;
                }
                return s;
            } catch (UnsupportedEncodingException uee) {
                Logger.info(strings[9], new StringBuilder(strings[21]).append(uee.getMessage()).toString());
                return null;
            }
        }
    }

    private static HashSet<String> splitToSet(String s) {
        if(s == null) {
            Logger.debug(strings[9], strings[19]);
            return null;
        } else {
            s = s.replace("", "");
            String[] list = s.split(strings[18]);
            HashSet<String> set = new HashSet<String>();

            for(String item : list) {
                set.add(item);
            }

            return set;
        }
    }

    private void saveAppList(ArrayList<AppInfo> appInfos) {
        if(appInfos != null && !appInfos.isEmpty()) {
            StringBuilder sb = new StringBuilder();

            for(int i = 0; i < appInfos.size(); ++i) {
                sb.append(appInfos.get(i).packageName);
                if(i != appInfos.size() - 1) {
                    sb.append(strings[18]);
                }
            }

            Logger.info(strings[9], new StringBuilder(strings[24]).append(sb.toString()).toString());
            boolean success = writeCache(this.context, sb.toString());
            if(success) {
                Logger.info(strings[9], strings[25]);
            }

        } else {
            Logger.debug(strings[9], strings[26]);
        }
    }

    private void reportChanges(HashSet<String> packageList) {
        if(this.context == null) {
            Logger.warn(strings[9], strings[8]);
        } else {
            if(packageList != null && !packageList.isEmpty()) {
                Logger.info(strings[9], new StringBuilder(strings[12]).append(packageList.size()).toString());
                JSONArray appChanges = new JSONArray();
                ArrayList<AppInfo> localApps = AppListProvider.getAppList(this.context, true);
                ArrayList<AppInfo> addedApps = new ArrayList<AppInfo>();
                addedApps.addAll(localApps);

                for(AppInfo appInfo : localApps) {
                    if(packageList.remove(appInfo.packageName)) {
                        addedApps.remove(appInfo);
                    }

                    if(!StringUtils.isEmpty(this.selfKey) && appInfo.packageName.equals(this.selfKey)) {
                        addedApps.remove(appInfo);
                    }
                }

                if(!StringUtils.isEmpty(this.selfKey)) {
                    packageList.remove(this.selfKey);
                }

                Logger.info(strings[9], new StringBuilder(strings[13]).append(packageList.toString()).append(strings[11]).append(addedApps.toString()).toString());

                // Packages left in the cached list are no longer installed.
                for(String packageName : packageList) {
                    JSONObject appObj = AppEventBuilder.buildUninstall(packageName);
                    if(appObj != null) {
                        appChanges.put(appObj);
                    }
                }

                // Packages not found in the cached list are newly installed.
                for(AppInfo appInfo : addedApps) {
                    JSONObject appObj = AppEventBuilder.buildInstall(appInfo.packageName);
                    if(appObj != null) {
                        appChanges.put(appObj);
                    }
                }

                if(appChanges.length() > 0) {
                    ReportSender.report(this.context, appChanges);
                }

                if(appChanges.length() > 0 || !StringUtils.isEmpty(this.selfKey)) {
                    this.saveAppList(localApps);
                }

            } else {
                Logger.warn(strings[9], strings[14]);
            }
        }
    }

    private static boolean writeCache(Context context, String content) {
        if(context == null) {
            Logger.warn(strings[9], strings[8]);
            return false;
        } else {
            synchronized(fileLock) {
                if(content == null) {
                    Logger.info(strings[9], strings[4]);
                    return false;
                } else {
                    try {
                        Logger.debug(strings[9], new StringBuilder(strings[5]).append(content).toString());
                    } catch (Exception e) {
                        Logger.info(strings[9], strings[10], e);
                    }

                    FileOutputStream fos = null;

                    try {
                        fos = context.openFileOutput(strings[1], 0);
                        fos.write(content.getBytes(strings[6]));
                    } catch (FileNotFoundException fnfe) {
                        Logger.info(strings[9], new StringBuilder(strings[0]).append(fnfe.getMessage()).toString());
                        return false;
                    } catch (UnsupportedEncodingException unsupportedEncodingException) {
                        Logger.info(strings[9], new StringBuilder(strings[7]).append(unsupportedEncodingException.getMessage()).toString());
                        return false;
                    } catch (IOException ioe) {
                        Logger.info(strings[9], new StringBuilder(strings[3]).append(ioe.getMessage()).toString());
                        return false;
                    } catch (NullPointerException npe) {
                        Logger.info(strings[9], new StringBuilder(strings[2]).append(npe.getMessage()).toString());
                        return false;
                    } finally {
                        ReportSender.closeQuietly(fos);
                    }

                    return true;
                }
            }
        }
    }

    @Override
    public final void run() {
        try {
            synchronized(runLock) {
                if(this.context == null) {
                    Logger.warn(strings[9], strings[8]);
                    return;
                }

                String cache = readCache(this.context);
                Logger.info(strings[9], new StringBuilder(strings[17]).append(cache).toString());
                if(cache == null) {
                    this.saveAppList(AppListProvider.getAppList(this.context, true));
                } else {
                    if(!ConfigStore.isReportEnabled()) {
                        return;
                    }

                    MultiSpHelper.commitLong(GlobalState.appContext, strings[15], System.currentTimeMillis());
                    this.reportChanges(splitToSet(cache));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info(strings[9], new StringBuilder(strings[16]).append(e.getMessage()).toString());
        }

    }
}
