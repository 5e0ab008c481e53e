package com.pelderio.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.soldevel.passport.model.CometOptions;
import com.soldevel.passport.model.CometPassport;
import com.soldevel.passport.model.MainActivity;
import com.soldevel.passport.model.RegActivity;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * What the tests share: Unity's side of the messages, the main looper, a fresh passport.
 */
public class Host {
	public static final String APP_KEY = "txwy-unity-key";
	private static final PrintStream console = System.out;
	private static ByteArrayOutputStream unity = new ByteArrayOutputStream();

	/** Records from now on what the Unity stand-in prints; it still reaches the console. */
	public static void listenToUnity() {
		unity = new ByteArrayOutputStream();
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				write(new byte[] { (byte) b }, 0, 1);
			}

			@Override
			public void write(byte[] b, int off, int len) {
				console.write(b, off, len);
				unity.write(b, off, len);
			}
		}, true));
	}

	public static String unitySaid() {
		return unity.toString();
	}

	/** Runs the main looper until done holds, for ten seconds at most. */
	public static boolean loopUntil(BooleanSupplier done) throws InterruptedException {
		return loopUntil(done, 10000);
	}

	public static boolean loopUntil(BooleanSupplier done, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return done.getAsBoolean();
	}

	/** Waits until Unity got a message holding text, and returns all that Unity got. */
	public static String awaitUnity(String text) throws InterruptedException {
		loopUntil(() -> unitySaid().contains(text));
		return unitySaid();
	}

	/** No player signed in, and the passport's options as the game leaves them. */
	public static void freshPassport() throws Exception {
		Field model = CometPassport.class.getDeclaredField("m_obj");
		model.setAccessible(true);
		model.set(null, null);
		CometOptions.version = 0;
		CometOptions.enable_iab = false;
		CometOptions.lang = Locale.CHINA;
		CometOptions.regActivity = null;
	}

	public static View view(Activity activity, String id) {
		return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
	}

	public static void type(Activity activity, String id, String text) {
		((EditText) view(activity, id)).setText(text);
	}

	/** Creates the activity of that type that opener started, as the system would. */
	public static <T extends Activity> T next(Activity opener, Class<T> type) {
		Intent intent;
		do {
			intent = shadowOf(opener).getNextStartedActivity();
		} while (!intent.getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** A new player signs up on the register screen that the sign-in screen, started by opener, opens. */
	public static MainActivity register(Activity opener, String name, String password) throws InterruptedException {
		MainActivity main = next(opener, MainActivity.class);
		RegActivity reg = next(main, RegActivity.class);
		type(reg, "RegeditUsername", name);
		type(reg, "RegeditPassword", password);
		view(reg, "RegsignUpBtn").performClick();
		loopUntil(main::isFinishing);
		return main;
	}
}
