/*
 * Manages a lazily created collection of IntentState objects for a condition plugin. requestStates
 * clears the collection, then queries the config activity with a passthrough flag, waits 5 seconds
 * and hands the collection to the callback. Meanwhile addRequestedState picks up intents that
 * carry the flag and adds or refreshes their states. The satisfaction checks then evaluate the
 * stored states against an update.
 */
package com.fenvolia.common.tasker;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.fenvolia.common.action.Action;

public abstract class IntentStateHelper<TIntent extends IntentTaskerConditionPlugin, TUpdate, TState extends IntentState<TIntent, TUpdate>, TStates extends IntentStates<TIntent, TUpdate, TState>> {
	private Object lock = new Object();
	private TStates states;
	private static final String INTENT_STATE_REQUEST = "IntentStateRequest";
	protected Context context;

	public IntentStateHelper(Context context) {
		this.context = context;
	}

	public TStates getStates() {
		// Lazy creation and resetStates share this lock, so the collection is created at most once
		// between resets.
		synchronized (lock) {
			if (this.states == null) {
				this.states = getNewStates();
			}
			return this.states;
		}
	}

	protected abstract Class<?> getConfigActivity();

	protected abstract TStates getNewStates();

	protected abstract TState getNewState(TIntent taskerIntent);

	public void resetStates() {
		synchronized (lock) {
			this.states = null;
		}
	}

	public void requestStates(final Action<TStates> callback) {
		resetStates();
		// new Handler() binds to the calling thread's Looper, so requestStates must run on a
		// thread that has one.
		Handler handler = new Handler();
		Bundle passthroughData = new Bundle();
		passthroughData.putBoolean(INTENT_STATE_REQUEST, true);
		IntentTaskerActionPlugin.RequestQuery(context, getConfigActivity(),
				passthroughData);
		// The callback gets whatever states were added during the fixed 5000 ms wait. States
		// arriving later still go into the same collection if no reset happens in between.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				callback.run(getStates());
			}
		}, 5000);
	}

	public void setStates(TStates states) {
		this.states = states;
	}

	@SuppressWarnings("unchecked")
	public boolean addRequestedState(TIntent taskerIntent) {
		// Intents without the INTENT_STATE_REQUEST flag return false, which leaves them for normal
		// handling.
		Bundle passThroughData = taskerIntent.getPassThroughData();
		if (passThroughData != null) {
			boolean isIntentStateRequest = passThroughData
					.getBoolean(INTENT_STATE_REQUEST);
			if (isIntentStateRequest) {
				// The lookup is by instance ID, so a repeated answer updates the existing state
				// instead of adding a duplicate.
				TState state = getStates().get(taskerIntent);
				if (state == null) {
					state = getNewState(taskerIntent);
					getStates().add(state);
				}
				state.update(taskerIntent);
				return true;
			}
		}
		return false;
	}

	public boolean isConditionSatisfied(TIntent taskerIntent, TUpdate update) {
		TState state = getStates().get(taskerIntent);
		boolean stateSatisfiedOne = false;
		if (state != null) {
			stateSatisfiedOne = state.isConditionSatisfied(update);
			Log.v("BLEFenvolia",
					"Is stateSatisfiedOne:" + stateSatisfiedOne);
		}
		return stateSatisfiedOne;
	}

	/**
	 * Only the first state in the collection is evaluated, because of the break. The result is
	 * true when its satisfaction changed: previously false and now true gives true, while true and
	 * still true gives false. An empty collection gives false.
	 */
	public boolean isStateSatisfied(TUpdate update) {
		boolean result = false;
		for (TState state : getStates()) {
			boolean wasSatisfied = state.isLastConditionSatisfied();
			boolean satisfied = state.isConditionSatisfied(update);
			result = wasSatisfied != satisfied;
			Log.v("BLEFenvolia",
					"Is stateSatisfiedAll:" + result);
			break;
		}
		return result;
	}

	/**
	 * This evaluates only the first state and returns its current result, or false when there are
	 * no states.
	 */
	public boolean isEventSatisfied(TUpdate update) {
		boolean eventSatisfiedAll = false;
		for (TState state : getStates()) {
			eventSatisfiedAll = state.isConditionSatisfied(update);
			Log.v("BLEFenvolia",
					"Is eventSatisfiedAll:" + eventSatisfiedAll);
			break;
		}
		return eventSatisfiedAll;
	}
}
