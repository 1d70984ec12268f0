/*
 * Stand-in for the game billing SDK (cn.cmgame.billing), which is not available here (see README).
 */
package cn.cmgame.billing.api;

/**
 * Result codes a payment callback receives.
 */
public final class BillingResult
{
	public static final int SUCCESS = 1;

	public static final int FAILED = 2;

	public static final int CANCELLED = 3;
}
