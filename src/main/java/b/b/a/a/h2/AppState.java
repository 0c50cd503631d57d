package b.b.a.a.h2;

/** The analysis being bought or shown, and the user's kind of account. */
public class AppState {
    /** The chosen analysis: "fxbefore", "fxoneluck", "fxtwoyear", "fxspace", or "" for none. */
    public static String fxType = "";
    /** How an analysis screen opens: "sample" for the sample, "gm" for a bought analysis. */
    public static String pageType = "";
    /** The order whose analysis a "gm" screen shows. */
    public static String csNo = "";
    /** Set by the sign-in service: a subscriber buys only the space analysis. */
    public static boolean isSubscriber = false;
    /** Set by the sign-in service: a trial user does not get the first analysis. */
    public static boolean isTrial = false;

    /** Clears the chosen analysis. */
    public static void reset() {
        fxType = "";
    }
}
