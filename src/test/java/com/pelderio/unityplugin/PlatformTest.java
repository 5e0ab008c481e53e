/*
 * Tests Platform, the activity that Unity calls into. The cases cover Init choosing a plugin by
 * its name, the config read when Platform starts, ReadFile answering with asset text, and the
 * in-game browser started by openWebview. The set-up clears Constance.APP_KEY before Platform is
 * created, so the config values can only come from Platform's own start.
 */
package com.pelderio.unityplugin;

import static com.pelderio.testing.Host.view;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pelderio.testing.Host;
import com.pelderio.testing.PluginTestRunner;
import com.pelderio.txwyunityplugin.TxwyPlugin;
import com.pelderio.unityactivity.BrowViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(PluginTestRunner.class)
public class PlatformTest {
	private Platform platform;

	@Before
	public void launch() {
		Host.listenToUnity();
		// Because the key is cleared here, startReadsConfigAndStartsMta passes only if creating
		// Platform fills the key in again.
		Constance.APP_KEY = "";
		platform = Robolectric.buildActivity(Platform.class).setup().get();
	}

	@Test
	public void initMakesTheTxwyPluginAndAnswersUnity() throws Exception {
		// The kingsoft Init comes first and must not answer Unity. After the txwy Init, the plugin
		// in use has to be a TxwyPlugin.
		UnityPlugin.unityPluginInstance = null;
		platform.Init("kingsoft", "1001", "key", "secret", "Obj", "OnKingsoft");
		platform.Init("txwy", "1001", "key", "secret", "Obj", "OnInit");
		assertTrue(Host.awaitUnity("Obj.OnInit").contains("UnitySendMessage Obj.OnInit {\"status\":0,"));
		assertFalse(Host.unitySaid().contains("OnKingsoft"));
		assertTrue(UnityPlugin.unityPluginInstance instanceof TxwyPlugin);
	}

	@Test
	public void startReadsConfigAndStartsMta() {
		assertEquals("weibo-app-key", Constance.APP_KEY);
		assertEquals("weibo-app-secret", Constance.APP_SECRET);
		assertEquals("https://api.weibo.com/oauth2/default.html", Constance.REDIRECT_URL);
		// ShadowLog keeps the log lines written during set-up, so this check sees what Platform
		// logged when it started.
		assertTrue(ShadowLog.getLogsForTag("MTA").stream().anyMatch(log -> log.msg.startsWith("started")));
	}

	@Test
	public void readFileSendsTheAssetTextOrNothing() throws Exception {
		platform.ReadFile("missing.cfg", "Obj", "OnMissing");
		platform.ReadFile("config.cfg", "Obj", "OnRead");
		// Both reads are awaited at once by waiting for text from config.cfg. The missing file
		// still gets an answer: an empty message followed by the newline that printing adds.
		String said = Host.awaitUnity("WeiboAppKey");
		assertTrue(said.contains("UnitySendMessage Obj.OnMissing \n"));
		// The asset text reaches Unity unchanged, tabs and newlines included.
		assertTrue(said.contains("UnitySendMessage Obj.OnRead {\n\t\"WeiboAppKey\": \"weibo-app-key\""));
	}

	@Test
	public void openWebviewBrowsesThePage() {
		platform.openWebview("http://127.0.0.1:18080/news");
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(platform).getNextStartedActivity();
		BrowViewActivity brow = Robolectric.buildActivity(BrowViewActivity.class, started).setup().get();
		ShadowWebView web = shadowOf((android.webkit.WebView) view(brow, "ifree_brow_webview"));
		assertEquals("http://127.0.0.1:18080/news", web.getLastLoadedUrl());

		view(brow, "ifree_brow_back_btn").performClick();
		// Back with no history makes no goBack call. After two history entries are pushed, one
		// back, one forward and one refresh each reach the WebView exactly once.
		assertEquals(0, web.getGoBackInvocations());
		web.pushEntryToHistory("http://127.0.0.1:18080/news");
		web.pushEntryToHistory("http://127.0.0.1:18080/news/2");
		view(brow, "ifree_brow_back_btn").performClick();
		view(brow, "ifree_brow_front_btn").performClick();
		view(brow, "ifree_brow_refresh_btn").performClick();
		assertEquals(1, web.getGoBackInvocations());
		assertEquals(1, web.getGoForwardInvocations());
		assertEquals(1, web.getReloadInvocations());
		view(brow, "ifree_brow_close_btn").performClick();
		assertTrue(brow.isFinishing());
	}
}
