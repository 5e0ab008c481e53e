/*
 * Drives the txwy plugin the way a Unity script would. Each test starts a local passport server on
 * port 18080, creates Platform, initialises it for txwy and waits for the OnInit answer. It then
 * logs in, logs out or pays. Results are read from the messages Unity receives on standard output,
 * captured by Host.listenToUnity. Started activities are created by hand from the intents
 * Robolectric records.
 */
package com.pelderio.txwyunityplugin;

import static com.pelderio.testing.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.pelderio.testing.PluginTestRunner;
import com.pelderio.unityplugin.Platform;
import com.soldevel.passport.model.WebViewActivity;
import com.soldevel.passport.sdk.SDKTxwyPassport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import standin.PassportServer;

@RunWith(PluginTestRunner.class)
public class TxwyPluginTest {
	private PassportServer server;
	private Platform platform;

	@Before
	public void init() throws Exception {
		// freshPassport clears the player left signed in by earlier tests, and listenToUnity
		// starts a new capture, so each test sees only its own messages.
		freshPassport();
		listenToUnity();
		// Port 18080 matches the host in the pay URL checked below.
		server = new PassportServer(18080, APP_KEY);
		server.start();
		platform = Robolectric.buildActivity(Platform.class).setup().get();
		platform.Init("txwy", "1001", APP_KEY, "secret", "Obj", "OnInit");
		// Waiting here means each test starts only after Init has answered.
		awaitUnity("Obj.OnInit");
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Login starts TxwyPluginActivity from Platform. Idling the looper lets that start be recorded
	 * before its intent is taken and the activity is created from it.
	 */
	private ActivityController<TxwyPluginActivity> login() {
		platform.Login("OnLogin");
		shadowOf(Looper.getMainLooper()).idle();
		return Robolectric.buildActivity(TxwyPluginActivity.class, shadowOf(platform).getNextStartedActivity()).setup();
	}

	@Test
	public void loginAnswersUnityWithThePlayer() throws Exception {
		TxwyPluginActivity txwy = login().get();
		register(txwy, "frank", "pw");
		String said = awaitUnity("Obj.OnLogin");
		// The data field is itself a JSON string, hence the escaped quotes. uid 1 is the first
		// player that a fresh server registers.
		assertTrue(said.contains("UnitySendMessage Obj.OnLogin {\"status\":0,\"errorMsg\":\"\","
				+ "\"data\":\"{\\\"uid\\\":\\\"1\\\",\\\"uname\\\":\\\"frank\\\"}\"}"));
		// Once login is done, the plugin activity starts Platform again.
		assertEquals(Platform.class.getName(), shadowOf(txwy).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void leavingTheSignInScreenCancelsLogin() throws Exception {
		ActivityController<TxwyPluginActivity> txwy = login();
		// Pausing, stopping and restarting the plugin activity while it waits counts as leaving
		// it: Unity gets status -1 and the activity finishes.
		txwy.pause().stop().restart();
		assertTrue(awaitUnity("Obj.OnLogin").contains("UnitySendMessage Obj.OnLogin {\"status\":-1,\"errorMsg\":\"cancel Login\""));
		assertTrue(txwy.get().isFinishing());
	}

	@Test
	public void logoutSignsThePlayerOutAndAnswersUnity() throws Exception {
		// This first Logout runs with txwyHandler cleared and before any sign-in, and it has to
		// complete without throwing. Only the second Logout's answer is checked.
		TxwyPluginActivity.txwyHandler = null;
		platform.Logout("OnLogout");
		register(login().get(), "gina", "pw");
		platform.Logout("OnLogout");
		assertTrue(awaitUnity("Obj.OnLogout").contains("UnitySendMessage Obj.OnLogout {\"status\":0,\"errorMsg\":\"\""));
		assertNull(SDKTxwyPassport.getPassportInfo());
		assertEquals("您已退出登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payOpensThePayPageWithTheMark() throws Exception {
		register(login().get(), "hank", "pw");
		platform.Pay("{\"mark\":\"order-1\"}", "OnPay");
		shadowOf(Looper.getMainLooper()).idle();
		// Pay starts TxwyPluginActivity, and that activity starts the WebViewActivity that holds
		// the pay page.
		WebViewActivity page = next(next(platform, TxwyPluginActivity.class), WebViewActivity.class);
		WebView webView = (WebView) view(page, "webView");
		String url = shadowOf(webView).getLastLoadedUrl();
		assertTrue(url.startsWith("http://127.0.0.1:18080/mpay/index.aspx?"));
		// The pay JSON gives only a mark, so srvid, gold and totalfee come out as 0, and totalfee
		// is shown with six decimals.
		assertTrue(url.contains("&username=hank&gameid=1001&srvid=0&gold=0&totalfee=0.000000&mark=order-1"));
		// Looping for half a second with a condition that never holds shows that OnPay is not sent
		// before the page reaches its callback URL.
		loopUntil(() -> false, 500);
		assertFalse(unitySaid().contains("Obj.OnPay"));
		// Passing the callback URL to the page's WebViewClient plays the pay page finishing, and
		// that is what sends OnPay with status 0.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "comet://sdk_payment_callback");
		assertTrue(awaitUnity("Obj.OnPay").contains("UnitySendMessage Obj.OnPay {\"status\":0,"));
	}

	@Test
	public void payRefusesBadJsonAndAPlayerNotSignedIn() throws Exception {
		platform.Pay("not json", "OnPay");
		assertTrue(awaitUnity("Obj.OnPay").contains("UnitySendMessage Obj.OnPay {\"status\":-1,\"errorMsg\":\"json pay params wrong\""));
		// Bad JSON is answered straight away and starts no activity.
		assertNull(shadowOf(platform).getNextStartedActivity());
		platform.Pay("{\"mark\":\"order-1\"}", "OnPay");
		shadowOf(Looper.getMainLooper()).idle();
		next(platform, TxwyPluginActivity.class);
		// With no player signed in, the plugin activity shows a toast instead of opening the pay
		// page, and no success message reaches Unity.
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		loopUntil(() -> false, 500);
		assertFalse(unitySaid().contains("OnPay {\"status\":0"));
	}
}
