package app.feature;

import android.app.Activity;

/** Member features need a membership; without one the member notice screen opens. */
public class FeatureValidator {
    public boolean validate(Activity activity) {
        if (FeatureCheck.signedInUser == null || !FeatureCheck.member) {
            FeatureCheck.showMemberNote(activity);
            return false;
        }
        return true;
    }
}
