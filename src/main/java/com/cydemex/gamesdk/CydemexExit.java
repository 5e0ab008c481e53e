package com.cydemex.gamesdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Remembers the SDK's activities so that leaving the game finishes them all.
 */
public class CydemexExit {
	private static CydemexExit instance = null;
	private List<Activity> activities = new ArrayList<Activity>();

	public static CydemexExit getInstance() {
		if (instance == null) {
			instance = new CydemexExit();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}
}
