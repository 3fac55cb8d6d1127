/*
 * Stand-in for the Paytm payment gateway SDK (not served by any registry). No money moves, so
 * every transaction is answered unpaid: startPaymentTransaction calls onTransactionResponse on
 * the main thread with STATUS "TXN_FAILURE", RESPCODE "227", RESPMSG "Transaction failed." and
 * the order's ORDERID, MID and TXNAMOUNT.
 * Test hook: test code (never the app) may set nextResponseForTests to a response Bundle (e.g.
 * STATUS "TXN_SUCCESS", RESPMSG "Txn Successful."); the next transaction answers with it instead,
 * and the hook is reset to null.
 */
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.Map;

public class PaytmPGService {

    /** For tests only: answered once by the next transaction instead of the failure. */
    public static volatile Bundle nextResponseForTests;

    private PaytmOrder order;

    private PaytmPGService() {
    }

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    /** The client certificate (the app passes null) is not used. */
    public void initialize(PaytmOrder order, Object clientCertificate) {
        this.order = order;
    }

    public void startPaymentTransaction(Context context, boolean hideHeader,
                                        boolean sendAllChecksumResponseParamsToPG,
                                        final PaytmPaymentTransactionCallback callback) {
        final Bundle response;
        synchronized (PaytmPGService.class) {
            Bundle forTests = nextResponseForTests;
            nextResponseForTests = null;
            response = forTests != null ? forTests : failedResponse();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onTransactionResponse(response);
            }
        });
    }

    private Bundle failedResponse() {
        Map<String, String> params = order == null
                ? Collections.<String, String>emptyMap() : order.getRequestParamMap();
        Bundle bundle = new Bundle();
        bundle.putString("STATUS", "TXN_FAILURE");
        bundle.putString("RESPCODE", "227");
        bundle.putString("RESPMSG", "Transaction failed.");
        bundle.putString("ORDERID", params.get("ORDER_ID"));
        bundle.putString("MID", params.get("MID"));
        bundle.putString("TXNAMOUNT", params.get("TXN_AMOUNT"));
        return bundle;
    }
}
