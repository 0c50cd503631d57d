/*
 * Base for analysis screens; each subclass only passes its analysis type and its title resource.
 * onCreate picks the request from AppState.pageType, which the opening screen sets. onPostSucced
 * puts the server's text, or a message, into the text view.
 */
package com.example.mls.mdspaipan.cs;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import b.b.a.a.d2.BaseRequestActivity;
import b.b.a.a.d2.UserSession;
import b.b.a.a.h2.AppState;

import com.example.mls.mdspaipan.R;

import org.json.JSONObject;

/**
 * A screen showing one kind of analysis from the server: its sample when AppState.pageType is
 * "sample", otherwise the analysis of the bought order AppState.csNo.
 */
public abstract class AnalysisForm extends BaseRequestActivity {
    public final String fxType;
    public final int titleId;
    public TextView textTv;
    public int cmdQuery = 1;

    protected AnalysisForm(String fxType, int titleId) {
        this.fxType = fxType;
        this.titleId = titleId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cs_analysis);
        ((TextView) findViewById(R.id.cs_analysis_title_tv)).setText(titleId);
        textTv = (TextView) findViewById(R.id.cs_analysis_text_tv);
        findViewById(R.id.cs_analysis_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Any pageType other than "sample" is read as a bought analysis. That request posts u_id
        // and cs_no, or an empty form when nobody is signed in.
        if (AppState.pageType.equals("sample")) {
            Request(cmdQuery, apiRequest.baseUrl + "/cesuan/QuerySample", "fx_type=" + fxType, "正在加载...");
        } else {
            String content = null;
            if (UserSession.getCurrentUser(this) != null)
                content = "u_id=" + UserSession.userId + "&cs_no=" + AppState.csNo;
            Request(cmdQuery, apiRequest.baseUrl + "/cesuan/QueryCs", content, "正在加载...");
        }
    }

    @Override
    public void onPostSucced(int cmd) {
        try {
            JSONObject obj = new JSONObject(responseBody);
            int rCode = obj.getInt("r_code");
            if (rCode == 0)
                textTv.setText(obj.getString("fx_text"));
            else if (!UserSession.handleError(rCode, this))
                textTv.setText("没有查到这份分析");
        } catch (Exception e) {
            textTv.setText("网络异常");
        }
    }

    @Override
    public void onPostFailed(int cmd) {
        textTv.setText("网络异常");
    }

    @Override
    public void onPostStart(int cmd) {
    }

    @Override
    public void onPostEnd(int cmd) {
    }
}
