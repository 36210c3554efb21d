package com.quavoto.plugin.plat;

import android.content.Context;

import com.quavoto.plugin.helper.AppConfig;
import com.quavoto.plugin.inf.AbstractChannel;
import com.quavoto.plugin.inf.StatsBase;
import com.quavoto.plugin.pay.PayHelper;
import com.quavoto.plugin.pay.PayInfo;
import com.quavoto.plugins.callbacks.BooleanResultCB;
import com.quavoto.plugins.callbacks.PayCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for a vendor channel ("stub" in apk_info.cnf's ads): sign-in and billing services are
 * not reached. Sign-in answers loginResult; billing answers unpaid until a test calls
 * setPaid(true); stats events are printed and the last one kept.
 */
public class ChannelSTUB extends AbstractChannel implements StatsBase {

    private static ChannelSTUB sInstance;

    public static boolean loginResult = true;
    private static boolean sPaid = false;

    public static String lastEventName;
    public static HashMap<String, String> lastEventValues;

    public static synchronized ChannelSTUB getInstance() {
        if (sInstance == null) {
            sInstance = new ChannelSTUB();
        }
        return sInstance;
    }

    /**
     * For tests only: whether the billing stand-in reports orders as paid.
     */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    @Override
    public boolean login(BooleanResultCB cb) {
        cb.OnResult(loginResult);
        return true;
    }

    @Override
    public boolean pay(int paymentId, PayCallback cb) {
        PayInfo info = PayHelper.getPayInfo(AppConfig.getContext(), paymentId);
        if (info == null) {
            cb.fail(paymentId, "unknown pay point");
            return true;
        }
        String requestId = UUID.randomUUID().toString();
        PayHelper.addRequestIdToCache(requestId, paymentId);
        if (sPaid) {
            PayHelper.removeCacheRequestId(requestId);
            cb.success(paymentId);
        } else {
            cb.fail(paymentId, "unpaid");
        }
        return true;
    }

    @Override
    public void checkAllPay(PayCallback cb) {
        if (!sPaid) {
            return;
        }
        for (Map.Entry<String, ?> entry : PayHelper.getCacheRequestIds().entrySet()) {
            PayHelper.removeCacheRequestId(entry.getKey());
            cb.success((Integer) entry.getValue());
        }
    }

    @Override
    public void sendEvent(Context context, String eventName, HashMap<String, String> values) {
        System.out.println("stats event: " + eventName + " " + values);
        lastEventName = eventName;
        lastEventValues = values;
    }
}
