/*
 * A one-shot fallback PhoneStateListener for CellInfoCollector. On a signal-strength update it
 * builds cell objects from the serving cell location and any neighboring cells, passes them to the
 * collector's dedupeCells and notifyCallback, then unregisters itself through stopListening. It
 * reads and writes the collector's package-private telephonyManager and gsmSignal fields.
 */
package cn.jiguang.cellinfo;

import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.jiguang.log.Logger;

final class SignalStrengthListener extends PhoneStateListener
{
    private static final String[] string;
    /**
     * Collector whose telephonyManager this listener queries and whose gsmSignal, cellArray and
     * callbacks it drives.
     */
    final CellInfoCollector collector;

    public SignalStrengthListener(final CellInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    public final void onSignalStrengthsChanged(final SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        // Stored first so the serving cell below takes this update's value as its signal,
        // unconverted, unlike the neighbors.
        this.collector.gsmSignal = signalStrength.getGsmSignalStrength();
        CellLocation cellLocation;
        final JSONArray jsonArray = new JSONArray();
        try {
            cellLocation = this.collector.telephonyManager.getCellLocation();
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
            cellLocation = null;
        }

        // Building the serving cell has its own catch, so a failure there still lets neighbors be
        // collected.
        if (cellLocation != null) {
            try {
                if (cellLocation instanceof GsmCellLocation) {
                    GsmCellLocation gsmCellLocation = (GsmCellLocation)cellLocation;
                    final int cid = gsmCellLocation.getCid();
                    final int lac = gsmCellLocation.getLac();
                    final JSONObject buildCellJson = this.collector.buildCellJson(this.collector.gsmSignal, cid, lac);
                    jsonArray.put(buildCellJson);
                }
                else if (cellLocation instanceof CdmaCellLocation) {
                    CdmaCellLocation cdmaCellLocation = (CdmaCellLocation)cellLocation;
                    final int baseStationId = cdmaCellLocation.getBaseStationId();
                    final int networkId = cdmaCellLocation.getNetworkId();
                    final JSONObject buildCellJson2 = this.collector.buildCellJson(this.collector.gsmSignal, baseStationId, networkId);
                    jsonArray.put(buildCellJson2);
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            final List<NeighboringCellInfo> neighboringCellInfo = this.collector.telephonyManager.getNeighboringCellInfo();
            if (null != neighboringCellInfo) {
                for (final NeighboringCellInfo neighboringCellInfo2 : neighboringCellInfo) {
                    // Example for the conversion below: rssi 20 becomes 20 * 2 - 113 = -73.
                    final int rssi = neighboringCellInfo2.getRssi();
                    // ASU to dBm
                    final int n = rssi * 2 - 113;
                    final int cid2 = neighboringCellInfo2.getCid();
                    final int lac2 = neighboringCellInfo2.getLac();
                    // Neighbors with cid 65535 or above are dropped, the same bound
                    // buildCellJsonChecked applies to GSM.
                    if (cid2 < 65535) {
                        final JSONObject buildCellJson3 = this.collector.buildCellJson(n, cid2, lac2);
                        jsonArray.put(buildCellJson3);
                    }
                }
            }
            // Same finishing steps as the collector's direct path: dedupe into cellArray, then
            // fire the single callback.
            this.collector.dedupeCells(jsonArray);
            this.collector.notifyCallback();
        }
        Logger.warn(SignalStrengthListener.string[1], string[0] + this.collector.gsmSignal);
        // Unregisters after handling this update, so later signal changes do not rerun collection.
        this.collector.stopListening();
    }

    static {
        // Decoded once when the class loads; index 1 is the first Logger argument and index 0 the
        // message prefix.
        final String[] encoded = { "", "" };
        string = new String[encoded.length];
        for (int i = 0; i < encoded.length; ++i) {
            string[i] = decode(encoded[i]);
        }
    }

    // Reverses the per-character XOR applied to the stored strings.
    private static String decode(final String s) {
        final char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            final int k = i % 5;
            // Same scheme as the collector's decode, but with its own five-value key.
            chars[i] = (char) (chars[i] ^ (k == 0 ? 109 : k == 1 ? 25 : k == 2 ? 59 : k == 3 ? 115 : 99));
        }
        return new String(chars).intern();
    }
}
