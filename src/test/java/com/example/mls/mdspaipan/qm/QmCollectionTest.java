/*
 * Follows a chart through the collection. Collecting opens the note editor, saving stores the
 * entry, and the list screen shows it after the entries already there. Tapping the entry reopens
 * the same chart with its note, which can be edited again. NoteState.mode and the PaipanState
 * flags are static, so each is checked straight after the click that sets it. The second case
 * opens a built-in entry, whose note can be read, but a save from it is refused.
 */
package com.example.mls.mdspaipan.qm;

import static com.example.mls.mdspaipan.ChartLaunch.launcher;
import static com.example.mls.mdspaipan.ChartLaunch.open;
import static com.example.mls.mdspaipan.ChartLaunch.start;
import static com.example.mls.mdspaipan.ChartLaunch.text;
import static com.example.mls.mdspaipan.ChartLaunch.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.mls.mdspaipan.R;
import com.example.mls.mdspaipan.Us.EditableUserNote;
import com.example.mls.mdspaipan.Us.UserCollectionListForm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import paipan.core.app.main.data.NoteState;
import paipan.core.app.main.state.PaipanState;

/** Collecting a chart, reopening it from the list and editing its note. */
@RunWith(RobolectricTestRunner.class)
public class QmCollectionTest {
    private static EditableUserNote editor(Intent intent) {
        // Builds the editor from the intent the chart or note panel started, as the system would.
        return Robolectric.buildActivity(EditableUserNote.class, intent).setup().get();
    }

    @Test
    public void collectReopenAndEditTheNote() {
        QmActivity chart = start(launcher(2024, 3, 15, 10, 30));
        chart.findViewById(R.id.qm_shouc_tv).performClick();
        // Collecting sets mode 2 before the editor opens; the edit path later sets 4.
        assertEquals(2, NoteState.mode);
        EditableUserNote note = editor(shadowOf(chart).getNextStartedActivity());
        type(note, R.id.edit_note_et, "问出行");
        note.findViewById(R.id.edit_note_save_btn).performClick();
        assertTrue(note.isFinishing());

        // The entry outlives the static list: the list screen reads it back from the preferences.
        UserCollectionListForm.userNotes = new ArrayList<>();
        // The list has four rows, with the new entry last at index 3 and its text ending in the
        // note; row 0 is the built-in entry opened in the second case.
        UserCollectionListForm list = Robolectric.buildActivity(UserCollectionListForm.class).setup().get();
        ListView items = (ListView) list.findViewById(R.id.user_collection_lv);
        assertEquals(4, items.getAdapter().getCount());
        assertTrue(items.getAdapter().getItem(3).toString().endsWith("问出行"));
        // Another chart takes PaipanState before the entry is reopened.
        launcher(1990, 1, 1, 1, 0).findViewById(R.id.main_start_btn).performClick();
        shadowOf(items).performItemClick(3);
        // The flags mark a user entry, not a built-in one; built-in entries refuse saves.
        assertTrue(PaipanState.fromCollection && !PaipanState.systemCollection);
        QmActivity reopened = open(shadowOf(list).getNextStartedActivity()).get();
        // The reopened chart must match the collected 2024 chart, not the 1990 one started just
        // before, in both pillars and ju.
        assertEquals(text(chart, R.id.qm_bz_tv), text(reopened, R.id.qm_bz_tv));
        assertEquals(text(chart, R.id.qm_ju_note_tv), text(reopened, R.id.qm_ju_note_tv));
        // On a reopened entry the collect view reads [备注], and tapping it shows the note panel
        // instead of collecting again.
        assertEquals("[备注]", text(reopened, R.id.qm_shouc_tv));

        reopened.findViewById(R.id.qm_shouc_tv).performClick();
        assertTrue(reopened.notePanel.isShowing());
        assertEquals("问出行", ((TextView) reopened.notePanel.findViewById(R.id.pp_bottom_note_text_tv)).getText().toString());
        reopened.notePanel.findViewById(R.id.pp_bottom_note_edit_tv).performClick();
        assertEquals(4, NoteState.mode);
        note = editor(shadowOf(reopened).getNextStartedActivity());
        assertEquals("问出行", text(note, R.id.edit_note_et));
        type(note, R.id.edit_note_et, "问出行，改");
        note.findViewById(R.id.edit_note_save_btn).performClick();
        assertTrue(note.isFinishing());
        // Reloading from the preferences shows that the edit replaced the stored content: there is
        // still exactly one user note.
        UserCollectionListForm.load(RuntimeEnvironment.getApplication());
        assertEquals(1, UserCollectionListForm.userNotes.size());
        assertEquals("问出行，改", UserCollectionListForm.userNotes.get(0).getContent());
        }

    @Test
    public void aBuiltInEntryShowsItsNoteAndIsReadOnly() {
        UserCollectionListForm list = Robolectric.buildActivity(UserCollectionListForm.class).setup().get();
        shadowOf((ListView) list.findViewById(R.id.user_collection_lv)).performItemClick(0);
        QmActivity chart = open(shadowOf(list).getNextStartedActivity()).get();
        // Row 0 is the 1949-10-01 chart, whose day pillar is the 甲子 that CalendarTest also
        // expects.
        assertEquals("四柱: 己丑  癸酉  甲子  壬申", text(chart, R.id.qm_bz_tv));
        chart.findViewById(R.id.qm_shouc_tv).performClick();
        assertEquals("开国大典，天安门广场", chart.userNote.getContent());
        chart.notePanel.findViewById(R.id.pp_bottom_note_edit_tv).performClick();
        EditableUserNote note = editor(shadowOf(chart).getNextStartedActivity());
        assertEquals("开国大典，天安门广场", text(note, R.id.edit_note_et));
        // Saving from a built-in entry, even unchanged, gives the toast, keeps the editor open and
        // stores no user note.
        note.findViewById(R.id.edit_note_save_btn).performClick();
        assertEquals("内置收藏不能修改", ShadowToast.getTextOfLatestToast());
        assertTrue(!note.isFinishing() && UserCollectionListForm.userNotes.isEmpty());
    }
}
