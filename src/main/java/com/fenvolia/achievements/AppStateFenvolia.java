/*
 * Stores and retrieves a CloudSaveState as JSON, either in a Google app-state slot chosen by
 * savePosition or in a local screen preference. Each save or load first asks
 * GoogleApiClientCloudSaveGetter for a client and then continues inside that callback, so results
 * come back through an Action rather than a return value. A save serializes with the shared Gson
 * instance and writes UTF-8 bytes to the slot when there is a client. Unless told not to, it also
 * mirrors the JSON locally. A load reads the slot when there is a client and uses the local copy
 * only when there is none.
 */
package com.fenvolia.achievements;

import android.content.Context;

import com.google.android.gms.appstate.AppStateManager;
import com.google.android.gms.appstate.AppStateStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.fenvolia.common.Preferences;
import com.fenvolia.common.UtilGson;
import com.fenvolia.common.action.Action;

import java.io.UnsupportedEncodingException;

public class AppStateFenvolia {
	private Context context;

	public AppStateFenvolia(Context context, int savePosition) {
		super();
		this.context = context;
		this.savePosition = savePosition;
	}

	public AppStateFenvolia(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Slot key passed to AppStateManager for both update and load; it stays 0 when the
	 * one-argument constructor is used.
	 */
	int savePosition=0;

	/**
	 * Preference key for the local JSON copy; it does not include savePosition, so every slot
	 * shares this one local copy.
	 */
	private static final String CLOUD_SAVE_LOCAL = "CLOUD_SAVE_LOCAL";

	private void getApiClient(final Action<GoogleApiClient> callback) {
		new GoogleApiClientCloudSaveGetter(context).get(callback);
	}

	public void save(CloudSaveState cloudSaveState) {
		save(cloudSaveState, true);
	}

	public void save(final CloudSaveState cloudSaveState, final boolean backupLocal) {
		getApiClient(new Action<GoogleApiClient>() {

			@Override
			public void run(GoogleApiClient apiClient) {
				// Serialized before the client check so the same JSON feeds both the cloud write
				// and the local backup.
				String cloudSaveStateString = UtilGson.getGson().toJson(cloudSaveState);
				if (apiClient != null) {
					try {
						byte[] data = cloudSaveStateString.getBytes("UTF-8");
						// No result callback is attached, so the caller is not told whether the
						// cloud write succeeded.
						AppStateManager.update(apiClient, savePosition, data);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				// Runs whether or not a client was found, so the local copy is updated even when
				// there is no client.
				if (backupLocal) {
					Preferences.setScreenPreference(context, CLOUD_SAVE_LOCAL, cloudSaveStateString);
				}

			}
		});
	}



	/**
	 * Defaults backupLocal to true, so a missing client falls back to the local copy.
	 */
	public <T extends CloudSaveState> void load(final Class<T> clazz, final Action<T> callback) {
		load(clazz,callback,true);
	}

	/**
	 * The callback gets null on a non-OK status, a save conflict (no loaded result) or a decode
	 * failure. With a client, the local copy is never consulted. Without a client, the local copy is used only if backupLocal is set;
	 * otherwise the callback gets null.
	 */
	public <T extends CloudSaveState> void load(final Class<T> clazz, final Action<T> callback, final boolean backupLocal) {
		getApiClient(new Action<GoogleApiClient>() {

			@Override
			public void run(GoogleApiClient apiClient) {
				if (apiClient != null) {
					AppStateManager.load(apiClient, savePosition).setResultCallback(new ResultCallback<AppStateManager.StateResult>() {

						@Override
						public void onResult(AppStateManager.StateResult result) {
							try {
								if (result.getStatus().getStatusCode() == AppStateStatusCodes.STATUS_OK && result.getLoadedResult() != null) {
									// Decodes as UTF-8 to match the encoding used in save.
									String cloudSaveStateString = new String(result.getLoadedResult().getLocalData(), "UTF-8");
									T cloudSaveState = UtilGson.getGson().fromJson(cloudSaveStateString, clazz);
									callback.run(cloudSaveState);
								} else {
									callback.run(null);
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
								callback.run(null);
							}
						}
					}) ;
				} else if (backupLocal) {
					String cloudSaveStateString = Preferences.getScreenPreference(context, CLOUD_SAVE_LOCAL);
					// With no stored copy, parsing "{}" yields an object whose fields keep their
					// defaults, so the callback gets an object rather than null.
					if (cloudSaveStateString == null) cloudSaveStateString = "{}";
					T cloudSaveState = UtilGson.getGson().fromJson(cloudSaveStateString, clazz);
					callback.run(cloudSaveState);
				} else {
					callback.run(null);
				}
			}
		});
	}


}
