// Stand-in for WeChat's open SDK (com.tencent.mm.opensdk), which is not served here: only what
// the purchase screen calls.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

/** Stand-in for WeChat's IWXAPI. */
public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(PayReq req);
}
