/*
 * Stand-in for Play Games' BaseGameActivity (no sign-in service here): sign-in always succeeds,
 * as there is no account to refuse, and is answered on the UI thread.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends Activity {
	protected int mRequestedClients;
	private final GoogleApiClient apiClient = new GoogleApiClient();

	protected BaseGameActivity(int requestedClients) {
		mRequestedClients = requestedClients;
	}

	public abstract void onSignInSucceeded();

	public abstract void onSignInFailed();

	public GoogleApiClient getApiClient() {
		return apiClient;
	}

	public boolean isSignedIn() {
		return apiClient.isConnected();
	}

	public void beginUserInitiatedSignIn() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Always succeeds with no account picker; the real helper can end in
				// onSignInFailed.
				apiClient.connect();
				onSignInSucceeded();
			}
		});
	}

	public void signOut() {
		apiClient.disconnect();
	}
}
