package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.jivesoftware.smack.Connection;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import apptools.AppUrlReadUtil;
import appserver.AppServer;
import hl.main.MainActivity;
import hl.main.OpenMainActivity;
import xmppserver.XmppServer;

/**
 * Does the host's part for the app under Robolectric: starts the server and chat server
 * replacements, points the app's bases at the first (its chat host reaches the second through the
 * hosts file), launches the launcher activity and every activity the app starts after it,
 * and lets the looper and the background tasks run.
 */
public class AppHost {

	public final AppServer server;
	public final XmppServer xmpp;
	public final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final List<Thread> disconnects = new ArrayList<Thread>();

	public AppHost() throws Exception {
		// The session statics of a new process: a test class may start the app more than once.
		for (Object[] field : new Object[][] {{"userid", 0L}, {"isLogin", false}, {"token", null}, {"username", null},
				{"exitTime", 0L}, {"tempDlg", 1}, {"checkUp", true}}) {
			Field f = MainActivity.class.getDeclaredField((String) field[0]);
			f.setAccessible(true);
			f.set(null, field[1]);
		}
		MainActivity.activityS.clear();
		// The image loader keeps the cache folder of the test that started it first.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		server = new AppServer(AppUrlReadUtil.gkey);
		String url = server.url();
		AppUrlReadUtil.serverurl = url + "/app/";
		AppUrlReadUtil.upload = url + "/app/";
		AppUrlReadUtil.searchurl = url + "/search/app/";
		AppUrlReadUtil.searchurlByNLST = url + "/search/app/nlst/";
		AppUrlReadUtil.searchurlByJCH = url + "/search/app/jch/";
		AppUrlReadUtil.uploadPicture = url + "/upload/";
		AppUrlReadUtil.chatURL = url + "/router/";
		AppUrlReadUtil.imageUrl = url + "/img/";
		AppUrlReadUtil.pictureURL = url + "/pic";
		AppUrlReadUtil.imageSeller = url + "/seller/";
		xmpp = new XmppServer(server.data);
	}

	/**
	 * Disconnects a chat connection on a thread of its own. Smack's packet writer can miss the
	 * wake-up that makes it end the stream; such a disconnect then waits for the chat server to
	 * close the socket, which stop() does.
	 */
	public void disconnect(Connection connection) {
		Thread thread = new Thread(connection::disconnect, "disconnect");
		thread.start();
		disconnects.add(thread);
	}

	/** Stops both replacements and the app's chat connection, which would otherwise reconnect to the next ones. */
	public void stop() {
		if (OpenMainActivity.XMPPConnection != null) {
			disconnect(OpenMainActivity.XMPPConnection);
		}
		try {
			// A disconnect that ends its stream is done by then; the server closes any other.
			for (Thread thread : disconnects) {
				thread.join(2000);
			}
			xmpp.stop();
			for (Thread thread : disconnects) {
				thread.join();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		server.stop();
	}

	/** Starts the launcher and runs through the splash into the main screen. */
	public Activity start() {
		launch(new Intent(RuntimeEnvironment.getApplication(), OpenMainActivity.class));
		settle(Duration.ofMillis(1100));
		return current();
	}

	/** Creates, starts and resumes the activity the intent names, on top of the stack. */
	@SuppressWarnings("unchecked")
	public Activity launch(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			if (!stack.isEmpty() && !current().isFinishing()) {
				stack.get(stack.size() - 1).pause().stop();
			}
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			stack.add(controller);
			settle(Duration.ZERO);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public Activity current() {
		return stack.get(stack.size() - 1).get();
	}

	/**
	 * Runs the main looper (advancing the clock by the given time) and waits for background tasks,
	 * until nothing is left to do; starts each activity the app starts and drops finished ones.
	 */
	public void settle(Duration time) {
		ShadowLooper.idleMainLooper(time.toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long deadline = System.currentTimeMillis() + 60000;
		int quiet = 0;
		while (quiet < 3 && System.currentTimeMillis() < deadline) {
			// A frame's worth of time, so that layout passes and short delays run too.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
			boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()
					|| !shadowOf(Looper.getMainLooper()).isIdle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				dropFinished();
				launch(next);
				busy = true;
			} else {
				busy |= dropFinished();
			}
			quiet = busy ? 0 : quiet + 1;
			pause(30);
		}
	}

	private boolean dropFinished() {
		boolean dropped = false;
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).get().isFinishing()) {
				ActivityController<? extends Activity> c = stack.remove(i);
				c.pause().stop().destroy();
				dropped = true;
				if (i == stack.size() && i > 0) {
					stack.get(i - 1).restart().resume();
				}
			}
		}
		return dropped;
	}

	public void click(int id) {
		View view = current().findViewById(id);
		if (view == null) {
			throw new IllegalStateException("no view " + id + " on " + current());
		}
		view.performClick();
		settle(Duration.ZERO);
	}

	public void back() {
		current().onBackPressed();
		settle(Duration.ZERO);
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The texts the current screen shows, one per line. */
	public String screen() {
		StringBuilder out = new StringBuilder();
		texts(current().getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), out);
			}
		}
	}

	private static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
