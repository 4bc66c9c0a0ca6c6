// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (Alipay's SDK is not served here). Nothing
// can pay here, so payV2 answers unpaid: resultStatus "4000" (payment failed), as the SDK reports an
// order that was not paid. Only test code may make it answer otherwise (it sets testResultStatus by reflection).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String UNPAID = "4000";
    private static volatile String testResultStatus;

    public PayTask(Activity activity) {
    }

    /** Blocks like the SDK's call and returns its result map: resultStatus, result, memo. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status = testResultStatus != null ? testResultStatus : UNPAID;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", UNPAID.equals(status) ? "Alipay is not available" : "");
        return result;
    }
}
