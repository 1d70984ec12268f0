/*
 * Stand-in for the charge manager of the billing SDK, which is not available here (see README).
 * No charge is ever started here, so a result handed to it is dropped.
 */
package com.billing.charge;

public final class ChargeManager
{
	private static final ChargeManager instance = new ChargeManager();

	public static ChargeManager getInstance()
	{
		return instance;
	}

	public void onChargeResult(int result)
	{
	}
}
