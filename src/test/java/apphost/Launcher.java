/*
 * Starts the app host, prints the class name of the activity on top and the screen text the host
 * reports, then stops the host.
 */
package apphost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start command (see README): runs the app from its launcher and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		AppHost host = new AppHost();
		host.start();
		System.out.println("== " + host.current().getClass().getName() + "\n" + host.screen());
		host.stop();
	}
}
