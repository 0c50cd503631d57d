package paipan.core.app.main.data;

/** What the note editor does: 2 adds a new collection entry, 4 edits the current entry's note. */
public class NoteState {
    public static int mode = 0;
}
