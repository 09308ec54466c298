// Stand-in for Google Play Billing's BillingClient (com.android.billingclient is not served here).
// It reaches no store and takes no payment: every purchase answers unpaid (USER_CANCELED). Only a
// test's own call to setPaidForTest makes it answer paid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    private static boolean paidForTest = false;
    private final PurchasesUpdatedListener listener;
    private boolean connected = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests only: makes every following purchase answer paid (true) or unpaid (false). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        connected = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void endConnection() {
        connected = false;
    }

    /** Answers at once through the PurchasesUpdatedListener: paid only after setPaidForTest(true). */
    public BillingResult launchBillingFlow(Activity activity, String productId) {
        boolean paid = connected && paidForTest;
        BillingResult result = new BillingResult(paid ? BillingResponseCode.OK : BillingResponseCode.USER_CANCELED);
        listener.onPurchasesUpdated(result, paid ? Collections.singletonList(new Purchase(productId)) : null);
        return result;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
