/*
 * Builds the activity once and checks its wiring: the GL view's renderer is the activity itself,
 * the banner row has three children with an AdView second, and each icon cell in the icon row has
 * a non-null loader. Private fields are read by name through ReflectionHelpers, so the test
 * depends on those field names.
 */
package com.eltemex.geoblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import jp.maru.mrd.IconCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GeoblocksActivityTest {
	@Test
	public void createsAndJoinsItsViews() {
		GeoblocksActivity activity = Robolectric.buildActivity(GeoblocksActivity.class).setup().get();

		GLSurfaceView glView = activity.findViewById(R.id.glSurface);
		// mRenderer is GLSurfaceView's private field, set by setRenderer.
		assertSame(activity, ReflectionHelpers.getField(glView, "mRenderer"));

		LinearLayout banner = activity.findViewById(R.id.adView);
		assertEquals(3, banner.getChildCount());
		assertTrue(banner.getChildAt(1) instanceof AdView);

		ViewGroup icons = activity.findViewById(R.id.iconCellLayout1);
		assertTrue(icons.getChildCount() > 0);
		for (int i = 0; i < icons.getChildCount(); i++)
			assertTrue(ReflectionHelpers.getField(icons.getChildAt(i), "loader") != null);
	}
}
