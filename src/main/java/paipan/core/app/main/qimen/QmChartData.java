package paipan.core.app.main.qimen;

import java.util.Calendar;

import paipan.core.app.main.calc.ChartCalculator;
import paipan.core.app.main.state.PaipanState;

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
    /** The twelve generals in branch order from Zi. */
    public String[] monthGeneralNames = {"神后", "大吉", "功曹", "太冲", "天罡", "太乙", "胜光", "小吉", "传送",
            "从魁", "河魁", "澄明"};
    public String[] nobleNames = {"贵人", "滕蛇", "朱雀", "六合", "勾陈", "青龙", "天空", "白虎", "太常", "玄武",
            "太阴", "天后"};
    /** The 81 heaven-over-earth stem combinations, each keyed "heaven stem + 加 + earth stem". */
    public String[] stemCombinations = {
            "戊加戊：伏吟，道路闭塞，宜守静",
            "戊加己：贵人入狱，公私皆不利",
            "戊加庚：值符飞宫，吉事不吉，凶事更凶",
            "戊加辛：青龙折足，吉门尚可谋，凶门主破财、足疾",
            "戊加壬：青龙入天牢，阴阳事皆不吉",
            "戊加癸：青龙华盖，逢吉门招福，凶门多乖",
            "戊加丁：青龙耀明，谒贵求名吉",
            "戊加丙：青龙返首，动作大吉，逢迫墓刑吉事成凶",
            "戊加乙：青龙合灵，门吉事吉，门凶事凶",
            "己加戊：犬遇青龙，门吉谋望遂意",
            "己加己：地户逢鬼，病者危，百事不遂",
            "己加庚：利格反名，词讼先动者不利",
            "己加辛：游魂入墓，防阴邪作祟",
            "己加壬：地网高张，奸情伤杀",
            "己加癸：地刑玄武，疾病垂危，有囚狱之灾",
            "己加丁：朱雀入墓，文书词讼先曲后直",
            "己加丙：火悖地户，冤冤相害",
            "己加乙：墓神不明，宜遁迹藏形",
            "庚加戊：天乙伏宫，百事不可谋",
            "庚加己：刑格，官司被重刑",
            "庚加庚：太白同宫，官灾横祸，兄弟相争",
            "庚加辛：白虎干格，远行车折马伤，求财凶",
            "庚加壬：移荡格，远行迷路，音信难通",
            "庚加癸：大格，行人不至，官事不止",
            "庚加丁：亭亭之格，因私匿起官司",
            "庚加丙：太白入荧，为客进利，为主破财",
            "庚加乙：太白逢星，退吉进凶",
            "辛加戊：困龙被伤，官司破财，守分尚可",
            "辛加己：入狱自刑，有苦难伸",
            "辛加庚：白虎出力，主客相残",
            "辛加辛：伏吟天庭，公废私就，自罹罪名",
            "辛加壬：凶蛇入狱，两男争女，讼狱不息",
            "辛加癸：天牢华盖，日月失明，动止乖张",
            "辛加丁：狱神得奇，经商获利，囚人逢赦",
            "辛加丙：干合悖师，因财致讼",
            "辛加乙：白虎猖狂，家败人伤，出行有惊",
            "壬加戊：小蛇化龙，男人发达，女产婴童",
            "壬加己：反吟蛇刑，官讼败诉",
            "壬加庚：太白擒蛇，刑狱公平，立剖邪正",
            "壬加辛：腾蛇相缠，纵得吉门亦不安",
            "壬加壬：蛇入地罗，外人缠绕，内事索索",
            "壬加癸：幼女奸淫，家丑外扬",
            "壬加丁：干合蛇刑，文书牵连，男吉女凶",
            "壬加丙：水蛇入火，官灾刑禁不绝",
            "壬加乙：小蛇得势，女人柔顺，男人通达",
            "癸加戊：天乙会合，财喜婚姻，吉人相助",
            "癸加己：华盖地户，音信皆阻，宜避难",
            "癸加庚：太白入网，以暴争讼，自罹罪责",
            "癸加辛：网盖天牢，占病占讼大凶",
            "癸加壬：复见腾蛇，嫁娶重婚",
            "癸加癸：天网四张，行人失伴，病讼皆伤",
            "癸加丁：腾蛇夭矫，文书官司难逃",
            "癸加丙：华盖悖师，贵贱逢之皆不利",
            "癸加乙：华盖逢星，贵人禄位，常人平安",
            "丁加戊：青龙转光，官人升迁，常人威昌",
            "丁加己：火入勾陈，奸私仇冤，事因女人",
            "丁加庚：年月日时格，文书阻隔，行人必归",
            "丁加辛：朱雀入狱，罪人释囚，官人失位",
            "丁加壬：五神互合，贵人恩诏，讼狱公平",
            "丁加癸：朱雀投江，文书口舌俱消，音信沉溺",
            "丁加丁：星奇伏吟，文书即至，喜事遂心",
            "丁加丙：星随月转，贵人高升，常人乐极生悲",
            "丁加乙：烧田种作，贵人加官，常人婚财有喜",
            "丙加戊：飞鸟跌穴，百事吉，可谋大事",
            "丙加己：火悖入刑，囚人刑杖，文书不行",
            "丙加庚：荧入太白，门户破败，盗贼耗失",
            "丙加辛：谋事就成，病人不凶",
            "丙加壬：火入天罗，为客不利，是非多",
            "丙加癸：华盖悖师，阴人害事，灾祸频生",
            "丙加丁：星奇朱雀，贵人文书吉，常人安乐",
            "丙加丙：月奇悖师，文书逼迫，破耗遗失",
            "丙加乙：日月并行，公谋私为皆吉",
            "乙加戊：利阴害阳，门凶事必凶",
            "乙加己：日奇入雾，被土暗昧，门凶事凶",
            "乙加庚：日奇被刑，争讼财产，夫妻怀私",
            "乙加辛：青龙逃走，人亡财破",
            "乙加壬：日奇入地，尊卑悖乱，官讼是非",
            "乙加癸：华盖逢星，遁迹修道，躲灾避难",
            "乙加丁：奇仪相佐，文书事吉，百事可为",
            "乙加丙：奇仪顺遂，吉星迁官，凶星夫妻反目",
            "乙加乙：日奇伏吟，不宜谒贵，安分守身",
    };
    /** Notes on the patterns fillPatterns writes, each starting with the pattern's name. */
    public String[] patternNotes = {
            "真诈：三奇合开休生门临太阴，宜施恩、隐遁、暗中谋事",
            "重诈：三奇合开休生门临九地，宜求财、进人口、谋望",
            "休诈：三奇合开休生门临六合，宜合药治病、祈福、交易",
            "天假：乙丙丁合景门临九天，宜上书献策、谒贵求名",
            "地假：丁己癸合杜门临九地、太阴或六合，宜藏形隐迹",
            "神假：丁己癸合伤门临六合，宜埋葬、祭祀",
            "鬼假：丁己癸合死门临九地，宜超度、攻虚",
            "人假：壬合惊门临九天，宜捕捉逃亡",
            "天遁：丙加丁合生门，得天精之蔽，宜上书求官、祈福",
            "地遁：乙加己合开门，得地精之蔽，宜安营、修造、藏伏",
            "人遁：丁合休门临太阴，得人精之蔽，宜求贤、和谈、婚姻",
            "神遁：丙合生门临九天，得神精之蔽，宜攻虚、祭祀",
            "鬼遁：丁合杜门临九地，得鬼精之蔽，宜探密、偷营",
            "风遁：三奇合开休生门临巽宫，宜顺风攻击、扬帆",
            "云遁：三奇合开休生门加辛，宜求雨、立营、造作",
            "龙遁：乙合休门临坎宫、坤宫或加癸，宜祭龙求雨、水战",
            "虎遁：乙加辛合休门或辛加乙合生门临艮，庚合开门临兑，宜招降、守险",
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
        this.hiddenLayout = hiddenLayout;
        this.fuYinHiddenMode = fuYinHiddenMode;
        hiddenOption = layoutOption;
        monthGeneralMode = displayOption;
        int xun = cycleIndex(hourPillar) / 10;
        xunShou = "甲" + BRANCHES.charAt((12 - 2 * xun) % 12) + stemSequence[xun];
        int term = termIndex(jieQi.substring(0, 2));
        // The month generals follow the zhong qi in force: a jie term keeps the one before it
        solarTerm = TERMS[term % 2 == 1 ? term : (term + 23) % 24];
        // The half-year of the term: yang from Dong Zhi to Mang Zhong, yin from Xia Zhi
        dunType = term == 23 || term < 11 ? 1 : 0;
        if (panType == 0) {
            int sum = BRANCHES.indexOf(yearBranch) + 1 + lunarMonth + lunarDay + BRANCHES.indexOf(hourBranch) + 1;
            juNumber = ninth(sum);
        } else if (panType == 2 && qmNum > 0) {
            juNumber = ninth(qmNum);
        } else if (panType != 3 || !zhiRun(dayPillar)) {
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

    /**
     * Zhi-run: each fu-tou of an upper yuan (jia-zi, ji-mao, jia-wu, ji-you day) opens fifteen
     * days of one term. The terms are followed block by block from six years back; a block is
     * chao-shen when it opens before its term and jie-qi after it, and when Mang Zhong or Da Xue
     * is reached more than nine days early that term is repeated (the leap). False when the term
     * times are not known.
     */
    private boolean zhiRun(String dayPillar) {
        int index = cycleIndex(dayPillar);
        long day = dayNumber(PaipanState.trueYear, PaipanState.trueMonth, PaipanState.trueDay);
        // A late zi hour can carry the next day's pillar
        for (int k = -1; k <= 1; k++) {
            if (Math.floorMod(day + k - dayNumber(1949, 10, 1), 60) == index) {
                day += k;
                break;
            }
        }
        long upper = day - index % 15;
        long[] starts = new long[24 * 9];
        for (int i = 0; i < starts.length; i++) {
            Calendar time = ChartCalculator.termTime(PaipanState.trueYear - 7 + i / 24, i % 24);
            if (time == null) {
                return false;
            }
            starts[i] = Math.floorDiv(time.getTimeInMillis() + 8 * 3600000L, 86400000L);
        }
        long block = upper - 146 * 15;
        int pos = 0;
        while (starts[pos] - block <= -5) {
            pos++;
        }
        boolean leap = false;
        for (; block < upper; block += 15) {
            int term = pos % 24;
            if (!leap && (term == 10 || term == 22) && starts[pos] - block > 9) {
                leap = true;
            } else {
                leap = false;
                pos++;
            }
        }
        int term = pos % 24;
        int yuan = (int) (day - upper) / 5;
        long chao = starts[pos] - upper;
        juNumber = TERM_JU[term].charAt(yuan) - '0';
        dunType = term == 23 || term < 11 ? 1 : 0;
        termNote = "\n" + TERMS[term] + YUAN[yuan] + (leap ? "(闰)" : "");
        juNote = " 符头" + pillarOf(cycleIndex(dayPillar) / 5 * 5)
                + (chao > 0 ? " 超神" + chao + "日" : chao < 0 ? " 接气" + -chao + "日" : " 正授");
        return true;
    }

    /** Days from 1970-01-01 to a date. */
    private static long dayNumber(int year, int month, int day) {
        Calendar date = Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT"));
        date.clear();
        date.set(year, month - 1, day);
        return Math.floorDiv(date.getTimeInMillis(), 86400000L);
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
