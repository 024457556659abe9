package com.fenvolia.autovera.activity;

import static com.fenvolia.autovera.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.fenvolia.autovera.TestSupport;
import com.fenvolia.autovera.db.DeviceDB;
import com.fenvolia.autovera.db.VeraDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStandIn();
    }

    private static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void answer(String text) {
        AlertDialog dialog = latest();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstRunAsksForAccountThenFindsVerasAndDevices() {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        answer("Phone");
        answer(TestSupport.USER);
        answer(TestSupport.PASSWORD);
        waitFor("the refresh report", () -> latest() != null && "Refresh successful".equals(shadowOf(latest()).getTitle()));
        assertEquals(2, VeraDB.getHelper(activity).selectAll().size());
        assertTrue(DeviceDB.getHelper(activity).selectAll().size() > 0);
    }
}
