/*
 * Click listener that passes the cs_service_phone string of its CeSuanItem screen to
 * CeSuanItem.callPhone.
 */
package b.b.a.a.h2;

import android.view.View;

import com.example.mls.mdspaipan.R;
import com.example.mls.mdspaipan.cs.CeSuanItem;

/** Dials the service number. */
public class CallClick implements View.OnClickListener {
    private final CeSuanItem item;

    public CallClick(CeSuanItem item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        CeSuanItem.callPhone(item, item.getString(R.string.cs_service_phone));
    }
}
