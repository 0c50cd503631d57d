/*
 * Click listener that passes the CeSuanItem screen given at construction to
 * CeSuanItem.showFeedback.
 */
package b.b.a.a.h2;

import android.view.View;

import com.example.mls.mdspaipan.cs.CeSuanItem;

/** Opens the feedback screen. */
public class ShowFkClick implements View.OnClickListener {
    private final CeSuanItem item;

    public ShowFkClick(CeSuanItem item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        CeSuanItem.showFeedback(item);
    }
}
