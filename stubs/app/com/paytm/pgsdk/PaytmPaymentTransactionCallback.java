// Stand-in for the Paytm payment SDK's callback (a payment service, not rebuilt): the one member
// that the stand-in calls.
package com.paytm.pgsdk;

import android.os.Bundle;

public interface PaytmPaymentTransactionCallback {
    void onTransactionResponse(Bundle inResponse);
}
