/*
 * Click listener that hands the CeSuanItem screen given at construction to CeSuanItem.onOpenForm
 * with the value 4.
 */
package b.b.a.a.h2;

import android.view.View;

import com.example.mls.mdspaipan.cs.CeSuanItem;

/** Opens the basic-and-before analysis sample. */
public class BeforeSampleClick implements View.OnClickListener {
    private final CeSuanItem item;

    public BeforeSampleClick(CeSuanItem item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        CeSuanItem.onOpenForm(item, 4);
    }
}
