/*
 * Times network requests and turns their failures into short string result codes. The constructor
 * fixes a wall-clock base time and reads the network type, adding the Wi-Fi SSID. Each startRecord
 * and finishRecord pair stores the start and cost as offsets from that base, and finished records
 * collect in order in records.
 */
package app.net.stat;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import app.net.client.NetException;
import app.util.AppUtils;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Collects one RequestStat per finished request. startRecord sets currentRecord; finishRecord
 * appends it and then clears it.
 */
public class NetworkStatRecorder {

    /**
     * Holds finished records in completion order; this class never clears it.
     */
    public List<RequestStat> records;
    public RequestStat currentRecord;
    public long startTime;

    public NetworkStatRecorder(Context context) {
        startTime = System.currentTimeMillis();
        String netType = AppUtils.getNetworkType(context);
        if ("unknown".equals(netType)) {
            netType = null;
        } else if ("wifi".equals(netType)) {
            try {
                WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wm != null) {
                    WifiInfo wi = wm.getConnectionInfo();
                    if (wi != null) {
                        String ssid = wi.getSSID();
                        // On Wi-Fi the type becomes "wifi-" plus the SSID with quotes, apostrophes
                        // and semicolons removed; a null SSID appends the text "null".
                        netType += "-";
                        if (!TextUtils.isEmpty(ssid)) {
                            ssid = ssid.replace("\"", "").replace("'", "");
                            ssid = AppUtils.sanitizeFileName(ssid);
                            ssid = ssid.replace(";", "");
                        }
                        netType += ssid;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String networkType = null;
        if (netType != null) {
            // Locale.US keeps the upper-casing independent of the device language.
            networkType = netType.toUpperCase(Locale.US);
        }

        records = new LinkedList<RequestStat>();
    }

    /**
     * Starts the record of one request to host; finishRecord ends it.
     */
    public void startRecord(int type, String host) {
        // Calling this again before finishRecord replaces the unfinished record, which is then
        // lost.
        currentRecord = new RequestStat();
        currentRecord.type = type;
        currentRecord.host = host;
        currentRecord.startTime = System.currentTimeMillis() - startTime;
    }

    /**
     * 解析resultCode
     */
    public void finishRecord(Exception e) {
        // A null exception gives an empty code. The order of checks matters: ConnectException is a
        // SocketException, so testing it first keeps it at 105 instead of 106.
        String resultCode = "";
        if (e != null) {
            AppUtils.logError("parseResultCode", "parse result code");
            if (e instanceof UnknownHostException) {
                resultCode = "101";
            } else if (e instanceof ConnectTimeoutException
                    || e instanceof ConnectException) {
                resultCode = "105";
            } else if (e instanceof SocketTimeoutException
                    || e instanceof SocketException) {
                resultCode = "106";
            } else if (e instanceof NetException) {
                NetException ne = (NetException) e;
                AppUtils.logError("ExceptionParse", "parse KugouNetException(" + ne.code + ")");
                // NetException codes 1 to 6 map to fixed codes, code 7 uses the HTTP status, and
                // any other code gives "1".
                switch (ne.code) {
                    case 1:
                        resultCode = "180";
                        break;
                    case 2:
                        resultCode = "170";
                        break;
                    case 3:
                        resultCode = "188";
                        break;
                    case 4:
                        resultCode = "181";
                        break;
                    case 5:
                        resultCode = "111";
                        break;
                    case 6:
                        resultCode = "3";
                        break;
                    case 7:
                        int httpStatusCode = ne.statusCode;
                        // Status 404 gives "1" + "4" + "4" = "144"; 410 has a remainder above 9,
                        // so it becomes "140"; a status outside 400 to 599 leaves the code empty.
                        if (httpStatusCode >= 400 && httpStatusCode < 600) {
                            int hundreds = httpStatusCode / 100;
                            int rest = httpStatusCode % 100;
                            rest = rest > 9 ? 0 : rest;
                            resultCode = "1" + hundreds + "" + rest;
                        }
                        break;
                    default:
                        resultCode = "1";
                        break;
                }
            } else {
                resultCode = "1";
            }
        }
        // startRecord must have run first, because currentRecord is dereferenced here.
        currentRecord.resultCode = resultCode;
        // Example: with a base of 1000 ms, startRecord at 1500 sets startTime to 500; finishing at
        // 1800 gives 1800 - 1000 - 500 = 300 ms.
        currentRecord.costTime = System.currentTimeMillis() - startTime - currentRecord.startTime;
        records.add(currentRecord);
        // Cleared, so the next request has to begin with startRecord.
        currentRecord = null;
    }

    public static class RequestStat {
        public int type;
        public String host;
        public String ip;
        public String resultCode;
        public int netType;
        public long startTime;
        public long sendTime;
        public long costTime;
        public String extra;

        @Override
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            // Fields are joined by "|" and the record ends with ";"; null strings print as "null".
            stringBuilder.append(type).append("|")
                    .append(host).append("|")
                    .append(ip).append("|")
                    .append(resultCode).append("|")
                    .append(netType).append("|")
                    .append(startTime).append("|")
                    .append(sendTime).append("|")
                    .append(costTime).append("|")
                    .append(extra).append(";");
            return stringBuilder.toString();
        }
    }
}
