/*
 * Keeps five chart settings as integers and stores them as one JSON object under "set_qmset" in
 * the "app_set" preferences. loadSettings reads or defaults the values and copies them into a
 * saved snapshot; each change then updates a live value, calls saveSettings to write all five, and
 * calls checkChanged, which compares live values with the snapshot. The static changed flag is set
 * true only in checkChanged and cleared by the constructor and loadSettings.
 */
package app.qm.listeners;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import common.PrefsWriter;

/** 排盘设置类 */
public class QmSettings {
    // 状态
    public static boolean changed; // 标记设置是否已改动
    /**
     * Snapshot taken at the end of loadSettings; checkChanged compares the live fields below
     * against it.
     */
    public int savedPaipanType;
    public int savedYinganType;
    public int savedYinganTypeFy;
    public int savedYinganTypeFyjg;
    public int savedJianyueType;
    public Context context = null;

    public int paipanType;
    public int yinganType;
    public int yinganTypeFy;
    public int yinganTypeFyjg;
    public int jianyueType;

    public QmSettings(Context ctx) {
        context = ctx;
        changed = false;
    }

    public void loadSettings() {
        changed = false;
        SharedPreferences sharedPref = context.getSharedPreferences("app_set",Context.MODE_PRIVATE);
        String stored = sharedPref.getString("set_qmset", "");
        // Missing or empty stored text gives the defaults: yinganType 1, yinganTypeFy 2,
        // yinganTypeFyjg 1, jianyueType 2, paipanType 0.
        if (stored == null || stored.length() < 1) {
            yinganType = 1;
            yinganTypeFy = 2;
            yinganTypeFyjg = 1;
            jianyueType = 2;
            paipanType = 0;
        } else {
            try {
                JSONObject json = new JSONObject(stored);
                // optInt returns 0 for an absent key, which the checks below replace with the
                // matching default.
                yinganType = json.optInt("yingan_type");
                yinganTypeFy = json.optInt("yingan_type_fy");
                yinganTypeFyjg = json.optInt("yingan_type_fyjg");
                jianyueType = json.optInt("jianyue_type");
                paipanType = json.optInt("paipan_type");
                if (yinganType < 1) yinganType = 1;
                if (yinganTypeFy < 1) yinganTypeFy = 2;
                if (yinganTypeFyjg < 1) yinganTypeFyjg = 1;
                if (jianyueType < 1) jianyueType = 2;
                // paipanType below 1 becomes 0, so a stored 0 stays 0 and a negative value also
                // ends up 0.
                if (paipanType < 1) paipanType = 0;
            } catch (Exception e) {
                e.printStackTrace();
                yinganType = 1;
                yinganTypeFy = 2;
                yinganTypeFyjg = 1;
                jianyueType = 2;
                paipanType = 0;
            }
        }
        savedPaipanType = paipanType;
        savedYinganType = yinganType;
        savedYinganTypeFy = yinganTypeFy;
        savedYinganTypeFyjg = yinganTypeFyjg;
        savedJianyueType = jianyueType;
    }

    /**
     * Writes all five live values, not only the one that changed, replacing the whole stored
     * string.
     */
    public final void saveSettings() {
        String text = "";
        try {
            JSONObject json = new JSONObject();
            json.put("yingan_type", yinganType);
            json.put("yingan_type_fy", yinganTypeFy);
            json.put("yingan_type_fyjg", yinganTypeFyjg);
            json.put("jianyue_type", jianyueType);
            json.put("paipan_type", paipanType);
            text = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            text = "";
        }
        // The write is skipped when serialisation failed and left text empty, so the previous
        // stored value survives.
        if (text != null && text.length() >= 1)
            PrefsWriter.putString(context, "app_set", Context.MODE_PRIVATE,
                    "set_qmset", text);
    }

    /**
     * Only ever sets changed to true, so switching a value back to its loaded value leaves the
     * flag set.
     */
    public final void checkChanged() {
        if (savedPaipanType != paipanType) changed = true;
        if (savedYinganType != yinganType) changed = true;
        if (savedYinganTypeFy != yinganTypeFy) changed = true;
        if (savedYinganTypeFyjg != yinganTypeFyjg) changed = true;
        if (savedJianyueType != jianyueType) changed = true;
    }

    /**
     * Each setter assigns, persists, then rechecks; yinganTypeFyjg and jianyueType have no setter,
     * so their listeners repeat these steps themselves.
     */
    public void setPaipanType(int paipanType) {
        this.paipanType = paipanType;
        saveSettings();
        checkChanged();
    }

    public void setYinganType(int yinganType) {
        this.yinganType = yinganType;
        saveSettings();
        checkChanged();
    }

    public void setYinganTypeFy(int yinganTypeFy) {
        this.yinganTypeFy = yinganTypeFy;
        saveSettings();
        checkChanged();
    }
}
