/* Stand-in for the icon ad loader (no icon ad service here): keeps its cells, refresh interval and whether it is loading. */
package jp.maru.mrd;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class IconLoader<T> {
	final String mediaCode;
	final Context context;
	final List<IconCell> cells = new ArrayList<IconCell>();
	int refreshInterval;
	boolean loading;

	public IconLoader(String mediaCode, Context context) {
		this.mediaCode = mediaCode;
		this.context = context;
	}

	public void startLoading() {
		loading = true;
	}

	public void stopLoading() {
		loading = false;
	}

	public void setRefreshInterval(int seconds) {
		refreshInterval = seconds;
	}
}
