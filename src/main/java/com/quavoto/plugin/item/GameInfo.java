/*
 * App identity filled by Tools.readGameInfo; defaults are "" and 0.
 */
package com.quavoto.plugin.item;

public class GameInfo {
    public String appId = "";
    public String sign = "";
    public String channelId = "";
    public String pkg = "";
    public int versionCode = 0;
}
