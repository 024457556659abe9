/*
 * Stores app log messages through LogDB and shows them in a ViewPager with one tab per category.
 * The static insertLog overloads check preferences, then hand Util.tryToRun a Runnable that writes
 * a timestamped row and broadcasts BROADCAST_NEW_LOG with the category. While the activity is
 * visible it listens for that broadcast. On each one it refreshes the tab for that category, or
 * reloads every log on a new thread and rebuilds the pager through UIHandler when no tab has that
 * name. The options menu clears the logs, toggles storage, or copies or shares the log text.
 */
package com.fenvolia.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.fenvolia.analytics.Analytics;
import com.fenvolia.common.Ads;
import com.fenvolia.common.Preferences;
import com.fenvolia.common.R;
import com.fenvolia.common.UIHandler;
import com.fenvolia.common.Util;
import com.fenvolia.common.dialogs.Dialog2Choices;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ActivityLogTabs extends FragmentActivity {
	/**
	 * The {@link android.support.v4.view.PagerAdapter} that will provide
	 * fragments for each of the sections. We use a {@link FragmentPagerAdapter}
	 * derivative, which will keep every loaded fragment in memory.
	 */
	SectionsPagerAdapter mSectionsPagerAdapter;

	/**
	 * The {@link ViewPager} that will host the section contents.
	 */
	ViewPager mViewPager;

	Ads ads;
	
	public static String BROADCAST_NEW_LOG = "broadcastnewlog";
	/**
	 * Writes the ENABLE_LOGS preference that areLogsEnabled reads; insertLog checks it before
	 * every database write.
	 */
	public static void enableLogs(Context context, boolean enabled) {
		Preferences.setScreenPreference(context, "ENABLE_LOGS", enabled);
	}

	/**
	 * The default is true, so logs are stored until this flag is set to false.
	 */
	public static boolean areLogsEnabled(Context context) {
		return Preferences.getScreenPreferenceBoolean(context, "ENABLE_LOGS",
				true);
	}

	public static void clear(Context context) {
		LogDB logdb = LogDB.getHelper(context);
		logdb.clear();
	}

	/**
	 * Uses "System" as the category.
	 */
	public static void insertLog(final Context context, final String message,
			boolean debug, int debugActiveResKey) {
		insertLog(context, message, debug, debugActiveResKey, "System");
	}

	/**
	 * With debug set, the message is stored only if the boolean preference keyed by
	 * debugActiveResKey is true (default false). Without debug, it always goes on to the normal
	 * insert, which still checks areLogsEnabled.
	 */
	public static void insertLog(final Context context, final String message,
			boolean debug, int debugActiveResKey, String category) {
		if (debug) {
			if (Preferences.getScreenPreferenceBoolean(context,
					debugActiveResKey, false))
				insertLog(context, message, category);
		} else {
			insertLog(context, message, category);
		}
	}

	/**
	 * The null category is stored as "No Category", but the broadcast carries null. An open
	 * activity finds no tab with that name and rebuilds every tab.
	 */
	public static void insertLog(final Context context, final String message) {
		insertLog(context, message, null);
	}

	public static boolean isSystemLogsEnabled(Context context) {
		return Preferences.getScreenPreferenceBoolean(context,
				R.string.config_system_logs, false);
	}

	public static void enableSystemLogs(Context context, boolean enabled) {
		Preferences.setScreenPreference(context,
				R.string.config_system_logs, enabled);
	}

	/**
	 * Each message goes to the Android verbose log first, even when storage is disabled. The Date
	 * is taken here, before the Runnable runs, so the stored time is the time of the call. The
	 * "yyyy-MM-dd HH:mm:ss.SSS" text sorts in time order, which LogDB's "date DESC" ordering
	 * depends on.
	 */
	public static void insertLog(final Context context, final String message,
			String category) {
		// Copied into a final local so the anonymous Runnable can capture it.
		final String categoryFinal = category;
		android.util.Log.v("FENVOLIA", category + "-" + message);
		if (!areLogsEnabled(context))
			return;
		try {
			final Date date = new Date();
			Util.tryToRun(new Runnable() {

				@Override
				public void run() {
					LogDB db = LogDB.getHelper(context);
					db.insertLog(
							new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
									.format(date), message, categoryFinal);
					// Receivers in an open ActivityLogTabs use this category extra to refresh only
					// the matching tab.
					Intent intent = new Intent(BROADCAST_NEW_LOG);
					intent.putExtra(LOG_CATEGORY, categoryFinal);
					context.sendBroadcast(intent);
				}
			}, 10, 1000);
		} catch (Exception e) {

		}
	}

	/**
	 * Goes through the debug gate, so licensing messages are stored only while the system-logs
	 * preference is on.
	 */
	public static void insertLicenseLog(Context context, String log) {
		ActivityLogTabs.insertLog(context, log, true,
				R.string.config_system_logs, "Licensing");
	}

	public void clear() {
		clear(this);
	}

	/**
	 * Tab names in pager order. It stays empty until initTabs(Logs) has run, so setLogs() does
	 * nothing before then.
	 */
	ArrayList<String> categories = new ArrayList<String>();

	@Override
	protected void onStop() {
		super.onStop();
		// Unregisters only when registered and clears the flag, so the next onResume can register
		// again.
		if (receiver != null && registered) {
			unregisterReceiver(receiver);
			registered = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers again after onStop and refreshes every tab, so logs written while the activity
		// was hidden appear.
		registerReceiver();
		setLogs();
		ads.resume();
	}

	@Override
	protected void onPause() {
		ads.pause();
		super.onPause();
	}

	private static final String LOG_CATEGORY = "category";
	/**
	 * Stops the onCreate and onResume calls from registering the receiver twice, and stops onStop
	 * from unregistering twice.
	 */
	private boolean registered = false;

	public static String EXTRA_THEME = "theme";
	private BroadcastReceiver receiver;
	private IntentFilter intentToReceiveFilter;
	private Handler mHandler;

	/**
	 * Broadcasts are delivered through mHandler, which is made in onCreate, so onReceive runs on
	 * that thread.
	 */
	public void registerReceiver() {
		if (receiver != null && !registered) {
			registered = true;
			registerReceiver(receiver, intentToReceiveFilter, null, mHandler);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate and setContentView to apply to the
		// inflated views.
		if (getIntent().hasExtra(EXTRA_THEME))
			setTheme(getIntent().getIntExtra(EXTRA_THEME,
					android.R.style.Theme_Black));

		super.onCreate(savedInstanceState);
		// Subclasses can override this to act before the layout is inflated.
		onBeforeSetContentView();
		setContentView(R.layout.activity_log_tabs);

		// The receiver must exist before registerReceiver() is called, because that method does
		// nothing while receiver is null.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String category = intent.getStringExtra(LOG_CATEGORY);
				setLogs(category);
			}
		};
		mHandler = new Handler();
		intentToReceiveFilter = new IntentFilter();
		intentToReceiveFilter.addAction(BROADCAST_NEW_LOG);
		registerReceiver();

		initTabs();

		boolean isLite = getIntent().getBooleanExtra("EXTRA_IS_LITE", false);
		ads = new Ads(this, isLite, true);
	}

	/**
	 * The database read runs on a new thread; initTabs(Logs) then posts the view work through
	 * UIHandler.
	 */
	public void initTabs() {
		new Thread() {
			@Override
			public void run() {
				Logs logs = getLogs();
				initTabs(logs);
			}
		}.start();

	}

	protected Logs getLogs() {
		return LogDB.getHelper(this).getLogs();
	}

	/**
	 * Does nothing until the adapter exists. A known category refreshes only its fragment. An
	 * unknown or null one, such as the first log of a new category, reloads everything so the new
	 * tab appears.
	 */
	public void setLogs(String category) {
		if (mSectionsPagerAdapter != null) {
			DummySectionFragment fragment = mSectionsPagerAdapter
					.getItem(category);
			if (fragment != null) {
				fragment.setLogs();
			} else
				initTabs();
		}
	}

	/**
	 * Each rebuild makes a new adapter with new fragments and replaces categories and the pager's
	 * adapter, then setLogs fills every tab.
	 */
	private void initTabs(final Logs logs) {
		new UIHandler().post(new Runnable() {
			@Override
			public void run() {
				LogGroups groups = new LogGroups(logs);
				categories = new ArrayList<String>();
				// Tab names follow the order in which LogGroups yields its groups.
				for (LogGroup group : groups)
					categories.add(group.getName());
				mSectionsPagerAdapter = new SectionsPagerAdapter(
						getSupportFragmentManager(), groups);

				// Set up the ViewPager with the sections adapter.
				mViewPager = (ViewPager) findViewById(R.id.pager);
				mViewPager.setAdapter(mSectionsPagerAdapter);
				setLogs();
			}
		});

	}

	protected void onBeforeSetContentView() {

	}

	public void setLogs() {
		for (String category : categories) {
			setLogs(category);
		}
	}

	/**
	 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
	 * one of the sections/tabs/pages.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Pairs each tab name with its fragment. It is filled once in the constructor and not
		 * changed afterward.
		 */
		private LogCategories logCategories = new LogCategories();
		
		public SectionsPagerAdapter(FragmentManager fm, LogGroups logGroups) {
			super(fm);
			for (LogGroup logGroup : logGroups)
				logCategories.add(new LogCategory().setName(logGroup.getName())
						.setFragment(getNewSectionFragment()));
		}

		/**
		 * Searches by name in a loop and returns null when no tab matches; setLogs(String) takes
		 * null as the cue to rebuild.
		 */
		public DummySectionFragment getItem(String category) {
			DummySectionFragment fragment = null;
			for (LogCategory logCategory : logCategories) {
				if (logCategory.getName().equals(category)) {
					fragment = logCategory.getFragment();
					break;
				}
			}
			return fragment;
		}

		@Override
		public Fragment getItem(int position) {
			LogCategory logCategory = logCategories.get(position);
			DummySectionFragment fragment = logCategory.getFragment();
			Bundle args = new Bundle();
			args.putString(DummySectionFragment.ARG_CATEGORYNAME,
					logCategory.getName());
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public long getItemId(int position) {
			// One id per fragment, so rebuilt tabs show this adapter's fragments, not the old ones.
			return logCategories.get(position).getFragment().hashCode();
		}

		@Override
		public int getCount() {
			return logCategories.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return logCategories.get(position).getName();
		}
	}

	/**
	 * A fragment showing the logs of one category.
	 */
	public static class DummySectionFragment extends Fragment {
		/**
		 * The fragment argument holding the category name for a fragment.
		 */
		public static final String ARG_CATEGORYNAME = "categoryName";
		/**
		 * Set in onCreateView; setLogs finds the list inside it.
		 */
		View rootView;

		public DummySectionFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {


			LogDB.getHelper(getActivity());

			rootView = inflater.inflate(
					R.layout.fragment_activity_log_tabs_dummy, container, false);
			setLogs();

			return rootView;

		}

		/**
		 * Loads up to the 100 newest rows for this fragment's category and replaces the list's
		 * adapter. An empty result gets one placeholder row with an empty date and "No Logs.", so
		 * the list always shows at least one row.
		 */
		public void setLogs() {
			Bundle args = getArguments();
			if (args != null) {
				String category = getArguments().getString(ARG_CATEGORYNAME);
				Logs logs = getLogsByCategory(category);
				if (logs.size() == 0) {
					Log log = new Log();
					log.setDate("");
					log.setMessage("No Logs.");
					logs.add(log);
				}
				ListView listView = (ListView) rootView
						.findViewById(R.id.section_label);
				listView.setAdapter(new LogAdapter(getActivity(),
						logs, new LogControlFactory(),
						listView));
			}
		}

		/**
		 * Subclasses can override this to supply logs from another source.
		 */
		protected Logs getLogsByCategory(String category) {
			return LogDB.getHelper(getActivity()).getLogsByCategory(category);
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.layout.menu_log, menu);
		return true;
	}

	/**
	 * Each handled item returns true; any other id returns false so normal menu handling
	 * continues.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.config_clear) {
			clear();
			// Refreshes each tab after the delete, so each tab now shows the "No Logs."
			// placeholder row.
			setLogs();
		} else if (item.getItemId() == R.id.config_disable) {
			// Flips the stored flag; tabs already on screen keep showing their logs.
			boolean value = !areLogsEnabled(this);
			enableLogs(this, value);
			if (value)
				Util.showToastShort(this, "Logs enabled");
			else
				Util.showToastShort(this, "Logs disabled");
		} else if (item.getItemId() == R.id.config_copy) {
			// The text is built once, before the dialog, so both choices use the same snapshot. It
			// holds the newest 100 rows across all categories, one "category - date - message"
			// line each.
			final StringBuilder sb = new StringBuilder();
			Logs logs = getLogs();
			for (Log log : logs)
				sb.append(String.format("%s - %s - %s\n", log.getCategory(),
						log.getDate(), log.getMessage()));
			Dialog2Choices.show(this, "Copy Log",
					"Copy Log to clipboard or share it?", "Clipboard", "Share",
					new Runnable() {

						@Override
						public void run() {
							ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							clipboard.setText(sb.toString());
							Toast.makeText(ActivityLogTabs.this,
									"Copied logs to clipboard",
									Toast.LENGTH_SHORT).show();
						}
					}, new Runnable() {

						@Override
						public void run() {
							// The activity title is passed to the email intent together with the
							// log text.
							String activityName = ActivityLogTabs.this
									.getTitle().toString();
							startActivity(Util.generateEmailIntent(
									ActivityLogTabs.this, activityName,
									sb.toString()));
						}
					});
		} else
			return false;
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.trackActivity(this);
	}

	/**
	 * The adapter calls this for every tab, so a subclass can return its own DummySectionFragment
	 * type.
	 */
	protected DummySectionFragment getNewSectionFragment() {
		return new DummySectionFragment();
		}
}
