package com.example.mls.mdspaipan.cs;

import com.example.mls.mdspaipan.R;

/** The this and next year analysis, or its sample. */
public class FxTwoYear extends AnalysisForm {
    public FxTwoYear() {
        super("fxtwoyear", R.string.cs_title_fxtwoyear);
    }
}
