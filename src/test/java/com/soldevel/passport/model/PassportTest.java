/*
 * Tests the passport SDK through SDKTxwyPassport against a local passport server on port 18080,
 * using a plain activity as the game. Each test clears the passport, sets the app info, and goes
 * through the sign-in, register and web screens, each created from the intent that started it.
 * signedIn counts calls to the sign-in callback, which shows how many sign-ins reached the game.
 */
package com.soldevel.passport.model;

import static com.pelderio.testing.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.content.pm.Signature;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.android.vending.billing.InAppBillingService;
import com.pelderio.testing.PluginTestRunner;
import com.soldevel.passport.sdk.SDKTxwyPassport;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.PassportServer;

@RunWith(PluginTestRunner.class)
public class PassportTest {
	private PassportServer server;
	private Activity game;
	/**
	 * signedIn starts at 0 in every test, because JUnit creates a new instance of the class for
	 * each test.
	 */
	private int signedIn;

	@Before
	public void start() throws Exception {
		freshPassport();
		server = new PassportServer(18080, APP_KEY);
		server.start();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		// The server is given the same APP_KEY. Game id 1001 appears again in the pay URL.
		SDKTxwyPassport.setAppInfo(game, "1001", APP_KEY, "unity");
	}

	@After
	public void stop() {
		server.stop();
	}

	private MainActivity signInScreen() {
		// Every call registers a new callback that adds one to signedIn.
		SDKTxwyPassport.signIn(game, () -> signedIn++);
		return next(game, MainActivity.class);
	}

	private MainActivity register(String name, String password) throws InterruptedException {
		SDKTxwyPassport.signIn(game, () -> signedIn++);
		// The fully qualified name calls Host's register, not this two-argument method.
		return com.pelderio.testing.Host.register(game, name, password);
	}

	@Test
	public void signUpSignsInUntilSignOut() throws Exception {
		register("alice", "pw");
		assertEquals(1, signedIn);
		assertEquals("alice", SDKTxwyPassport.getPassportInfo().uname);
		assertEquals(1, SDKTxwyPassport.getPassportInfo().uid);
		assertEquals(32, SDKTxwyPassport.getPassportInfo().sid.length());
		// CometOptions.regActivity holds the register screen, and a successful sign-up finishes
		// it.
		assertTrue(CometOptions.regActivity.isFinishing());
		assertEquals("欢迎您，alice", ShadowToast.getTextOfLatestToast());

		SDKTxwyPassport.signOut();
		assertNull(SDKTxwyPassport.getPassportInfo());
		// Sign-out clears the saved password but keeps the username, so the next sign-in screen
		// comes up with the username filled in.
		assertEquals("", CometPreferences.getPassword());
		assertEquals("alice", CometPreferences.getUsername());
		assertEquals("您已退出登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registerScreenSignsInOrGoesBack() throws Exception {
		register("carol", "pw");
		SDKTxwyPassport.signOut();
		// After sign-out the screen waits for input instead of signing in by itself, so signUpBtn
		// can open the register screen.
		MainActivity main = signInScreen();
		view(main, "signUpBtn").performClick();
		RegActivity reg = next(main, RegActivity.class);
		// With its fields left empty, the register screen's sign-in button only closes the screen,
		// so signedIn stays at 1.
		view(reg, "RegsignInBtn").performClick();
		assertTrue(reg.isFinishing());
		assertEquals(1, signedIn);

		view(main, "signUpBtn").performClick();
		reg = next(main, RegActivity.class);
		type(reg, "RegeditUsername", "carol");
		type(reg, "RegeditPassword", "pw");
		// With a name and a password typed in, the same button signs in. loopUntil waits for the
		// server's answer.
		view(reg, "RegsignInBtn").performClick();
		assertTrue(loopUntil(() -> signedIn == 2));
	}

	@Test
	public void signInScreenChecksTheInputThenThePassword() throws Exception {
		register("bob", "pw1");
		SDKTxwyPassport.signOut();
		MainActivity main = signInScreen();
		assertEquals("bob", ((EditText) view(main, "editUsername")).getText().toString());
		assertEquals(1, signedIn);

		// The checks run in order: empty username, then empty password, then the server's verdict.
		// Each toast replaces the one before it, so the latest toast is the one read.
		type(main, "editUsername", "");
		view(main, "signBtn").performClick();
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		type(main, "editUsername", "bob");
		view(main, "signBtn").performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(main, "editPassword", "wrong");
		view(main, "signBtn").performClick();
		// A wrong password is only detected after a round trip to the server, so the toast is
		// polled instead of read at once.
		assertTrue(loopUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, signedIn);

		type(main, "editPassword", "pw1");
		view(main, "signBtn").performClick();
		assertTrue(loopUntil(() -> signedIn == 2));
		assertEquals("欢迎您，bob", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savedPlayerSignsInByDevice() throws Exception {
		// With no sign-out, the next sign-in screen signs the saved player in again without any
		// input and then finishes.
		register("dave", "pw");
		MainActivity main = signInScreen();
		assertTrue(loopUntil(() -> signedIn == 2));
		assertTrue(main.isFinishing());
		assertEquals("dave", SDKTxwyPassport.getPassportInfo().uname);
	}

	@Test
	public void thirdPartyButtonsSignInBySid() throws Exception {
		String[][] buttons = { { "btnQQLogin", "qq" }, { "btnSinaLogin", "sina" }, { "btnFacebook", "facebook" } };
		for (String[] button : buttons) {
			// The Facebook button is shown only when the language is not Locale.CHINA, so the
			// language is set before each screen is built.
			CometOptions.lang = button[1].equals("facebook") ? Locale.US : Locale.CHINA;
			// Signing out first makes each screen wait for a click instead of signing in the
			// player from the previous button.
			SDKTxwyPassport.signOut();
			MainActivity main = signInScreen();
			view(main, button[0]).performClick();
			WebViewActivity web = next(main, WebViewActivity.class);
			WebView webView = (WebView) view(web, "webView");
			String url = shadowOf(webView).getLastLoadedUrl();
			assertTrue(url.startsWith("https://127.0.0.1:18080/api/third?t=" + button[1]));

			// The test opens the third-party URL itself, with redirects turned off, to read the
			// Location the server sends back.
			HttpURLConnection third = (HttpURLConnection) new URL(url).openConnection();
			third.setInstanceFollowRedirects(false);
			String location = third.getHeaderField("Location");
			// Neither a URL on another host nor a tel: URL counts as the callback: the page stays
			// open and loads that URL.
			for (String other : new String[] { location.replace("127.0.0.1:18080", "127.0.0.2:18080"), "tel:10086" }) {
				shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, other);
				assertFalse(web.isFinishing());
				assertEquals(other, shadowOf(webView).getLastLoadedUrl());
			}
			// Only the server's own Location closes the web screen and signs in a player whose
			// name is the button's type followed by an underscore.
			shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, location);
			assertTrue(web.isFinishing());
			assertTrue(loopUntil(main::isFinishing));
			assertTrue(SDKTxwyPassport.getPassportInfo().uname.startsWith(button[1] + "_"));
		}
		// One sign-in for each of the three buttons.
		assertEquals(3, signedIn);
	}

	@Test
	public void facebookIdSignsInWithoutSaving() throws Exception {
		signInScreen();
		// signWithFbid signs in straight from the id, with no web page. The name becomes fb_
		// followed by the id, and no username is saved.
		CometPassport.model().signWithFbid("10001");
		assertTrue(loopUntil(() -> signedIn == 1));
		assertEquals("fb_10001", SDKTxwyPassport.getPassportInfo().uname);
		assertEquals("", CometPreferences.getUsername());
	}

	@Test
	public void versionOneSignsRequestAndAnswerWithTheRequestTime() throws Exception {
		// Version 1 changes how requests and answers are signed, and sign-up must still succeed
		// with it.
		CometOptions.version = 1;
		register("erin", "pw");
		assertEquals(1, signedIn);
		assertEquals("erin", SDKTxwyPassport.getPassportInfo().uname);
	}

	@Test
	public void serverFailuresShowErrorsAndCloseTheWait() throws Exception {
		// The passport server is stopped so that a second HTTPS server can take port 18080. That
		// server answers every request with ret 0 and a wrong sign.
		server.stop();
		HttpsServer forged = HttpsServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
		// It uses the same loopback TLS set-up as the passport server, so the connection succeeds
		// and the failure can only come from the signature check.
		forged.setHttpsConfigurator(new HttpsConfigurator(PassportServer.loopbackTls()));
		forged.createContext("/", exchange -> {
			byte[] body = "{\"ret\":0,\"msg\":\"\",\"time\":\"1\",\"sign\":\"forged\",\"uid\":\"9\",\"username\":\"mallory\",\"sid\":\"s\"}".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		forged.start();
		signInScreen();
		CometPassport.model().signIn("mallory", "pw");
		// An answer that looks successful but carries a bad signature gives an error toast and no
		// sign-in.
		assertTrue(loopUntil(() -> "签名验证失败".equals(ShadowToast.getTextOfLatestToast())));
		forged.stop(0);

		// Now nothing listens on the port, so the request fails. The wait dialog shows during the
		// call and is closed when the error toast appears.
		CometPassport.model().signIn("mallory", "pw");
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		assertTrue(loopUntil(() -> "内部错误，请稍后再试".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(wait.isShowing());
		// Neither the forged answer nor the failed request reached the sign-in callback.
		assertEquals(0, signedIn);
	}

	@Test
	public void languageChoosesTheThirdPartyButtons() {
		for (Locale lang : new Locale[] { Locale.CHINA, Locale.TAIWAN }) {
			CometOptions.lang = lang;
			// Comparing with == works because lang is one of the Locale constants. CHINA shows QQ
			// and Sina and hides Facebook, and TAIWAN does the reverse.
			int china = lang == Locale.CHINA ? View.VISIBLE : View.INVISIBLE;
			int others = lang == Locale.CHINA ? View.INVISIBLE : View.VISIBLE;
			MainActivity main = signInScreen();
			// A fresh sign-in screen starts the register screen by itself, so both screens'
			// buttons can be checked in one pass.
			RegActivity reg = next(main, RegActivity.class);
			assertEquals(china, view(main, "btnQQLogin").getVisibility());
			assertEquals(china, view(main, "btnSinaLogin").getVisibility());
			assertEquals(others, view(main, "btnFacebook").getVisibility());
			assertEquals(china, view(reg, "RegbtnQQLogin").getVisibility());
			assertEquals(china, view(reg, "RegbtnSinaLogin").getVisibility());
			assertEquals(others, view(reg, "btnFacebook").getVisibility());
		}
	}

	@Test
	public void deviceIdentityAndFacebookHashKey() throws Exception {
		MainActivity main = signInScreen();
		// The Android ID, the MAC address and the signing certificate are set in Robolectric's
		// shadows once the screen exists. The SDK then reads them through CometOptions.appActivity
		// on each call.
		Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
		WifiManager wifi = (WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi.getConnectionInfo()).setMacAddress("02:11:22:33:44:55");
		PackageInfo info = shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName());
		info.signatures = new Signature[] { new Signature("3082") };

		assertEquals("device-7", SDKTxwyPassport.getDeviceID());
		assertEquals("02:11:22:33:44:55", SDKTxwyPassport.getMacAddress());
		// The expected value is the SHA-1 digest of the same two bytes that the signature holds,
		// Base64-encoded, with the trailing newline that DEFAULT adds trimmed off.
		byte[] sha = MessageDigest.getInstance("SHA").digest(new byte[] { 0x30, (byte) 0x82 });
		assertEquals(Base64.encodeToString(sha, Base64.DEFAULT).trim(), SDKTxwyPassport.getFacebookHashKey(main));
	}

	@Test
	public void payPageClosesOnItsCallback() throws Exception {
		register("ivy", "pw");
		int[] paid = { 0 };
		// Server 2, 60 gold, a total of 6.0 and mark order-2 appear in the URL as srvid=2,
		// gold=60, totalfee=6.000000 and mark=order-2. The merchant URL is the callback,
		// percent-encoded.
		SDKTxwyPassport.pay(game, "2", 60, 6.0, "order-2", () -> paid[0]++);
		WebViewActivity page = next(game, WebViewActivity.class);
		WebView webView = (WebView) view(page, "webView");
		assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("http://127.0.0.1:18080/mpay/index.aspx?subject=subject"
				+ "&merchanturl=comet%3A%2F%2Fsdk_payment_callback&username=ivy&gameid=1001&srvid=2&gold=60&totalfee=6.000000&mark=order-2"));
		// A callback URL with a query string still counts: the page finishes and the pay callback
		// runs once.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "comet://sdk_payment_callback?ok=1");
		assertTrue(page.isFinishing());
		assertEquals(1, paid[0]);
	}

	@Test
	public void bugReportSignsThePlayerIntoTheQuestionPage() throws Exception {
		register("jack", "pw");
		SDKTxwyPassport.bugReport(game, "3", "Jacky", "1.2");
		WebViewActivity page = next(game, WebViewActivity.class);
		WebView webView = (WebView) view(page, "webView");
		// The question page is reached through /api/login. Its data parameter is Base64 JSON that
		// holds the player and, under continue, the URL built by CometOptions.getBugUrl.
		Uri url = Uri.parse(shadowOf(webView).getLastLoadedUrl());
		assertEquals("/api/login", url.getPath());
		JSONObject data = new JSONObject(new String(Base64.decode(url.getQueryParameter("data"), Base64.DEFAULT), "UTF-8"));
		assertEquals(1, data.getInt("uid"));
		assertEquals("jack", data.getString("username"));
		assertEquals("http://127.0.0.1:18080/bug/index.aspx?srvid=3&nickname=Jacky&version=1.2", data.getString("continue"));
		// Only the question callback URL closes this page.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "comet://sdk_question_callback");
		assertTrue(page.isFinishing());
	}

	@Test
	public void inAppBillingDeliversOnlyWhatTheStoreHolds() throws Exception {
		// With in-app billing on, pay starts no web page. Purchases are handled by CometIabHelper
		// through handleActivityResult instead.
		CometOptions.enable_iab = true;
		register("kate", "pw");
		int[] paid = { 0 };
		SDKTxwyPassport.pay(game, "0", 0, 0.0, "order-3", () -> paid[0]++);
		assertNull(shadowOf(game).getNextStartedActivity());
		// A foreign request code returns false. The helper's own code returns true even when the
		// purchase was canceled, and nothing is paid.
		assertFalse(SDKTxwyPassport.handleActivityResult(1, Activity.RESULT_OK, null));
		assertTrue(SDKTxwyPassport.handleActivityResult(CometIabHelper.REQUEST_CODE, Activity.RESULT_CANCELED, null));
		assertEquals(0, paid[0]);

		String purchase = "{\"productId\":\"txwy_001\",\"purchaseToken\":\"t1\"}";
		// t1 is added to the billing service before the result arrives, so its token can be
		// consumed and the pay callback runs.
		InAppBillingService.addPurchase("t1", purchase);
		Intent bought = new Intent().putExtra("INAPP_PURCHASE_DATA", purchase);
		assertTrue(SDKTxwyPassport.handleActivityResult(CometIabHelper.REQUEST_CODE, Activity.RESULT_OK, bought));
		assertEquals(1, paid[0]);
		InAppBillingService.addPurchase("t2", purchase.replace("t1", "t2"));
		// The first pay() delivers t2. The second finds both tokens already consumed, so paid ends
		// at 2.
		CometIabHelper.model().pay();
		CometIabHelper.model().pay();
		assertEquals(2, paid[0]);
	}
}
