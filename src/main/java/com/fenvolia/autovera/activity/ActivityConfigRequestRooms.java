/*
 * Configures a request that returns rooms for one chosen Vera. It is built on the single
 * in-app-purchase preference activity rather than the AutoVera config base. onCreate fills the
 * Vera list from VeraDB. The overrides fix the behaviour for this screen: every result counts as
 * valid, nothing closes or finishes after ads, variables can be multiple, and the lite check runs
 * only for lite installs.
 */
package com.fenvolia.autovera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;

import com.fenvolia.autovera.R;
import com.fenvolia.autovera.db.VeraDB;
import com.fenvolia.autovera.intent.IntentRequestRooms;
import com.fenvolia.autovera.room.Room;
import com.fenvolia.autovera.util.UtilAutoVera;
import com.fenvolia.autovera.vera.Vera;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.billing.PreferenceActivitySingleInAppFullVersion;
import com.fenvolia.common.billing.Util;
import com.fenvolia.common.collections.CollectionUtils;

public class ActivityConfigRequestRooms extends PreferenceActivitySingleInAppFullVersion<IntentRequestRooms> {
	@Override
	protected int getLayoutId() {
		return R.layout.config_get_rooms_request;
	}

	/**
	 * Every intent is accepted as a valid result; none of its fields are checked.
	 */
	@Override
	protected boolean isResultValid(IntentRequestRooms taskerIntent) {
		return true;
	}

	@Override
	protected String getVarNamePrefix() {
		return "av";
	}

	@Override
	protected IntentRequestRooms instantiateTaskerIntent() {
		return new IntentRequestRooms(context);
	}

	/**
	 * This overload builds the request from the given Intent; the no-argument one builds it from
	 * context alone.
	 */
	@Override
	protected IntentRequestRooms instantiateTaskerIntent(Intent intent) {
		return new IntentRequestRooms(context, intent);
	}

	@Override
	protected void notifyException(Throwable ex) {
		UtilAutoVera.notifyException(context, ex);
	}

	/**
	 * Assigned in onCreate after super.onCreate has built the preferences.
	 */
	ListPreference veraPref;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		veraPref = (ListPreference) findPreference(getString(R.string.config_Vera));
		// The options come from every Vera in VeraDB. The first function maps each Vera to its
		// name, the second to its id.
		setListPreferenceValues(veraPref, VeraDB.getHelper(context).selectAll(), new CollectionUtils.IFunc<Vera, String>() {

			@Override
			public String run(Vera vera) {
				return vera.getName();
			}
		}, new CollectionUtils.IFunc<Vera, String>() {

			@Override
			public String run(Vera vera) {
				return vera.getId();
			}
		});
	}

	@Override
	protected boolean shouldCloseAfterAds() {
		return false;
	}

	@Override
	protected boolean shouldFinishWithTaskerIntentAfterAds() {
		return false;
	}

	/**
	 * Returns 1000 * 60 = 60000 for every intent.
	 */
	@Override
	protected int isSynchronous(IntentRequestRooms taskerIntent) {
		return 1000 * 60;
	}

	@Override
	protected boolean isLite() {
		return UtilAutoVera.isLite(this);
	}

	@Override
	protected Class<?> getLastUpdateClass() {
		return Room.class;
	}

	/**
	 * When isLite() is false, the action receives false at once and no further check runs. Only
	 * lite installs go on to Util.isLite with getPublicKey(), which is then the one that calls
	 * action.
	 */
	@Override
	public void isLiteWithCheck(Action<Boolean> action) {
		if (!isLite()) {
			action.run(false);
			return;
		}
		Util.isLite(this, getPublicKey(), action);
	}

	@Override
	protected boolean isVariablesMultiple() {
		return true;
	}
}
