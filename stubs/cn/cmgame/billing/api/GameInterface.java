/*
 * Stand-in for the game billing SDK (cn.cmgame.billing), which is not available here (see README).
 * No payment can be made: every billing request is answered as failed, unless a test has
 * called setPaid(true) itself. The exit panel and "more games" are plain Android dialogs.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

public final class GameInterface
{
	/** Result of a billing request. */
	public interface IPayCallback
	{
		void onResult(int code, String billingIndex, Object obj);
	}

	/** Answer of the exit panel. */
	public interface GameExitCallback
	{
		void onConfirmExit();

		void onCancelExit();
	}

	private static boolean paid;

	public static void initializeApp(Activity activity)
	{
	}

	/** For tests only: make the next billing requests succeed (or fail again). */
	public static void setPaid(boolean pay)
	{
		paid = pay;
	}

	public static void doBilling(Activity activity, boolean showDialog, boolean repeated,
			String billingIndex, String cpParam, IPayCallback callback)
	{
		callback.onResult(paid ? BillingResult.SUCCESS : BillingResult.FAILED, billingIndex, null);
	}

	public static void exit(Activity activity, final GameExitCallback callback)
	{
		new AlertDialog.Builder(activity).setMessage("Exit the game?").setCancelable(false)
				.setPositiveButton("Exit", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						callback.onConfirmExit();
					}
				}).setNegativeButton("Back", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						callback.onCancelExit();
					}
				}).show();
	}

	public static void viewMoreGames(Activity activity)
	{
		Toast.makeText(activity, "More games", Toast.LENGTH_SHORT).show();
	}
}
