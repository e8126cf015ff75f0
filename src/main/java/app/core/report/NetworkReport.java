/*
 * Builds a report packet. The constructor maps the current network name to a numeric type. Encode
 * serializes the params map to UTF-8 JSON and puts a tab-separated text header line ending in CRLF
 * in front of it. The header carries the body's byte length, the event type, stat info and the
 * network type, so a reader can split the header from the body.
 */
package app.core.report;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.stat.info.StatInfo;
import app.util.AppUtils;

public class NetworkReport{
    
    /**
     * Network code is 1 for wifi, 2/3/4 for 2G/3G/4G and 0 for any other name; it is set once in
     * the constructor.
     */
    public int networkType = 0;
    public Map<String, Object> params;
    public int eventType = 10;
    
    public NetworkReport(Map<String, Object> params) {
        this.params = params;
        
        String  networkName = AppUtils.getNetworkType(AppUtils.appContext);
        if("wifi".equals(networkName)) {
            networkType = 1;
        }else if("4G".equals(networkName)) {
            networkType = 4;
        }else if("3G".equals(networkName)) {
            networkType = 3;
        }else if("2G".equals(networkName)) {
            networkType = 2;
        }else {
            networkType = 0;
        }
        
    }
    
    public byte[] encode() {
        JSONObject json = new JSONObject();
        if(params != null) {
            // Entries with a non-String or empty key, or a null value, are skipped; a
            // JSONException on put drops only that entry.
            for(Map.Entry<String, Object> entry : params.entrySet()) {
                Object rawKey = entry.getKey();
                if(!(rawKey instanceof String)) {
                    continue;
                }
                
                String key = (String)rawKey;
                Object value = entry.getValue();
                if(!TextUtils.isEmpty(key) && value != null) {
                    try {
                        json.put(entry.getKey(), value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        
        String jsonText = json.toString();
        // Stays empty if encoding fails, so the header then reports length 0.
        byte[] body = new byte[] {};
        try {
            body = jsonText.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Tab-separated header line: body length, event type, fixed fields, stat info and network type
        String header = body.length + "\t" + eventType + "\t3\t" + StatInfo.getInstance().getInfo()
                                + "\t" + networkType + "\t\t1\t1\r\n";
        byte[] headerBytes = new byte[]{};
        try {
            headerBytes = header.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        // Header bytes come first, then the body; the length field counts only body bytes, e.g. an
        // empty map gives body {} and length 2.
        byte[] packet = new byte[headerBytes.length + body.length];
        System.arraycopy(headerBytes, 0, packet, 0, headerBytes.length);
        System.arraycopy(body, 0, packet, headerBytes.length, body.length);
        return packet;
    }
}
