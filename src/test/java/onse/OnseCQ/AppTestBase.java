/*
 * Shared base for the app's Robolectric tests. Each test gets a new OnSecurityServer whose address
 * goes into the server system property, so all HTTP made through Common reaches it. The helpers
 * drive activities, fake phone and network state, point the property at an unreachable or silent
 * server, and drain the main looper. Background threads post their results to the main looper, so
 * tests call waitFor, loaded or settle before they read views. settle compares against the thread
 * set that startServer captures, so it relies on that method having run.
 */
package onse.OnseCQ;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.OnSecurityServer;

/** Starts a fresh stand-in server for each test and points the app's server setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Created by startServer and stopped by stopServer; a test that stops it must put a new one
	 * here before the test ends.
	 */
	protected OnSecurityServer server;
	/** The threads alive when the test began: the app's are those started since. */
	private static Set<Thread> before;
	/** The sounds' players, one for each sound the app made, in the order made. */
	protected List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void startServer() throws Exception {
		// Every media source reports a 100 ms length with no preparation delay, so a sound ends
		// once the looper is idled past it; the create listener adds each player's shadow to
		// players.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		server = new OnSecurityServer(0);
		System.setProperty(Common.SERVER_PROPERTY, server.address());
		// Taken after the server starts, so threads already alive here are never waited on by
		// settle.
		before = Thread.getAllStackTraces().keySet();
	}

	@After
	public void stopServer() throws Exception {
		// Draining first matters: once the property is cleared, serverUrl returns the app's own
		// URLs, and the server is about to stop.
		settle();
		System.clearProperty(Common.SERVER_PROPERTY);
		server.stop();
	}

	/** The extras that a login of kim (level 1, company 2200) hands to main. */
	protected static Intent loginExtras(Class<?> target) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), target);
		intent.putExtra("comp_cd", "2200");
		intent.putExtra("pcarcd", "999");
		intent.putExtra("as_carcd", "01");
		intent.putExtra("gtab_level", "1");
		intent.putExtra("gtab_no", "01012345678");
		intent.putExtra("user_id", "kim");
		intent.putExtra("user_name", "김관제");
		intent.putExtra("user_pw", "1234");
		intent.putExtra("version", "1.0");
		return intent;
	}

	protected static OnseCQ login(String id, String pw) {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// The line number is set before the login activity is built, so it is in place when the
		// screen starts.
		shadowOf(tm).setLine1Number("01012345678");
		OnseCQ activity = Robolectric.buildActivity(OnseCQ.class).setup().get();
		((EditText) activity.findViewById(R.id.edId_100)).setText(id);
		((EditText) activity.findViewById(R.id.edPass_100)).setText(pw);
		activity.findViewById(R.id.btnLogin_100).performClick();
		// Login ends by starting main or by showing an alert; a ProgressDialog is itself an
		// AlertDialog, so it is excluded, or the wait would end while the request was still
		// running.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null
				|| ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return activity;
	}

	/** The tablet has Wi-Fi alone: no mobile radio. */
	protected static void wifiOnly() {
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
		// With the mobile entry removed, the device has no mobile radio, and an active Wi-Fi
		// connection keeps it online.
		cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED));
	}

	/**
	 * Runs the step, and what it puts on the main looper, against a server that takes the connection
	 * and never answers, and checks the answer was left to another thread instead of waited for; then
	 * the server goes, and what the app's threads hand back on the empty answer is run.
	 */
	protected static void answersLater(Runnable step) throws Exception {
		String address = System.getProperty(Common.SERVER_PROPERTY);
		// A loopback socket with a backlog of 50 lets connections complete, but nothing reads
		// them, so requests hang until Common's 10-second read timeout.
		try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			System.setProperty(Common.SERVER_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort());
			long start = System.currentTimeMillis();
			step.run();
			// The pause lets background threads connect before the looper is idled; the
			// under-5-second check shows the step did not wait out the 10-second timeout.
			Thread.sleep(200);
			idle();
			assertTrue(System.currentTimeMillis() - start < 5000);
		}
		// After the try, the silent socket is closed, so the pending requests fail and their
		// threads end; settle waits for them and runs what they post.
		System.setProperty(Common.SERVER_PROPERTY, address);
		settle();
	}

	/** Waits for the app's threads (its own, unnamed or named Background) to end and runs what they handed the main looper, until none is left. */
	protected static void settle() throws InterruptedException {
		idle();
		// Each pass idles the looper after joining, because posted work can start further threads;
		// the loop ends on a pass that finds no new live app thread.
		for (boolean busy = true; busy; idle()) {
			busy = false;
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				// Threads from new Thread() get default names starting with Thread-; others are
				// matched only by the name Background.
				boolean app = thread.getName().startsWith("Thread-") || thread.getName().equals("Background");
				if (!before.contains(thread) && app && thread.isAlive()) {
					// A thread still alive after 15 s fails the test, with its name as the
					// message.
					thread.join(15000);
					assertFalse(thread.getName(), thread.isAlive());
					busy = true;
				}
			}
		}
	}

	/** Runs the step with the server out of reach. */
	protected static void offline(Runnable step) {
		String address = System.getProperty(Common.SERVER_PROPERTY);
		// Port 1 on the loopback host refuses at once, so requests fail quickly with the empty
		// answer.
		System.setProperty(Common.SERVER_PROPERTY, "http://127.0.0.1:1");
		step.run();
		System.setProperty(Common.SERVER_PROPERTY, address);
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs what is due on the main looper until the condition holds (background threads post there). */
	protected static void waitFor(BooleanSupplier condition) {
		// Gives up after 10 s with an AssertionError; between checks it sleeps 20 ms and idles the
		// main looper so posted results run.
		long end = System.currentTimeMillis() + 10000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** An alarm of the company's customer with that system arrives now. */
	protected void newAlarm(String systemId, String message, String zone) throws Exception {
		// Company 2200 matches loginExtras, and the time stamp is the local clock now, so screens
		// of the logged-in user see the signal as the newest.
		server.execute("INSERT INTO signal (comp_cd, system_id, evtrvdt, evtty, evtfn, evt_msg, evt_zone) VALUES ('2200', ?, ?, 'E', '1', ?, ?)",
				systemId, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), message, zone);
	}

	/** The requests made of the server whose path and query hold the text. */
	protected List<String> requested(String part) {
		// A plain substring match over every recorded request in order; a part ending in & pins
		// one whole parameter value.
		List<String> found = new ArrayList<String>();
		for (String request : server.requests) {
			if (request.contains(part)) {
				found.add(request);
			}
		}
		return found;
	}

	/** Waits until the activity's background load has ended and its progress dialog is gone. */
	protected static void loaded() {
		// The condition also holds when no dialog was ever shown.
		waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of one row's view, as the list's adapter draws it. */
	protected static String rowText(ListView list, int position, int id) {
		// A null convertView makes the adapter build a fresh row, so the result does not depend on
		// what the list has laid out.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	protected static String lastDialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no alert has been shown since the last reset.
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}
}
