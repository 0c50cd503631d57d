/*
 * Starts the membership notice screen under Robolectric and checks its three text views: the
 * numbered notice lines, the feature list that ends at its fifth item, and the validity text. It
 * then checks that tapping the back icon finishes the screen.
 */
package com.example.mls.mdspaipan.member;

import static org.junit.Assert.assertTrue;

import com.example.mls.mdspaipan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class MemberNoteTest {
    @Test
    public void showsNoticeFeaturesAndValidityAndBackCloses() {
        ActivityController<MemberNote> controller = Robolectric.buildActivity(MemberNote.class).setup();
        MemberNote note = controller.get();
        String notice = ((TextView) note.findViewById(R.id.member_note_first_gn_tv)).getText().toString();
        // Later items must each follow a newline, so "2." or "3." in the middle of a line would
        // not pass.
        assertTrue(notice.startsWith("1.") && notice.contains("\n2.") && notice.contains("\n3."));
        String features = ((TextView) note.findViewById(R.id.member_note_zs_gn_tv)).getText().toString();
        assertTrue(features.contains("1.完整") && features.contains("\n2.网络收藏") && features.endsWith("5.奇门、紫微等其他排盘功能；"));
        assertTrue(((TextView) note.findViewById(R.id.member_note_zs_gnfwqx_tv)).getText().toString().startsWith("会员专属功能"));
        note.findViewById(R.id.member_note_title_back_iv).performClick();
        assertTrue(note.isFinishing());
    }
}
