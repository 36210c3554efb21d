/*
 * Device details filled by Tools.readPhoneInfo; every field starts as "", never null.
 */
package com.quavoto.plugin.item;

public class PhoneInfo {
    public String uuid = "";
    public String imei = "";
    public String imsi = "";
    public String iccid = "";
    public String operate = "";
    public String country = "";
    public String device = "";
    public String net = "";
}
