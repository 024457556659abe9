// Stand-in for Tasker's plug-in helper class TaskerPlugin (Tasker's plug-in protocol library, not
// served by any registry). Written from this project's callers: only the members they use.
package com.fenvolia.common.tasker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.net.URISyntaxException;
import java.util.Random;

public class TaskerPlugin {
    private static final String EXTRA_RELEVANT_VARIABLES = "net.dinglisch.android.tasker.RELEVANT_VARIABLES";
    private static final String EXTRA_VARIABLES_BUNDLE = "net.dinglisch.android.tasker.extras.VARIABLES";

    /**
     * Variable names (with their labels) the edit screen offers; an empty array when none came.
     */
    public static String[] getRelevantVariableList(Bundle extras) {
        String[] list = extras == null ? null : extras.getStringArray(EXTRA_RELEVANT_VARIABLES);
        return list == null ? new String[0] : list;
    }

    public static void addRelevantVariableList(Intent intent, String[] variableNames) {
        intent.putExtra(EXTRA_RELEVANT_VARIABLES, variableNames);
    }

    public static class Setting {
        public static final int RESULT_CODE_OK = Activity.RESULT_OK;
        public static final int RESULT_CODE_FAILED = 2;
        private static final String EXTRA_COMPLETION_INTENT = "net.dinglisch.android.tasker.extras.COMPLETION_INTENT";
        private static final String EXTRA_RESULT_CODE = "net.dinglisch.android.tasker.extras.RESULT_CODE";
        private static final String EXTRA_REQUESTED_TIMEOUT = "net.dinglisch.android.tasker.extras.REQUESTED_TIMEOUT";
        private static final int MAX_TIMEOUT_MS = 3599000;

        /**
         * Sends the completion intent Tasker put into the fire intent, with the result code and
         * the variables. False when the fire intent carries none or it can't be parsed.
         */
        public static boolean signalFinish(Context context, Intent originalFireIntent, int resultCode, Bundle vars) {
            String uri = originalFireIntent == null ? null : originalFireIntent.getStringExtra(EXTRA_COMPLETION_INTENT);
            if (uri == null) return false;
            try {
                Intent completion = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
                completion.putExtra(EXTRA_RESULT_CODE, resultCode);
                if (vars != null) completion.putExtra(EXTRA_VARIABLES_BUNDLE, vars);
                context.sendBroadcast(completion);
                return true;
            } catch (URISyntaxException e) {
                return false;
            }
        }

        /**
         * Asks Tasker to wait up to this long for a synchronous result; negative values are ignored.
         */
        public static void requestTimeoutMS(Intent intentToHost, int timeoutMS) {
            if (timeoutMS < 0) return;
            intentToHost.putExtra(EXTRA_REQUESTED_TIMEOUT, Math.min(timeoutMS, MAX_TIMEOUT_MS));
        }
    }

    public static class Event {
        private static final String EXTRA_PASS_THROUGH_DATA = "net.dinglisch.android.tasker.extras.PASS_THROUGH_DATA";
        private static final String PASS_THROUGH_MESSAGE_ID = "net.dinglisch.android.tasker.MESSAGE_ID";
        private static final Random random = new Random();

        private static Bundle getPassThroughBundle(Intent intent) {
            Bundle data = intent.getBundleExtra(EXTRA_PASS_THROUGH_DATA);
            if (data == null) {
                data = new Bundle();
                intent.putExtra(EXTRA_PASS_THROUGH_DATA, data);
            }
            return data;
        }

        /**
         * Puts a random positive message id into the pass-through data and returns it.
         */
        public static int addPassThroughMessageID(Intent requestQueryIntent) {
            int id = random.nextInt(Integer.MAX_VALUE - 1) + 1;
            getPassThroughBundle(requestQueryIntent).putInt(PASS_THROUGH_MESSAGE_ID, id);
            return id;
        }

        public static void addPassThroughData(Intent requestQueryIntent, Bundle data) {
            getPassThroughBundle(requestQueryIntent).putAll(data);
        }

        public static Bundle retrievePassThroughData(Intent queryIntent) {
            return queryIntent == null ? null : queryIntent.getBundleExtra(EXTRA_PASS_THROUGH_DATA);
        }

        /**
         * The message id from the pass-through data, or -1 when there is none.
         */
        public static int retrievePassThroughMessageID(Intent queryIntent) {
            Bundle data = retrievePassThroughData(queryIntent);
            return data == null ? -1 : data.getInt(PASS_THROUGH_MESSAGE_ID, -1);
        }
    }
}
