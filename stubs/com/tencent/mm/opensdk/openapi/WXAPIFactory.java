// Stand-in for WeChat's open SDK (com.tencent.mm.opensdk), which is not served here: only what
// the purchase screen calls. It pays nothing.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

/** Stand-in for WeChat's WXAPIFactory. */
public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private boolean registered = false;

            @Override
            public boolean registerApp(String id) {
                registered = true;
                return true;
            }

            @Override
            public boolean sendReq(com.tencent.mm.opensdk.modelpay.PayReq req) {
                // Taken as handed to WeChat, which is not here: the order stays unpaid and no
                // payment result ever comes back.
                return registered;
            }
        };
    }
}
