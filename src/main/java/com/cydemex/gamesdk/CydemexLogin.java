/*
 * Callback invoked after a successful sign-in, with the signing-in activity.
 */
package com.cydemex.gamesdk;

import android.app.Activity;

public interface CydemexLogin {
	abstract public void method(Activity CydemexActivity);
}
