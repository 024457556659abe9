/*
 * Runs a long-lived Android service driven by incoming intents. onStartCommand either stops on the
 * STOP action or wraps the intent through setTaskerIntents. On the first starting intent it
 * creates a partial wake lock, shows a foreground notification and fires the action, while later
 * starting intents are handed to the already-running wrapper. The wrapped intent, the wake lock
 * and the notification builder are shared by onStartCommand, createNotificationIfNeeded,
 * updateForegroundNotification and onDestroy. onDestroy runs the stored destroy action, drops the
 * foreground notification, releases the wake lock and sends a local change broadcast.
 */
package com.fenvolia.common.tasker;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.fenvolia.common.UtilFile;
import com.fenvolia.common.action.Action;

public abstract class BackgroundServiceBase extends ServiceLongRunningTaskerAction {

	/**
	 * Action that makes onStartCommand stop the service; the notification's tap intent carries it.
	 */
	public static final String STOP =
			"com.fenvolia.common.tasker.STOP";
	private boolean hasForegroundNotification = false;
	/**
	 * Set on the first starting intent and cleared in onDestroy, so onStartCommand treats a
	 * non-null lock as "service already running".
	 */
	PowerManager.WakeLock wl;
	IntentBackgroundServiceBase taskerIntentBackground = null;
	/**
	 * Kept apart from the wrapper so that a later intent without a destroy action does not discard
	 * one stored earlier.
	 */
	private Action<Action<ActionFireResult>> taskerIntentDestroyAction = null;
	private NotificationCompat.Builder builder;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		context = this;
		if (intent != null) {
			if (intent != null
					&& intent.getAction() != null
					&& intent.getAction().equals(STOP)) {

				stopSelf();
			} else {
				originalIntent = intent;
				setTaskerIntents(intent);
				taskerIntentBackground.doAlwaysOnIntentReceived();
				if (taskerIntentBackground.isStarting()) {
					// The outer check already excludes a null intent, so a non-null wake lock
					// alone selects the already-running branch.
					if (intent == null || wl != null) {
						if (intent != null && taskerIntentBackground != null) {
							//Service is already running, so just pass the new intent on
							createNotificationIfNeeded(flags);
							// The notification is rebuilt for each repeat intent so it reflects
							// that intent's settings.
							taskerIntentBackground.fireWhenAlreadyRunningBase(getResultCallback(taskerIntent, originalIntent));
						}
					} else {
						PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
						//Only set up the wakelock if it isn't set yet
						if (wl == null || !wl.isHeld()) {
							// The lock is created even when useWakeLock returns false, so wl still
							// marks the service as started; the tag comes from the default
							// notification title.
							wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, taskerIntentBackground.getDefaultNotificationTitle() + "Wakelock");
							if(useWakeLock(taskerIntentBackground))
								wl.acquire();
						}
						createNotificationIfNeeded(flags);

						taskerIntentBackground.insertLogBackgroundService("Service started");

						notifyBackgroundServiceChanged(true);
						fireTaskerIntent(taskerIntent, originalIntent);
					}
				} else {
					//This intent doesn't start the service, so stop it
					stopSelf();
				}
			}
		}
		// START_STICKY lets the system recreate the service after it is killed; a recreated
		// service may get a null intent, which the outer check ignores.
		return Service.START_STICKY;
	}

	/**
	 * Subclasses can override this to decide per intent whether the created wake lock is actually
	 * acquired.
	 */
	protected boolean useWakeLock(IntentBackgroundServiceBase taskerIntentBackground) {
		return taskerIntentBackground.getUseWakelock();
	}

	public void createNotificationIfNeeded(int flags) {
		boolean createNotification = true;
		String title = null;
		String text = null;

		builder = new NotificationCompat.Builder(context);

		// With no wrapped intent a default notification is always shown; with one, only when
		// persistent notification is enabled.
		if (taskerIntent != null) {
			if (taskerIntentBackground.getPersistentNotification()) {
				title = taskerIntentBackground.getNotificationTitle();
				text = taskerIntentBackground.getNotificationText();

				Bitmap bitmap = null;
				final String iconPath = taskerIntentBackground.getNotificationIcon();
				// A non-empty icon path loads the large icon from that file; otherwise the default
				// icon resource is used.
				if (iconPath != null && !iconPath.equals(""))
					bitmap = UtilFile.getBitmapFromFile(iconPath);
				else {
					final int iconId = taskerIntentBackground.getDefaultNotificationIcon();
					bitmap = UtilFile.getBitmapFromDrawable(this, iconId);
					builder.setLargeIcon(bitmap);
				}
				builder.setLargeIcon(bitmap);

				// LED lights are set only when the wrapper reports a colour.
				if (taskerIntentBackground.getLedColor() != null)
					builder.setLights(taskerIntentBackground.getLedColorInt(), taskerIntentBackground.getLedOnInt(), taskerIntentBackground.getLedOffInt());

			} else {
				createNotification = false;
			}
		}
		if (createNotification) {
			// And this will be what happens when they tap on the notification
			Intent notifyIntent = new Intent(context, getClass());

			// This makes sure the onStartCommand() gets this
			notifyIntent.setAction(STOP);

			// Request code 1 plus the STOP action make a tap on the notification reach
			// onStartCommand, which then stops the service.
			PendingIntent pendingIntent = PendingIntent.getService(context,
					1, notifyIntent, flags);
			builder.setContentIntent(pendingIntent);

			// A null title or text, as when the persistent settings were not read, falls back to
			// the defaults.
			if (title == null) {
				title = taskerIntentBackground.getDefaultNotificationTitle();
			}
			if (text == null) {
				text = taskerIntentBackground.getDefaultNotificationText();
			}

			builder.setSmallIcon(
					taskerIntentBackground.getDefaultNotificationIcon())
					.setContentTitle(title)
					.setContentText(text);

			builder.setPriority(Notification.PRIORITY_MIN);

			Notification notification = builder.build();
			// The id is stable for a given default title, so updateForegroundNotification replaces
			// this same notification.
			startForeground(getForegroundId(), notification);

			hasForegroundNotification = true;
		}
	}

	/**
	 * Does nothing until a foreground notification has been shown; a null argument keeps the
	 * current title or text.
	 */
	public void updateForegroundNotification(String title, String text) {
		if (hasForegroundNotification) {
			if (title != null) {
				builder.setContentTitle(title);
			}
			if (text != null) {
				builder.setContentText(text);
			}

			Notification notification = builder.build();
			startForeground(getForegroundId(), notification);
		}
	}

	@Override
	protected boolean shouldStopOnSignalFinish() {
		return false;
	}

	public void setTaskerIntents(Intent intent) {
		// An intent of the same type as the current wrapper only refreshes its extras; otherwise
		// the factory builds a new wrapper.
		if (taskerIntent==null||!IntentTaskerPlugin.isOfType(context, intent, taskerIntent.getClass()))
			taskerIntent = getIntentFactoryNotNull().get(intent);
		else
			taskerIntent.setExtraBundle(intent);

		// The factory result is cast, so it must produce an IntentBackgroundServiceBase.
		taskerIntentBackground = (IntentBackgroundServiceBase) taskerIntent;
		taskerIntentBackground.setBackgroundServiceBase(this);
		if (taskerIntentBackground.getDestroyAction() != null)
			taskerIntentDestroyAction = taskerIntentBackground.getDestroyAction();
	}

	private void notifyBackgroundServiceChanged(boolean on) {
		if(taskerIntentBackground!=null) {
			// The broadcast carries only the notifier action, so listeners learn that the state
			// changed but not whether it is on or off.
			Intent intent = new Intent(taskerIntentBackground.getNotifierAction());
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
	}

	private int getForegroundId() {
		// For a default title "Timer" the id is the hash code of "TimerForeground".
		return (taskerIntentBackground.getDefaultNotificationTitle() + "Foreground").hashCode();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The destroy action gets a result callback built from the last wrapped and original
		// intents.
		if (taskerIntentDestroyAction != null)
			taskerIntentDestroyAction.run(getResultCallback(taskerIntent, originalIntent));

		stopForeground(true);

		if (wl != null) {
			if (wl.isHeld()) {
				wl.release();
				taskerIntentBackground.insertLogBackgroundService("Wakelock Released");
			}
			wl = null;
		}

		notifyBackgroundServiceChanged(false);

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
