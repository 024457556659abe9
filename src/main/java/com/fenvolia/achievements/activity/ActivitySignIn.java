/*
 * Runs a GameHelper sign-in and closes itself once the sign-in resolves. The helper is created and
 * set up in onCreate, then receives onStart, onStop and activity results. It reports back through
 * the listener methods. On success the activity returns RESULT_OK to the caller and finishes at
 * once. On failure it finishes after a three-second delay without setting a result, so the caller
 * sees the default.
 */
package com.fenvolia.achievements.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.example.games.basegameutils.GameHelper;
import com.fenvolia.analytics.Analytics;
import com.fenvolia.common.Util;

public class ActivitySignIn extends Activity implements GameHelper.GameHelperListener {
	private GameHelper mHelper;
	
	@Override
	protected void onCreate(Bundle b) {
		mHelper = new GameHelper(this, getGameHelperClients());
		mHelper.enableDebugLog(true);

		mHelper.setup(this);
	
		super.onCreate(b);
	}


	public int getGameHelperClients() {
		// games, app state and plus clients
		return 7;
	}
	private static final int REQUEST_SIGN_IN = 422132;
	
	@Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        
        
        mHelper.onActivityResult(requestCode, responseCode, intent);
        // The helper sees every result first; only the REQUEST_SIGN_IN code then closes the
        // activity.
        switch (requestCode) {
		case REQUEST_SIGN_IN:
			finish();
			break;
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		mHelper.onStart(this);
		Analytics.trackActivity(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		mHelper.onStop();
	}
	@Override
	public void onSignInFailed() {
		Util.doAfterSeconds(3, new Runnable() {
			
			@Override
			public void run() {
				finish();
			}
		}, true);
		
	}



	@Override
	public void onSignInSucceeded() {
		setResult(RESULT_OK);
		finish();
	}


	public GameHelper getHelper() {
		return mHelper;
	}


	public void setHelper(GameHelper mHelper) {
		this.mHelper = mHelper;
	}
	
	

}
