/*
 * Shares a status to Weibo through Platform against a local Weibo API server. Each test checks the
 * answer Unity receives, the token stored by AccessTokenKeeper and how many statuses the server
 * accepted.
 */
package com.pelderio.unityplugin;

import static com.pelderio.testing.Host.*;
import static org.junit.Assert.*;

import com.pelderio.testing.PluginTestRunner;
import com.pelderio.unity.sinaweibo.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import standin.WeiboApiServer;

@RunWith(PluginTestRunner.class)
public class ShareToWeiboTest {
	private WeiboApiServer weibo;
	private Platform platform;

	@Before
	public void launch() throws Exception {
		weibo = new WeiboApiServer();
		weibo.start();
		listenToUnity();
		platform = Robolectric.buildActivity(Platform.class).setup().get();
	}

	@After
	public void stop() {
		weibo.stop();
	}

	@Test
	public void firstShareAuthorizesAndTheNextUsesTheStoredToken() throws Exception {
		// No token is stored yet, so this first share has to authorize, and the token it stores
		// must be a valid session.
		platform.shareToWeibo("hello", "ShareObj", "OnShare");
		assertTrue(awaitUnity("ShareObj.OnShare").contains("UnitySendMessage ShareObj.OnShare {\"status\":0,"));
		Oauth2AccessToken token = AccessTokenKeeper.readAccessToken(platform);
		assertTrue(token.isSessionValid());

		// A new capture makes the second wait skip the first OnShare answer.
		listenToUnity();
		platform.shareToWeibo("again", "ShareObj", "OnShare");
		assertTrue(awaitUnity("ShareObj.OnShare").contains("UnitySendMessage ShareObj.OnShare {\"status\":0,"));
		// The token string is unchanged, so the second share used the stored token instead of
		// authorizing again. Two statuses reached the server.
		assertEquals(token.getToken(), AccessTokenKeeper.readAccessToken(platform).getToken());
		assertEquals(2, weibo.posted());
	}

	@Test
	public void refusedShareAnswersStatus400() throws Exception {
		// The server refuses an empty status with HTTP 400. Unity gets status -1, and nothing is
		// counted as posted.
		platform.shareToWeibo("", "ShareObj", "OnShare");
		assertTrue(awaitUnity("ShareObj.OnShare").contains("UnitySendMessage ShareObj.OnShare {\"status\":-1,\"errorMsg\":\"status 400\""));
		assertEquals(0, weibo.posted());
	}
}
