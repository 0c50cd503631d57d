package app.feature;

import android.app.Activity;

import b.b.a.a.d2.UserSession;
import stub.signin.Membership;

/** Member features need a membership; without one the member notice screen opens. */
public class FeatureValidator {
    public boolean validate(Activity activity) {
        if (!Membership.isMember(UserSession.getCurrentUser(activity))) {
            FeatureCheck.showMemberNote(activity);
            return false;
        }
        return true;
    }
}
