package com.fenvolia.common.tasker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

/**
 * A condition's blurb names the chosen fields of the last received update (not of its wrapper);
 * a calendar field's variables.
 */
@RunWith(RobolectricTestRunner.class)
public class ConditionFieldsToGetTest {

    @Test
    public void blurbNamesChosenFieldsOfLastUpdate() {
        Context context = RuntimeEnvironment.getApplication();
        LastReceivedCommand.setLastReceivedCommand(context, new Command("hello"));
        IntentCommand condition = new IntentCommand(context);
        condition.setFieldsToGet(new ArrayList<>(Collections.singletonList("avmessage")));
        condition.setExtraStringBlurb();
        String blurb = condition.getExtraStringBlurb();
        assertTrue(blurb, blurb.contains("The whole message that was received"));
    }

    /** The hour variable is the hour of the day, so an afternoon hour differs from the morning's. */
    @Test
    public void calendarHourIsHourOfDay() {
        HashMap<String, String> vars = new HashMap<>();
        Calendar afternoon = Calendar.getInstance();
        afternoon.set(2026, Calendar.DECEMBER, 18, 15, 5);
        IntentTaskerPlugin.addCalendarVariable(vars, "at", afternoon, 0, null);
        assertEquals("15", vars.get("athour"));
    }
}
