/*
 * Keeps a process-wide list of named active entries and reports process end to Umeng analytics
 * once the list is empty. Each inactivate that empties the list starts a thread, which calls
 * onKillProcess only if the list is still empty.
 */
package com.draveto.jizhang.util;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SmartProcess {
	private static final String TAG = SmartProcess.class.getSimpleName();
	private static final boolean DEBUG = false;

	private static SmartProcess mInstance = null;

	private Context mContext;
	private Thread mCheckThread;
	private Runnable mCheckRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Re-checks under the instance lock, since an activate call may run between the
				// thread starting and this point.
				synchronized (SmartProcess.this) {
					if (mEntries.size() == 0) {
						MobclickAgent.onKillProcess(mContext);
					}
				}
			} catch (Exception e) {
			}
		}
	};

	private List<ActiveEntry> mEntries = new ArrayList<ActiveEntry>();

	public static final synchronized SmartProcess getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new SmartProcess(context);
		}

		return mInstance;
	}

	private SmartProcess(Context context) {
		// Keeps the application context rather than the caller's, because this instance lasts for
		// the whole process.
		mContext = context.getApplicationContext();
	}

	public synchronized void activate(String entryName) {
		// Duplicate names are kept, so activating "a" twice takes two inactivate calls to empty
		// the list.
		mEntries.add(new ActiveEntry(entryName));
	}

	public synchronized void inactivate(String entryName) {
		for (ActiveEntry entry : mEntries) {
			if (entry.name.equals(entryName)) {
				// The break stops the loop right after the removal, so only the first matching
				// entry is removed.
				mEntries.remove(entry);
				break;
			}
		}
		checkProcessStatus();
	}

	private synchronized void checkProcessStatus() {
		dumpEntries();

		if (mEntries.size() == 0) {
			if (mCheckThread != null) {
				mCheckThread.interrupt();
			}

			mCheckThread = new Thread(mCheckRunnable);
			mCheckThread.start();
		}
	}

	private void dumpEntries() {
		for (ActiveEntry entry : mEntries) {
			Log.d(TAG, "activated entry: " + entry.name);
		}
	}

	public static class ActiveEntry {
		public String name;

		public ActiveEntry(String entryName) {
			name = entryName;
		}
	}
}
