/*
 * Counts launches in its own preferences file and prompts at 10 launches or 7 days after the
 * first, until Rate is pressed; Later deletes both counters, so counting restarts at the next
 * launch.
 */
package com.kskkbys.rate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Stand-in for the rate prompt: counts the app's launches and keeps its first launch time, and
 * once it has been launched 10 times or installed 7 days asks the user to rate it, until the
 * user does.
 */
public class RateThisApp {
	static final String LAUNCHES = "launches", FIRST_LAUNCH = "first_launch", RATED = "rated";

	static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE);
	}

	public static void onStart(Context context) {
		SharedPreferences preferences = preferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		if (!preferences.contains(FIRST_LAUNCH)) {
			editor.putLong(FIRST_LAUNCH, System.currentTimeMillis());
		}
		editor.putInt(LAUNCHES, preferences.getInt(LAUNCHES, 0) + 1).commit();
	}

	public static void showRateDialogIfNeeded(final Context context) {
		final SharedPreferences preferences = preferences(context);
		long installed = System.currentTimeMillis() - preferences.getLong(FIRST_LAUNCH, System.currentTimeMillis());
		if (preferences.getBoolean(RATED, false)
				|| (preferences.getInt(LAUNCHES, 0) < 10 && installed < 7 * 24 * 60 * 60 * 1000L)) {
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle("Rate this app")
				.setMessage("If you enjoy this app, would you take a moment to rate it?")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						preferences.edit().putBoolean(RATED, true).commit();
						context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + context.getPackageName())));
					}
				})
				.setNegativeButton("Later", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						preferences.edit().remove(LAUNCHES).remove(FIRST_LAUNCH).commit();
					}
				})
				.show();
	}
}
