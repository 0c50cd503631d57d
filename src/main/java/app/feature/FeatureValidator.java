package app.feature;

import android.app.Activity;

import b.b.a.a.d2.UserSession;

/** Member features need a membership; without one the member notice screen opens. */
public class FeatureValidator {
    public boolean validate(Activity activity) {
        if (UserSession.getCurrentUser(activity) == null || !FeatureCheck.member) {
            FeatureCheck.showMemberNote(activity);
            return false;
        }
        return true;
    }
}
