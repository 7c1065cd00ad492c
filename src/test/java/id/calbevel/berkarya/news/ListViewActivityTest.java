/*
 * Robolectric tests run ListViewActivity against a NewsSite server on localhost, whose URL is
 * stored as the api_url preference before launch. Helpers wait by idling the main looper until a
 * loading indicator hides. They lay out the recycler list so its rows exist, and read row texts,
 * where ad rows are bare TextViews. The tests cover the launch toasts and indicators, the first
 * page, bookmarks, opening a post, the manifest permission, paging on scroll, pull-to-refresh and
 * ad placement.
 */
package id.calbevel.berkarya.news;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.callInstanceMethod;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import newssite.NewsSite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListViewActivityTest {
	/**
	 * Titles expected on the first page: six posts.
	 */
	private static final List<String> PAGE_1 = asList("Post 1", "Post 2", "Post 3", "Post 4", "Post 5", "Post 6");
	private Activity activity;

	private void launch() throws Exception {
		// The path is relative to the test's working directory.
		launch("stubs/posts.jsonl");
	}

	private void launch(String postsFile) throws Exception {
		// commit writes synchronously, so the URL is in place before the activity reads it during
		// setup.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("api_url", new NewsSite(postsFile).url()).commit();
		activity = Robolectric.buildActivity(ListViewActivity.class).setup().get();
		// Launch returns once the shimmer placeholder list is hidden, or after the wait gives up.
		waitForAnswer(0, R.id.shimmer_recycler_view);
	}

	/**
	 * This first runs looper tasks due within millis, such as the ad loader's one-second delayed
	 * answers. It then polls up to 100 times, 20 ms apart (about 2 s in total), while the
	 * indicator is visible. A timeout returns silently, so the caller's assertions catch a stuck
	 * indicator.
	 */
	private void waitForAnswer(int millis, int indicator) throws Exception {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
		for (int i = 0; i < 100 && activity.findViewById(indicator).getVisibility() == View.VISIBLE; i++) {
			// Real sleep gives the HTTP server and request threads time to answer before idle()
			// runs the callbacks they posted.
			Thread.sleep(20);
			shadowOf(getMainLooper()).idle();
		}
	}

	private List<Integer> indicators() {
		// Visibilities in the order progressBar, then shimmer list; tests compare them with
		// two-element lists.
		return asList(activity.findViewById(R.id.progressBar).getVisibility(),
				activity.findViewById(R.id.shimmer_recycler_view).getVisibility());
	}

	private View row(int position) {
		ViewGroup list = activity.findViewById(R.id.recyle_view);
		// Robolectric does no layout pass of its own. measure(0, 0) uses an UNSPECIFIED spec, and
		// laying out at 480 by 5000 px makes the RecyclerView create a child for every row that
		// fits; getChildAt returns null past the last one.
		list.measure(0, 0);
		list.layout(0, 0, 480, 5000);
		return list.getChildAt(position);
	}

	private CharSequence text(int position, int id) {
		View row = row(position);
		// An ad row is itself the TextView, so the id is ignored for it.
		return ((TextView) (row instanceof TextView ? row : row.findViewById(id))).getText();
	}

	private List<CharSequence> rows() {
		List<CharSequence> rows = new ArrayList<>();
		// This collects titles until no row exists at the next index. Each call lays the list out
		// again.
		while (row(rows.size()) != null) {
			rows.add(text(rows.size(), R.id.title));
		}
		return rows;
	}

	private void refresh() {
		// Starts a refresh the way a swipe would, by calling onRefresh on SwipeRefreshLayout's
		// private mListener through reflection, with no gesture or animation.
		callInstanceMethod(getField(activity.findViewById(R.id.swipeRefreshLayout), "mListener"), "onRefresh");
	}

	@Test
	public void launchShowsLogoToastAndIndicatorsUntilAnAnswerOrAnError() throws Exception {
		// Even when the answer ends in an error, both indicators must end up hidden.
		launch("src/test/resources/unparsable.json");
		assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getNavigationIcon());
		assertEquals("Good! Connected to Internet", ShadowToast.getTextOfLatestToast());
		assertEquals(asList(View.GONE, View.GONE), indicators());
		// No active network makes the app show the offline toast on the next create.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("api_url", "http://localhost:1/").commit();
		// Only create() runs here, not the full setup, so the indicators can be checked while they
		// are still visible, before waitForAnswer lets the request finish.
		activity = Robolectric.buildActivity(ListViewActivity.class).create().get();
		assertEquals("Sorry! Not connected to internet", ShadowToast.getTextOfLatestToast());
		assertEquals(asList(View.VISIBLE, View.VISIBLE), indicators());
		waitForAnswer(0, R.id.shimmer_recycler_view);
		assertEquals(asList(View.GONE, View.GONE), indicators());
	}

	@Test
	public void firstPageShowsTheFirstSixPublishedPosts() throws Exception {
		launch();
		assertEquals(PAGE_1, rows());
		// Row index 3 is the fourth post.
		assertEquals(asList("Budi", "2026-12-04"), asList(text(3, R.id.author), text(3, R.id.date)));
		// Reads NetworkImageView's private mUrl to check the URL given to setImageUrl without
		// loading the image.
		assertEquals("http://n.example/4.png", getField(row(3).findViewById(R.id.image), "mUrl"));
	}

	@Test
	public void longPressedPostStaysInBookmarksOnceAcrossRestarts() throws Exception {
		launch();
		// Two long presses on the same post; the id-keyed save must leave a single bookmark.
		row(0).performLongClick();
		row(0).performLongClick();
		assertEquals("Saved to bookmarks", ShadowToast.getTextOfLatestToast());
		// The bookmark menu item's started intent is then used to build BookmarkActivity, which
		// reads the same SharedPreferences.
		shadowOf(activity).clickMenuItem(R.id.bookmark);
		Intent bookmarks = shadowOf(activity).getNextStartedActivity();
		activity = Robolectric.buildActivity(BookmarkActivity.class, bookmarks).setup().get();
		assertEquals(asList("Post 1"), rows());
	}

	@Test
	public void tappingAPostOpensItsUrl() throws Exception {
		launch();
		// Row 1 holds Post 2, so its url ends in /2.
		row(1).performClick();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(asList(Intent.ACTION_VIEW, "http://n.example/2"), asList(view.getAction(), view.getDataString()));
	}

	@Test
	public void manifestDeclaresTheC2dMessagePermission() throws Exception {
		// Manifest is the app's generated class in this package, naming the C2D_MESSAGE permission
		// it declares.
		assertEquals(PermissionInfo.PROTECTION_SIGNATURE, RuntimeEnvironment.getApplication().getPackageManager()
				.getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0).protectionLevel);
	}

	@Test
	public void scrollingFetchesEachNextPageOnceUntilThePageCount() throws Exception {
		launch();
		// Each of the two rounds lays out the list, scrolls 40 px three times, then waits for the
		// progress bar to hide. Seven posts is the expected total: no fetch may repeat a page or
		// go past the server's page count.
		for (int round = 0; round < 2; round++) {
			for (int scroll = 0; scroll < 3; scroll++) {
				row(0);
				activity.findViewById(R.id.recyle_view).scrollBy(0, 40);
			}
			waitForAnswer(3500, R.id.progressBar);
		}
		List<CharSequence> posts = rows();
		// Ad rows are dropped because their number depends on timing.
		posts.removeIf("Test ad"::equals);
		assertEquals(asList("Post 1", "Post 2", "Post 3", "Post 4", "Post 5", "Post 6", "Post 7"), posts);
	}

	@Test
	public void refreshShowsPageOneAgainWithNothingLeftOver() throws Exception {
		launch();
		// Rows are laid out first, so the refresh has on-screen content to clear.
		rows();
		refresh();
		// The list is empty right after the refresh, before the server answers.
		assertEquals(asList(), rows());
		waitForAnswer(0, R.id.shimmer_recycler_view);
		assertEquals(PAGE_1, rows());
	}

	@Test
	public void adsShowSpreadOverThePostsAndEachOnce() throws Exception {
		launch();
		// 3500 ms of looper time lets the delayed ad answers arrive.
		waitForAnswer(3500, R.id.progressBar);
		// An ad comes before every second post, three in all.
		assertEquals(asList("Test ad", "Post 1", "Post 2", "Test ad", "Post 3", "Post 4", "Test ad", "Post 5",
				"Post 6", "Post 7"), rows());
		refresh();
		waitForAnswer(8000, R.id.shimmer_recycler_view);
		// The count of distinct objects equals the size only when no item, post or ad, appears
		// twice in the private listRecents after the refresh.
		List<Object> items = getField(activity, "listRecents");
		assertEquals(items.size(), items.stream().distinct().count());
	}
}
