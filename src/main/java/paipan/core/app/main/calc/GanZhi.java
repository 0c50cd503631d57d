package paipan.core.app.main.calc;

/** Stem and branch lookups. */
public class GanZhi {
    private static final String STEMS = ChartCalculator.STEMS;
    private static final String BRANCHES = ChartCalculator.BRANCHES;
    private static final String[] ELEMENTS = {"木", "火", "土", "金", "水"};
    private static final String[] STAGES = {"长生", "沐浴", "冠带", "临官", "帝旺", "衰", "病", "死", "墓", "绝", "胎", "养"};
    /** Branch of each stem's 长生: yang stems run forward from it, yin stems backward. */
    private static final int[] BIRTH = {11, 6, 2, 9, 2, 9, 5, 0, 8, 3};

    /** The element of a stem (木 火 土 金 水), null for anything else. */
    public static String elementOf(String stem) {
        int s = indexOf(STEMS, stem);
        return s < 0 ? null : ELEMENTS[s / 2];
    }

    /** The stage of the twelve (长生 ... 养) of stem at branch, "" for unknown input. */
    public static String changSheng(String stem, String branch) {
        int s = indexOf(STEMS, stem);
        int b = indexOf(BRANCHES, branch);
        if (s < 0 || b < 0) {
            return "";
        }
        int step = s % 2 == 0 ? b - BIRTH[s] : BIRTH[s] - b;
        return STAGES[Math.floorMod(step, 12)];
    }

    /** The two void branches of a pillar's xun, e.g. "戌亥" for 甲子; null if not a pillar. */
    public static String xunKong(String pillar) {
        if (pillar == null || pillar.length() != 2) {
            return null;
        }
        int s = indexOf(STEMS, pillar.substring(0, 1));
        int b = indexOf(BRANCHES, pillar.substring(1));
        if (s < 0 || b < 0 || s % 2 != b % 2) {
            return null;
        }
        int first = Math.floorMod(b - s + 10, 12);
        return BRANCHES.substring(first, first + 1) + BRANCHES.charAt((first + 1) % 12);
    }

    /** True when a and b name the same branch; a pillar stands for its branch. */
    public static boolean sameBranch(String a, String b) {
        int x = indexOf(BRANCHES, branchOf(a));
        return x >= 0 && x == indexOf(BRANCHES, branchOf(b));
    }

    /** The branch of an hour 0-23 (23 and 0 are 子), "" outside that range. */
    public static String hourBranchName(int hour) {
        if (hour < 0 || hour > 23) {
            return "";
        }
        int b = ((hour + 1) / 2) % 12;
        return BRANCHES.substring(b, b + 1);
    }

    private static String branchOf(String text) {
        return text != null && text.length() == 2 ? text.substring(1) : text;
    }

    private static int indexOf(String table, String name) {
        return name == null || name.length() != 1 ? -1 : table.indexOf(name);
    }
}
