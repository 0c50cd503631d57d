// Stand-in for WeChat's open SDK (com.tencent.mm.opensdk), which is not served here: only the
// fields the purchase screen fills.
package com.tencent.mm.opensdk.modelpay;

/** Stand-in for WeChat's PayReq: one payment request. */
public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
