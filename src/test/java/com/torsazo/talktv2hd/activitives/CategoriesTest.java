/*
 * Drives the categories tab from MainActivity through the column grid, the paged programme list
 * with its seek bar and sort buttons, and a subject's sub-columns. The grids fill from task
 * results, so the helpers tap and first wait through waitUntil, which runs the main looper, until
 * the cells they need exist. Each test switches to tab 1 and follows the activities the screens
 * start rather than launching them directly.
 */
package com.torsazo.talktv2hd.activitives;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.torsazo.talktv2hd.JobTestSupport;
import com.torsazo.talktv2hd.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The categories tab. */
public class CategoriesTest extends JobTestSupport {
	/** Waits until the grid shows cells; then taps the one at position. */
	private static void tap(final AdapterView<?> grid, int position) throws Exception {
		// performItemClick needs the cell's view, so position 3, for example, waits for four
		// children.
		waitUntil(() -> grid.getChildCount() > position);
		grid.performItemClick(grid.getChildAt(position), position, 0);
	}

	/** The name shown first on the programme list's page. */
	private static String first(final HotClassfication_TVShowActivity list, int page) throws Exception {
		// Waits for the page's fragment, its view and at least one grid cell, since pages are
		// built as results arrive.
		waitUntil(() -> list.fragments.size() > page && list.fragments.get(page).getView() != null
				&& ((GridView) list.fragments.get(page).getView().findViewById(R.id.hotgrid)).getChildCount() > 0);
		return text(list.fragments.get(page).getView(), R.id.tvshowname1);
	}

	@Test
	public void aColumnListsItsProgrammesByPageAndSortAndASubjectItsSubColumns() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Tab 1 hosts HotClassificationActivity, which getCurrentActivity returns.
		main.getTabHost().setCurrentTab(1);
		HotClassificationActivity categories = (HotClassificationActivity) main.getCurrentActivity();
		GridView grid = (GridView) categories.findViewById(R.id.hot_class_grid);
		tap(grid, 0);
		// Cell 0 is the column 热播剧, and the list screen shows the same name as its title.
		assertEquals("热播剧", text(grid.getChildAt(0), R.id.hotitemtxt));
		HotClassfication_TVShowActivity list = follow(categories, HotClassfication_TVShowActivity.class);
		assertEquals("热播剧", text(list, R.id.classfic));

		// Nine programmes: two pages of eight; the seek bar previews a page's names and goes there.
		assertEquals("城市之光", first(list, 0));
		assertEquals(2, list.fragments.size());
		SeekBar seek = (SeekBar) list.findViewById(R.id.seekbar);
		// Progress 1 is the second page, shown as "2"; its preview lists one name, the ninth
		// programme.
		seek.setProgress(1);
		assertEquals("2", text(list, R.id.pagenum));
		ListView preview = (ListView) list.findViewById(R.id.listview);
		assertEquals(1, preview.getAdapter().getCount());
		// Releasing the bar hides the preview and turns to the previewed page.
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		assertEquals(View.GONE, preview.getVisibility());
		assertEquals("星际归途", first(list, 1));

		// Each sort reloads from page 0 with its own first programme; All brings back the first
		// order.
		list.findViewById(R.id.Newest).performClick();
		assertEquals("山海之间", first(list, 0));
		list.findViewById(R.id.Hotest).performClick();
		assertEquals("周末大聚会", first(list, 0));
		list.findViewById(R.id.All).performClick();
		assertEquals("城市之光", first(list, 0));

		// A subject lists its sub-columns, which open like a column.
		tap(grid, 3);
		SubjectActivity subject = follow(categories, SubjectActivity.class);
		// The subject's fragments are built only after its load, so a null list is waited out
		// first.
		waitUntil(() -> subject.fragments != null && subject.fragments.get(0).getView() != null);
		GridView subs = (GridView) subject.fragments.get(0).getView().findViewById(R.id.subclassgrid);
		// Sub-column 1 opens the same list screen, which starts with 星际归途.
		tap(subs, 1);
		assertEquals("科幻之夜", text(subs.getChildAt(1), R.id.subname));
		list = follow(subject, HotClassfication_TVShowActivity.class);
		assertEquals("星际归途", first(list, 0));
	}

	@Test
	public void aSortTappedWhileAnotherLoadsShowsItsPagesOnce() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getTabHost().setCurrentTab(1);
		HotClassificationActivity categories = (HotClassificationActivity) main.getCurrentActivity();
		tap((GridView) categories.findViewById(R.id.hot_class_grid), 0);
		HotClassfication_TVShowActivity list = follow(categories, HotClassfication_TVShowActivity.class);
		first(list, 0);
		// Hotest is tapped while Newest's load is still running.
		list.findViewById(R.id.Newest).performClick();
		list.findViewById(R.id.Hotest).performClick();
		// The private field holds the task of the last tap, so the test waits for Hotest's load to
		// finish.
		Field task = HotClassfication_TVShowActivity.class.getDeclaredField("columnProgramListTask");
		task.setAccessible(true);
		AsyncTask<?, ?, ?> last = (AsyncTask<?, ?, ?>) task.get(list);
		waitUntil(() -> last.getStatus() == AsyncTask.Status.FINISHED);
		// Two pages, not four, means Newest's result added no pages to Hotest's.
		assertEquals(2, list.fragments.size());
		assertEquals("周末大聚会", first(list, 0));
	}

	@Test
	public void refreshTappedWhileASubjectLoadsLetsItLoad() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getTabHost().setCurrentTab(1);
		HotClassificationActivity categories = (HotClassificationActivity) main.getCurrentActivity();
		tap((GridView) categories.findViewById(R.id.hot_class_grid), 3);
		// Only onCreate has run, so the subject is still loading when refresh is tapped.
		ActivityController<SubjectActivity> opening = Robolectric.buildActivity(SubjectActivity.class,
				shadowOf(categories).getNextStartedActivity()).create();
		opening.get().findViewById(R.id.refresh).performClick();
		// The rest of the lifecycle follows; the sub-columns must appear all the same.
		SubjectActivity subject = opening.start().resume().visible().get();
		waitUntil(() -> subject.fragments != null && !subject.fragments.isEmpty()
				&& subject.fragments.get(0).getView() != null);
		GridView subs = (GridView) subject.fragments.get(0).getView().findViewById(R.id.subclassgrid);
		waitUntil(() -> subs.getChildCount() > 1);
		assertEquals("科幻之夜", text(subs.getChildAt(1), R.id.subname));
	}
}
