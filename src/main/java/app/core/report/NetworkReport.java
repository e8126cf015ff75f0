package app.core.report;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.stat.info.StatInfo;
import app.util.AppUtils;

/**
 * Serializes params as a UTF-8 JSON body, preceded by a tab-separated header line ending in CRLF.
 */
public class NetworkReport{
    
    public int networkType = 0;
    public Map<String, Object> params;
    public int eventType = 10;
    
    public NetworkReport(Map<String, Object> params) {
        this.params = params;
        
        // Maps the network name to a numeric code: wifi 1, 4G/3G/2G to 4/3/2, and anything else,
        // including null, to 0.
        String  _t = AppUtils.getNetworkType(AppUtils.appContext);
        if("wifi".equals(_t)) {
            networkType = 1;
        }else if("4G".equals(_t)) {
            networkType = 4;
        }else if("3G".equals(_t)) {
            networkType = 3;
        }else if("2G".equals(_t)) {
            networkType = 2;
        }else {
            networkType = 0;
        }
        
    }
    
    public byte[] encode() {
        JSONObject _json = new JSONObject();
        if(params != null) {
            for(Map.Entry<String, Object> msp : params.entrySet()) {
                Object ky = msp.getKey();
                // Non-String keys are skipped, and empty keys and null values are dropped, so none
                // of them reach the body.
                if(!(ky instanceof String)) {
                    continue;
                }
                
                String key = (String)ky;
                Object value = msp.getValue();
                if(!TextUtils.isEmpty(key) && value != null) {
                    try {
                        _json.put(msp.getKey(), value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        
        String _jsonStr = _json.toString();
        byte[] _bbody = new byte[] {};
        try {
            // The header's length field counts bytes, not chars: {"a":"é"} is 9 chars but 10
            // bytes.
            _bbody = _jsonStr.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Tab-separated header line: body length, event type, fixed fields, stat info and network type
        String _infoHeader = _bbody.length + "\t" + eventType + "\t3\t" + StatInfo.getInstance().getInfo()
                                + "\t" + networkType + "\t\t1\t1\r\n";
        byte[] _bInfoHeader = new byte[]{};
        try {
            _bInfoHeader = _infoHeader.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        byte[] _bbbody = new byte[_bInfoHeader.length + _bbody.length];
        System.arraycopy(_bInfoHeader, 0, _bbbody, 0, _bInfoHeader.length);
        System.arraycopy(_bbody, 0, _bbbody, _bInfoHeader.length, _bbody.length);
        return _bbbody;
    }
}
