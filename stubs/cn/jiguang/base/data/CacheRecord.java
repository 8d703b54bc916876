// Stand-in for a class of the push/IM SDK: one row of the event counters (see CacheDatabase).
package cn.jiguang.base.data;

public class CacheRecord {
    String key, processName, appKey, version, code;
    int failCount, totalCount, fastCount, mediumCount, slowCount, extraCount;

    public String getKey() {
        return key;
    }

    public String getProcessName() {
        return processName;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getVersion() {
        return version;
    }

    public String getCode() {
        return code;
    }

    public int getFailCount() {
        return failCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getFastCount() {
        return fastCount;
    }

    public int getMediumCount() {
        return mediumCount;
    }

    public int getSlowCount() {
        return slowCount;
    }

    public int getExtraCount() {
        return extraCount;
    }
}
