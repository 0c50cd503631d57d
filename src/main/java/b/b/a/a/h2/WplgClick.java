package b.b.a.a.h2;

import android.view.View;

import com.example.mls.mdspaipan.cs.CeSuanItem;

/** Opens the space (wu ping luo gong) analysis sample. */
public class WplgClick implements View.OnClickListener {
    private final CeSuanItem item;

    public WplgClick(CeSuanItem item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        CeSuanItem.onOpenForm(item, 7);
    }
}
