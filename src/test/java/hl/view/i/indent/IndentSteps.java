/*
 * Wraps an AppHost with the gestures and reads that the order tests need: logging in to reach an
 * order list, finding list rows by the texts they show, tapping by touch events or by clicks,
 * pulling up for another page, answering dialogs and holding network tasks. Row lookups read the
 * laid-out children of a list, so show() or another settle must run after any change before row is
 * called. hold swaps the AsyncTask executor for a list, and release must follow it, or every later
 * task stays queued.
 */
package hl.view.i.indent;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torratix.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import apphost.AppHost;
import hl.main.MainActivity;

/** The user's steps on the order and refund screens, shared by their tests. */
public class IndentSteps {

	private final AppHost host;

	public IndentSteps(AppHost host) {
		this.host = host;
	}

	/** Clears the session and the screens' statics, which outlive a test. */
	public static void reset() {
		// A null token and userid 0 leave the next start logged out; tempDlg goes back to 1 and
		// pageindex back to page 1.
		MainActivity.setToken(null);
		MainActivity.setUserid(0);
		MainActivity.tempDlg = 1;
		IndentActivity.pageindex = 1;
	}

	/** From the app's start: the account tab, logging in as buyer1, then one of its order shortcuts. */
	public void openOrders(int shortcut) {
		host.start();
		host.click(R.id.rlMenu4);
		host.click(R.id.tv_user_login);
		type(R.id.et_user_name, "buyer1");
		type(R.id.et_user_password, "abc123");
		host.click(R.id.btn_user_redlogin);
		// Expects a logged-out start, so tv_user_login opens the login screen before the shortcut
		// is tapped.
		host.click(shortcut);
		show();
	}

	/** On the orders screen: taps the goods of the order's row, which opens its details. */
	public void openDetails(String goods) {
		ListView inner = (ListView) row(list(R.id.pList), goods).findViewById(R.id.indent_commodity_listview);
		// A row holds an inner ListView of goods, and clicking its first child opens the details.
		// The goods text only selects the row.
		inner.performItemClick(inner.getChildAt(0), 0, 0);
		show();
		// Throws at once with the current screen named, so a wrong screen fails here instead of at
		// a later lookup.
		if (!(host.current() instanceof IndentParticularsActivity)) {
			throw new IllegalStateException("no details on " + host.current());
		}
	}

	/** Lets the app run until it shows that screen: under load a reply can come after the host has settled. */
	public void await(Class<?> screen) {
		// At most 20 rounds of 100 ms, returning as soon as the screen is on top. If it never
		// appears, the caller's next check fails.
		for (int i = 0; i < 20 && !screen.isInstance(host.current()); i++) {
			host.settle(Duration.ofMillis(100));
		}
	}

	/** Lets the screen run and lay out its rows. */
	public void show() {
		host.settle(Duration.ofMillis(50));
	}

	/** Holds the requests the app sends from now on, as a slow network would, until release. */
	public List<Runnable> hold() {
		List<Runnable> held = new ArrayList<Runnable>();
		// Every AsyncTask executed from now on is added to the list instead of running, in the
		// order executed.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		return held;
	}

	/** Lets the held requests run, in the order sent, and the app take their replies. */
	public void release(List<Runnable> held) {
		// The executor is restored first, so tasks that the replies start run normally instead of
		// joining the list. Each held task then runs on the test thread.
		ShadowPausedAsyncTask.overrideExecutor(null);
		for (Runnable request : held) {
			request.run();
		}
		show();
	}

	/** The list of a pull-to-refresh view. */
	public ListView list(int id) {
		return ((PullToRefreshListView) host.current().findViewById(id)).getRefreshableView();
	}

	/** The row of the list that shows all the texts. */
	public View row(ListView list, String... texts) {
		// Only children currently laid out are searched, so a row outside the list's visible area
		// is not found.
		for (int i = 0; i < list.getChildCount(); i++) {
			StringBuilder shown = new StringBuilder();
			texts(list.getChildAt(i), shown);
			boolean all = true;
			for (String text : texts) {
				all &= shown.toString().contains(text);
			}
			// A row matches only if it contains every text; an empty texts array never matches.
			if (all && texts.length > 0) {
				return list.getChildAt(i);
			}
		}
		throw new IllegalStateException("no row with " + String.join(", ", texts) + " on " + host.current() + ":\n" + host.screen());
	}

	/** The texts the row shows, one per line. */
	public static String texts(View row) {
		StringBuilder out = new StringBuilder();
		texts(row, out);
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		// Depth first, in child order. A hidden view skips its whole subtree, and an empty
		// TextView adds no line, so a row reads as shop, status, goods and so on, one per line.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** A finger tap (down, up) on a view that listens to touches. */
	public void touch(View view) {
		tap(view);
		show();
	}

	/** Touches the view and returns the screen it starts, without starting it. */
	public Intent peekTouch(View view) {
		tap(view);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		// Down at (1,1) and up 50 ms later at the same spot, for views that act on touch listeners
		// rather than click listeners.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** Taps the view and returns the screen it starts, without starting it. */
	public Intent peek(View view) {
		view.performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Drags the list up past its end and lets go, which loads the next page. */
	public void pullUp(int id) {
		View view = host.current().findViewById(id);
		long t = SystemClock.uptimeMillis();
		// Starts 10 px above the bottom, moves up to 30 and 40 px above that and then to y = 10,
		// 20 ms apart, and lets go. On a 1000 px view that is a drag of about 980 px. The 1.1 s
		// settle leaves time for the next page to load.
		float bottom = view.getHeight() - 10;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, bottom, 0));
		for (float y : new float[] {bottom - 30, bottom - 40, 10}) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 10, 0));
		host.settle(Duration.ofMillis(1100));
	}

	/** Answers the latest alert dialog with its positive button, having typed the text into its field if given; returns its title. */
	public String confirm(String typed) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The title is read before the click closes the dialog. A typed text goes into the
		// dialog's custom view, which must be an EditText.
		String title = shadowOf(dialog).getTitle().toString();
		if (typed != null) {
			((EditText) shadowOf(dialog).getView()).setText(typed);
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		show();
		return title;
	}

	public void type(int id, String text) {
		((EditText) host.current().findViewById(id)).setText(text);
	}

	public String text(int id) {
		return ((TextView) host.current().findViewById(id)).getText().toString();
	}

	public boolean shown(int id) {
		// isShown is false when the view or any ancestor is hidden.
		return host.current().findViewById(id).isShown();
	}
}
