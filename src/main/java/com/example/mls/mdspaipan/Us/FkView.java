/*
 * Feedback screen. send trims the typed text, URL-encodes it as fk, adds u_id when someone is
 * signed in, and posts it to /user/Feedback. The answer arrives in onPostSucced, which closes the
 * screen only when r_code is 0.
 */
package com.example.mls.mdspaipan.Us;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import b.b.a.a.d2.BaseRequestActivity;
import b.b.a.a.d2.UserSession;

import com.example.mls.mdspaipan.R;

import java.net.URLEncoder;

import org.json.JSONObject;

/** Feedback: sends the typed text to the server. */
public class FkView extends BaseRequestActivity {
    public int cmdSend = 1;
    public EditText textEt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fk_view);
        textEt = (EditText) findViewById(R.id.fk_view_text_et);
        findViewById(R.id.fk_view_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.fk_view_send_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    /** Sends the text; an empty text only asks for one. */
    public void send() {
        String text = textEt.getText().toString().trim();
        if (text.length() == 0) {
            Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // UTF-8 is a charset every Java platform must support, so the encoding exception
            // caught below does not arise for it.
            String content = "fk=" + URLEncoder.encode(text, "UTF-8");
            // With nobody signed in, the feedback goes out without a u_id.
            if (UserSession.getCurrentUser(this) != null)
                content += "&u_id=" + UserSession.userId;
            Request(cmdSend, apiRequest.baseUrl + "/user/Feedback", content, "正在提交...");
        } catch (java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPostSucced(int cmd) {
        // A non-zero r_code, a missing r_code or a body that is not JSON all end in the failure
        // toast. The screen stays open, so the text can be sent again.
        try {
            if (new JSONObject(responseBody).getInt("r_code") == 0) {
                Toast.makeText(this, "反馈已提交，谢谢", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPostFailed(int cmd) {
        // Reached for a non-200 status or a connection error.
        Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPostStart(int cmd) {
    }

    @Override
    public void onPostEnd(int cmd) {
    }
}
