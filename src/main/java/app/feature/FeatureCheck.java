package app.feature;

import android.app.Activity;
import android.content.Intent;

import com.example.mls.mdspaipan.member.MemberNote;

/**
 * Member features need someone signed in. Sign-in and membership come from the sign-in service,
 * which is not rebuilt here: nobody is signed in and nobody is a member unless a test says so.
 */
public class FeatureCheck {
    static String signedInUser = null;
    static boolean member = false;

    /** True when someone is signed in; otherwise the member notice screen opens. */
    public static boolean check(Activity activity) {
        if (signedInUser == null) {
            showMemberNote(activity);
            return false;
        }
        return true;
    }

    /** For tests only: what the sign-in service would report. */
    public static void setSignInForTest(String user, boolean isMember) {
        signedInUser = user;
        member = isMember;
    }

    static void showMemberNote(Activity activity) {
        activity.startActivity(new Intent(activity, MemberNote.class));
    }
}
