// Stand-in for Tasker's TaskerIntent helper (an Intent asking Tasker to run a task built from
// actions), not served by any registry. Written from this project's callers: only the members
// they use.
package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.Random;

public class TaskerIntent extends Intent {
    private static final String ACTION_TASK = "net.dinglisch.android.tasker.ACTION_TASK";
    private static final String TASKER_PACKAGE_MARKET = "net.dinglisch.android.taskerm";
    private static final int MAX_PRIORITY = 10;

    private int actionCount = 0;
    private int argCount = 0;
    private Bundle currentAction;

    /**
     * The random data makes each task intent distinct.
     */
    public TaskerIntent(String taskName) {
        super(ACTION_TASK);
        putExtra("version_number", "1.1");
        putExtra("task_name", taskName);
        setData(Uri.parse("id:" + new Random().nextInt(Integer.MAX_VALUE)));
    }

    /**
     * Starts a new action (Tasker action code) that the following addArg calls fill.
     */
    public TaskerIntent addAction(int code) {
        actionCount++;
        argCount = 0;
        currentAction = new Bundle();
        currentAction.putInt("action", code);
        putExtra("action" + actionCount, currentAction);
        return this;
    }

    /**
     * Arguments are numbered from 1 within the current action.
     */
    public TaskerIntent addArg(String arg) {
        currentAction.putString("arg:" + ++argCount, arg);
        return this;
    }

    public TaskerIntent addArg(boolean arg) {
        currentAction.putBoolean("arg:" + ++argCount, arg);
        return this;
    }

    public TaskerIntent setTaskPriority(int priority) {
        putExtra("task_priority", priority);
        return this;
    }

    public static int getMaxPriority() {
        return MAX_PRIORITY;
    }

    public boolean receiverExists(Context context) {
        return !context.getPackageManager().queryBroadcastReceivers(this, 0).isEmpty();
    }

    public static Intent getTaskerInstallIntent(boolean marketFlag) {
        String uri = (marketFlag ? "market://details?id=" : "https://play.google.com/store/apps/details?id=") + TASKER_PACKAGE_MARKET;
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }
}
