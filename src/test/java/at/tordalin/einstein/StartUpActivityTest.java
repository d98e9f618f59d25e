/*
 * Robolectric tests that drive StartUpActivity, and the screens it starts, through real clicks.
 * They check facts, favorites, menus, rating, news, more apps and the close dialog. The executor
 * override holds AsyncTask work in a list. Only runBackground runs that work, then idles the main
 * looper so onPostExecute and posted work follow. click, runBackground and open chain together to
 * follow each started intent. Several tests rely on exactly six facts, with ids 0 to 5.
 */
package at.tordalin.einstein;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.*;
import android.net.Uri;
import android.view.*;
import android.widget.TextView;
import at.tordalin.einstein.beforeclosead.BeforeCloseDialog;
import com.inneractive.api.ads.InneractiveAd;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class StartUpActivityTest {

	/**
	 * Work that the paused AsyncTask executor would have run, held so that each test decides when
	 * loading finishes.
	 */
	private final List<Runnable> background = new ArrayList<Runnable>();
	private final Application app = RuntimeEnvironment.getApplication();
	private final String[] facts = app.getResources().getStringArray(R.array.facts);

	@Before
	public void holdBackgroundWork() {
		ShadowPausedAsyncTask.overrideExecutor(background::add);
	}

	private <T> T runBackground(T activity) {
		// Runs the work in FIFO order; work queued during a run is also run, since the list is
		// checked again each time.
		while (!background.isEmpty())
			background.remove(0).run();
		// Runs the onPostExecute calls and other work posted to the main thread.
		shadowOf(getMainLooper()).idle();
		return activity;
	}

	private StartUpActivity launch() {
		return runBackground(Robolectric.buildActivity(StartUpActivity.class).setup().get());
	}

	private Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Gives null when the click started no activity, as the start button does while the facts
		// are loading.
		return runBackground(shadowOf(activity).getNextStartedActivity());
	}

	private Activity open(Intent intent) throws Exception {
		// Builds whichever activity the intent names, passing the intent so that onCreate sees its
		// extras.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	private String fact(Activity main) {
		return ((TextView)main.findViewById(R.id.fact)).getText().toString();
	}

	private AlertDialog shown(int title) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Only the latest alert dialog is checked, and one must have been shown already; the
		// result is null when that dialog is hidden or has another title.
		return dialog.isShowing() && shadowOf(dialog).getTitle().equals(app.getString(title)) ? dialog : null;
	}

	private void firstLaunch(int daysAgo, int launches) {
		// Clearing first also drops dontshowagain, so each call resets the rater; 86400000 ms is
		// one day.
		app.getSharedPreferences("apprater", 0).edit().clear().putLong("launch_count", launches)
				.putLong("date_firstlaunch", System.currentTimeMillis() - daysAgo * 86400000L).commit();
	}

	@Test
	public void launchLoadsFactsThenStartOpensTheFirst() throws Exception {
		StartUpActivity activity = Robolectric.buildActivity(StartUpActivity.class).setup().get();
		// The first dialog shown is the loading dialog, up before any background work has run.
		Dialog loading = ShadowDialog.getShownDialogs().get(0);
		assertTrue(loading.isShowing());
		assertNull(click(activity, R.id.startBtn));
		runBackground(activity);
		assertFalse(loading.isShowing());
		Intent start = click(activity, R.id.startBtn);
		assertEquals(facts[0], fact(open(start)));
	}

	@Test
	public void randomOpensRealFacts() throws Exception {
		StartUpActivity activity = launch();
		for (int i = 0; i < 20; i++)
			assertTrue(Arrays.asList(facts).contains(fact(open(click(activity, R.id.randomBtn)))));
	}

	@Test
	public void readingWrapsAndFavouritesOnlyStepsThroughFavourites() throws Exception {
		Activity main = open(click(launch(), R.id.startBtn));
		// Previous from fact 0 wraps to facts[5]. That fact is marked, two nexts go 5 to 0 to 1,
		// and fact 1 is marked too.
		click(main, R.id.previous);
		assertEquals(facts[5], fact(main));
		click(main, R.id.favorite);
		click(main, R.id.next);
		click(main, R.id.next);
		click(main, R.id.favorite);
		// Among the favorites 1 and 5, next from 1 gives 5 and then wraps back to 1.
		main = open(new Intent(main, MainActivity.class).putExtra("id", "1").putExtra("fav", "true"));
		click(main, R.id.next);
		assertEquals(facts[5], fact(main));
		click(main, R.id.next);
		assertEquals(facts[1], fact(main));
	}

	@Test
	public void favouritesListsMarkedFactsAndOpensThem() throws Exception {
		StartUpActivity activity = launch();
		// The mark set here shows up in the list, because both screens share the one DBManager.
		click(open(new Intent(activity, MainActivity.class).putExtra("id", "3")), R.id.favorite);
		ListActivity list = (ListActivity)open(click(activity, R.id.favBtn));
		// Fact 3 is the only favorite, so it is row 0.
		shadowOf(list.getListView()).performItemClick(0);
		Intent chosen = shadowOf(list).getNextStartedActivity();
		assertEquals("true", chosen.getStringExtra("fav"));
		assertEquals(facts[3], fact(open(chosen)));
	}

	@Test
	public void aboutAndHomeOpenTheirTexts() throws Exception {
		StartUpActivity activity = launch();
		assertEquals(app.getString(R.string.einstein), click(activity, R.id.about).getStringExtra(Intent.EXTRA_TEXT));
		shadowOf(activity).clickMenuItem(android.R.id.home);
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(app.getString(R.string.lizenzen), home.getStringExtra(Intent.EXTRA_TEXT));
		open(home);
	}

	private Uri follow(StartUpActivity activity, int choice) {
		// Menu item 3 is the follow item; the choices 0 and 1 pick its two links.
		shadowOf(activity).clickMenuItem(3);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		return shadowOf(activity).getNextStartedActivity().getData();
	}

	@Test
	public void followItemOpensEachLink() {
		StartUpActivity activity = launch();
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		assertNotNull(menu.findItem(3));
		assertEquals("www.facebook.com", follow(activity, 0).getHost());
		assertEquals("plus.google.com", follow(activity, 1).getHost());
		// Once something resolves this page address, choice 0 opens it instead of the web page.
		Uri page = Uri.parse("fb://page/1000000000000001");
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), new ResolveInfo());
		assertEquals(page, follow(activity, 0));
	}

	@Test
	public void moreAppsShowsAnAppNotInstalledAndOpensItsMarketPage() {
		// With app_a marked installed, only app_b is expected to be offered.
		shadowOf(app.getPackageManager()).addPackage("at.tordalin.example.app_a");
		StartUpActivity activity = launch();
		assertEquals("Sample App B", ((TextView)activity.findViewById(R.id.headline1)).getText());
		assertEquals("market://details?id=at.tordalin.example.app_b", click(activity, R.id.slide_1).getDataString());
		// With activity checks on, no activity resolves the market link, and the test expects the
		// no_market toast in place of a crash.
		shadowOf(app).checkActivities(true);
		click(activity, R.id.slide_1);
		assertEquals(app.getString(R.string.no_market), ShadowToast.getTextOfLatestToast());
	}

	private StartUpActivity launchAndPress(int button) {
		StartUpActivity activity = launch();
		shown(R.string.rate_title).getButton(button).performClick();
		return runBackground(activity);
	}

	@Test
	public void rateDialogAfterThreeDaysAndSevenLaunches() {
		// Nine launches but only 2 days give no dialog. After that, 6 launches from 3 days ago
		// make this the 7th, and the dialog appears.
		firstLaunch(2, 9);
		launch();
		assertNull(shown(R.string.rate_title));
		firstLaunch(3, 6);
		launchAndPress(AlertDialog.BUTTON_NEUTRAL);
		// "Later" left the prompt active, so it shows again; "rate now" opens the market and stops
		// it for the last launch.
		StartUpActivity activity = launchAndPress(AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=at.tordalin.einstein", shadowOf(activity).getNextStartedActivity().getDataString());
		launch();
		assertNull(shown(R.string.rate_title));
	}

	@Test
	public void newsShowsOncePerVersion() {
		launch();
		shown(R.string.news_title).dismiss();
		launch();
		assertNull(shown(R.string.news_title));
	}

	private Dialog pressBack(StartUpActivity activity) {
		// Sends back presses repeatedly and returns the latest dialog of any kind.
		for (int i = 0; i < 100; i++)
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void backShowsCloseDialogWithBannerAfterEightDays() {
		// After 7 days back gives no close dialog; after 9 days it does, with an ad as the
		// banner's first child.
		firstLaunch(7, 1);
		assertFalse(pressBack(launch()) instanceof BeforeCloseDialog);
		firstLaunch(9, 1);
		StartUpActivity activity = launch();
		Dialog close = pressBack(activity);
		assertTrue(((ViewGroup)close.findViewById(R.id.adBanner)).getChildAt(0) instanceof InneractiveAd);
		// cancel, unlike dismiss, runs BeforeCloseDialog's listener, which finishes the activity.
		close.cancel();
		assertTrue(runBackground(activity).isFinishing());
	}
}
