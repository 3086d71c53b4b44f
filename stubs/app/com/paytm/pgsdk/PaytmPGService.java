// Stand-in for the Paytm payment SDK's service (a payment service, not rebuilt). It answers every
// order unpaid (STATUS "TXN_FAILURE") unless a test's own call to payNextOrder() has set it to pay
// the next one; nothing in the app, the start or the backend sets it.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PaytmPGService {
    private static boolean payNext;
    private PaytmOrder order;

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    /** For tests only: the next transaction is paid. */
    public static void payNextOrder() {
        payNext = true;
    }

    public void initialize(PaytmOrder order, Object certificate) {
        this.order = order;
    }

    /**
     * Paytm's SDK opens its payment page here, but this stub opens none and just posts an answer.
     */
    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG,
                                        final PaytmPaymentTransactionCallback callback) {
        final Bundle response = new Bundle();
        boolean paid = payNext;
        payNext = false;
        response.putString("STATUS", paid ? "TXN_SUCCESS" : "TXN_FAILURE");
        response.putString("RESPMSG", paid ? "Txn Success" : "Payment not completed");
        response.putString("ORDERID", order.getRequestParamMap().get("ORDER_ID"));
        response.putString("TXNAMOUNT", order.getRequestParamMap().get("TXN_AMOUNT"));
        response.putString("TXNID", UUID.randomUUID().toString().replace("-", "").substring(0, 20));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onTransactionResponse(response);
            }
        });
    }
}
