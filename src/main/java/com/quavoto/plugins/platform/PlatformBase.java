/*
 * Default no-op callbacks, which the engine bridges override to pass results into script.
 */
package com.quavoto.plugins.platform;

public class PlatformBase {
    public void adCallback(Boolean result){}
    public void loginCallback(Boolean result){}
    public void payCallback(int paymentId, int code){}
    public void payInfoCallback(String infos){}
}
