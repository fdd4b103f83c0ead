package com.google.example.games.basegameutils;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for the Play Games sign-in base activity. No Google service is here: a sign-in the
 * user begins signs a local player in at once, and it lasts for the process.
 */
public abstract class BaseGameActivity extends Activity {
	/**
	 * the signed-in player's client, null while nobody is signed in
	 */
	public static GoogleApiClient apiClient;
	GameHelper gameHelper = new GameHelper();

	public GameHelper getGameHelper() {
		return gameHelper;
	}

	public boolean isSignedIn() {
		return apiClient != null;
	}

	public void beginUserInitiatedSignIn() {
		apiClient = new GoogleApiClient();
		onSignInSucceeded();
	}

	public GoogleApiClient getApiClient() {
		return apiClient;
	}

	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();
}
