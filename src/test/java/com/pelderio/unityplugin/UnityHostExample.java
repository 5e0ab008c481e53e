/*
 * Runs the plugin from start to end in one test and prints what happens instead of making
 * assertions. Each step waits a second for the work before it, starts a new capture and prints the
 * call, so the output reads as each call followed by its answers. Activities are created by hand
 * from recorded intents, from Platform to the plugin activity, then the sign-in and register
 * screens, and then the pay page.
 */
package com.pelderio.unityplugin;

import static com.pelderio.testing.Host.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.pelderio.testing.PluginTestRunner;
import com.pelderio.txwyunityplugin.TxwyPluginActivity;
import com.soldevel.passport.model.MainActivity;
import com.soldevel.passport.model.RegActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import standin.PassportServer;
import standin.WeiboApiServer;

/**
 * The start: plays a Unity script's part against Platform, with the passport and Weibo stand-ins
 * running, and prints each UnitySendMessage and each activity that gets started.
 * Run it with: mvn test -Dtest=UnityHostExample
 */
@RunWith(PluginTestRunner.class)
public class UnityHostExample {
	@Test
	public void playUnitysPart() throws Exception {
		PassportServer passport = new PassportServer(18080, APP_KEY);
		WeiboApiServer weibo = new WeiboApiServer();
		passport.start();
		weibo.start();
		// The servers are stopped in finally, so a failing step does not leave their ports bound
		// for later tests.
		try {
			Platform platform = Robolectric.buildActivity(Platform.class).setup().get();
			step("Init(\"txwy\", \"1001\", key, secret, \"GameRoot\", \"OnInit\")");
			platform.Init("txwy", "1001", APP_KEY, "secret", "GameRoot", "OnInit");
			step("ReadFile(\"config.cfg\", \"GameRoot\", \"OnReadFile\")");
			platform.ReadFile("config.cfg", "GameRoot", "OnReadFile");
			step("openWebview(\"http://127.0.0.1:18080/notice\")");
			platform.openWebview("http://127.0.0.1:18080/notice");
			// The browser's intent is printed and the activity is created, but the test does
			// nothing more with it.
			started(platform);

			step("Login(\"OnLogin\")");
			platform.Login("OnLogin");
			TxwyPluginActivity txwy = (TxwyPluginActivity) started(platform);
			// The sign-in screen starts the register screen without any click, so both are taken
			// in turn.
			MainActivity signIn = (MainActivity) started(txwy);
			RegActivity register = (RegActivity) started(signIn);
			System.out.println("Player signs up as player1 on the register screen");
			type(register, "RegeditUsername", "player1");
			type(register, "RegeditPassword", "secret1");
			view(register, "RegsignUpBtn").performClick();
			loopUntil(() -> unitySaid().contains("OnLogin"));
			// After sign-in, the plugin activity starts Platform, so started returns null here.
			started(txwy);

			step("Pay(\"{\\\"mark\\\":\\\"order-1\\\"}\", \"OnPay\")");
			platform.Pay("{\"mark\":\"order-1\"}", "OnPay");
			// The inner started creates the plugin activity that Pay starts, and the outer one
			// creates the pay page that the plugin activity starts.
			WebView payPage = (WebView) view(started(started(platform)), "webView");
			System.out.println("Player pays; the pay page goes to comet://sdk_payment_callback");
			// Handing the callback URL to the WebViewClient plays the pay page finishing, which
			// sends OnPay.
			shadowOf(payPage).getWebViewClient().shouldOverrideUrlLoading(payPage, "comet://sdk_payment_callback");
			step("shareToWeibo(\"Hello from the game\", \"ShareRoot\", \"OnShare\")");
			platform.shareToWeibo("Hello from the game", "ShareRoot", "OnShare");
			step("Logout(\"OnLogout\")");
			platform.Logout("OnLogout");
			// The toast is read only after a second of looping, once Logout has shown it.
			loopUntil(() -> false, 1000);
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			step("Quit(\"OnQuit\")");
			platform.Quit("OnQuit");
		} finally {
			weibo.stop();
			passport.stop();
		}
	}

	private static void step(String call) throws InterruptedException {
		// A second of looping with a condition that never holds lets the previous call's answers
		// arrive before the capture is replaced.
		loopUntil(() -> false, 1000);
		listenToUnity();
		System.out.println("\nUnity calls " + call);
	}

	/** Prints the activity that from started, and creates it; Platform, singleTask, is already there. */
	private static Activity started(Activity from) throws Exception {
		// Robolectric records the intents of started activities without creating them, so this
		// waits up to a second for one to appear.
		loopUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 1000);
		Intent intent = shadowOf(from).getNextStartedActivity();
		String name = intent.getComponent().getClassName();
		System.out.println("Activity started: " + name + " " + intent.getExtras());
		if (name.equals(Platform.class.getName())) {
			return null;
		}
		return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
	}
}
