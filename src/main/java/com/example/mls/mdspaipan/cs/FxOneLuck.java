package com.example.mls.mdspaipan.cs;

import com.example.mls.mdspaipan.R;

/** The next ten-year luck analysis, or its sample. */
public class FxOneLuck extends AnalysisForm {
    public FxOneLuck() {
        super("fxoneluck", R.string.cs_title_fxoneluck);
    }
}
