package com.example.mls.mdspaipan.cs;

import com.example.mls.mdspaipan.R;

/** The time-space (objects and palaces) analysis, or its sample. */
public class WupingLuoGong extends AnalysisForm {
    public WupingLuoGong() {
        super("fxspace", R.string.cs_title_fxspace);
    }
}
