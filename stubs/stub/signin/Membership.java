// Stand-in for the sign-in service's membership answer, which is not rebuilt here: nobody is a
// member unless a test's own call grants it.
package stub.signin;

import java.util.HashSet;
import java.util.Set;

public class Membership {
    private static final Set<String> members = new HashSet<>();

    /** Whether the service reports a membership for this user; false for nobody signed in. */
    public static boolean isMember(String userId) {
        return userId != null && members.contains(userId);
    }

    /** For tests only: the service grants (or withdraws) this user's membership. */
    public static void setMemberForTest(String userId, boolean member) {
        if (member) {
            members.add(userId);
        } else {
            members.remove(userId);
        }
    }
}
