/*
 * Dialog button listener that posts to /cesuan/PrepareCs on the CeSuanItem screen, under its
 * cmdPrepare, so the answer reaches that screen's hooks.
 */
package b.b.a.a.h2;

import android.content.DialogInterface;

import b.b.a.a.d2.UserSession;

import com.example.mls.mdspaipan.cs.CeSuanItem;

/** "确定" of the pay dialog: asks the server for an order of the chosen analysis. */
public class PayConfirmClick implements DialogInterface.OnClickListener {
    private final CeSuanItem item;

    public PayConfirmClick(CeSuanItem item) {
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String url = item.apiRequest.baseUrl + "/cesuan/PrepareCs";
        String content;
        // Signed out, no form is sent. Otherwise u_id comes from UserSession.userId, which
        // getCurrentUser has just refreshed. pay_type is "wx" when payByWechat is set, else "ali".
        if (UserSession.getCurrentUser(item) == null)
            content = null;
        else
            content = "u_id=" + UserSession.userId + "&fx_type=" + AppState.fxType
                    + "&pay_type=" + (item.payByWechat ? "wx" : "ali");
        item.Request(item.cmdPrepare, url, content, "正在提交订单...");
    }
}
