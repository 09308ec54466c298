/*
 * Keeps one billing client for the process and registers itself as that client's purchase
 * listener, so purchase results come back through onPurchasesUpdated. donate stores the caller's
 * callback in shared state, connects and launches the flow. The listener decides whether the
 * donation is paid, saves a paid result to the default preferences and reports to the stored
 * callback.
 */
package com.solvovan.liveworldtime;

import android.app.Activity;
import android.content.Context;

import androidx.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;
import java.util.function.Consumer;

/**
 * Buys the donation through the billing service, one instance per process. Only a paid purchase
 * of the donation stores prefIsDonate = true, which removes the ads and the donate item.
 */
public class MyBillingService implements PurchasesUpdatedListener {

    private static final String DONATE_PRODUCT = "donate";
    private static MyBillingService instance;
    private final Context mContext;
    private final BillingClient mBillingClient;
    /**
     * Only the latest caller's callback is kept, so a second donate before an answer replaces the
     * first.
     */
    private Consumer<Boolean> mOnAnswer;

    private MyBillingService(Context context) {
        mContext = context;
        mBillingClient = BillingClient.newBuilder(context).setListener(this).build();
    }

    public static synchronized MyBillingService getInstance(Context context) {
        // Stores the application context, so the shared instance does not hold on to the calling
        // activity.
        if (instance == null) instance = new MyBillingService(context.getApplicationContext());
        return instance;
    }

    /**
     * Connects and starts the purchase; onAnswer gets true once the donation is paid, else false.
     */
    public void donate(Activity activity, Consumer<Boolean> onAnswer) {
        mOnAnswer = onAnswer;
        mBillingClient.startConnection(result -> {
            // Any code other than OK skips the flow and answers false at once, without touching
            // preferences.
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK)
                mBillingClient.launchBillingFlow(activity, DONATE_PRODUCT);
            else
                onAnswer.accept(false);
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        boolean paid = false;
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                // A purchase counts only if it includes the donation product and is in the
                // PURCHASED state; a pending one leaves paid false.
                if (purchase.getProducts().contains(DONATE_PRODUCT)
                        && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) paid = true;
            }
        }
        // The flag is only set to true here and never cleared, so a later unpaid answer keeps an
        // earlier donation.
        if (paid)
            PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean("prefIsDonate", true).apply();
        // This is null until donate has run, so an earlier purchase update only changes
        // preferences.
        if (mOnAnswer != null) mOnAnswer.accept(paid);
    }

    public void destroy() {
        mBillingClient.endConnection();
    }
}
