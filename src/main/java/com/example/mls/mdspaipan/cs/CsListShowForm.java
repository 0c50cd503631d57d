/*
 * List of bought analyses. onCreate posts the signed-in user's id to /cesuan/QueryCsList, or an
 * empty form when signed out. onPostSucced fills three lists kept in step row by row. A tap hands
 * the row's order number to the matching analysis screen through AppState.
 */
package com.example.mls.mdspaipan.cs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import b.b.a.a.d2.BaseRequestActivity;
import b.b.a.a.d2.UserSession;
import b.b.a.a.h2.AppState;

import com.example.mls.mdspaipan.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** The signed-in user's bought analyses, from the server; a row opens its analysis. */
public class CsListShowForm extends BaseRequestActivity {
    public int cmdQueryList = 1;
    /**
     * csNos, fxTypes and rows are parallel: index i in each belongs to row i of the list view, so
     * entries must be added to all three together.
     */
    public final ArrayList<String> csNos = new ArrayList<String>();
    public final ArrayList<String> fxTypes = new ArrayList<String>();
    public final ArrayList<String> rows = new ArrayList<String>();
    public ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cs_list_show);
        findViewById(R.id.cs_list_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView list = (ListView) findViewById(R.id.cs_list_lv);
        // The adapter wraps rows itself, so adding to rows and calling notifyDataSetChanged is
        // enough to show new entries.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openAnalysis(position);
            }
        });

        String content = null;
        if (UserSession.getCurrentUser(this) != null)
            content = "u_id=" + UserSession.userId;
        Request(cmdQueryList, apiRequest.baseUrl + "/cesuan/QueryCsList", content, "正在加载...");
    }

    /** Opens the analysis of row position, as a bought one. */
    public void openAnalysis(int position) {
        String type = fxTypes.get(position);
        // fxbefore, fxoneluck and fxtwoyear map to their own screens; any other type, including an
        // unknown one, opens WupingLuoGong.
        Class<?> form = type.equals("fxbefore") ? BasicAndBeforeForm.class
                : type.equals("fxoneluck") ? FxOneLuck.class
                : type.equals("fxtwoyear") ? FxTwoYear.class : WupingLuoGong.class;
        // AppState is set before the screen starts, because AnalysisForm reads pageType and csNo
        // in its onCreate.
        AppState.csNo = csNos.get(position);
        AppState.pageType = "gm";
        Intent intent = new Intent(this, form);
        intent.putExtra("bsample", false);
        startActivity(intent);
    }

    @Override
    public void onPostSucced(int cmd) {
        try {
            JSONObject obj = new JSONObject(responseBody);
            int rCode = obj.getInt("r_code");
            // A non-zero r_code leaves the list empty. The not-signed-in code gets its own toast,
            // and other codes get a data-error toast.
            if (rCode != 0) {
                if (!UserSession.handleError(rCode, this))
                    Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
                return;
            }
            JSONArray items = obj.getJSONArray("cs_list");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                csNos.add(item.getString("cs_no"));
                fxTypes.add(item.getString("fx_type"));
                // Each row reads as the analysis name, two spaces, then the order number.
                rows.add(item.getString("fx_name") + "  " + item.getString("cs_no"));
            }
            adapter.notifyDataSetChanged();
            // An empty result changes the title to the empty-list message instead of leaving a
            // blank screen.
            if (rows.isEmpty())
                ((TextView) findViewById(R.id.cs_list_title_tv)).setText(R.string.cs_list_empty);
        } catch (Exception e) {
            // A missing key or a body that is not JSON shows the network toast.
            Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPostFailed(int cmd) {
        Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPostStart(int cmd) {
    }

    @Override
    public void onPostEnd(int cmd) {
    }
}
