package b.b.a.a.h2;

import android.os.Message;

import com.example.mls.mdspaipan.cs.CeSuanItem;

import java.util.Map;

/** Runs the Alipay payment of a signed order and hands its result to the screen's alipayHandler. */
public class PayTask implements Runnable {
    private final CeSuanItem item;
    private final String orderInfo;

    public PayTask(CeSuanItem item, String orderInfo) {
        this.item = item;
        this.orderInfo = orderInfo;
    }

    @Override
    public void run() {
        Map<String, String> result = new com.alipay.sdk.app.PayTask(item).payV2(orderInfo, true);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        item.alipayHandler.sendMessage(msg);
    }
}
