/*
 * Click listener that hands the CeSuanItem screen given at construction to CeSuanItem.onOpenForm
 * with the value 5.
 */
package b.b.a.a.h2;

import android.view.View;

import com.example.mls.mdspaipan.cs.CeSuanItem;

/** Opens the one-luck analysis sample. */
public class OneLuckClick implements View.OnClickListener {
    private final CeSuanItem item;

    public OneLuckClick(CeSuanItem item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        CeSuanItem.onOpenForm(item, 5);
    }
}
