package com.zaltatro.datacollect.bi.use;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

import app.model.Record;

/**
 * One BI event of a record; toJson gives it as the query text that the upload sends.
 */
public class TraceTask {

    public final Record record;

    public TraceTask(Record record) {
        this.record = record;
    }

    public String toJson() {
        Hashtable<String, Object> table = new Hashtable<>();
        table.put("a", "" + record.id);
        table.put("b", record.label);
        table.put("r", record.title);
        table.put("ft", record.description);
        return getGetRequestParams(table);
    }

    /** Puts the value under key unless it is null (a Hashtable holds no nulls). */
    public void putValue(String key, String value, Hashtable<String, Object> table) {
        if (value != null) {
            table.put(key, value);
        }
    }

    /** The table as key=value pairs joined by '&', sorted by key, values URL-encoded. */
    public String getGetRequestParams(Hashtable<String, Object> table) {
        StringBuilder params = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : new TreeMap<>(table).entrySet()) {
                if (params.length() > 0) {
                    params.append('&');
                }
                params.append(entry.getKey()).append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return params.toString();
    }
}
