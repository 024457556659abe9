/*
 * Models one app of a suite. It is either the running app, read from its own resources, or another
 * package, filled in by Gson from the short keys "b", "a", "p", "l", "d" and "n"; transient fields
 * hold runtime state. Most getters resolve through the PackageManager on first use and cache the
 * answer: the installed flags for the full and lite packages, the other package's Resources, its
 * PackageInfo and its icon. getPackage picks between the full and lite package names, and that
 * choice drives resource lookups, launch intents, equality and hashing. Nearly every getter goes
 * through the Context, so setContext must be called first on objects Gson creates.
 */
package com.fenvolia.autoapps;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.google.gson.annotations.SerializedName;
import com.fenvolia.analytics.Analytics;
import com.fenvolia.common.Advertisement;
import com.fenvolia.common.R;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.Func2;
import com.fenvolia.common.dialogs.DialogOk;
import com.fenvolia.common.web.ImageManager;

public class AutoApp {
	public static final String STARTING_APP_ANALYTICS = "StartingApp";
	
	@SerializedName("b")
	private boolean betaFromResource;
	@SerializedName("a")
	private boolean alphaFromResource;
	/**
	 * Not serialized; it is only set through setAutoAppsCompatible.
	 */
	private transient boolean isAutoAppsCompatible;
	@SerializedName("p")
	private String packageName;
	@SerializedName("l")
	private String litePackageName;
	@SerializedName("d")
	private String description;
	@SerializedName("n")
	private String name;
	private transient Drawable iconDrawable = null;
	/**
	 * Null means not checked yet. Once set, the answer is kept for the life of the object, so a
	 * later install or uninstall is not seen.
	 */
	private transient Boolean isAppInstalled = null;
	private transient Context context;
	private transient String activity;
	/**
	 * Cached Resources of whichever package getPackage returned on the first lookup.
	 */
	private transient Resources resources = null;
	private transient PackageInfo packageInfo = null;
	private transient Boolean isAppInstalledLite = null;
	private transient String packageUnderscores;
	private transient boolean isUnlockedByItself;

	public void setContext(Context context) {
		this.context = context;
	}
	
	/**
	 * Describes the running app itself, from its own package name and its app_name and
	 * launch_activity_class strings.
	 */
	public AutoApp(Context context){
		setContext(context);
		String name = getContext().getString(R.string.app_name);
		String packageName = getContext().getPackageName();
		String launchActivity = getContext().getString(R.string.launch_activity_class);
		setPackage(packageName).setName(name).setActivity(launchActivity );
	}
	
	public AutoApp(Context context, String packageName){
		setContext(context);
		setPackage(packageName);
	}

	
	public AutoApp(Context context, String packageName,
			String activity, String name) {
		this(context, packageName);
		setActivity(activity).setName(name);
	}
	/**
	 * Saturation 0 turns every color grey. mutate() keeps the filter off other drawables that
	 * share the same constant state. The same instance is returned.
	 */
	protected Drawable convertToGrayscale(Drawable sourceImage) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);

        ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);
        sourceImage.mutate().setColorFilter(cf);

        return sourceImage;
    }

	
	/**
	 * Does nothing unless the full or the lite package is installed. Otherwise it broadcasts a
	 * request carrying this entry and the wanted state.
	 */
	public void enableDisableApp(Activity context, boolean enable) {
		if (!isInstalled()) return;
		BroadcastReceiverAutoAppsActionEnableDisableApp action = new BroadcastReceiverAutoAppsActionEnableDisableApp(context);
		action.request(new BroadcastReceiverAutoAppsActionRequestArgumentsEnableDisableApp(this, enable));
	}

	@Override
	public boolean equals(Object o){
		// Compares getPackage values, so an entry whose only installed copy is the lite app
		// compares by its lite name. hashCode uses the same value, so the two stay consistent.
		return ((AutoApp)o).getPackage().equals(getPackage());
	}
	
	public String getActivity() {
		// A null or empty activity is looked up as launch_activity_class in the target package's
		// resources. If that lookup throws, the trace is printed and the field is left as it was.
		if ("".equals(activity) || activity == null) {
			try {
				activity = getResourcesForPackage().getString(
						getResId("launch_activity_class", "string"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return activity;
	}

	/**
	 * Null here makes getLaunchIntent fall back to the PackageManager's launch intent.
	 */
	public ComponentName getComponent() {
		String activity = getActivity();
		if (activity == null || "".equals(activity)) {
			return null;
		} else {
			return new ComponentName(getPackage(), activity);
		}
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Looks first for a drawable in this app's own resources, named after the package with dots
	 * turned to underscores ("com.example.app" becomes "com_example_app"). If the id is 0, it
	 * loads ic_launcher from the target package instead. Icons of uninstalled apps are grayed.
	 */
	public Drawable getDrawable() {
		if (iconDrawable == null) {
			try {
				Drawable drawable = null;
				int resId = getContext().getResources().getIdentifier(getPackage().replace(".", "_"), "drawable", getContext().getPackageName());
				if (resId == 0) {
					resId = getResId("ic_launcher", "drawable");
					drawable = getResourcesForPackage().getDrawable(resId);
				} else {
					drawable = getContext().getResources().getDrawable(resId);
				}
						
				
				if (!isInstalled())
					drawable = convertToGrayscale(drawable);
				iconDrawable = drawable;

			} catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
				e.printStackTrace();
			}
		}
		return iconDrawable;
	}

	/**
	 * When no local icon resolves, ImageManager loads a PNG from a URL built from getPackage into
	 * the view, with a callback that grays it.
	 */
	public void setDrawableOnImageView(ImageView imageView){
		Drawable drawable = getDrawable();
		if (drawable == null){
			String url = "http://apps.example/AutoApps/" + getPackage() + ".png";
			ImageManager.getCacheImage(context, url, getPackage(), imageView, new Func2<Drawable, Drawable>(){

				@Override
				public Drawable call(Drawable drawable) throws Exception {
					return convertToGrayscale(drawable);
				}
				
			});
		} else {
			imageView.setImageDrawable(drawable);
		}		
	}
	
	/**
	 * Three cases: nothing installed gives Advertisement's market intent, an installed app with an
	 * activity gives an explicit component intent, and otherwise the PackageManager's launch
	 * intent is used.
	 */
	public Intent getLaunchIntent() {
		Intent intent = null;
		String packageName = getPackage();
		if (!isInstalled()) {
			intent = Advertisement.getFullVersionFromMarketIntent(packageName);
		} else {
			ComponentName component = getComponent();
			if (component != null) {
				intent = new Intent();
				intent.setComponent(getComponent());
			} else
				intent = getPackageManagerLaunchIntent();
		}

		return intent;

	}

	/**
	 * The analytics event is sent before the launch. Any exception, such as
	 * ActivityNotFoundException, ends in an error dialog instead of a crash.
	 */
	public void launch() {
		Intent launchIntent = getLaunchIntent();
		try {
			Analytics.trackEvent(getContext(), STARTING_APP_ANALYTICS, getPackage());
			getContext().startActivity(launchIntent);
		} catch (Exception e) {
			DialogOk.show(getContext(), "Error",
					"Couldn't launch " + getName() + ". Make sure you have the latest version installed");
		}
	}

	/**
	 * Uses the same lazy lookup as getActivity, here with the app_name string.
	 */
	public String getName() {
		if ("".equals(name) || name == null)
			try {
				name = getResourcesForPackage().getString(
						getResId("app_name", "string"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		return name;
	}

	/**
	 * Returns the full name when no lite package is set or the full app is installed. In every
	 * other case it returns the lite name, installed or not.
	 */
	public String getPackage() {
		if (getLitePackage() == null)
			return packageName;
		if (isInstalledFull())
			return packageName;
		if (isInstalledLite())
			return litePackageName;
		return litePackageName;
	}

	private String getLitePackage() {
		return litePackageName;
	}

	private Intent getPackageManagerLaunchIntent() {
		PackageManager pm = getContext().getPackageManager();
		return pm.getLaunchIntentForPackage(getPackage());
	}

	/**
	 * Reads the packageName field, not getPackage, so the result is always the full package name
	 * even when the lite one is in use.
	 */
	public String getPackageUnderscores() {
		if (packageUnderscores == null) {
			packageUnderscores = packageName.replace(".", "_");
		}
		return packageUnderscores;
	}

	/**
	 * Returns 0 when the target package has no such resource.
	 */
	private int getResId(String name, String type)
			throws PackageManager.NameNotFoundException {
		return getResourcesForPackage().getIdentifier(name, type, getPackage());
	}

	/**
	 * Throws NameNotFoundException when getPackage is not installed. Nothing is cached on failure.
	 */
	public Resources getResourcesForPackage()
			throws PackageManager.NameNotFoundException {
		if (resources == null) {
			String packageName = getPackage();
			PackageManager pm = getContext().getPackageManager();
			resources = pm.getResourcesForApplication(packageName);
		}
		return resources;
	}

	/**
	 * Returns null rather than throwing when neither package is installed. Flags 0 fetch only
	 * basic fields such as versionName.
	 */
	public PackageInfo getInfoForPackage() throws PackageManager.NameNotFoundException {
		if (isInstalled() && packageInfo == null) {
			String packageName = getPackage();
			PackageManager pm = getContext().getPackageManager();
			packageInfo = pm.getPackageInfo(packageName, 0);

		}
		return packageInfo;
	}

	public boolean hasActivity() {
		return getActivity() != null;
	}

	/**
	 * A true flag from the serialized data wins. Otherwise AutoApps.isAlpha judges the installed
	 * version name, which may be null.
	 */
	public boolean isAlpha() {
		if (!isAlphaFromResource()) {
			String version =  getVersion();
			return AutoApps.isAlpha(version);
		} else
			return true;
	}

	public boolean isBeta() {
		if (!isBetaFromResource()) {
			String version = getVersion();
			return AutoApps.isBeta(version);
		} else
			return true;
	}

	/**
	 * Null when nothing is installed. A failed lookup is reported through Util.notifyException.
	 */
	public String getVersion() {
		String verName = null;
		try {
			PackageInfo info = getInfoForPackage();
			if (info != null) {
				verName = info.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			Util.notifyException(getContext(), e);
		}

		return verName;
	}

	@Override
	public int hashCode() {
		return getPackage().hashCode();
	}

	/**
	 * Uninstalled apps count as enabled. An installed one is enabled only when the PackageManager
	 * returns a launch intent for getPackage.
	 */
	public boolean isEnabled() {
		return !isInstalled() || getPackageManagerLaunchIntent() != null;
	}

	public boolean isInstalled() {
		return isInstalledFull() || isInstalledLite();
	}

	/**
	 * Checks the full packageName field. Only whether the lookup throws matters.
	 */
	public boolean isInstalledFull() {

		if (isAppInstalled == null) {
			PackageManager pm = getContext().getPackageManager();
			boolean app_installed = false;
			try {
				pm.getPackageInfo(packageName,
						PackageManager.GET_ACTIVITIES);
				app_installed = true;
			} catch (PackageManager.NameNotFoundException e) {
				app_installed = false;
			}
			isAppInstalled = app_installed;
		}
		return isAppInstalled;
	}

	/**
	 * Answers false with no lookup when no lite package is set.
	 */
	public boolean isInstalledLite() {
		if (isAppInstalledLite == null) {
			boolean app_installed = false;
			String litePackageName = getLitePackage();
			if (litePackageName != null) {
				PackageManager packageManager = getContext().getPackageManager();
				try {
					packageManager.getPackageInfo(litePackageName, PackageManager.GET_ACTIVITIES);
					app_installed = true;
				} catch (PackageManager.NameNotFoundException e) {
					app_installed = false;
				}
			}
			isAppInstalledLite = app_installed;
		}
		return isAppInstalledLite;
	}

	public AutoApp setActivity(String activity) {
		this.activity = activity;
		return this;
	}

	public AutoApp setName(String name) {
		this.name = name;
		return this;
	}

	public AutoApp setPackage(String packageName) {
		this.packageName = packageName;
		return this;
	}

	/**
	 * Used when Gson creates entries. setContext must follow before most getters work.
	 */
	public AutoApp() {

	}

	@Override
	public String toString(){
		return getName();
	}

	public boolean isAutoAppsCompatible() {
		return isAutoAppsCompatible;
	}

	public void setAutoAppsCompatible(boolean isAutoAppsCompatible) {
		this.isAutoAppsCompatible = isAutoAppsCompatible;
	}
	/**
	 * Returns the stored flag only when there is no context or Util.isBad(context) is false.
	 * Otherwise it returns false whatever the flag holds.
	 */
	public boolean isUnlockedByItself() {
		//we need context to check if user is "bad"
		return context == null || !Util.isBad(context) ? isUnlockedByItself : false;
	}

	public void setUnlockedByItself(boolean isUnlockedByItself) {
		this.isUnlockedByItself = isUnlockedByItself;
	}

	public boolean isAlphaFromResource() {
		return alphaFromResource;
	}

	public boolean isBetaFromResource() {
		return betaFromResource;
	}

	public String getDescription() {
		return description;
	}
}
