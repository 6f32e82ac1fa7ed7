package com.pingplusplus.android;

/*
 * Stand-in for the billing SDK's entry point (com.pingplusplus.android.Pingpp), which no registry
 * serves. It has no payment channel and never pays: createPayment starts PaymentActivity for
 * result with REQUEST_CODE_PAYMENT, and that activity at once answers "unpaid" (RESULT_OK with
 * "pay_result" = "fail", "error_msg", "extra_msg"). Nothing here can answer "success".
 */

import android.app.Activity;
import android.content.Intent;

public class Pingpp {

    /** Request code of the payment hand-over; the result comes back to the activity with it. */
    public static final int REQUEST_CODE_PAYMENT = 0x7E1;

    /** Starts the payment of the charge the server created; the answer comes by activity result. */
    public static void createPayment(Activity activity, String charge) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(PaymentActivity.EXTRA_CHARGE, charge);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}
