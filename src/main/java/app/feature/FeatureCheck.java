package app.feature;

import android.app.Activity;
import android.content.Intent;

import com.example.mls.mdspaipan.member.MemberNote;

import b.b.a.a.d2.UserSession;

/**
 * Member features need someone signed in. Sign-in and membership come from the sign-in service,
 * which is not rebuilt here: nobody is signed in and nobody is a member unless a test says so.
 */
public class FeatureCheck {
    /** True when someone is signed in; otherwise the member notice screen opens. */
    public static boolean check(Activity activity) {
        if (UserSession.getCurrentUser(activity) == null) {
            showMemberNote(activity);
            return false;
        }
        return true;
    }

    static void showMemberNote(Activity activity) {
        activity.startActivity(new Intent(activity, MemberNote.class));
    }
}
