/*
 * Converts a user's collection entry to and from a JSONObject, adding the chart kind to the fields
 * it inherits from CollectionItem. toJson writes each field under a fixed key, and fromJson reads
 * the same keys back with opt getters, so a key that is absent gives a default instead of an
 * exception.
 */
package paipan.core.app.main.state;

import org.json.JSONException;
import org.json.JSONObject;

/** A collection entry of the user's own, kept as JSON; its content is the note. */
public class UserNote extends CollectionItem {
    /** The chart kind the entry was saved from; 1 is the Qimen chart. */
    public int ppType = 1;

    public String getContent() {
        return note;
    }

    public void setContent(String content) {
        // A null content is stored as an empty string, so this setter never leaves note null.
        note = content == null ? "" : content;
    }

    /**
     * Some keys differ from the field names (dst, true_solar, qm_yy, pp_type), and fromJson reads
     * these exact keys. Renaming a key here without renaming it there would drop that field when
     * the entry is read back.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("note", note);
        jo.put("solar", solarInput);
        jo.put("year", year);
        jo.put("month", month);
        jo.put("day", day);
        jo.put("hour", hour);
        jo.put("minute", minute);
        jo.put("leap", leap);
        jo.put("hour_unknown", hourUnknown);
        jo.put("dst", daylightSaving);
        jo.put("true_solar", trueSolarTime);
        jo.put("use_longitude", useLongitude);
        jo.put("longitude", longitude);
        jo.put("realtime", realtime);
        jo.put("gender", gender);
        jo.put("qm_num", qmNum);
        jo.put("qm_yy", panType);
        jo.put("pp_type", ppType);
        return jo;
    }

    /**
     * Missing keys fall back to the values a fresh UserNote has: solar true, qm_num and qm_yy -1,
     * pp_type 1, and zero, false or an empty string for the rest.
     */
    public static UserNote fromJson(JSONObject jo) {
        UserNote n = new UserNote();
        n.note = jo.optString("note");
        n.solarInput = jo.optBoolean("solar", true);
        n.year = jo.optInt("year");
        n.month = jo.optInt("month");
        n.day = jo.optInt("day");
        n.hour = jo.optInt("hour");
        n.minute = jo.optInt("minute");
        n.leap = jo.optBoolean("leap");
        n.hourUnknown = jo.optBoolean("hour_unknown");
        n.daylightSaving = jo.optBoolean("dst");
        n.trueSolarTime = jo.optBoolean("true_solar");
        n.useLongitude = jo.optBoolean("use_longitude");
        n.longitude = jo.optString("longitude");
        n.realtime = jo.optString("realtime");
        n.gender = jo.optInt("gender");
        n.qmNum = jo.optInt("qm_num", -1);
        n.panType = jo.optInt("qm_yy", -1);
        n.ppType = jo.optInt("pp_type", 1);
        return n;
    }
}
