/* Stand-in for Play services' GoogleApiClient (no Play services here): a connection that is up or down. */
package com.google.android.gms.common.api;

public class GoogleApiClient {
	boolean connected;

	public void connect() {
		// Connects synchronously; Play services connects asynchronously.
		connected = true;
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}
}
