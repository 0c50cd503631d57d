package b.b.a.a.d2;

import android.content.Context;

import com.example.mls.mdspaipan.R;

/**
 * Where the app's server is: the string resource cs_server_url (this machine), or the system
 * property mdspaipan.server when it is set (tests point it at their own server).
 */
public class ApiRequest {
    public final Context context;
    /** Server address without a trailing slash; paths such as "/cesuan/QueryCsFy" follow it. */
    public final String baseUrl;

    public ApiRequest(Context context) {
        this.context = context;
        this.baseUrl = System.getProperty("mdspaipan.server", context.getString(R.string.cs_server_url));
    }
}
