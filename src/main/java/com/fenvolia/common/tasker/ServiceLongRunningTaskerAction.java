/*
 * Service that runs Tasker action plugins off the main thread and reports back to Tasker when each
 * one finishes. onStartCommand builds the plugin from the intent through a factory cached on first
 * use, then fires it on a new thread. A synchronous result, an asynchronous callback or a thrown
 * exception all end in signalFinish, which sends the result code and variables to Tasker and by
 * default stops the service. Subclasses supply the factory and the exception handler.
 */
package com.fenvolia.common.tasker;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.fenvolia.common.action.Action;
import com.fenvolia.common.action.Func3;

import java.util.HashMap;

public abstract class ServiceLongRunningTaskerAction extends Service {
    protected Context context;

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A null intent starts no work; the base result code is returned either way.
        int startResult = super.onStartCommand(intent, flags, startId);
        if (intent != null) {
            // Must be set before getIntentFactoryNotNull runs, because it passes this context to
            // getIntentFactory.
            this.context = this;
            // Each start keeps its own intents, so a later start can't take over this one's finish.
            final IntentTaskerActionPlugin taskerIntent = getIntentFactoryNotNull().get(intent);
            new Thread() {
                @Override
                public void run() {
                    try {
                        fireTaskerIntent(taskerIntent, intent);
                    } catch (Exception ex) {
                        notifyException(ex);
                        signalFinish(new ActionFireResult(false), taskerIntent, intent);
                    }
                }
            }.start();
        }
        return startResult;
    }

    private IntentTaskerPluginFactory<IntentTaskerActionPlugin> factory;

    /**
     * Created once per service instance on first use and reused by later starts.
     */
    protected IntentTaskerPluginFactory<IntentTaskerActionPlugin> getIntentFactoryNotNull() {
        if (factory == null)
            factory = getIntentFactory(context);
        return factory;
    }

    protected abstract IntentTaskerPluginFactory<IntentTaskerActionPlugin> getIntentFactory(Context context);

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    protected Intent originalIntent;

    protected IntentTaskerActionPlugin taskerIntent;

    protected void signalFinish(final ActionFireResult result, final IntentTaskerActionPlugin taskerIntent, Intent originalIntent) {
        // The variable callback adds the plugin's local variables. For a failed result it also
        // adds errmsg and err when those values exist; a success adds no error variables.
        TaskerPlugin.Setting.signalFinish(context, originalIntent, result.getFinishResultCode(), BroadcastReceiverTasker.updateTaskerVars(context, taskerIntent, new Func3<Context, Intent, HashMap<String, String>>() {

            @Override
            public HashMap<String, String> call(Context context, Intent intent) throws Exception {
                HashMap<String, String> varsAndValues = new HashMap<String, String>();
                if (taskerIntent != null)
                    taskerIntent.fillLocalVarsAndValues(varsAndValues);
                if (!result.success) {
                    if(result.errorMessage!=null)
                        varsAndValues.put("errmsg", result.errorMessage);
                    if(result.getErrorCodeInt()!=null)
                        varsAndValues.put("err", result.getErrorCodeInt().toString());
                }
                return varsAndValues;
            }
        }, false));
        // stopSelf() takes no start ID, so the first finish stops the service even while other
        // starts are still running; a subclass returns false from shouldStopOnSignalFinish to keep
        // it alive.
        if (shouldStopOnSignalFinish())
            stopSelf();
    }

    protected boolean shouldStopOnSignalFinish() {
        return true;
    }

    protected abstract void notifyException(Exception ex);

    public void fireTaskerIntent(IntentTaskerActionPlugin taskerIntent, Intent originalIntent) {
        ActionFireResult fireResult = taskerIntent.fireBase();
        // A null from the synchronous fireBase means the plugin completes asynchronously; it is
        // fired again through the callback overload, and that callback then calls signalFinish.
        if (fireResult == null) {
            taskerIntent.fireBase(getResultCallback(taskerIntent, originalIntent));
            return;
        }
        signalFinish(fireResult, taskerIntent, originalIntent);
    }

    /**
     * The callback captures this start's plugin and intent, so each asynchronous result finishes
     * its own request.
     */
    public Action<ActionFireResult> getResultCallback(final IntentTaskerActionPlugin taskerIntent, final Intent originalIntent) {
        return new Action<ActionFireResult>() {
            @Override
            public void run(ActionFireResult result) {
                signalFinish(result, taskerIntent, originalIntent);
            }
        };
    }
}
