/*
 * Describes one Android notification through chained setters and turns it into a posted or
 * returned Notification. notifyAutomaticType picks a layout from the content: media buttons when a
 * fourth action exists on API 21+, big picture when a picture URL or bitmap is set, an inbox list
 * for several texts, a plain layout for one short line, and big text otherwise. Every layout
 * starts from getNotifificationBuilder or getNotificationBuilderAction, which fill a
 * Notification.Builder from the fields. Every layout ends in notify, which applies custom views
 * and posts unless build is true. Each instance holds a Context and a self reference that init
 * must set, including after fromJson.
 */
package com.fenvolia.common8;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.fenvolia.common.Advertisement;
import com.fenvolia.common.FileImage;
import com.fenvolia.common.Preferences;
import com.fenvolia.common.R;
import com.fenvolia.common.UIHandler;
import com.fenvolia.common.Util;
import com.fenvolia.common.UtilGson;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.services.ServiceDeletePicture;
import com.fenvolia.common.web.ImageManager;
import com.fenvolia.systemicons.SystemIcon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
@SuppressLint("NewApi")
public class NotificationInfo {
    public static final String ACTIONNAME = "actionname";
    public static final String ACTIONTITLE = "actiontitle";
    /**
     * Process-wide counter for notifications without an id. getNewOrGivenId increments it before
     * use, so the first such notification gets 2, and the count starts again whenever the process
     * restarts.
     */
    private static int VARIABLE_AUTO_ID = 1;
    /**
     * Intent fired by the notification body. The numbered intents below feed up to five buttons;
     * each has a PendingIntent field that takes precedence when set and a type field that chooses
     * how a bare Intent is wrapped.
     */
    private transient Intent action;
    private transient Intent action1;
    /**
     * Passed to Util.getFirstExisting after the first Intent's ACTIONNAME and ACTIONTITLE extras
     * when the first button's label is picked.
     */
    private String action1Label;
    private transient Intent action2;
    private String action2Label;
    private transient Intent action3;
    private String action3Label;
    /**
     * Button icons; the getters substitute the launcher icon when one is null.
     */
    private SystemIcon action1Icon;
    private SystemIcon action2Icon;
    private SystemIcon action3Icon;

    public PendingIntent getActionPending() {
        return actionPending;
    }

    public NotificationInfo setActionPending(PendingIntent actionPending) {
        this.actionPending = actionPending;
        return this;
    }

    /**
     * Caller-built PendingIntent for a tap on the body; getActionPendingIntent returns it
     * unchanged and then ignores action and actionIntentType.
     */
    private transient PendingIntent actionPending;

    public PendingIntent getAction1Pending() {
        return action1Pending;
    }

    public NotificationInfo setAction1Pending(PendingIntent action1Pending) {
        this.action1Pending = action1Pending;
        return this;
    }

    private transient PendingIntent action1Pending;

    public PendingIntent getAction2Pending() {
        return action2Pending;
    }

    public NotificationInfo setAction2Pending(PendingIntent action2Pending) {
        this.action2Pending = action2Pending;
        return this;
    }

    private transient PendingIntent action2Pending;

    public PendingIntent getAction3Pending() {
        return action3Pending;
    }

    public NotificationInfo setAction3Pending(PendingIntent action3Pending) {
        this.action3Pending = action3Pending;
        return this;
    }

    private transient PendingIntent action3Pending;

    public PendingIntent getAction4Pending() {
        return action4Pending;
    }

    public NotificationInfo setAction4Pending(PendingIntent action4Pending) {
        this.action4Pending = action4Pending;
        return this;
    }

    private transient PendingIntent action4Pending;

    public PendingIntent getAction5Pending() {
        return action5Pending;
    }

    public NotificationInfo setAction5Pending(PendingIntent action5Pending) {
        this.action5Pending = action5Pending;
        return this;
    }

    private transient PendingIntent action5Pending;

    public PendingIntent getActionDeletePending() {
        return actionDeletePending;
    }

    public NotificationInfo setActionDeletePending(PendingIntent actionDeletePending) {
        this.actionDeletePending = actionDeletePending;
        return this;
    }

    public NotificationInfoActionType getAction1IntentType() {
        return action1IntentType;
    }

    public NotificationInfo setAction1IntentType(NotificationInfoActionType action1IntentType) {
        this.action1IntentType = action1IntentType;
        return this;
    }

    public NotificationInfoActionType getAction2IntentType() {
        return action2IntentType;
    }

    public NotificationInfo setAction2IntentType(NotificationInfoActionType action2IntentType) {
        this.action2IntentType = action2IntentType;
        return this;
    }

    public NotificationInfoActionType getAction3IntentType() {
        return action3IntentType;
    }

    public NotificationInfo setAction3IntentType(NotificationInfoActionType action3IntentType) {
        this.action3IntentType = action3IntentType;
        return this;
    }

    public NotificationInfoActionType getAction4IntentType() {
        return action4IntentType;
    }

    public NotificationInfo setAction4IntentType(NotificationInfoActionType action4IntentType) {
        this.action4IntentType = action4IntentType;
        return this;
    }

    public NotificationInfoActionType getAction5IntentType() {
        return action5IntentType;
    }

    public NotificationInfo setAction5IntentType(NotificationInfoActionType action5IntentType) {
        this.action5IntentType = action5IntentType;
        return this;
    }

    public String getAction1Label() {
        return action1Label;
    }

    public NotificationInfo setAction1Label(String action1Label) {
        this.action1Label = action1Label;
        return this;
    }

    public String getAction2Label() {
        return action2Label;
    }

    public NotificationInfo setAction2Label(String action2Label) {
        this.action2Label = action2Label;
        return this;
    }

    public String getAction3Label() {
        return action3Label;
    }

    public NotificationInfo setAction3Label(String action3Label) {
        this.action3Label = action3Label;
        return this;
    }

    public String getAction4Label() {
        return action4Label;
    }

    public NotificationInfo setAction4Label(String action4Label) {
        this.action4Label = action4Label;
        return this;
    }

    public String getAction5Label() {
        return action5Label;
    }

    public NotificationInfo setAction5Label(String action5Label) {
        this.action5Label = action5Label;
        return this;
    }

    private String action4Label;
    private String action5Label;
    private transient PendingIntent actionDeletePending;

    public RemoteViews getCollapsedView() {
        return collapsedView;
    }

    public NotificationInfo setCollapsedView(RemoteViews collapsedView) {
        this.collapsedView = collapsedView;
        return this;
    }

    /**
     * Custom layouts; notify copies them onto the built Notification's contentView and, on API
     * 16+, bigContentView, replacing what the chosen style produced.
     */
    private transient RemoteViews collapsedView;

    public RemoteViews getExpandedView() {
        return expandedView;
    }

    public NotificationInfo setExpandedView(RemoteViews expandedView) {
        this.expandedView = expandedView;
        return this;
    }

    private transient RemoteViews expandedView;
    public boolean isLocalOnly() {

        return localOnly;
    }

    public void setLocalOnly(boolean localOnly) {
        this.localOnly = localOnly;
    }

    /**
     * On API 21+ passed to setLocalOnly; while false, addAction also copies every button onto a
     * WearableExtender.
     */
    private transient boolean localOnly;

    public String getColor() {
        return color;
    }

    public NotificationInfo setColor(String color) {
        this.color = color;
        return this;
    }

    /**
     * Color string parsed with Color.parseColor on API 21+; a string it rejects is ignored and no
     * accent color is set.
     */
    private String color;
    /**
     * How a bare body Intent is wrapped; Service by default, so it becomes a service PendingIntent
     * unless changed.
     */
    private transient NotificationInfoActionType actionIntentType = NotificationInfoActionType.Service;

    public NotificationInfoActionType getActionIntentType() {
        return actionIntentType;
    }

    public NotificationInfo setActionIntentType(NotificationInfoActionType actionIntentType) {
        this.actionIntentType = actionIntentType;
        return this;
    }

    public NotificationInfoActionType getDeleteIntentType() {
        return deleteIntentType;
    }

    public NotificationInfo setDeleteIntentType(NotificationInfoActionType deleteIntentType) {
        this.deleteIntentType = deleteIntentType;
        return this;
    }

    private transient NotificationInfoActionType deleteIntentType = NotificationInfoActionType.Service;
    private transient NotificationInfoActionType action1IntentType = NotificationInfoActionType.Service;
    private transient NotificationInfoActionType action2IntentType = NotificationInfoActionType.Service;
    private transient NotificationInfoActionType action3IntentType = NotificationInfoActionType.Service;
    private transient NotificationInfoActionType action4IntentType = NotificationInfoActionType.Service;
    private transient NotificationInfoActionType action5IntentType = NotificationInfoActionType.Service;

    public String getTextExpanded() {
        return textExpanded;
    }

    public NotificationInfo setTextExpanded(String textExpanded) {
        this.textExpanded = textExpanded;
        return this;
    }

    public String getIconUrlExpanded() {
        return iconUrlExpanded;
    }

    public NotificationInfo setIconUrlExpanded(String iconUrlExpanded) {
        this.iconUrlExpanded = iconUrlExpanded;
        return this;
    }

    public String getTitleExpanded() {
        return titleExpanded;
    }

    public NotificationInfo setTitleExpanded(String titleExpanded) {
        this.titleExpanded = titleExpanded;
        return this;
    }

    /**
     * Optional expanded content: textExpanded and titleExpanded feed the big text and big picture
     * styles, and iconUrlExpanded the big picture's large icon. Setting either text field also
     * moves a short single text from the basic layout to big text.
     */
    private String textExpanded;
    private String iconUrlExpanded;
    private String titleExpanded;


    /**
     * Maps an empty string to null so optional strings have one empty value; an empty id therefore
     * becomes null and the notification gets an automatic id.
     */
    private String getNullIfEmpty(String str){
        return str ==null|| str.equals("")?null:str;
    }
    /**
     * Self reference set by init; several builder steps read title, text, ticker and texts through
     * it, so it must be set before any notify call, and setMe redirects those reads to another
     * instance.
     */
    private transient NotificationInfo me;

    public SystemIcon getWearableContentIcon() {
        return wearableContentIcon;
    }

    public NotificationInfo setWearableContentIcon(SystemIcon wearableContentIcon) {
        this.wearableContentIcon = wearableContentIcon;
        return this;
    }

    /**
     * When set, its resource becomes the wearable content icon and the wearable content action
     * index is set to 0.
     */
    private SystemIcon wearableContentIcon;

    /**
     * Sets up only the context and the intent-type defaults; every content field keeps its Java
     * default until a setter runs.
     */
    public NotificationInfo(Context c){
        init(c);
    }
    /**
     * Resets the context, the self reference and all seven intent types to Service. fromJson calls
     * it because these fields are transient, and a Gson-created object can skip both this
     * constructor and the field initializers, leaving them null.
     */
    public void init(Context c){
        this.context = c;
        me = this;
        actionIntentType = NotificationInfoActionType.Service;
        deleteIntentType = NotificationInfoActionType.Service;
        action1IntentType = NotificationInfoActionType.Service;
        action2IntentType = NotificationInfoActionType.Service;
        action3IntentType = NotificationInfoActionType.Service;
        action4IntentType = NotificationInfoActionType.Service;
        action5IntentType = NotificationInfoActionType.Service;

    }
    /**
     * URL of the large icon; getNotifificationBuilder loads it at the notification icon size when
     * no large icon bitmap is set.
     */
    private String iconUrl;

    public String getIconUrl() {
        return iconUrl;
    }

    public NotificationInfo setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }
    private transient Drawable iconDrawable;

    /**
     * Lazily loads the drawable for iconResource, skipping 0 and the launcher icon. With the
     * default resource it stays null, so no large icon is derived from it. A drawable passed to
     * setIconDrawable is returned as is.
     */
    public Drawable getIconDrawable() {
        if (iconDrawable==null){
            int iconResource = getIconResource();
            if (iconResource!=0&&iconResource!= R.drawable.ic_launcher){
                iconDrawable = context.getResources().getDrawable(iconResource);
            }
        }
        return iconDrawable;
    }

    public NotificationInfo setIconDrawable(Drawable iconDrawable) {
        this.iconDrawable = iconDrawable;
        return this;
    }

    private String pictureUrl;

    public String getPictureUrl() {
        return pictureUrl;
    }

    /**
     * Recomputes pictureFileName from the new URL so the cache lookup, the share Uri and the
     * delete intent all use the same file name.
     */
    public NotificationInfo setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
        pictureFileName = getUrlFileName();
        return this;
    }

    /**
     * Returns the first text, or an empty string when texts is null, so the length check in
     * notifyAutomaticType and the share body can read it without a null check.
     */
    public String getText() {
        return texts!=null?texts[0]:"";
    }

    public NotificationInfo setText(String text){
        return setTexts(new String[]{text});
    }

    public String[] getTexts() {
        return texts;
    }

    public NotificationInfo setTexts(String[] texts){
        this.texts = texts;
        return this;
    }

    /**
     * 0 means unset and is reported as the launcher icon; getIconDrawable treats both values as no
     * icon.
     */
    public int getIconResource() {
        return iconResource==0?R.drawable.ic_launcher:iconResource;
    }

    public NotificationInfo setIconResource(int iconResource) {
        this.iconResource = iconResource;
        return this;
    }

    private int iconResource;

    public String getTitle() {

        return title;
    }

    public NotificationInfo setTitle(String title){
        this.title = title;
        return this;
    }
    private String id;
    private String title;
    private String ticker;
    private String subText;
    private String group;
    /**
     * 0 by default, which is Notification.PRIORITY_DEFAULT.
     */
    private int priority;
    /**
     * Progress values are strings parsed with Util.parseInt while building, with 100 and 0 passed
     * as the fallbacks for max and current.
     */
    private String maxProgress;
    private String progress;
    private boolean indeterminateProgress;
    private String contentInfo;
    /**
     * Badge number string, parsed with 0 as the fallback when it is non-empty.
     */
    private String number;
    private long[] vibrationPattern;
    /**
     * Incremented by addAction for each button added and never reset here, so building the same
     * instance twice counts each button twice.
     */
    private int countActions;
    private String touchUrl;
    private boolean persistent;
    private boolean dismissOnTouch;
    /**
     * -1 marks an LED duration as unset. When an LED color is present, the builder writes 500 ms
     * into each unset field, and those values stay for later builds.
     */
    private int ledOn = -1;
    private int ledOff = -1;
    /**
     * Adds a text share button to every layout built through getNotificationBuilderAction, and for
     * big pictures a share-picture button as well.
     */
    private boolean hasShare;
    private String ledColor;
    private Uri sound;
    private SystemIcon statusBarIcon;

    public SystemIcon getAction1Icon() {
        return getIconOrDefault(action1Icon);
    }

    public NotificationInfo setAction1Icon(SystemIcon action1Icon) {
        this.action1Icon = action1Icon;
        return this;
    }

    /**
     * Builds a fresh launcher-icon SystemIcon on each call without storing it, so the field stays
     * null.
     */
    private SystemIcon getIconOrDefault(SystemIcon icon) {
        return icon == null ? new SystemIcon(R.drawable.ic_launcher, "default") : icon;
    }

    public SystemIcon getAction2Icon() {
        return getIconOrDefault(action2Icon);
    }

    public NotificationInfo setAction2Icon(SystemIcon action2Icon) {
        this.action2Icon = action2Icon;
        return this;
    }

    public SystemIcon getAction3Icon() {
        return getIconOrDefault(action3Icon);
    }

    public NotificationInfo setAction3Icon(SystemIcon action3Icon) {
        this.action3Icon = action3Icon;
        return this;
    }

    public SystemIcon getAction4Icon() {
        return getIconOrDefault(action4Icon);
    }

    public NotificationInfo setAction4Icon(SystemIcon action4Icon) {
        this.action4Icon = action4Icon;
        return this;
    }

    public SystemIcon getAction5Icon() {
        return getIconOrDefault(action5Icon);
    }

    public NotificationInfo setAction5Icon(SystemIcon action5Icon) {
        this.action5Icon = action5Icon;
        return this;
    }

    private SystemIcon action4Icon;
    private SystemIcon action5Icon;

    /**
     * Transient, so it is not carried in JSON and must be restored through init or setContext
     * before building.
     */
    private transient Context context;

    public Uri getSound() {
        return sound;
    }

    public NotificationInfo setSound(Uri sound) {
        this.sound = sound;
        return this;
    }

    /**
     * A null string leaves the current sound in place rather than clearing it.
     */
    public NotificationInfo setSound(String sound){
        if (sound!=null)
            this.sound = Uri.parse(sound);
        return this;
    }

    /**
     * Unlike the button icons, the launcher fallback is stored in the field on first read.
     */
    public SystemIcon getStatusBarIcon() {
        if (statusBarIcon==null){
            statusBarIcon = new SystemIcon(R.drawable.ic_launcher, "Launcher Icon");
        }
        return statusBarIcon;
    }

    public NotificationInfo setStatusBarIcon(SystemIcon statusBarIcon) {
        this.statusBarIcon = statusBarIcon;
        return this;
    }

    private transient Intent action4;
    private transient Intent actionDelete;
    private transient Intent action5;

    /**
     * Chooses which PendingIntent factory getActionPendingIntent uses for a bare Intent:
     * getActivity, getService or getBroadcast.
     */
    public enum NotificationInfoActionType{
        Activity,
        Service,
        BroadcastReceiver
    }
    /**
     * Lock screen visibility, passed to the builder on API 21+ only when non-null.
     */
    private Integer visibility;
    /**
     * Second description built with build set to true, so it is returned and attached as the
     * public version without being posted on its own.
     */
    private transient NotificationInfo publicVersion;

    /**
     * Bulk constructor that takes every field as a value. An empty id, icon URL or picture URL
     * becomes null, the picture file name is derived at once, and the sound string is parsed when
     * present. Passing the launcher icon as iconResource leaves the field at 0, which
     * getIconResource reports the same way.
     */
    public NotificationInfo(Context c, String id, String sound, String title, String iconUrl, String pictureUrl, String touchUrl, boolean hasShare, int iconResource, String vibrationPattern, boolean persistent, SystemIcon statusBarIcon, SystemIcon action1Icon, SystemIcon action2Icon, SystemIcon action3Icon, SystemIcon action4Icon, SystemIcon action5Icon, String ticker, boolean dismissOnTouch, int priority, String number, String contentInfo, String subText, String maxProgress, String progress, boolean indeterminateProgress, String ... texts){
        this(c);
        this.id = getNullIfEmpty(id);
        this.title = title;
        this.ticker = ticker;
        this.subText = subText;
        this.priority = priority;
        this.maxProgress = maxProgress;
        this.progress = progress;
        this.indeterminateProgress = indeterminateProgress;
        this.contentInfo = contentInfo;
        this.number = number;
        this.iconUrl = getNullIfEmpty(iconUrl);
        this.pictureUrl = getNullIfEmpty(pictureUrl);
        pictureFileName = getUrlFileName();
        this.touchUrl = touchUrl;
        this.hasShare = hasShare;
        this.persistent = persistent;
        this.dismissOnTouch = dismissOnTouch;
        this.texts = texts;
        if (sound!=null)
            this.sound = Uri.parse(sound);
        // Guarantees at least one text so getText can read index 0. The varargs array is then
        // cleaned in place: null entries become empty, and a literal backslash followed by n
        // becomes a line break, so the characters a\nb become the two lines a and b.
        if (this.texts ==null||this.texts.length==0){
            this.texts = new String[]{""};
        }
        for (int i = 0; i < this.texts.length; i++) {
            String s = this.texts[i];
            if (s==null) s="";
            else s = s.replace("\\n", "\n");
            this.texts[i] = s;

        }
        // Parses a comma list such as 200, 100, 300 into the long pattern; a bad token leaves the
        // pattern as it was and shows a toast.
        this.setVibrationPattern(vibrationPattern);
        this.context = c;
        this.statusBarIcon = statusBarIcon;
        this.action1Icon = action1Icon;
        this.action2Icon = action2Icon;
        this.action3Icon = action3Icon;
        this.action4Icon = action4Icon;
        this.action5Icon = action5Icon;
        if (iconResource!= R.drawable.ic_launcher)
            this.iconResource = iconResource;
    }
    /**
     * Persistent counter kept in screen preferences under autoid: it reads the value with 1 as
     * default, adds one and stores it, so the first call ever returns 2. Each PendingIntent built
     * here takes one as its request code, so it is not matched to an earlier PendingIntent with an
     * equal Intent. Being static synchronized, two threads cannot read the same value.
     */
    public static synchronized int getAutoId(Context context) {
        int autoId = Preferences.getScreenPreferenceInt(context, "autoid", 1);
        autoId++;
        Preferences.setScreenPreference(context, "autoid", autoId);
        return autoId;
    }
    public static void cancelNotification(Context c, String id) {
        Util.cancelNotification(c, id);
    }
    /**
     * Posts a notification whose tap starts the intent from
     * Advertisement.getFullVersionFromMarketIntent as an activity; posting runs on a background
     * thread, so the call returns before the notification appears.
     */
    public static void notifyGetFullVersion(Context c, String notigicationId, String title, String text, String packageName){
        new NotificationInfo(c).setTitle(title).setText(text).setId(notigicationId).setAction(Advertisement.getFullVersionFromMarketIntent(packageName)).setActionIntentType(NotificationInfo.NotificationInfoActionType.Activity).notifyAutomaticType();
    }
    /**
     * Deserialises a description and calls init, because context, self reference and intent types
     * are not restored from JSON. Intents, PendingIntents, bitmaps and custom views are transient
     * as well and have to be set again before notifying.
     */
    public static NotificationInfo fromJson(Context context, String json){
        NotificationInfo not = UtilGson.getGson().fromJson(json, NotificationInfo.class);
        not.init(context);
        return not;
    }
    /**
     * Builds and posts on a new thread because building can load icons and pictures through
     * ImageManager; the caller gets neither the result nor any error.
     */
    public void notifyAutomaticType() {
        new Thread(){
            public void run(){
                notifyAutomaticType(false);
            }
        }.start();
    }
    /**
     * The callback runs on the background thread, not the UI thread, and receives the
     * Notification, which is null when the big picture path has no bitmap.
     */
    public void notifyAutomaticType(final Action<Notification> callback) {
        new Thread(){
            public void run(){
                Notification notification = notifyAutomaticType(false);
                callback.run(notification);
            }
        }.start();
    }
    /**
     * Builds and posts on the calling thread and returns the Notification, so any image loading
     * also happens on that thread.
     */
    public Notification notifyAutomaticTypeSync() {
        return notifyAutomaticType(false);
    }
    /**
     * Picks one layout, first match wins. A fourth action on API 21+ selects media buttons; then
     * any picture selects big picture; then more than one text selects the list; then a text of at
     * most 30 characters, with no line break and no expanded title or text, selects basic;
     * anything else selects big text. For example, a single text of 31 characters becomes big
     * text. With build true the Notification is returned without being posted.
     */
    public Notification notifyAutomaticType(boolean build) {
        Notification notification;
        if (Api.isMin(Build.VERSION_CODES.LOLLIPOP)&&(this.getAction4()!=null||this.getAction4Pending()!=null)){
            notification = notifyMediaButtons(build);
        }
        else if (this.getPictureUrl()!=null||this.getPictureBitmap()!=null){
            notification = notifyBigPicture(build);
        }else{
            String[] texts = this.getTexts();
            if (texts!=null&&texts.length>1){
                notification = notifyList(build);
            }else if (texts==null||(this.getText().length()<=30&&!this.getText().contains("\n")&&this.getTextExpanded()==null&&this.getTitleExpanded()==null)){
                notification = notifyBasic(build);
            }else{
                notification = notifyBigText(build);
            }
        }
        return notification;
    }
    private Notification notify(int id, Notification notificationCompat){

        return notify(id, notificationCompat, false);
    }

    /**
     * Last step of every layout: applies the custom collapsed view and, on API 16+, the expanded
     * view over what the style produced, then posts under id unless build is true. Posting under
     * an id that is already showing replaces that notification.
     */
    private Notification notify(int id, Notification notificationCompat, boolean build)  {
        RemoteViews collapsedView = getCollapsedView();
        RemoteViews expandedView = getExpandedView();
        if (collapsedView!=null)
            notificationCompat.contentView = collapsedView;
        if (expandedView!=null&&Api.isMin(16))
            notificationCompat.bigContentView = expandedView;
        if (!build) {
            NotificationManager mNotifyMgr =
                    (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);

            mNotifyMgr.notify(id, notificationCompat);
        }
        return notificationCompat;
    }
    private void notify(Notification notificationCompat)  {
        notify(notificationCompat, false);
    }
    /**
     * Posts under the string id's hash, or under a new counter value when there is no id; see
     * getNewOrGivenId.
     */
    private Notification notify(Notification notificationCompat, boolean build)  {

        return notify(getNewOrGivenId(), notificationCompat, build);
    }

    /**
     * Fills a builder from the fields, with picture as both the large icon and the wearable
     * background. Each call creates new PendingIntents with fresh request codes from getAutoId and
     * raises countActions by one per button. On API 21+ it also builds the public version
     * recursively.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private Notification.Builder getNotificationBuilderAction(Bitmap picture) {
        int rSmallIcon = me.getStatusBarIcon().getResId();
        String contentText = me.getText();
        // getTicker already falls back to text and then title; this check covers the case where it
        // still yields null.
        String ticker = me.getTicker() != null ? me.getTicker() : contentText;


        Notification.Builder builder = new Notification.Builder(context);
        CharSequence contentTextSpanned = html(contentText);
        if (me.getTitle()!=null)
            builder.setContentTitle(html(me.getTitle()));
        if (ticker!=null)
            builder.setTicker(html(ticker));
        builder.setContentText(contentTextSpanned)
                .setSmallIcon(rSmallIcon)
                .setAutoCancel(dismissOnTouch);

        builder.setPriority(priority);
        if (isNotNull(this.contentInfo))
            builder.setContentInfo(this.contentInfo);
        if (isNotNull(this.subText))
            builder.setSubText(this.subText);
        if (isNotNull(this.number))
            builder.setNumber(Util.parseInt(this.number, 0));
        // A progress bar appears when a progress value is given or indeterminate is set; for
        // example, progress 40 with no max draws 40 out of 100.
        if (isNotNull(this.progress)||this.indeterminateProgress)
            builder.setProgress(Util.parseInt(this.maxProgress, 100), Util.parseInt(this.progress, 0), this.indeterminateProgress);
        if (this.sound!=null)
            builder.setSound(this.sound);
        if (Api.isMin(11)&&picture!=null)
            builder.setLargeIcon(picture);
        // Without a color no lights are set at all. With a color, unset durations become 500 ms on
        // and 500 ms off. An unparsable color makes Color.parseColor throw, and the exception is
        // swallowed, so the notification still builds, without lights.
        if (this.ledColor!=null){
            if(ledOff==-1)ledOff=500;
            if(ledOn==-1)ledOn=500;
            try {
                builder.setLights(Color.parseColor(ledColor), ledOn, ledOff);
            } catch (Exception e) {
            }
        }
        // A delete intent is attached here only when the caller supplied one; the big picture
        // layout adds its own otherwise.
        if (this.actionDelete!=null||this.actionDeletePending!=null){
            builder.setDeleteIntent(getActionPendingIntent(this.actionDelete, this.getDeleteIntentType(), this.getActionDeletePending()));
        }
        // With no action the body opens touchUrl; when that is null too,
        // getOpenTouchUrlPendingIntent returns null and the notification has no content intent.
        if (this.action==null&&actionPending==null)
            builder.setContentIntent(getOpenTouchUrlPendingIntent());
        else
            builder.setContentIntent(getActionPendingIntent(this.action, this.getActionIntentType(), this.getActionPending()));
        // Each button is added only when its Intent or PendingIntent exists. The label candidates
        // go to Util.getFirstExisting in this order: the ACTIONNAME extra with empty read as null,
        // the ACTIONTITLE extra, then the label field. Buttons are added in order 1 to 5, which
        // the media layout's compact view relies on.
        if (this.action1 !=null||this.action1Pending!=null){
            String label = Util.getFirstExisting(null, action1 != null ? getNullIfEmpty(action1.getStringExtra(ACTIONNAME)) : null, action1 != null ? action1.getStringExtra(ACTIONTITLE) : null, this.getAction1Label());
            addAction(builder, getAction1Icon().getResId(), label, this.action1, this.getAction1IntentType(), this.getAction1Pending());

        }if (this.action2 !=null||this.action2Pending!=null){
            String label = Util.getFirstExisting(null, action2 != null ? getNullIfEmpty(action2.getStringExtra(ACTIONNAME)) : null, action2 != null ? action2.getStringExtra(ACTIONTITLE) : null, this.getAction2Label());
            addAction(builder, getAction2Icon().getResId(), label,this.action2, this.getAction2IntentType(), this.getAction2Pending());

        }if (this.action3 !=null||this.action3Pending!=null){
            String label = Util.getFirstExisting(null, action3 != null ? getNullIfEmpty(action3.getStringExtra(ACTIONNAME)) : null, action3 != null ? action3.getStringExtra(ACTIONTITLE) : null, this.getAction3Label());
            addAction(builder, getAction3Icon().getResId(), label, this.action3, this.getAction3IntentType(), this.getAction3Pending());

        }if (this.action4 !=null||this.action4Pending!=null){
            String label = Util.getFirstExisting(null, action4 != null ? getNullIfEmpty(action4.getStringExtra(ACTIONNAME)) : null, action4 != null ? action4.getStringExtra(ACTIONTITLE) : null, this.getAction4Label());
            addAction(builder, getAction4Icon().getResId(), label, this.action4, this.getAction4IntentType(), this.getAction4Pending());

        }if (this.action5 !=null||this.action5Pending!=null){
            String label = Util.getFirstExisting(null, action5 != null ? getNullIfEmpty(action5.getStringExtra(ACTIONNAME)) : null, action5 != null ? action5.getStringExtra(ACTIONTITLE) : null, this.getAction5Label());
            addAction(builder, getAction5Icon().getResId(), label, this.action5, this.getAction5IntentType(), this.getAction5Pending());

        }
        // The share button is added after the numbered buttons, so with hasShare and three buttons
        // the media compact view still shows buttons 1 to 3.
        if (hasShare){
            addAction(builder, android.R.drawable.ic_menu_share, "Share", getSharePendingIntent());
        }
        // Ongoing only when there is an id, because cancel() can remove a notification only
        // through its id.
        if (persistent&&id!=null)
            builder.setOngoing(true);
        if (vibrationPattern!=null&&vibrationPattern.length>0){
            builder.setVibrate(vibrationPattern);
        }
        String group = getGroup();
        if (group!=null)
            builder.setGroup(group);

        // Wearable options need API 20; offline availability of the content intent is always
        // switched off.
        if (Api.isMin(20)){
            Notification.WearableExtender wearableExtender = new Notification.WearableExtender();
            wearableExtender.setContentIntentAvailableOffline(false);
            wearableExtender.setHintHideIcon(isHideHintIcon());
            wearableExtender.setStartScrollBottom(isStartScrollBottom());
            if (this.getWearableContentIcon()!=null){
                wearableExtender.setContentAction(0);
                wearableExtender.setContentIcon(getWearableContentIcon().getResId());
            }
            // Each display intent becomes one full-screen wearable page. setFlags replaces the
            // caller's Intent flags with FLAG_ACTIVITY_NEW_TASK, which changes the Intent in the
            // list itself.
            if (displayIntents!=null) {
                for (Intent displayIntent : displayIntents) {

                    Notification.WearableExtender extenderNewPage = new Notification.WearableExtender();

                    displayIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PendingIntent displayPendingIntent = PendingIntent.getActivity(context, getAutoId(), displayIntent, 0);
                    extenderNewPage.setCustomSizePreset(Notification.WearableExtender.SIZE_FULL_SCREEN);
                    extenderNewPage.setDisplayIntent(displayPendingIntent);

                    Notification.Builder builderNewPage = new Notification.Builder(context);
                    builderNewPage.extend(extenderNewPage);
                    wearableExtender.addPage(builderNewPage.build());

                }
            }
            if (picture!=null){
                wearableExtender.setBackground(picture);
            }
            builder.extend(wearableExtender);
        }
        // API 21+ options: local-only, accent color with bad strings ignored, lock screen
        // visibility, and the public version, which is built synchronously with build true so that
        // only this notification is posted.
        if (Api.isMin(21)){
            builder.setLocalOnly(isLocalOnly());
            if (getColor()!=null){
                try {
                    builder.setColor(Color.parseColor(getColor()));
                } catch (Exception e) {
                }
            }
            if (getVisibility()!=null){
                builder.setVisibility(getVisibility());
            }
            if (getPublicVersion()!=null){
                Notification publicNotification = getPublicVersion().notifyAutomaticType(true);
                builder.setPublicVersion(publicNotification);
            }
        }
        return builder;
    }
    /**
     * Wraps the Intent, or takes the given PendingIntent, according to actionType, then adds the
     * button.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private Notification.Builder addAction(Notification.Builder builder, int resId, String text, Intent action,
                                        NotificationInfoActionType actionType, PendingIntent actionPending) {

        PendingIntent intent = getActionPendingIntent(action, actionType, actionPending);
        return addAction(builder, resId, text, intent);
    }

    /**
     * Adds the button to the phone notification and, unless local-only on API 21+, extends the
     * builder once more with a new one-action WearableExtender carrying the same label and intent.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private Notification.Builder addAction(Notification.Builder builder, int resId, String text, PendingIntent intent) {
        builder.addAction(resId, html(text), intent);
        if (!isLocalOnly()&&Api.isMin(21)) {
            builder.extend(new Notification.WearableExtender().addAction(new Notification.Action(resId, html(text), intent)));
        }
        countActions++;
        return builder;
    }


    /**
     * The share text is the notification text, followed by a space and touchUrl when present, with
     * the title as subject; returns null when hasShare is off.
     */
    private PendingIntent getSharePendingIntent() {
        PendingIntent pendingIntentShare=null;
        if (this.hasShare){
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String body = this.getText();
            if (this.touchUrl!=null)
                body+=" " + this.touchUrl;
            shareIntent.putExtra(Intent.EXTRA_TEXT, body);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, this.title);
            shareIntent.setType("text/plain");
            int notifyId = getAutoId();
            pendingIntentShare = PendingIntent.getActivity(this.context, notifyId, shareIntent, 0);

        }
        return pendingIntentShare;
    }
    public Bitmap getLargeIconBitmap() {
        return largeIconBitmap;
    }

    public void setLargeIconBitmap(Bitmap largeIconBitmap) {
        this.largeIconBitmap = largeIconBitmap;
    }

    /**
     * Takes precedence over iconUrl and iconDrawable as the large icon.
     */
    private transient Bitmap largeIconBitmap;
    /**
     * Wearable hints passed straight to the WearableExtender on API 20+.
     */
    private boolean hideHintIcon;
    private boolean startScrollBottom;
    public Bitmap getPictureBitmap() {
        return pictureBitmap;
    }

    public NotificationInfo setPictureBitmap(Bitmap pictureBitmap) {
        this.pictureBitmap = pictureBitmap;
        return this;
    }

    /**
     * In-memory picture for the big picture layout, used only when pictureUrl is null; while it is
     * set, no delete-picture intent is attached.
     */
    private transient Bitmap pictureBitmap;

    /**
     * Service intent carrying pictureFileName under ServiceDeletePicture.DELETE_IMAGE;
     * notifyBigPicture uses it as the delete intent when the caller gave none.
     */
    private PendingIntent getDeletePicturePendingIntent() {
            Intent intent = new Intent(this.context, ServiceDeletePicture.class);
            intent.putExtra(ServiceDeletePicture.DELETE_IMAGE, pictureFileName);
            int notifyId = getAutoId();
            return PendingIntent.getService(this.context, notifyId, intent, 0);
    }
    /**
     * Shares the cached picture as a content Uri from ImageManager, with the title as subject and
     * title, colon, text as body. Returns null when hasShare is off or no cached Uri is found, and
     * then no share-picture button is added.
     */
    private PendingIntent getSharePicturePendingIntent() {
        if (this.hasShare){
            String mimeType = "image/*";
            Uri requestFile = ImageManager.getCacheImageContent(context, this.pictureUrl, this.pictureFileName);
            if (requestFile!=null){
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.setType(mimeType);
                shareIntent.putExtra(Intent.EXTRA_STREAM, requestFile);  
                shareIntent.putExtra(Intent.EXTRA_TITLE, this.getTitle());
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, this.getTitle());
                shareIntent.putExtra(Intent.EXTRA_TEXT, this.getTitle()+ ": "+this.getText());
                int notifyId = getAutoId();
                return PendingIntent.getActivity(this.context, notifyId, shareIntent, 0);
            }
        }
        return null;
    }
    /**
     * Returns null without touchUrl; otherwise an activity PendingIntent that views that URI in a
     * new task.
     */
    private PendingIntent getOpenTouchUrlPendingIntent() {
        PendingIntent pendingIntentGo=null;
        if (this.touchUrl!=null){
            int notifyId = getAutoId();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(this.touchUrl));
            pendingIntentGo = PendingIntent.getActivity(this.context, notifyId, intent, 0);
        }
        return pendingIntentGo;
    }

    private int getAutoId() {
        return getAutoId(context);
    }
    /**
     * A string id maps to its hashCode, so the same id always targets the same notification and
     * cancel can find it; two different ids with equal hashes target the same slot. Without an id
     * the counter gives a new value, so each call posts a separate notification.
     */
    private int getNewOrGivenId() {
        int id;
        if(this.id==null){
            synchronized (NotificationInfo.class) {
                VARIABLE_AUTO_ID++;
                id = VARIABLE_AUTO_ID;
            }
        }else{
            id = this.id.hashCode();
        }
        return id;
    }
    /**
     * Computed on first use through Util.getNotificationIconSize and then cached for this
     * instance.
     */
    private Integer notificationIconSize = null;
    private int getNotificationIconSize(){
        if (notificationIconSize==null)
            notificationIconSize = Util.getNotificationIconSize(this.context, 64);
        return notificationIconSize;
    }

    /**
     * Chooses the large icon in this order: largeIconBitmap, then the image at iconUrl loaded at
     * the notification icon size, then the bitmap of getIconDrawable, otherwise none.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private Notification.Builder getNotifificationBuilder() {
        Bitmap picture=null;
        String iconUrl = getIconUrl();
        Drawable iconDrawable = getIconDrawable();
        Bitmap largeIconBitmap = getLargeIconBitmap();
        if (largeIconBitmap!=null){
            picture = largeIconBitmap;
        }else if (iconUrl!=null) {
            int notificationIconSize = getNotificationIconSize();
            picture = ImageManager.getImage(this.context, iconUrl, notificationIconSize, notificationIconSize);
        }else if (iconDrawable!=null){
            picture = ImageManager.drawableToBitmap(iconDrawable);
        }
        return getNotificationBuilderAction(picture);
    }
    @TargetApi(16)
    private Notification notifyBasic(){
        return notifyBasic(false);
    }
    /**
     * On API 16+ this is just the shared builder. Below that a reduced path runs: the tap intent
     * is action, else a view intent for touchUrl, else an empty Intent. It is wrapped as a service
     * when actionIntentType is Service and as an activity for both other types.
     */
    @TargetApi(16)
    private Notification notifyBasic(boolean build){
        Notification notification;
        if (Api.isMin(16)){
            Notification.Builder notificationBuilderBasic = this.getNotifificationBuilder();
            notification = this.me.notify(notificationBuilderBasic.build(), build);
        }else{
            Intent intentToLaunch = new Intent();

            boolean service = this.getActionIntentType() == NotificationInfoActionType.Service;
            if(this.action!=null){
                intentToLaunch = this.action;
            }else{
                if (this.touchUrl!=null){
                    try {
                        Uri uri = Uri.parse(this.touchUrl);
                        intentToLaunch = new Intent(Intent.ACTION_VIEW, uri);
                    } catch (Exception e) {

                    }
                }
            }
            Notification.Builder builder = new Notification.Builder(this.context);

            PendingIntent pending = service ? getActionPendingIntent(intentToLaunch, NotificationInfoActionType.Service, null) : getActionPendingIntent(intentToLaunch, NotificationInfoActionType.Activity, null);
            builder.setContentText(this.getText())
                    .setContentTitle(this.getTitle())
                    .setSmallIcon(this.getStatusBarIcon().getResId())
                    .setOngoing(this.persistent)
                    .setContentIntent(pending);
            // The large icon here always comes from iconUrl, ignoring largeIconBitmap and
            // iconDrawable.
            Bitmap bitmap = ImageManager.getImage(this.context, this.getIconUrl(), this.getNotificationIconSize(), this.getNotificationIconSize());
            builder.setLargeIcon(bitmap);
            // Without an id this branch uses the persistent getAutoId counter instead of the
            // static counter used by the other paths.
            if (this.id==null)
                notification = this.me.notify(getAutoId(), builder.build(), build);
            else
                notification = this.me.notify(this.id.hashCode(), builder.build(), build);
        }
        return notification;
    }


    @TargetApi(16)
    private void notifyBigText(){
          notifyBigText(false);
    }
    /**
     * The expanded view shows titleExpanded when set and textExpanded, falling back to the plain
     * text, so a long or multi-line single text can be read in full; the collapsed view keeps the
     * text the builder set.
     */
    @TargetApi(16)
    private Notification notifyBigText(boolean build){
        Notification notification;
        if (Api.isMin(16)){
            Notification.Builder builder = getNotifificationBuilder();
            Notification.BigTextStyle notiStyle = new Notification.BigTextStyle(builder);
            String titleExpanded = this.getTitleExpanded();
            if (titleExpanded!=null)
                notiStyle.setBigContentTitle(html(titleExpanded));
            String textExpanded = this.getTextExpanded();
            if (textExpanded!=null)
                notiStyle.bigText(html(textExpanded));
            else
                notiStyle.bigText(html(this.getText()));
            Notification notifRemote = notiStyle.build();

            notification = this.me.notify(notifRemote, build);
        } else{
            notification = this.notifyBasic();
        }
        return  notification;
    }
    @TargetApi(16)
    private Notification notifyMediaButtons(){
        return notifyMediaButtons(false);
    }
    /**
     * Media style is used only from API 21; earlier versions fall back to the basic layout, which
     * on API 16+ still carries every button.
     */
    @TargetApi(16)
    private Notification notifyMediaButtons(boolean build){
        Notification notification;
        if (Api.isMin(21)){
            // The buttons are added inside getNotifificationBuilder, so the extra build() in the
            // next statement only counts them; with two buttons, for example, the compact view
            // gets indices 0 and 1.
            Notification.Builder builder = getNotifificationBuilder();
            // The compact view shows the first three actions in the order added: action1, action2,
            // action3, or as many of them as there are.
            @SuppressLint("NewApi") Notification.MediaStyle mediaStyle = new Notification.MediaStyle().setShowActionsInCompactView(Arrays.copyOf(new int[]{0,1,2}, Math.min(3, builder.build().actions.length)));
            builder.setStyle(mediaStyle);
            notification = this.me.notify(builder.build(), build);
        }else{
            notification = notifyBasic();
        }
        return notification;
    }
    @TargetApi(16)
    private Notification notifyBigPicture(){
        return notifyBigPicture(false);
    }

    /**
     * Parses as HTML only when a closing tag or a self-closing marker appears, so <b>Hi</b>
     * renders bold while a < b stays literal; null passes through unchanged.
     */
    private CharSequence html(String contentText) {
        if (contentText==null)
            return contentText;
        if (contentText.contains("</")||contentText.contains("/>"))
            return Html.fromHtml(contentText);
        else
            return contentText;
    }

    /**
     * Adds a share-picture button when one can be built and a delete-picture intent when there is
     * neither a caller delete intent nor an in-memory bitmap. The summary comes from textExpanded,
     * else subText, with the expanded title and a big large icon from iconUrlExpanded. bitmap is
     * passed on unchanged even when loading returned null.
     */
    @TargetApi(16)
    private Notification notifyBigPicture(Bitmap bitmap, boolean build){

        Notification.Builder builder = getNotifificationBuilder();

        PendingIntent pendingIntentShare = getSharePicturePendingIntent();
        if (this.actionDelete==null&&this.actionDeletePending==null&&this.getPictureBitmap()==null)
            builder.setDeleteIntent(getDeletePicturePendingIntent());
        Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle(builder);
        // The share button is added after BigPictureStyle wraps the builder, but the style builds
        // from that same builder, so the button still appears.
        if (pendingIntentShare!=null)
            addAction(builder, android.R.drawable.ic_menu_share, "Share picture", pendingIntentShare);
        if (this.getTextExpanded()!=null){
            bigPictureStyle.setSummaryText(html(this.getTextExpanded()));
        }else if (this.getSubText()!=null){
            bigPictureStyle.setSummaryText(html(this.getSubText()));
        }
        if (this.getTitleExpanded()!=null)
            bigPictureStyle.setBigContentTitle(html(this.getTitleExpanded()));

        Bitmap bigLargeIcon = ImageManager.getImage(context, this.getIconUrlExpanded(), this.getNotificationIconSize(), this.getNotificationIconSize());
        if (bigLargeIcon!=null)
            bigPictureStyle.bigLargeIcon(bigLargeIcon);

        builder.setStyle(bigPictureStyle);
        Notification notifRemote = bigPictureStyle      // available since Android 4.1
        .bigPicture(bitmap)
        .build();

        return this.me.notify(notifRemote, build);

    }
    /**
     * A picture URL is loaded through the image cache using pictureFileName; otherwise the
     * in-memory bitmap is used. With neither, null is returned and nothing is posted, although
     * notifyAutomaticType routes here only when one of them is set.
     */
    @TargetApi(16)
    private Notification notifyBigPicture(boolean build){
        Notification notification;
        if (Api.isMin(16)){
            if (getPictureUrl()!=null){
                Bitmap pictureBit = ImageManager.getCacheImageBitmap(this.context, this.getPictureUrl(), pictureFileName, true, 512, 288);
                notification = notifyBigPicture(pictureBit, build);
            }
            else{
                notification = getPictureBitmap()!=null?notifyBigPicture(getPictureBitmap(), build):null;
            }

        }else
            notification = this.notifyBasic();
        return notification;
    }
    /**
     * Cache file name derived from pictureUrl by FileImage and shared by the cache load, the
     * share-picture Uri and the delete service.
     */
    private String pictureFileName;
    private String getUrlFileName() {
        return FileImage.getUrlFileName(pictureUrl);

    }
    @TargetApi(16)
    private Notification notifyList(){
        return notifyList(false);
    }
    /**
     * Inbox layout with no large icon, since the builder gets a null picture. At most seven lines
     * are shown and the summary counts all texts, so ten texts show the first seven above the
     * summary 10 lines. Lines are added raw, not through html, and FLAG_AUTO_CANCEL is forced on
     * whatever dismissOnTouch says.
     */
    @TargetApi(16)
    private Notification notifyList(boolean build){
        Notification notification = null;
        String[] texts = this.getTexts();
        if (texts!=null&&texts.length>0){
            if (Api.isMin(16)){
                android.app.Notification.Builder builder = getNotificationBuilderAction(null);
                Notification.InboxStyle inboxStyle = new Notification.InboxStyle(builder);
                if (me.getTitleExpanded()!=null)
                    inboxStyle.setBigContentTitle(html(me.getTitleExpanded()));
                for (int i = 0; i < 7 && i < me.getTexts().length; i++) {
                    String text = me.getTexts()[i];
                    inboxStyle = inboxStyle.addLine(text);
                }
                Notification notifRemote = inboxStyle
                        .setSummaryText(me.getTexts().length + " lines").build();

                notifRemote.flags |= Notification.FLAG_AUTO_CANCEL;

                notification = this.me.notify(getNewOrGivenId(), notifRemote, build);
            }else{
                notification = this.notifyBasic();
            }
        }
        return notification;
    }


    public String getTouchUrl() {
        return touchUrl;
    }

    public NotificationInfo setTouchUrl(String touchUrl) {
        this.touchUrl = touchUrl;
        return this;
    }

    public boolean isHasShare() {
        return hasShare;
    }

    public NotificationInfo setHasShare(boolean hasShare) {
        this.hasShare = hasShare;
        return this;
    }

    public String getLedColor() {
        return ledColor;
    }

    public NotificationInfo setLedColor(String ledColor) {
        this.ledColor = ledColor;
        return this;
    }

    public int getLedOn() {
        return ledOn;
    }

    public NotificationInfo setLedOn(int ledOn) {
        this.ledOn = ledOn;
        return this;
    }

    public int getLedOff() {
        return ledOff;
    }

    public NotificationInfo setLedOff(int ledOff) {
        this.ledOff = ledOff;
        return this;
    }

    public Intent getAction1() {
        return action1;
    }

    public NotificationInfo setAction1(Intent action1) {
        this.action1 = action1;
        return this;
    }

    public Intent getAction2() {
        return action2;
    }

    public NotificationInfo setAction2(Intent action2) {
        this.action2 = action2;
        return this;
    }

    public Intent getAction3() {
        return action3;
    }

    public NotificationInfo setAction3(Intent action3) {
        this.action3 = action3;
        return this;
    }

    public Intent getAction4() {
        return action4;
    }

    public NotificationInfo setAction4(Intent action4) {
        this.action4 = action4;
        return this;
    }

    public Intent getAction5() {
        return action5;
    }

    public NotificationInfo setAction5(Intent action5) {
        this.action5 = action5;
        return this;
    }

    public Intent getAction() {
        return action;
    }

    public NotificationInfo setAction(Intent action) {
        this.action = action;
        return this;
    }
    /**
     * Does nothing without an id, because automatic ids are not kept anywhere that cancel could
     * read.
     */
    public void cancel(){
        String id = this.getId();
        if (id!=null)
            NotificationInfo.cancelNotification(context, id);
    }

    /**
     * A null or empty ticker falls back to getText. The title is used only if that is null, which
     * happens only when texts[0] itself is null, because getText returns an empty string for a
     * null array.
     */
    public String getTicker() {
        String ticker;
        if(this.ticker==null||"".equals(this.ticker)){

            if((ticker = this.getText())==null)
                ticker = this.getTitle();
        }else{
            ticker = this.ticker;
        }

        return ticker;
    }

    public NotificationInfo setTicker(String ticker) {
        this.ticker = ticker;
        return this;
    }

    public Intent getActionDelete() {
        return actionDelete;
    }

    public NotificationInfo setActionDelete(Intent actionDelete) {
        this.actionDelete = actionDelete;
        return this;
    }

    /**
     * A supplied PendingIntent wins over the Intent and type. Otherwise the Intent is wrapped with
     * a fresh request code from getAutoId and flags 0: Service gives getService, Activity gives
     * getActivity, and BroadcastReceiver or a null type gives getBroadcast.
     */
    private PendingIntent getActionPendingIntent(Intent intent, NotificationInfoActionType actionType, PendingIntent pending){
        PendingIntent pendingIntentRet=pending;
        if (pending==null){
            if (actionType == NotificationInfoActionType.Service)
                pendingIntentRet = PendingIntent.getService(this.context, getAutoId(), intent, 0);
            else if(actionType == NotificationInfoActionType.Activity){
                pendingIntentRet = PendingIntent.getActivity(this.context, getAutoId(), intent, 0);
            }else{
                pendingIntentRet = PendingIntent.getBroadcast(this.context, getAutoId(), intent, 0);
            }

        }
        return pendingIntentRet;
    }

    /**
     * True only for non-empty strings, so an empty contentInfo, subText, number or progress is
     * skipped by the builder.
     */
    private boolean isNotNull(String value) {
        return value!=null&&!value.equals("");
    }

    public String getPictureFileName() {
        return pictureFileName;
    }

    public NotificationInfo setPictureFileName(String pictureFileName) {
        this.pictureFileName = pictureFileName;
        return this;
    }

    public String getId() {
        return id;
    }

    public NotificationInfo setId(String id) {
        this.id = id;
        return this;
    }

    public String getContentInfo() {
        return contentInfo;
    }

    public NotificationInfo setContentInfo(String contentInfo) {
        this.contentInfo = contentInfo;
        return this;
    }

    public String getSubText() {
        return subText;
    }

    public NotificationInfo setSubText(String subText) {
        this.subText = subText;
        return this;
    }

    public String getNumber() {
        return number;
    }

    public NotificationInfo setNumber(String number) {
        this.number = number;
        return this;
    }

    public String getMaxProgress() {
        return maxProgress;
    }

    public NotificationInfo setMaxProgress(String maxProgress) {
        this.maxProgress = maxProgress;
        return this;
    }

    public String getProgress() {
        return progress;
    }

    public NotificationInfo setProgress(String progress) {
        this.progress = progress;
        return this;
    }

    public long[] getVibrationPattern() {
        return vibrationPattern;
    }
    /**
     * Each entry becomes one full-screen wearable page on API 20+; null means no extra pages.
     */
    private transient ArrayList<Intent> displayIntents;

    public NotificationInfo setVibrationPattern(long[] vibrationPattern) {
        this.vibrationPattern = vibrationPattern;
        return this;
    }

    /**
     * Splits on commas and trims each token, so 0, 250, 100 gives the pattern 0, 250, 100. The
     * array is allocated only after every token parses, so a bad token such as x leaves the
     * previous pattern untouched, and the failure is reported as a toast posted through UIHandler.
     * Null or empty input changes nothing.
     */
    public  NotificationInfo setVibrationPattern(String vibrationPatternString) {
        try {
            if (vibrationPatternString!=null&&!vibrationPatternString.equals("")){

                StringTokenizer splitter = new StringTokenizer(vibrationPatternString, ",");
                ArrayList<Long> values = new ArrayList<Long>();
                while(splitter.hasMoreElements()){
                    String nextToken = splitter.nextToken().trim();
                    values.add(Long.parseLong(nextToken));
                }
                vibrationPattern = new long[values.size()];
                int counter=0;
                for (Long aLong : values) {
                    vibrationPattern[counter++]=aLong;
                }
            }
        } catch (Exception e) {
            new UIHandler().post(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(context, "Can't parse vibration pattern", Toast.LENGTH_SHORT).show();

                }
            });
        }

        return this;
    }

    public int getCountActions() {
        return countActions;
    }

    public NotificationInfo setCountActions(int countActions) {
        this.countActions = countActions;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public NotificationInfo setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public NotificationInfo setPersistent(boolean persistent) {
        this.persistent = persistent;
        return this;
    }

    public boolean isDismissOnTouch() {
        return dismissOnTouch;
    }

    public NotificationInfo setDismissOnTouch(boolean dismissOnTouch) {
        this.dismissOnTouch = dismissOnTouch;
        return this;
    }

    public boolean isIndeterminateProgress() {
        return indeterminateProgress;
    }

    public NotificationInfo setIndeterminateProgress(boolean indeterminateProgress) {
        this.indeterminateProgress = indeterminateProgress;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public NotificationInfo setContext(Context context) {
        this.context = context;
        return this;
    }

    public NotificationInfo getMe() {
        return me;
    }

    public NotificationInfo setMe(NotificationInfo me) {
        this.me = me;
        return this;
    }

    private String[] texts;

    public Integer getVisibility() {
        return visibility;
    }

    public void setVisibility(Integer visibility) {
        this.visibility = visibility;
    }

    public NotificationInfo getPublicVersion() {
        return publicVersion;
    }

    public void setPublicVersion(NotificationInfo publicVersion) {
        this.publicVersion = publicVersion;
    }
    /**
     * Serialises the non-transient fields with the shared Gson instance; fromJson reverses it and
     * must be followed by fresh Intents and views.
     */
    public String toJson(){
        return UtilGson.getGson().toJson(this);
    }

    public boolean isHideHintIcon() {
        return hideHintIcon;
    }

    public NotificationInfo setHideHintIcon(boolean hideHintIcon) {
        this.hideHintIcon = hideHintIcon;
        return this;
    }

    public boolean isStartScrollBottom() {
        return startScrollBottom;
    }

    public NotificationInfo setStartScrollBottom(boolean startScrollBottom) {
        this.startScrollBottom = startScrollBottom;
        return this;
    }

    public ArrayList<Intent> getDisplayIntent() {
        return displayIntents;
    }

    public void setDisplayIntents(ArrayList<Intent> displayIntents) {
        this.displayIntents = displayIntents;
    }

    public String getGroup() {
        return group;
    }

    /**
     * Passed to the builder's setGroup whenever it is non-null.
     */
    public void setGroup(String group) {
        this.group = group;
    }
}
