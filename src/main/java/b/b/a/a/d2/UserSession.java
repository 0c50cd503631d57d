package b.b.a.a.d2;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

/**
 * The signed-in user, as the sign-in service leaves it on the device (preferences "user", key
 * "u_id"), and the server's answers about sign-in.
 */
public class UserSession {
    /** The server's answer when the request carries no signed-in user. */
    public static final int NOT_SIGNED_IN = 10;

    /** Id of the user last found by getCurrentUser. */
    public static String userId = null;

    /** Returns the signed-in user's id, or null when nobody is signed in. */
    public static String getCurrentUser(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        String id = prefs.getString("u_id", "");
        userId = id.length() == 0 ? null : id;
        return userId;
    }

    /** Tells the user about a sign-in error code; returns false when rCode is no such error. */
    public static boolean handleError(int rCode, Context context) {
        if (rCode == NOT_SIGNED_IN) {
            Toast.makeText(context, "请先登录", Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }
}
