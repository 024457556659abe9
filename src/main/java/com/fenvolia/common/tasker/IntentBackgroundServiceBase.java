/*
 * Wraps an action intent that starts or stops a long-running background service and carries that
 * service's notification, LED and wakelock settings. Each setting is a boolean or string key
 * registered in addKeysToList, read through getTaskerValue and written through setTaskerValue.
 * startService and stopService point this intent at getLongRunningServiceClass and send it with
 * context.startService. A running service object can be attached with setBackgroundServiceBase,
 * after which updateForegroundNotification and requestStop forward to it. Subclasses supply the
 * service name, the default notification content and the behaviour when the action fires while the
 * service is already running.
 */
package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.R;
import com.fenvolia.common.action.Action;

public abstract class IntentBackgroundServiceBase extends IntentTaskerActionPlugin {
	public IntentBackgroundServiceBase(Context context) {
		super(context);
	}

	public IntentBackgroundServiceBase(Context context, Intent intent) {
		super(context, intent);
	}
	
	@Override
	protected void appendToStringBlurb(StringBuilder blurb) {
		// The leading newline puts this block on its own line after the parent's text. The super
		// call comes last, so the inherited fields follow these ones.
		blurb.append("\n");
		// isStarting reads the config_continuous key, so "Starting" is printed only when that flag
		// is stored as true.
		blurb.append(isStarting()?"Starting":"Stopping");
		blurb.append(" ");
		blurb.append(getServiceName());
		appendIfNotNull(blurb, "Persistent Notification", getPersistentNotification());
		appendIfNotNull(blurb, "Notification Title", getNotificationTitle());
		appendIfNotNull(blurb, "Notification Text", getNotificationText());
		appendIfNotNull(blurb, "LED Color ", getLedColor());
		appendIfNotNull(blurb, "Led On", getLedOn());
		appendIfNotNull(blurb, "Led Off", getLedOff());
		appendIfNotNull(blurb, "Keep Awake", getUseWakelock());
		super.appendToStringBlurb(blurb);
	}

	@Override
	protected void addKeysToList() {
		// The parent's keys are registered first, and these service keys are added after them.
		super.addKeysToList();
		// config_continuous holds the start/stop flag that isStarting and setStarting use.
		addBooleanKey(R.string.config_continuous);
		addBooleanKey(R.string.config_PersistentNotification);
		addStringKey(R.string.config_NotificationTitle);
		addStringKey(R.string.config_NotificationText);
		addStringKey(R.string.config_NotificationIcon);
		addStringKey(R.string.config_LedColor);
		addStringKey(R.string.config_LedOn);
		addStringKey(R.string.config_LedOff);
		addBooleanKey(R.string.config_UseWakelock);
	}
	
	public Boolean getUseWakelock() {
		// When no value is stored this returns false, so the wakelock is off by default.
		Boolean value = this.getTaskerValue(R.string.config_UseWakelock, false);
		return value;
	}
	
	public void setUseWakelock(Boolean value) {
		this.setTaskerValue(R.string.config_UseWakelock, value);
	}
	
	public String getLedColor() {
		String value = this.getTaskerValue(R.string.config_LedColor);
		return value;
	}
	
	public void setLedColor(String value) {
		this.setTaskerValue(R.string.config_LedColor, value);
	}
	
	public String getLedOn() {
		String value = this.getTaskerValue(R.string.config_LedOn);
		return value;
	}
	
	public int getLedColorInt(){
		// The stored colour string is converted by Util.getLedColor, with -1 passed as the
		// fallback.
		return com.fenvolia.common.Util.getLedColor(getLedColor(), -1);
	}
	
	public int getLedOnInt(){
		return com.fenvolia.common.Util.getLedTime(getLedOn());
	}
	
	public int getLedOffInt(){
		return com.fenvolia.common.Util.getLedTime(getLedOff());
	}
	
	public void setLedOn(String value) {
		this.setTaskerValue(R.string.config_LedOn, value);
	}
	
	public String getLedOff() {
		String value = this.getTaskerValue(R.string.config_LedOff);
		return value;
	}
	
	public void setLedOff(String value) {
		this.setTaskerValue(R.string.config_LedOff, value);
	}
	
	public boolean isStarting() {
		// A missing flag reads as false, which means the intent is treated as a stop request.
		boolean starting = this.getTaskerValue(R.string.config_continuous,false);
		return starting;
	}

	public void setStarting(Boolean value) {
		this.setTaskerValue(R.string.config_continuous, value);
	}
	
	public Boolean getPersistentNotification(){
		Boolean value = this.getTaskerValue(R.string.config_PersistentNotification,false);
		return value;
	}

	public void setPersistentNotification(Boolean value) {
		this.setTaskerValue(R.string.config_PersistentNotification, value);

	}
	
	public String getNotificationTitle(){
		String value = this.getTaskerValue(R.string.config_NotificationTitle);
		return value;
	}

	public void setNotificationTitle(String value) {
		this.setTaskerValue(R.string.config_NotificationTitle, value);

	}
	
	public String getNotificationText(){
		String value = this.getTaskerValue(R.string.config_NotificationText);
		return value;
	}

	public void setNotificationText(String value) {
		this.setTaskerValue(R.string.config_NotificationText, value);

	}
	
	public String getNotificationIcon(){
		String value = this.getTaskerValue(R.string.config_NotificationIcon);
		return value;
	}

	public void setNotificationIcon(String value) {
		this.setTaskerValue(R.string.config_NotificationIcon, value);

	}
	
	public void startService(){
		// setClass makes the intent explicit for the service class. The starting and
		// persistent-notification flags are forced to true before sending, whatever values were
		// stored.
		setClass(context, getLongRunningServiceClass());
		setStarting(true);
		setPersistentNotification(true);
		context.startService(this);
	}
	
	/**
	 * An alpha build without a licence reports the "asub" failure through the callback and never
	 * reaches fireWhenAlreadyRunning. Otherwise the subclass handles the call.
	 */
	public void fireWhenAlreadyRunningBase(Action<ActionFireResult> callback){
		if (isAlpha() && !isLicensedAlpha()){
			notifyAlphaNotSubscribed();
			callback.run(new ActionFireResult(false, "asub", "Alpha - not subscribed"));	
		}
		else
			fireWhenAlreadyRunning(callback);
	}
	
	public abstract void fireWhenAlreadyRunning(Action<ActionFireResult> callback);
	protected abstract String getNotifierAction();
	public abstract String getServiceName();
	protected abstract String getDefaultNotificationTitle();
	protected abstract String getDefaultNotificationText();
	protected abstract int getDefaultNotificationIcon();
	protected abstract void insertLogBackgroundService(String msg);
	private BackgroundServiceBase backgroundService;
	/**
	 * setBackgroundServiceBase must have been called first, because this dereferences the attached
	 * service directly.
	 */
	protected void updateForegroundNotification(String title, String text){
		backgroundService.updateForegroundNotification(title,text);
	}
	
	public abstract Action<Action<ActionFireResult>> getDestroyAction();
	
	/**
	 * This is an empty hook that subclasses may override.
	 */
	protected void doAlwaysOnIntentReceived(){
		
	}
	
	public void setBackgroundServiceBase(BackgroundServiceBase backgroundServiceBase){
		this.backgroundService = backgroundServiceBase;		
	}
	
	public void stopService(){
		// The stop path targets the same service class but clears the starting flag and sets the
		// STOP action, so the service can tell it apart from a start. It is still delivered
		// through startService.
		setClass(context, getLongRunningServiceClass());
		setStarting(false);
		setAction("com.fenvolia.common.tasker.STOP");
		context.startService(this);					
	}
	
	/**
	 * When no service object is attached, this does nothing.
	 */
	protected void requestStop(){
		if (backgroundService!=null)
			backgroundService.stopSelf();
	}
	
}
