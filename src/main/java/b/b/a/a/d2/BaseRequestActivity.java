/*
 * Base for screens that post a form to the server and react to the answer. onCreate builds
 * apiRequest, so subclasses must call super.onCreate before they call Request. Request runs the
 * HTTP exchange on a new thread and stores the answer text in responseBody. On the main thread it
 * then calls the success or failure hook, followed by onPostEnd. Each hook gets the caller's cmd,
 * so one screen can tell its requests apart.
 */
package b.b.a.a.d2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A screen that talks to the app's server: {@link #Request} posts a form on a worker thread,
 * then calls onPostStart, onPostSucced or onPostFailed, and onPostEnd on the main thread.
 */
public abstract class BaseRequestActivity extends Activity {
    /** The server address and context for this screen's requests. */
    public ApiRequest apiRequest;
    /** The body of the last answer; null when there was none. */
    public String responseBody;

    /**
     * Bound to the main looper, so results posted here reach the hooks on the UI thread even
     * though the exchange runs on a worker thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiRequest = new ApiRequest(this);
    }

    /** Posts content (form-encoded, null for none) to url; shows loadingText while it runs. */
    public void Request(final int cmd, final String url, final String content, String loadingText) {
        // onPostStart runs at once on the calling thread, before the dialog appears and before any
        // network work.
        onPostStart(cmd);
        final ProgressDialog loading;
        // A null or empty loadingText shows no progress dialog, and loading stays null.
        if (loadingText != null && loadingText.length() > 0) {
            loading = new ProgressDialog(this);
            loading.setMessage(loadingText);
            loading.show();
        } else {
            loading = null;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                boolean ok = false;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    // A null content is sent as an empty body, so the request is always a POST
                    // with a body.
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
                    }
                    // Only status 200 counts as success. Any other status, such as 404 or 500,
                    // goes to onPostFailed, though its error body, if there is one, still lands in
                    // responseBody.
                    ok = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
                    InputStream in = ok ? conn.getInputStream() : conn.getErrorStream();
                    if (in != null) {
                        body = readAll(in);
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    // Any exception counts as failure, including a timeout after 10 seconds of
                    // connecting or of reading.
                    ok = false;
                }
                final String answer = body;
                final boolean succeeded = ok;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // responseBody is set before the hooks run so they can parse it. The
                        // dialog closes only after onPostEnd.
                        responseBody = answer;
                        if (succeeded) {
                            onPostSucced(cmd);
                        } else {
                            onPostFailed(cmd);
                        }
                        onPostEnd(cmd);
                        if (loading != null) {
                            loading.dismiss();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Collects every byte before decoding, so a UTF-8 character split across two 4096-byte reads
     * is still decoded whole. The stream is closed on return or on error.
     */
    private static String readAll(InputStream in) throws java.io.IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = input.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    public abstract void onPostStart(int cmd);

    public abstract void onPostSucced(int cmd);

    public abstract void onPostFailed(int cmd);

    public abstract void onPostEnd(int cmd);
}
