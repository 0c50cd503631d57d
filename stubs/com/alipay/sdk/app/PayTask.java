// Stand-in for Alipay's payment SDK (com.alipay.sdk.app.PayTask), which is not served here: its
// payment call answers that the order was not paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Alipay's PayTask. */
public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Answers as Alipay does for an order that was not paid (resultStatus 4000). */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "订单支付失败");
        return result;
    }
}
