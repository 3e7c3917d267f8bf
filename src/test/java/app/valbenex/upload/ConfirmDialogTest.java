package app.valbenex.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zallalor.valbenex.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    // The confirm action runs (with the dialog's operation) only when the user confirms.
    @Test
    public void confirmActionRunsOnlyOnConfirm() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> done = new ArrayList<>();

        ConfirmDialog cancelled = new ConfirmDialog(activity, 0.5f, 0f, "Format", "Format the card?", 0);
        cancelled.setOnConfirm(dlg -> done.add(dlg));
        cancelled.listener = done::add;
        cancelled.show();
        cancelled.findViewById(R.id.btn_cancel).performClick();
        assertTrue(done.isEmpty());
        assertFalse(cancelled.isShowing());

        ConfirmDialog confirmed = new ConfirmDialog(activity, 0.5f, 0f, "Lock", "Lock the file?", 0);
        confirmed.setOnConfirm(dlg -> done.add(dlg));
        confirmed.listener = done::add;
        confirmed.operation = "lock";
        confirmed.show();
        confirmed.findViewById(R.id.btn_ok).performClick();
        assertEquals(2, done.size());
        assertEquals(confirmed, done.get(0));
        assertEquals("lock", done.get(1));
        assertFalse(confirmed.isShowing());
    }
}
