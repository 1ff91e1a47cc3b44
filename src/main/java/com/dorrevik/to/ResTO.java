package com.dorrevik.to;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One answer of the partner server: code 0 and no message is success; "list" holds the rows of a
 * page, each a ResTO of its own. The other fields are read from json.
 */
public class ResTO {

    public int code;
    public String message;
    public final JSONObject json;
    private final List list = new ArrayList();

    public ResTO(JSONObject json) {
        this.json = json;
        this.code = json.optInt("code");
        this.message = json.isNull("message") ? null : json.optString("message");
        JSONArray rows = json.optJSONArray("list");
        for (int i = 0; rows != null && i < rows.length(); i++) {
            list.add(new ResTO(rows.optJSONObject(i)));
        }
    }

    public List getList() {
        return list;
    }
}
