/*
 * Holds one APM sample: a numeric type and state, three free-form strings, and the creation time
 * in milliseconds. The setters fill it in, and toMap flattens it into string pairs.
 */
package com.zaltatro.datacollect.apm;

import java.util.HashMap;
import java.util.Map;

public class ApmData {

    public int type;
    public int state;
    public String te;
    public String position;
    public String fs;
    public long dataTime;

    public ApmData(int type){
        this.type = type;
        // The timestamp is taken at construction, so it records when the sample was created, not
        // when it is sent.
        dataTime = System.currentTimeMillis();
    }

    public void setFs(String fs) {
        this.fs = fs;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTe(String te) {
        this.te = te;
    }

    public Map<String, String> toMap(){
        Map<String, String> map = new HashMap<>();
        // The numbers are turned into text by string concatenation, for example type 3 becomes
        // "3". Unset string fields are stored as null values.
        map.put("type", "" + type);
        map.put("state", "" + state);
        map.put("te", te);
        map.put("position", position);
        map.put("fs", fs);
        map.put("dataTime", "" + dataTime);
        return map;
    }

}
