package paipan.core.app.main.qimen;

/**
 * One Qimen chart: its ju, dun and xun, and the tables and arrays QmActivity lays the palaces
 * out with. Palace arrays hold nine entries, the 3x3 grid read row by row (0 Xun ... 8 Qian).
 * Outer arrays hold twelve entries, slot 0 at Si going round to Chen at 11.
 */
public class QmChartData {
    /** The twelve branches from Zi. */
    public static final String[] branches = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    /** Wu, ji, geng, xin, ren, gui, ding, bing, yi: laid out from the ju palace. */
    public static final String[] stemSequence = {"戊", "己", "庚", "辛", "壬", "癸", "丁", "丙", "乙"};
    /** The eight stars in palaceRing order from Kan; Kun's star carries the centre star. */
    public static final String[] starRing = {"天蓬", "天任", "天冲", "天辅", "天英", "苪禽", "天柱", "天心"};
    /** The eight doors in palaceRing order from Kan. */
    public static final String[] doorRing = {"休门", "生门", "伤门", "杜门", "景门", "死门", "惊门", "开门"};

    private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    /** Branch of each outer slot, slot 0 at Si. */
    private static final String OUTER = "巳午未申酉戌亥子丑寅卯辰";
    /** Terms by ChartCalculator's index, 0 = Xiao Han ... 23 = Dong Zhi. */
    private static final String[] TERMS = {"小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨", "立夏",
            "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪",
            "大雪", "冬至"};
    /** Upper, middle and lower yuan ju of each term, in TERMS order. */
    private static final String[] TERM_JU = {"285", "396", "852", "963", "174", "396", "417", "528", "417",
            "528", "639", "936", "825", "714", "258", "147", "936", "714", "693", "582", "693", "582",
            "471", "174"};
    private static final String[] YUAN = {"上元", "中元", "下元"};
    private static final String[] GODS = {"值符", "螣蛇", "太阴", "六合", "白虎", "玄武", "九地", "九天"};
    private static final String[] EARTH_GODS = {"符", "蛇", "阴", "合", "勾", "朱", "地", "天"};
    /** Luo Shu number of each palace index. */
    private static final int[] LUOSHU = {4, 9, 2, 3, 5, 7, 8, 1, 6};
    private static final String[] PALACE_NAMES = {"巽四宫", "离九宫", "坤二宫", "震三宫", "中五宫", "兑七宫",
            "艮八宫", "坎一宫", "乾六宫"};
    /** Element of each palace index, and of each door in doorRing order. */
    private static final String PALACE_ELEMENTS = "木火土木土金土水金";
    private static final String DOOR_ELEMENTS = "水土木木火土金金";
    /** Each element overcomes the next one. */
    private static final String OVERCOMES = "木土水火金";
    /** Palace index where each of wu to gui is punished (ji xing). */
    private static final String XING_STEMS = "戊己庚辛壬癸";
    private static final int[] XING_PALACES = {3, 2, 6, 1, 0, 0};
    /** Tomb palace index of each of yi to gui. */
    private static final String MU_STEMS = "乙丙丁戊己庚辛壬癸";
    private static final int[] MU_PALACES = {2, 8, 6, 8, 6, 6, 0, 0, 2};
    /** Night nobles of jia to gui (jia wu geng ox and goat: the second of each pair). */
    private static final String NIGHT_NOBLES = "未申酉酉未申未寅巳巳";

    /** The eight outer palace indices clockwise from Kan. */
    public int[] palaceRing = {7, 6, 3, 0, 1, 2, 5, 8};
    /** Star and door at home in each palace; the centre borrows Kun's. */
    public String[] homeStars = {"天辅", "天英", "苪禽", "天冲", "天禽", "天柱", "天任", "天蓬", "天心"};
    public String[] homeDoors = {"杜门", "景门", "死门", "伤门", "", "惊门", "生门", "休门", "开门"};
    public String[] yearShaNames = {"太岁", "太阳", "丧门", "太阴", "官符", "死符", "岁破", "龙德", "白虎", "福德",
            "吊客", "病符"};
    public String[] jiShaNames = {"青龙", "明堂", "天刑", "朱雀", "金匮", "天德", "白虎", "玉堂", "天牢", "玄武",
            "司命", "勾陈"};
    /** Month generals: the name at index k is the general of branch (13 - k) from Zi. */
    public String[] monthGeneralNames = {"大吉", "神后", "澄明", "河魁", "从魁", "传送", "小吉", "胜光", "太乙",
            "天罡", "太冲", "功曹"};
    public String[] nobleNames = {"贵人", "滕蛇", "朱雀", "六合", "勾陈", "青龙", "天空", "白虎", "太常", "玄武",
            "太阴", "天后"};
    /** The 81 heaven-over-earth stem combinations, each keyed "heaven stem + 加 + earth stem". */
    public String[] stemCombinations = {
            "戊加戊：伏吟，凡事闭塞，静守为吉",
    };
    /** Notes on the patterns fillPatterns writes, each starting with the pattern's name. */
    public String[] patternNotes = {
            "真诈：三奇合吉门临太阴，利施恩隐遁、求仙谋私",
    };

    public String[] earthStems = blank(9);
    public String[] heavenStems = blank(9);
    public String[] hiddenStems = blank(9);
    public String[] stars = blank(9);
    public String[] doors = blank(9);
    public String[] gods = blank(9);
    public String[] earthGods = blank(9);
    public String[] zhaPatterns = blank(9);
    public String[] jiaPatterns = blank(9);
    public String[] dunPatterns = blank(9);
    public boolean[] xingFlags = new boolean[9];
    public boolean[] poFlags = new boolean[9];
    public boolean[] muFlags = new boolean[9];
    public String[] monthGenerals = blank(12);
    public String[] generalBranches = blank(12);
    public String[] yearShas = blank(12);
    public String[] jiShas = blank(12);
    public String[] nobles = blank(12);
    /** The earth stems in palaceRing order, set by prepareHiddenStems; Kun's entry holds the centre stem too. */
    public String[] stemCycle = blank(8);
    /** Checkerboard backgrounds, 1-based palace numbers. */
    public int[] darkPalaces = {1, 3, 7, 9};
    public int[] lightPalaces = {2, 4, 6, 8};

    public String centerStem = "";
    public int centerStemPalace = -1;
    public String dutyStar = "";
    public String dutyDoor = "";
    /** 1-based palace of the hour stem on the heaven plate, 0 when not found. */
    public int eyePalace = 0;
    public String juYanText = "";

    public String hourPillar;
    public String yearBranch;
    public String monthBranch;
    public String dayStem;
    public String hourStem;
    public String hourBranch;
    public String solarTerm;
    /** 1 yang dun, 0 yin dun. */
    public int dunType;
    public int juNumber;
    public String xunShou;
    public String termNote = "";
    public String juNote = "";
    public int hiddenLayout;
    public int fuYinHiddenMode;
    public int hiddenOption;
    public int monthGeneralMode;

    public QmChartData(String yearPillar, String monthPillar, String dayPillar, String hourPillar,
                       int lunarYear, int lunarMonth, int lunarDay, String jieQi, String beforeQi,
                       int panType, int hiddenLayout, int fuYinHiddenMode, int layoutOption,
                       int displayOption, int qmNum) {
        this.hourPillar = hourPillar;
        yearBranch = yearPillar.substring(1, 2);
        monthBranch = monthPillar.substring(1, 2);
        dayStem = dayPillar.substring(0, 1);
        hourStem = hourPillar.substring(0, 1);
        hourBranch = hourPillar.substring(1, 2);
        solarTerm = jieQi.substring(0, 2);
        this.hiddenLayout = hiddenLayout;
        this.fuYinHiddenMode = fuYinHiddenMode;
        hiddenOption = layoutOption;
        monthGeneralMode = displayOption;
        int xun = cycleIndex(hourPillar) / 10;
        xunShou = "甲" + BRANCHES.charAt((12 - 2 * xun) % 12) + stemSequence[xun];
        int term = termIndex(solarTerm);
        // The half-year of the term: yang from Dong Zhi to Mang Zhong, yin from Xia Zhi
        dunType = term == 23 || term < 11 ? 1 : 0;
        if (panType == 0) {
            int sum = BRANCHES.indexOf(yearBranch) + 1 + lunarMonth + lunarDay + BRANCHES.indexOf(hourBranch) + 1;
            juNumber = ninth(sum);
        } else if (panType == 2 && qmNum > 0) {
            juNumber = ninth(qmNum);
        } else {
            chaiBu(dayPillar, term);
        }
    }

    /** Chai-bu: the term in force and the yuan of the day's fu-tou. */
    private void chaiBu(String dayPillar, int term) {
        int fuTou = cycleIndex(dayPillar) / 5 * 5;
        int yuan = yuanOf(fuTou);
        juNumber = TERM_JU[term].charAt(yuan) - '0';
        termNote = "\n" + TERMS[term] + YUAN[yuan];
        juNote = " 符头" + pillarOf(fuTou);
    }

    /** Upper for zi, wu, mao, you; middle for yin, shen, si, hai; lower for the rest. */
    private static int yuanOf(int index) {
        return "021021021021".charAt(index % 12) - '0';
    }

    private static String pillarOf(int index) {
        return "" + STEMS.charAt(index % 10) + BRANCHES.charAt(index % 12);
    }

    /** Index 0-59 of a pillar in the sexagenary cycle, 0 for a pillar it cannot read. */
    private static int cycleIndex(String pillar) {
        if (pillar == null || pillar.length() < 2) {
            return 0;
        }
        int stem = STEMS.indexOf(pillar.charAt(0));
        int branch = BRANCHES.indexOf(pillar.charAt(1));
        if (stem < 0 || branch < 0) {
            return 0;
        }
        return ((6 * stem - 5 * branch) % 60 + 60) % 60;
    }

    private static int termIndex(String term) {
        for (int i = 0; i < TERMS.length; i++) {
            if (TERMS[i].equals(term)) {
                return i;
            }
        }
        return 23;
    }

    /** n mod 9, with 0 as 9. */
    private static int ninth(int n) {
        int r = (n % 9 + 9) % 9;
        return r == 0 ? 9 : r;
    }

    private static String[] blank(int n) {
        String[] a = new String[n];
        for (int i = 0; i < n; i++) {
            a[i] = "";
        }
        return a;
    }

    /** The xun leader stem a jia stem hides under, for the given pillar. */
    public String hiddenJiaStem(String pillar) {
        return stemSequence[cycleIndex(pillar) / 10];
    }

    /** Outer slot of a branch (Si 0 ... Chen 11), -1 if it is not a branch. */
    public int branchIndex(String branch) {
        if (branch == null || branch.length() != 1) {
            return -1;
        }
        return OUTER.indexOf(branch);
    }

    /** True when the branch is the day stem's night noble, the one taken in the hours hai to chen. */
    public boolean matchesBranch(String branch) {
        int stem = STEMS.indexOf(dayStem);
        return stem >= 0 && NIGHT_NOBLES.substring(stem, stem + 1).equals(branch);
    }

    /** 1-based view number of a Luo Shu number, -1 outside 1 to 9. */
    public int palacePosition(int luoshu) {
        for (int i = 0; i < 9; i++) {
            if (LUOSHU[i] == luoshu) {
                return i + 1;
            }
        }
        return -1;
    }

    /** Luo Shu number of a 1-based view number, -1 outside 1 to 9. */
    public int luoshuNumber(int view) {
        return view >= 1 && view <= 9 ? LUOSHU[view - 1] : -1;
    }

    /** Earth palace of a stem, the centre given as Kun; -1 if absent. */
    private int stemPalace(String stem) {
        for (int i = 0; i < 9; i++) {
            if (stem.length() > 0 && earthStems[i].equals(stem)) {
                return i == 4 ? 2 : i;
            }
        }
        return -1;
    }

    /** The hour stem, a jia hour giving its xun leader. */
    private String hourUseStem() {
        return hourStem.equals("甲") ? hiddenJiaStem(hourPillar) : hourStem;
    }

    /** Palace the duty star moves to: the earth palace of the hour stem (centre as Kun). */
    public int dutyPalace() {
        return stemPalace(hourUseStem());
    }

    /** Fu-yin: the duty star stays in its own palace. */
    public boolean isFuYin() {
        int palace = dutyPalace();
        return palace >= 0 && palace == stemPalace(xunShou.substring(2, 3));
    }

    private int ringSlot(int palace) {
        for (int i = 0; i < 8; i++) {
            if (palaceRing[i] == palace) {
                return i;
            }
        }
        return -1;
    }

    /** Lays names round the ring from the palace, forward or backward; false if off the ring. */
    private boolean placeRing(String[] target, String[] names, int palace, boolean forward) {
        int start = ringSlot(palace);
        if (start < 0) {
            return false;
        }
        for (int i = 0; i < 8; i++) {
            int slot = forward ? (start + i) % 8 : (start - i + 8) % 8;
            target[palaceRing[slot]] = names[i];
        }
        return true;
    }

    /** The eight gods from the duty palace, clockwise in yang dun. */
    public boolean placeGods(int palace, boolean forward) {
        return placeRing(gods, GODS, palace, forward);
    }

    /** The earth gods from the palace of the xun leader, clockwise in yang dun. */
    public boolean placeEarthGods(int palace, boolean forward) {
        return placeRing(earthGods, EARTH_GODS, palace, forward);
    }

    /** Ring slot of a palace, the start of its stem in stemCycle; -1 off the ring. */
    public int stemCycleStart(int palace) {
        return ringSlot(palace);
    }

    /** Fills stemCycle from the earth stems and clears the hidden stems. */
    public void prepareHiddenStems() {
        for (int i = 0; i < 8; i++) {
            int palace = palaceRing[i];
            stemCycle[i] = palace == 2 ? earthStems[2] + centerStem : earthStems[palace];
        }
        hiddenStems = blank(9);
    }

    /** Flying layout: the hour stem enters the centre and the stems fly on, yang forward, yin backward. */
    public boolean placeFlyingHiddenStems(boolean leader) {
        String stem = leader ? hiddenJiaStem(hourPillar) : hourUseStem();
        int start = -1;
        for (int i = 0; i < 9; i++) {
            if (stemSequence[i].equals(stem)) {
                start = i;
            }
        }
        if (start < 0) {
            return false;
        }
        for (int i = 0; i < 9; i++) {
            int number = ninth(dunType == 0 ? 5 - i : 5 + i);
            hiddenStems[palacePosition(number) - 1] = stemSequence[(start + i) % 9];
        }
        return true;
    }

    /** Fu-yin flying layout: the xun leader stem (leader) or the hour stem enters the centre. */
    public boolean placeFuYinHiddenStems(boolean leader) {
        return placeFlyingHiddenStems(leader);
    }

    /** Ji xing, men po and ru mu marks of the outer palaces. */
    public void computeFlags() {
        for (int i = 0; i < 9; i++) {
            if (i == 4) {
                continue;
            }
            String stem = heavenStems[i];
            int xing = stem.length() == 1 ? XING_STEMS.indexOf(stem) : -1;
            xingFlags[i] = xing >= 0 && XING_PALACES[xing] == i;
            int mu = stem.length() == 1 ? MU_STEMS.indexOf(stem) : -1;
            muFlags[i] = mu >= 0 && MU_PALACES[mu] == i;
            poFlags[i] = false;
            for (int d = 0; d < 8; d++) {
                if (doorRing[d].equals(doors[i])) {
                    int door = OVERCOMES.indexOf(DOOR_ELEMENTS.charAt(d));
                    poFlags[i] = OVERCOMES.charAt((door + 1) % 5) == PALACE_ELEMENTS.charAt(i);
                }
            }
        }
    }

    /** Clears the pattern arrays and finds the ju eye, the palace of the hour stem on the heaven plate. */
    public void computePatterns() {
        zhaPatterns = blank(9);
        jiaPatterns = blank(9);
        dunPatterns = blank(9);
        String stem = hourUseStem();
        int palace = -1;
        for (int i = 0; i < 9; i++) {
            if (heavenStems[i].equals(stem)) {
                palace = i;
            }
        }
        if (palace < 0 && stem.equals(centerStem)) {
            palace = centerStemPalace;
        }
        if (palace < 0 || palace > 8) {
            eyePalace = 0;
            juYanText = "";
            return;
        }
        eyePalace = palace + 1;
        juYanText = "时干" + stem + "落" + PALACE_NAMES[palace];
    }
}
