/* Stand-in for an icon ad cell (no icon ad service here): a blank view that joins an IconLoader. */
package jp.maru.mrd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class IconCell extends View {
	int titleColor;
	IconLoader<?> loader;

	public IconCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTitleColor(int color) {
		titleColor = color;
	}

	public void addToIconLoader(IconLoader<?> iconLoader) {
		loader = iconLoader;
		iconLoader.cells.add(this);
	}
}
