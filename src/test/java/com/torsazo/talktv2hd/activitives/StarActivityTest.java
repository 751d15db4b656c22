/*
 * Opens star 1's page as the details page does and waits for the progress bar to hide. It then
 * checks the name, sign and intro, browses the star's three photos in GalleryBrowser, and opens
 * one of the two programmes the star plays in.
 */
package com.torsazo.talktv2hd.activitives;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.torsazo.talktv2hd.JobTestSupport;
import com.torsazo.talktv2hd.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A star's page, its photos and the programmes it plays in. */
public class StarActivityTest extends JobTestSupport {
	@Test
	public void showsTheStarThenBrowsesPhotosAndOpensARelatedProgramme() throws Exception {
		// As the details page opens it from a star.
		Intent intent = new Intent().putExtra("starId", 1L);
		StarActivity star = Robolectric.buildActivity(StarActivity.class, intent).setup().get();
		// The progress bar turns GONE once the star has loaded, which marks the point where the
		// text fields can be read.
		waitUntil("the star", () -> star.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		assertEquals("中文名: 演员甲", text(star.name));
		assertEquals("星座: 天秤座", text(star.xingzuo));
		assertEquals("内地演员，代表作《城市之光》《星际归途》。", text(star.detaiintro));

		LinearLayout photos = (LinearLayout) star.findViewById(R.id.starimg);
		// Each photo thumbnail is a child row; tapping the first opens the gallery on photo one of
		// three.
		assertEquals(3, photos.getChildCount());
		photos.getChildAt(0).findViewById(R.id.sd_gallery_img_small).performClick();
		GalleryBrowser gallery = follow(star, GalleryBrowser.class);
		assertEquals("1/3", text(gallery.findViewById(R.id.gallery_index)));
		((ViewPager) gallery.findViewById(R.id.gallery_pager)).setCurrentItem(2);
		// The index is one-based, so pager item 2 shows as "3/3".
		assertEquals("3/3", text(gallery.findViewById(R.id.gallery_index)));

		GridView programmes = (GridView) star.findViewById(R.id.rel_prog);
		assertEquals(2, programmes.getAdapter().getCount());
		// The row is built straight from the adapter, so it can be checked without waiting for the
		// grid's layout.
		View second = programmes.getAdapter().getView(1, null, programmes);
		assertEquals("星际归途", text(second.findViewById(R.id.prointor)));
		// Tapping the programme's image opens the detail window for that programme.
		second.findViewById(R.id.proimg).performClick();
		PopWindow pop = follow(star, PopWindow.class);
		waitUntil("the programme", () -> "星际归途".equals(text(pop.title)));
	}
}
