package paipan.core.app.main.qimen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import paipan.core.app.main.state.PaipanState;

public class QmChartDataTest {
    private static QmChartData chart(String day, String hour, String jieQi, int panType, int qmNum) {
        return new QmChartData("甲辰", "丙子", day, hour, 2024, 3, 15, jieQi, "", panType, 1, 2, 1, 2, qmNum);
    }

    @Test
    public void chaiBuTakesTheTermInForceAndTheYuanOfTheFuTou() {
        // Bing-yin day: fu-tou jia-zi, upper yuan; Dong Zhi upper is yang 1
        QmChartData upper = chart("丙寅", "丙寅", "冬至 2024-12-21 17:21", 1, -1);
        assertEquals(1, upper.dunType);
        assertEquals(1, upper.juNumber);
        // Geng-wu day: fu-tou ji-si, middle yuan; Xia Zhi 9 3 6 gives yin 3
        QmChartData middle = chart("庚午", "丙寅", "夏至 2024-6-21 4:51", 1, -1);
        assertEquals(0, middle.dunType);
        assertEquals(3, middle.juNumber);
        // Ding-chou day: fu-tou jia-xu, lower yuan; Mang Zhong 6 3 9 gives yang 9
        QmChartData lower = chart("丁丑", "丙寅", "芒种 2024-6-5 8:10", 1, -1);
        assertEquals(1, lower.dunType);
        assertEquals(9, lower.juNumber);
    }

    @Test
    public void zhiRunRepeatsDaXueWhenTheFuTouIsMoreThanNineDaysEarly() {
        // 2024-11-26 (jia-wu) opens Da Xue ten days before the term: the ji-you block of
        // 2024-12-11 repeats Da Xue, so 2024-12-22 (geng-shen) is its lower yuan, yin 1,
        // where chai-bu gives Dong Zhi lower, yang 4.
        PaipanState.trueYear = 2024;
        PaipanState.trueMonth = 12;
        PaipanState.trueDay = 22;
        QmChartData zhiRun = chart("庚申", "丙子", "冬至 2024-12-21 17:21", 3, -1);
        assertEquals(0, zhiRun.dunType);
        assertEquals(1, zhiRun.juNumber);
        assertTrue(zhiRun.termNote.contains("大雪下元"));
        QmChartData chaiBu = chart("庚申", "丙子", "冬至 2024-12-21 17:21", 1, -1);
        assertEquals(1, chaiBu.dunType);
        assertEquals(4, chaiBu.juNumber);
    }

    @Test
    public void yinPanAndReportedNumberCountModNineWithTheTermHalfYear() {
        // Year chen 5 + month 3 + day 15 + hour wu 7 = 30, 30 mod 9 = 3
        QmChartData yinPan = chart("丙寅", "壬午", "谷雨 2024-4-19 15:59", 0, -1);
        assertEquals(1, yinPan.dunType);
        assertEquals(3, yinPan.juNumber);
        // 5 + month 4 + day 17 + hour zi 1 = 27: 0 counts as 9, and Shuang Jiang is yin
        QmChartData zero = new QmChartData("甲辰", "丙子", "丙寅", "壬子", 2024, 4, 17, "霜降 2024-10-23 8:14",
                "", 0, 1, 2, 1, 2, -1);
        assertEquals(0, zero.dunType);
        assertEquals(9, zero.juNumber);
        assertEquals(9, chart("丙寅", "壬午", "霜降 2024-10-23 8:14", 2, 18).juNumber);
    }

    @Test
    public void xunShouIsTheHourPillarsJiaWithItsLeaderStem() {
        assertEquals("甲子戊", chart("丙寅", "丙寅", "冬至 2024-12-21 17:21", 1, -1).xunShou);
        assertEquals("甲戌己", chart("丙寅", "壬午", "冬至 2024-12-21 17:21", 1, -1).xunShou);
        assertEquals("甲寅癸", chart("丙寅", "癸亥", "冬至 2024-12-21 17:21", 1, -1).xunShou);
    }

    @Test
    public void everyStemPairAndPatternHasOneEntryUnderItsKey() {
        QmChartData data = chart("丙寅", "丙寅", "冬至 2024-12-21 17:21", 1, -1);
        String stems = "戊己庚辛壬癸丁丙乙";
        assertEquals(81, data.stemCombinations.length);
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                String key = stems.charAt(i) + "加" + stems.charAt(j);
                int found = 0;
                for (String entry : data.stemCombinations) {
                    found += entry.substring(0, 3).equals(key) ? 1 : 0;
                }
                assertEquals(key, 1, found);
            }
        }
        for (String name : new String[] {"真诈", "重诈", "休诈", "天假", "地假", "神假", "鬼假", "人假", "天遁",
                "地遁", "人遁", "神遁", "鬼遁", "风遁", "云遁", "龙遁", "虎遁"}) {
            int found = 0;
            for (String entry : data.patternNotes) {
                found += entry.substring(0, 2).equals(name) ? 1 : 0;
            }
            assertEquals(name, 1, found);
        }
    }
}
