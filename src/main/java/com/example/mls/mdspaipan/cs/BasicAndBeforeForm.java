package com.example.mls.mdspaipan.cs;

import com.example.mls.mdspaipan.R;

/** The basic information and past analysis, or its sample. */
public class BasicAndBeforeForm extends AnalysisForm {
    public BasicAndBeforeForm() {
        super("fxbefore", R.string.cs_title_fxbefore);
    }
}
