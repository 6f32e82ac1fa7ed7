package com.pingplusplus.android;

/*
 * Stand-in for the billing SDK's payment screen (com.pingplusplus.android.PaymentActivity), which
 * no registry serves. With no payment channel in this build it pays nothing: it finishes at once
 * with RESULT_OK and the extras "pay_result" = "fail", "error_msg" = "channel_unavailable" and
 * "extra_msg" saying why. It must be declared in the manifest.
 */

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

    static final String EXTRA_CHARGE = "charge";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("pay_result", "fail");
        result.putExtra("error_msg", "channel_unavailable");
        result.putExtra("extra_msg", "No payment channel is available in this build; nothing was paid.");
        setResult(RESULT_OK, result);
        finish();
    }
}
