package com.pelderio.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.soldevel.passport.model.CometOptions;
import com.soldevel.passport.model.CometPassport;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.function.BooleanSupplier;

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
				console.write(b);
				unity.write(b);
			}
		}, true));
	}

	public static String unitySaid() {
		return unity.toString();
	}

	/** Runs the main looper until done holds, for ten seconds at most. */
	public static boolean loopUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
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
}
