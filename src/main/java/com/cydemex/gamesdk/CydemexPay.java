/*
 * Callback invoked when the SDK reports a completed payment.
 */
package com.cydemex.gamesdk;

public interface CydemexPay {
	abstract public void cydemexPay();
}
