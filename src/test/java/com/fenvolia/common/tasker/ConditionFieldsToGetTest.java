package com.fenvolia.common.tasker;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

/** A condition's blurb names the chosen fields of the last received update (not of its wrapper). */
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
}
