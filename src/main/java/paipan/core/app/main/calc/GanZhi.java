package paipan.core.app.main.calc;

/** Stem and branch lookups. */
public class GanZhi {
    public static String elementOf(String stem) {
        return null;
    }

    public static String changSheng(String stem, String branch) {
        return "";
    }

    public static String xunKong(String pillar) {
        return null;
    }

    public static boolean sameBranch(String a, String b) {
        return false;
    }

    public static String hourBranchName(int hour) {
        return "";
    }
}
