/*
 * Boots the app under Robolectric against a freshly started OnSecurityServer and prints the
 * launcher screen's title and its tree of text views to standard output. start sets the server
 * property before the activity is built, so every request the launcher makes goes to that server.
 * It then walks the content view with print and stops the server.
 */
package onse.OnseCQ;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.OnSecurityServer;

/**
 * Starts the program as Android does here: the stand-in server, then the launcher activity that the
 * manifest names, under Robolectric (the host), with the server setting pointing at the server, and
 * prints the screen it shows. Not a test: run it with `mvn -B test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		OnSecurityServer server = new OnSecurityServer(0);
		System.setProperty(Common.SERVER_PROPERTY, server.address());
		// The launcher comes from the package's launch intent rather than a fixed class, so it
		// follows whatever the manifest declares.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("onse.OnseCQ");
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("server " + server.address() + ", launcher " + launcher.getSimpleName() + ": " + activity.getTitle());
		print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
		server.stop();
	}

	/**
	 * Text views, which include buttons and edit fields as TextView subclasses, print their text
	 * and any hint; groups recurse with two more spaces of indent, and other views are skipped.
	 */
	private static void print(View view, String indent) {
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println(indent + view.getClass().getSimpleName() + " [" + text.getText() + "]"
					+ (text.getHint() == null ? "" : " hint [" + text.getHint() + "]"));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
