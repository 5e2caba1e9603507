package biz.teldelor.ui;

import biz.teldelor.billing.BillingMethods;

// Listener for payment method and transaction status updates
interface PaymentListener {
    // Send payment method update results
    void onBillingMethods(BillingMethods methods, long timestamp);

    // Send payment operation completion state
    void reload(boolean result, long timestamp);
}
