/*
 * Checks the composer's # picker against a local backend with Alice logged in. The picker loads
 * two known topics, narrows them to one as text is typed, and returns the one that is tapped.
 */
package com.quarerix.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.quarerix.mobile.testing.Backend;
import com.quarerix.mobile.view.ClearEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HotSubjectActivityTest {

    /** The composer's # picker: the known #topics, a search among them, the picked one back. */
    @Test
    public void pickedTopicGoesBackToTheComposer() throws Exception {
        Backend.start();
        Backend.login("13800000001", "alice123");
        HotSubjectActivity picker = Robolectric.buildActivity(HotSubjectActivity.class, new Intent()).setup().get();
        ListView subjects = picker.findViewById(R.id.subject_list);
        // The adapter may still be null before the topics arrive, and the count must reach two
        // rows beyond headers and footers.
        Backend.waitFor(() -> subjects.getAdapter() != null
                && subjects.getAdapter().getCount() == subjects.getHeaderViewsCount() + subjects.getFooterViewsCount() + 2);

        ((ClearEditText) picker.findViewById(R.id.hot_subject_edit)).setText("nig");
        // Typing "nig" narrows the two topics to one.
        Backend.waitFor(() -> subjects.getAdapter().getCount() == subjects.getHeaderViewsCount() + subjects.getFooterViewsCount() + 1);
        // The first row after the headers is the one remaining match.
        subjects.performItemClick(null, subjects.getHeaderViewsCount(), 0);

        // The picker uses the composer's request code as its result code.
        assertEquals(TopicNewActivity.REQUEST_CODE_SUBJECT, shadowOf(picker).getResultCode());
        assertEquals("night", shadowOf(picker).getResultIntent().getStringExtra(HotSubjectActivity.KEY_NAME));
    }
}
