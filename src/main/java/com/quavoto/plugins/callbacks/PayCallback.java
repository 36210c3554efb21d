/*
 * Reports how a payment ended: success, failure with a message, or cancel.
 */
package com.quavoto.plugins.callbacks;

public interface PayCallback {
    void success(int paymentId);

    void fail(int paymentId, String msg);

    void cancel(int paymentId);
}
