package paipan.core.app.main.data;

/** Which note NoteForm shows: "type_qimengua", "qmgj" or "timespace_set". */
public class NoteTarget {
    public static String type = "";
}
