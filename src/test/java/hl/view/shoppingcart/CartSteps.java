/*
 * Holds the user's steps on the cart, settle and pay screens for tests that share them, on top of
 * one AppHost. Every click and tap is followed by show, which settles the host twice so the next
 * screen has run and laid out before it is read. Rows are found by visible text and then climbed
 * up to a container's direct child, so ids inside that row can be reached. reset clears statics on
 * the screens and session before a new host is made.
 */
package hl.view.shoppingcart;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.torratix.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import apphost.AppHost;
import hl.main.MainActivity;
import hl.view.shopcar.MakeSureActivity;

/** The user's steps on the cart, settle and pay screens, shared by their tests. */
public class CartSteps {

	private final AppHost host;

	public CartSteps(AppHost host) {
		this.host = host;
	}

	/** Clears the session and the screens' statics, which outlive a test. */
	public static void reset() throws Exception {
		// These statics are written with setLong, so both must be long fields; zero clears any
		// chosen address.
		for (String field : new String[] {"raID", "chooesAddress"}) {
			Field f = MakeSureActivity.class.getDeclaredField(field);
			f.setAccessible(true);
			f.setLong(null, 0);
		}
		// Clearing the token and the user id logs out, so openCart always passes through the login
		// screen.
		MainActivity.setToken(null);
		MainActivity.setUserid(0);
		MainActivity.tempDlg = 1;
		MyExpandableListAdapter.isEditAll = false;
		PayTask.setPaidForTest(false);
	}

	/** From the app's start: the cart tab, logging in as buyer1 on the way. */
	public void openCart() {
		// Starts the host and opens the cart tab; with no session, this leads to the login form
		// filled in below.
		host.start();
		show();
		click(R.id.rlMenu3);
		type(R.id.et_user_name, "buyer1");
		type(R.id.et_user_password, "abc123");
		click(R.id.btn_user_redlogin);
	}

	/**
	 * Lets the screen run and lay out its rows; settles once more, for a slow machine can run
	 * past one settle's time limit.
	 */
	public void show() {
		host.settle(Duration.ofMillis(50));
		// The second settle, with no time limit, runs whatever the first one left unfinished.
		host.settle(Duration.ZERO);
	}

	public void click(int id) {
		host.click(id);
		show();
	}

	/** Taps the view with that id in the row (of the container) that shows the text. */
	public void tap(String text, int container, int id) {
		tap(row(text, container).findViewById(id));
	}

	public void tap(View view) {
		view.performClick();
		show();
	}

	/** The row of the container that shows a text containing the given one. */
	public View row(String text, int container) {
		// The first visible TextView containing the text, searched depth-first from the window's
		// root.
		View view = find(host.current().getWindow().getDecorView(), text);
		if (view == null) {
			throw new IllegalStateException("no \"" + text + "\" on " + host.current() + ":\n" + host.screen());
		}
		// Climbs until the parent is the container, so the row returned is the container's direct
		// child that holds the text.
		while (((View) view.getParent()).getId() != container) {
			view = (View) view.getParent();
		}
		return view;
	}

	private static View find(View view, String text) {
		// Hidden views are skipped with isShown, so text on a screen below or in a gone view does
		// not match.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The views with that id inside the container, in order. */
	public List<View> all(int container, int id) {
		List<View> found = new ArrayList<View>();
		ViewGroup group = (ViewGroup) host.current().findViewById(container);
		// Only direct children are searched, each with findViewById, so at most one view per child
		// is found.
		for (int i = 0; i < group.getChildCount(); i++) {
			View view = group.getChildAt(i).findViewById(id);
			if (view != null) {
				found.add(view);
			}
		}
		return found;
	}

	public void type(int id, String text) {
		((EditText) host.current().findViewById(id)).setText(text);
	}

	public String text(int id) {
		return ((TextView) host.current().findViewById(id)).getText().toString();
	}

	/** Answers the latest alert dialog with its positive button; returns its message. */
	public String confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = Shadows.shadowOf(dialog).getMessage().toString();
		// Taps the positive button after the message is read, since the tap may dismiss the
		// dialog.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		show();
		return message;
	}

	/** On the cart: selects the shops' groups by name and settles them. */
	public void settle(String... shops) {
		for (String shop : shops) {
			// Each shop's group check box is tapped in its row of the expandable list before
			// settling.
			tap(shop, R.id.expandableListView, R.id.ivCheckGroup);
		}
		click(R.id.btnSettle);
	}
}
