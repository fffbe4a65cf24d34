/*
 * Shared user actions for the catalogue and search tests. Subclasses create and start host, and
 * stopServer stops it after each test if one was made. Taps and row clicks end with settle, which
 * waits until the AsyncTask pool stops finishing tasks and the host has run its pending work, so
 * assertions right after a step see its results. The static helpers search a view tree depth-first
 * for a shown text or a view type, or build a list row from its adapter.
 */
package hl.view.index;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;

import apphost.AppHost;

/** What the catalogue tests do as the user: taps, rows, typing, reading the screen. */
public abstract class CatalogSteps {

	/**
	 * Stays null until a test creates it, which is why stopServer checks for null.
	 */
	protected AppHost host;

	@After
	public void stopServer() {
		if (host != null) {
			host.stop();
		}
	}

	protected void type(int id, String text) {
		((EditText) host.current().findViewById(id)).setText(text);
	}

	protected String field(int id) {
		return ((TextView) host.current().findViewById(id)).getText().toString();
	}

	protected void tap(int id) {
		tap(host.current().findViewById(id));
	}

	protected void tap(View view) {
		view.performClick();
		settle();
	}

	/** Lets the screen and its requests finish, also requests started from an answer. */
	protected void settle() {
		// A first settle of 100 ms is followed by rounds of a 150 ms sleep plus another settle.
		// The loop repeats while the pool's completed-task count rose during the round, so
		// requests started from another request's answer are waited for too. It stops after the
		// first round in which no task completed.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		host.settle(Duration.ofMillis(100));
		long done;
		do {
			done = pool.getCompletedTaskCount();
			try {
				Thread.sleep(150);
			} catch (InterruptedException e) {
				// Rethrown unchecked so that callers need no throws clause.
				throw new IllegalStateException(e);
			}
			host.settle(Duration.ZERO);
		} while (pool.getCompletedTaskCount() != done);
	}

	/** Taps the row at position as the user would (the list is laid out first). */
	protected void row(AdapterView<?> list, int position) {
		settle();
		// setSelection scrolls the row into view. The child index is then the position minus the
		// first visible position, for example 5 − 3 = child 2.
		list.setSelection(position);
		settle();
		View child = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(child, position, list.getItemIdAtPosition(position));
		settle();
	}

	protected static View listRow(ListView list, int position) {
		// Builds a new row view from the adapter with no view to reuse, so it works for rows that
		// are not on screen.
		return list.getAdapter().getView(position, null, list);
	}

	protected static View text(View root, String text) {
		// Matches only the exact text on a shown view, so hidden views with the same label are
		// passed over.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = text(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Unlike text, this lets the root itself match and does not check visibility.
	 */
	protected static View find(View root, Class<?> type) {
		if (type.isInstance(root)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
