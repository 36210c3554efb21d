/*
 * Holds one payment point, with its six fields set once by the constructor, and renders it as JSON
 * text through toString.
 */
package com.quavoto.plugin.pay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One line of payPoint.txt: id#name#desc#price#code#type.
 */
public class PayInfo {
    public int id;
    public String name;
    public String desc;
    public String price;
    public String code;
    public int type;

    public PayInfo(int id, String name, String desc, String price, String code, int type) {
        this.id = id;
        this.name = name;
        this.desc = desc;
        this.price = price;
        this.code = code;
        this.type = type;
    }

    /**
     * A JSON object of the six fields.
     */
    @Override
    public String toString() {
        try {
            // id and type are written as JSON numbers and the rest as strings. A null string field
            // is left out, because JSONObject.put with a null value removes the key.
            return new JSONObject().put("id", id).put("name", name).put("desc", desc)
                    .put("price", price).put("code", code).put("type", type).toString();
        } catch (JSONException e) {
            // The empty object keeps toString from throwing.
            return "{}";
        }
    }
}
