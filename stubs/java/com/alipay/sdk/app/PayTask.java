// Stand-in for the Alipay payment SDK (own small API, not the SDK's): pay() takes no money and
// answers "not paid", unless a test has called setPaidForTest(true).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static boolean paidForTest = false;

    public PayTask(Activity activity) {
    }

    /** For tests only: makes every later pay() answer paid (true) or not paid (false). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** Answers at once whether the order described by orderInfo was paid. */
    public boolean pay(String orderInfo) {
        return paidForTest;
    }
}
