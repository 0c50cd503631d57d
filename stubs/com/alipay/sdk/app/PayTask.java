// Stand-in for Alipay's payment SDK (com.alipay.sdk.app.PayTask), which is not served here: it
// never pays by itself; its payment call answers that the order was not paid unless a test set payer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/** Stand-in for Alipay's PayTask. */
public class PayTask {
    /**
     * For tests only: when set, the payment goes through: payer is handed the order's out_trade_no
     * (as Alipay would tell the merchant's server) and the answer is 9000.
     */
    public static Consumer<String> payer = null;

    public PayTask(Activity activity) {
    }

    /** Answers as Alipay does for an order that was not paid (resultStatus 4000), or paid (see payer). */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (payer != null) {
            String outTradeNo = orderInfo.replaceFirst("^.*?out_trade_no=([^&]*).*$", "$1");
            payer.accept(outTradeNo);
            result.put("resultStatus", "9000");
            result.put("result", "{\"alipay_trade_app_pay_response\":{\"out_trade_no\":\"" + outTradeNo + "\"}}");
            return result;
        }
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "订单支付失败");
        return result;
    }
}
