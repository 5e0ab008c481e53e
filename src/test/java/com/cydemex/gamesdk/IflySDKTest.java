/*
 * Tests the IflySDK entry points with Robolectric activities. Real-name registration and the
 * anti-addiction query each answer only with a toast. exit shows a confirmation dialog: the
 * negative button leaves every activity running, and the positive button finishes them.
 */
package com.cydemex.gamesdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.pelderio.testing.PluginTestRunner;
import com.pelderio.txwyunityplugin.TxwyPluginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(PluginTestRunner.class)
public class IflySDKTest {
	@Test
	public void realNameAndAntiAddictionAreNotOffered() {
		TxwyPluginActivity activity = Robolectric.buildActivity(TxwyPluginActivity.class).setup().get();
		IflySDK.realNameRegister(activity);
		assertEquals("该平台暂无此功能", ShadowToast.getTextOfLatestToast());
		// The toast is reset so that the next assertion reads the toast from antiAddictionQuery
		// and not the one left over from above.
		ShadowToast.reset();
		IflySDK.antiAddictionQuery(activity);
		assertEquals("该平台暂无此功能", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exitAsksThenFinishesTheActivities() {
		TxwyPluginActivity first = Robolectric.buildActivity(TxwyPluginActivity.class).setup().get();
		TxwyPluginActivity second = Robolectric.buildActivity(TxwyPluginActivity.class).setup().get();
		// exit is passed only the second activity, yet the first one is also checked below, so
		// confirming has to finish activities other than the one passed in.
		IflySDK.exit(second);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否离开？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the work the click queued, such as closing the dialog,
		// before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ask.isShowing());
		assertFalse(first.isFinishing());

		// Each exit builds a new dialog, and the test clicks the latest one.
		IflySDK.exit(second);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(first.isFinishing());
		assertTrue(second.isFinishing());
	}
}
