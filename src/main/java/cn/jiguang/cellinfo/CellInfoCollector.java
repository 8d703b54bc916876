/*
 * Gathers the device's serving and visible cell towers into a JSONArray of per-cell JSON objects,
 * then reports completion through one of two callbacks. collectCells first reads the operator
 * name, network type, MCC and MNC into fields. On API 18 and up it then turns each LTE, GSM, CDMA
 * or WCDMA entry from getAllCellInfo into an object through buildCellJsonChecked and
 * buildCellJson. When that list is unavailable, or on API 17 and below, it registers a
 * SignalStrengthListener that later fills the same fields and array through dedupeCells and
 * notifyCallback. Callers read results with getCellArray after the callback fires, and
 * stopListening unregisters the listener.
 */
package cn.jiguang.cellinfo;

import android.content.Context;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.TelephonyManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.jiguang.core.config.ConfigStore;
import cn.jiguang.log.Logger;
import cn.jiguang.util.ProcessUtils;

public final class CellInfoCollector {
    /**
     * Plain-text table filled once by the static block and read by index; index 1 is the first
     * Logger argument in most calls.
     */
    private static final String[] strings;
    /**
     * Mobile country and network codes; -1 means they were not parsed from the operator string.
     */
    private int mcc;
    private int mnc;
    /**
     * Network family label chosen in collectCells from the network type, and the access-type name
     * from ProcessUtils; both start empty.
     */
    private String networkClass;
    private String networkAccess;
    private String operatorName;
    /**
     * Package-private so SignalStrengthListener can query cell location and neighbors; stays null
     * if the system service lookup throws.
     */
    TelephonyManager telephonyManager;
    private Context context;
    /**
     * Latest value from SignalStrength.getGsmSignalStrength, written by the listener and reused as
     * the serving cell's signal.
     */
    int gsmSignal;
    /**
     * Kept so stopListening can unregister the same instance that registerListener passed to
     * listen.
     */
    private SignalStrengthListener phoneListener;

    private CellInfoCallback cellInfoCallback;
    private CellLocationCallback cellLocationCallback;
    /**
     * Deduplicated result returned by getCellArray; null until dedupeCells first succeeds, and
     * left unchanged when a later call fails.
     */
    private JSONArray cellArray;

    static {
        // Each entry goes through decode once when the class loads, so later index lookups read
        // plain text.
        final String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                ""
        };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; ++i) {
            strings[i] = decode(encoded[i]);
        }
    }

    // Reverses the per-character XOR applied to the stored strings.
    private static String decode(final String s) {
        final char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            // The key value repeats every five characters, chosen by position within the string.
            final int k = i % 5;
            chars[i] = (char) (chars[i] ^ (k == 0 ? 61 : k == 1 ? 45 : k == 2 ? 57 : k == 3 ? 79 : 104));
        }
        // Interning lets equal decoded entries share one String instance.
        return new String(chars).intern();
    }

    public CellInfoCollector(Context context) {
        this.mcc = -1;
        this.mnc = -1;
        this.networkClass = "";
        this.networkAccess = "";
        this.operatorName = "";
        this.telephonyManager = null;
        this.context = null;
        this.gsmSignal = 0;
        this.phoneListener = null;
        this.cellInfoCallback = null;
        this.cellLocationCallback = null;
        this.cellArray = null;
        this.context = context;
        // If the lookup throws, telephonyManager stays null; collectCells then fails inside its
        // getCellLocation try block, treats the location as missing and still fires the callback.
        try {
            this.telephonyManager = (TelephonyManager) context.getSystemService(strings[2]);
        } catch (Exception e) {
            Logger.debug(strings[1], strings[0], e);
        }
    }

    /**
     * Combines the shared operator fields (mnc, mcc, networkClass, operatorName, networkAccess)
     * with the per-cell signal n, cell id n2, area code n3 and a ConfigStore timestamp. A failed
     * put is printed and the partly filled object is still returned, so this method never returns
     * null.
     */
    final JSONObject buildCellJson(final int n, final int n2, final int n3) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(strings[29], this.mnc);
            jsonObject.put(strings[23], n2);
            jsonObject.put(strings[22], this.networkClass);
            jsonObject.put(strings[21], n);
            jsonObject.put(strings[26], this.mcc);
            jsonObject.put(strings[25], this.operatorName);
            jsonObject.put(strings[20], n3);
            jsonObject.put(strings[27], this.networkAccess);
            final long timestamp = ConfigStore.getTimestamp();
            Logger.debug(strings[1], new StringBuilder(strings[28]).append(timestamp).toString());
            jsonObject.put(strings[24], timestamp);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject;
    }

    // Rejects cell ids outside the range valid for the radio type (0 = LTE, 1 = GSM, 2 = CDMA, 3 = WCDMA).
    private JSONObject buildCellJsonChecked(final int n, final int n2, final int n3, final int n4) {
        // Example: GSM cid 65534 passes, GSM cid 65535 fails, and LTE ci 100000 passes. A type
        // outside 0 to 3 always yields null, and the caller then skips the cell.
        if ((n2 < 268435455 && (n4 == 0 || n4 == 3)) || (n2 < 65535 && (n4 == 1 || n4 == 2))) {
            return this.buildCellJson(n, n2, n3);
        }
        return null;
    }

    /**
     * Builds a new array and keeps each object only if its serialized text is not already
     * contained in the serialized array so far, so a cell the radio reports twice appears once.
     * Null input leaves cellArray untouched.
     */
    void dedupeCells(final JSONArray jsonArray) {
        if (null == jsonArray) {
            return;
        }
        final JSONArray cellArray = new JSONArray();
        try {
            for (int i = 0; i < jsonArray.length(); ++i) {
                final JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (!cellArray.toString().contains(jsonObject.toString())) {
                    cellArray.put(jsonObject);
                }
            }
            // Assigned only after the whole loop completes, so a JSONException midway keeps the
            // previous result.
            this.cellArray = cellArray;
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fires at most one callback: cellInfoCallback wins when set, otherwise cellLocationCallback;
     * with neither set nothing happens.
     */
    final void notifyCallback() {
        Logger.debug(strings[1], strings[30]);
        if (this.cellInfoCallback != null) {
            this.cellInfoCallback.onCellInfoCollected();
        }
        else if (this.cellLocationCallback != null) {
            this.cellLocationCallback.onCellLocationCollected();
        }
    }

    private void registerListener() {
        try {
            this.phoneListener = new SignalStrengthListener(this);
            // 256 is PhoneStateListener.LISTEN_SIGNAL_STRENGTHS, so collection continues in the
            // listener's onSignalStrengthsChanged.
            this.telephonyManager.listen(this.phoneListener, 256);
        }
        catch (Exception ex) {
            Logger.warn(strings[1], new StringBuilder(strings[18]).append(ex.getMessage()).toString());
            // Notifying here keeps the caller from waiting on a listener that never registered;
            // cellArray keeps its previous value.
            this.notifyCallback();
        }
    }

    public final JSONArray getCellArray() {
        return this.cellArray;
    }

    public final void setCellInfoCallback(final CellInfoCallback cellInfoCallback) {
        this.cellInfoCallback = cellInfoCallback;
    }

    /**
     * Returns early with a notification when the callback or the cell location is missing;
     * otherwise fills the operator fields and either scans getAllCellInfo or falls back to the
     * listener.
     */
    public final void collectCells(final CellLocationCallback cellLocationCallback) {
        this.cellLocationCallback = cellLocationCallback;
        // A null callback still triggers notifyCallback, which can fire a cellInfoCallback set
        // earlier.
        if (null == this.cellLocationCallback) {
            Logger.warn(strings[1], strings[6]);
            this.notifyCallback();
            return;
        }
        CellLocation cellLocation;
        try {
            cellLocation = this.telephonyManager.getCellLocation();
        }
        catch (Exception ex) {
            Logger.info(strings[1], strings[11], ex);
            cellLocation = null;
        }
        if (null == cellLocation) {
            Logger.warn(strings[1], strings[16]);
            this.notifyCallback();
            return;
        }
        // Reset before reading so values from an earlier run cannot leak into this run's objects
        // if a read below fails.
        this.mcc = -1;
        this.mnc = -1;
        this.networkClass = "";
        this.networkAccess = "";
        this.operatorName = "";
        this.operatorName = this.telephonyManager.getNetworkOperatorName();
        final int networkType = this.telephonyManager.getNetworkType();
        Logger.verbose(strings[10], new StringBuilder(strings[4]).append(networkType).toString());
        String substring;
        // Types 4, 5, 6, 7, 12 and 14 are the TelephonyManager CDMA-family constants (CDMA, EVDO 0
        // and A, 1xRTT, EVDO B, eHRPD), and 13 is LTE; every other type gets the third label.
        if (networkType == 4 || networkType == 7 || networkType == 5 || networkType == 6 || networkType == 12 || networkType == 14) {
            substring = strings[14];
        }
        else if (networkType == 13) {
            substring = strings[12];
        }
        else {
            substring = strings[13];
        }
        Logger.verbose(strings[10], new StringBuilder(strings[7]).append(substring).toString());
        this.networkClass = substring;
        this.networkAccess = ProcessUtils.getNetworkTypeName(this.context, this.telephonyManager.getNetworkType());
        Logger.verbose(strings[1], new StringBuilder(strings[5]).append(this.networkClass).append(strings[9]).append(this.operatorName).append(strings[8]).append(this.networkAccess).toString());
        try {
            final String networkOperator = this.telephonyManager.getNetworkOperator();
            // Example: "46001" gives mcc 460 and mnc 1 via parseMnc. A string of three or fewer
            // characters leaves both at -1, and a non-numeric prefix throws into the catch with
            // both still -1.
            if (networkOperator.length() > 3) {
                this.mcc = Integer.parseInt(networkOperator.substring(0, 3));
                this.mnc = parseMnc(networkOperator);
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
        final JSONArray jsonArray = new JSONArray();
        // API 17 and below go straight to the listener fallback.
        if (Build.VERSION.SDK_INT <= 17) {
            this.registerListener();
            return;
        }
        List<CellInfo> list = null;
        try {
            list = this.telephonyManager.getAllCellInfo();
        }
        catch (Exception ex3) {
            Logger.error(strings[1], new StringBuilder(strings[15]).append(ex3).toString());
        }
        // A null list, including one left null by an exception, also falls back to the listener.
        if (null == list) {
            this.registerListener();
            return;
        }
        // A null entry is logged and then skipped by the final instanceof branch, since null
        // matches none of the cell types.
        for (final CellInfo cellInfo : list) {
            if (null == cellInfo) {
                Logger.warn(strings[1], strings[3]);
            }
            JSONObject buildCellJsonChecked;
            if (cellInfo instanceof CellInfoLte) {
                final CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
                if (Build.VERSION.SDK_INT <= 17) {
                    continue;
                }
                final CellSignalStrengthLte cellSignalStrength = cellInfoLte.getCellSignalStrength();
                final CellIdentityLte cellIdentity = cellInfoLte.getCellIdentity();
                // LTE passes ci and tac with type 0, so its cell ids must be below 268435455.
                buildCellJsonChecked = this.buildCellJsonChecked(cellSignalStrength.getDbm(), cellIdentity.getCi(), cellIdentity.getTac(), 0);
                if (null == buildCellJsonChecked) {
                    continue;
                }
            }
            else if (cellInfo instanceof CellInfoGsm) {
                final CellInfoGsm cellInfoGsm = (CellInfoGsm) cellInfo;
                if (Build.VERSION.SDK_INT <= 17) {
                    continue;
                }
                final CellSignalStrengthGsm cellSignalStrength2 = cellInfoGsm.getCellSignalStrength();
                final CellIdentityGsm cellIdentity2 = cellInfoGsm.getCellIdentity();
                buildCellJsonChecked = this.buildCellJsonChecked(cellSignalStrength2.getDbm(), cellIdentity2.getCid(), cellIdentity2.getLac(), 1);
                if (null == buildCellJsonChecked) {
                    continue;
                }
            }
            else if (cellInfo instanceof CellInfoCdma) {
                final CellInfoCdma cellInfoCdma = (CellInfoCdma) cellInfo;
                if (Build.VERSION.SDK_INT <= 17) {
                    continue;
                }
                final CellSignalStrengthCdma cellSignalStrength3 = cellInfoCdma.getCellSignalStrength();
                final CellIdentityCdma cellIdentityCdma = cellInfoCdma.getCellIdentity();
                // CDMA maps the base station id to the cell id and the network id to the area
                // code.
                buildCellJsonChecked = this.buildCellJsonChecked(cellSignalStrength3.getDbm(), cellIdentityCdma.getBasestationId(), cellIdentityCdma.getNetworkId(), 2);
                if (null == buildCellJsonChecked) {
                    continue;
                }
            }
            else {
                if (!(cellInfo instanceof CellInfoWcdma)) {
                    continue;
                }
                final CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) cellInfo;
                if (Build.VERSION.SDK_INT <= 17) {
                    continue;
                }
                final CellSignalStrengthWcdma cellSignalStrength4 = cellInfoWcdma.getCellSignalStrength();
                final CellIdentityWcdma cellIdentity4 = cellInfoWcdma.getCellIdentity();
                buildCellJsonChecked = this.buildCellJsonChecked(cellSignalStrength4.getDbm(), cellIdentity4.getCid(), cellIdentity4.getLac(), 3);
                if (null == buildCellJsonChecked) {
                    continue;
                }
            }
            // Only cells that passed the range check reach here; other CellInfo subtypes were
            // skipped above.
            jsonArray.put(buildCellJsonChecked);
        }
        // The callback fires even when no cell qualified; cellArray then becomes an empty array.
        this.dedupeCells(jsonArray);
        this.notifyCallback();
    }

    /**
     * Reads everything after the first three characters as the MNC; strings longer than six
     * characters, or a non-numeric tail, give -1. Example: "310260" gives 260, while "46001" gives
     * 1 because leading zeros are lost.
     */
    private static int parseMnc(final String s) {
        int int1 = -1;
        try {
            if (s.length() <= 6) {
                int1 = Integer.parseInt(s.substring(3, s.length()));
            }
        }
        catch (Exception ex) {
            Logger.info(strings[1], strings[19], ex);
        }
        return int1;
    }

    /**
     * Passing 0 (LISTEN_NONE) unregisters the listener; the null checks make this a no-op when no
     * listener was registered or the service is missing.
     */
    public final void stopListening() {
        Logger.debug(strings[1], strings[17]);
        try {
            if (this.telephonyManager != null && this.phoneListener != null) {
                this.telephonyManager.listen(this.phoneListener, 0);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
