/*
 * Records a vibration pattern by timing touches on a text view and returns it to the caller as a
 * comma-separated string of millisecond intervals. The touch listener writes alternating press and
 * release timings into the shared builder sb, using lastTime as the previous event's timestamp. OK
 * returns the string under EXTRA_PATTERN, and Cancel returns a cancelled result. Reset clears sb
 * and lastTime so the next press starts a fresh pattern.
 */
package com.fenvolia.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvolia.common.R;

import java.util.Date;

public class ActivityVibrationPattern extends Activity {

	/**
	 * Intent extra key for the finished pattern string; BrowseForVibration reads the result back
	 * with this same constant.
	 */
	public static final String EXTRA_PATTERN = "com.fenvolia.common.EXTRA_PATTERN";
	TextView textPattern;
	Button buttonOk;
	Button buttonCancel;
	Button buttonReset;
	/**
	 * Accumulates the pattern text, e.g. "0,120,80,300" for a press held 120 ms, an 80 ms gap,
	 * then a press held 300 ms.
	 */
	StringBuilder sb = new StringBuilder();
	/**
	 * Wall-clock millis of the previous press or release; 0 means no press has been recorded yet,
	 * which is how the first touch is detected.
	 */
	long lastTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vibration_pattern);
		textPattern = (TextView) findViewById(R.id.text_pattern);
		buttonOk = (Button) findViewById(R.id.button_ok);
		buttonCancel = (Button) findViewById(R.id.button_cancel);
		buttonReset = (Button) findViewById(R.id.button_reset);
		// OK stays disabled until the first press, so an empty pattern cannot be returned.
		buttonOk.setEnabled(false);
		textPattern.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// First press: the leading 0 stands for no initial delay, since there is no
					// earlier event to measure from.
					if (lastTime == 0) {
						buttonOk.setEnabled(true);
						sb.append("0");										
					} else {
						// A later press appends the gap since the last release.
						appendDifference();
					}
					setLastTime();	
				} else if (event.getAction() == MotionEvent.ACTION_UP) {					
					// A release appends how long the finger was held since the press.
					appendDifference();
					setLastTime();
				} 
				// Returning true consumes ACTION_DOWN, so the view keeps receiving the matching
				// ACTION_UP for the gesture.
				return true;
			}
			
			public void setLastTime() {
				lastTime = (new Date()).getTime();
			}
			
			public void appendDifference() {
				long currentTime = (new Date()).getTime();
				long difference = currentTime - lastTime;
				sb.append("," + Long.toString(difference));
				textPattern.setText(sb.toString());				
			}

		});
		buttonOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent result=new Intent();
				result.putExtra(EXTRA_PATTERN, sb.toString());

				setResult(RESULT_OK, result);
				finish();
			}
		});
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();				
			}
		});
		buttonReset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new builder and a zeroed lastTime make the next press count as the first
				// again.
				sb = new StringBuilder();
				textPattern.setText("Click Pattern Here");
				lastTime = 0;
				buttonOk.setEnabled(false);
			}
		});
	}
}
