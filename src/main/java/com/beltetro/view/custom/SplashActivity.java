/*
 * Shows the splash layout, sets the client id from a string resource, and after 700 ms checks
 * connectivity. With no connection it shows a non-cancelable dialog whose button closes the
 * activity; otherwise it runs a task that waits 3 seconds and then opens the tab activity. The
 * task is kept in a static field, so a check is scheduled only while that field is null. Both
 * startMain and onDestroy reset the field, and onDestroy also drops a pending check and cancels a
 * running task.
 */
package com.beltetro.view.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.beltetro.control.Config;
import com.beltetro.utility.JSONHelper;
import com.beltetro.view.tabs.CommonTabActivity;

public class SplashActivity extends Activity
{
	/**
	 * Shared by all splash instances; onCreate schedules a new check only while this is null.
	 */
	static LoaderAsyncTask loader = null;

	/**
	 * Holds the delayed check, which onDestroy removes along with the activity.
	 */
	private final Handler handler = new Handler();

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		String useridStr = getResources().getString(R.string.userid);
		try
		{
			// A value that is not an integer leaves the client id as it was, and the error is
			// ignored.
			int userid = Integer.parseInt(useridStr);
			Config.setClientId(userid);			
		}
		catch (Throwable e)
		{
		}

		if (loader == null)
		{
			loader = new LoaderAsyncTask();
			// Runs on the main thread, because the handler is created with the activity;
			// checkConnection then blocks that thread for up to 10 seconds.
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					checkConnWithUI(new ICallBack()
					{
						@Override
						public void onAction()
						{
							// onDestroy may have cleared the task before this callback runs.
							if (loader != null)
							{
								loader.execute();
							}
						}
					});
				}
			}, 700);
		}

	}

	/**
	 * Set to true when the no-connection dialog is shown.
	 */
	private boolean isError;
	private boolean isSkip;

	private boolean checkConnWithUI(final ICallBack callBack)
	{
		boolean doCheck = checkConnection();
		if (doCheck)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Config.setNoConnection(true);
					AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
					isError = true;
					builder.setTitle("\u041e\u0448\u0438\u0431\u043a\u0430 \u0441\u043e\u0435\u0434\u0438\u043d\u0435\u043d\u0438\u044f");
					builder.setMessage("\u0421\u043e\u0435\u0434\u0438\u043d\u0435\u043d\u0438\u0435 \u0441 \u0438\u043d\u0442\u0435\u0440\u043d\u0435\u0442 \u043e\u0442\u0441\u0443\u0442\u0441\u0442\u0432\u0443\u0435\u0442");
					// The dialog is not cancelable, so its only way out is the button, which
					// finishes the splash without starting the task.
					builder.setCancelable(false)
							.setNegativeButton("\u0417\u0430\u043a\u0440\u044b\u0442\u044c",
									new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog, int id)
										{
											SplashActivity.this.finish();
										}
									});
					AlertDialog alert = builder.create();
					Config.setNoConnection(true);
					alert.show();
				}
			});
		}
		else
		{
			Config.setNoConnection(false);
			callBack.onAction();
		}
		return Config.isNoConnection();
	}

	// Returns true when there is no connection (or the check did not finish in time)
	private boolean checkConnection()
	{
		// A one-element array lets the anonymous thread write a result that this method reads
		// after join; it stays false when the thread has not finished.
		final boolean[] result = new boolean[1];
		result[0] = false;
		Thread connChecking = new Thread()
		{
			@Override
			public void run()
			{
				result[0] = JSONHelper.checkConn(SplashActivity.this);
			}
		};
		connChecking.start();
		try
		{
			connChecking.join(10000);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		return !result[0];
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// A check not yet run would show its dialog for, or start a task from, this closed splash
		handler.removeCallbacksAndMessages(null);
		if (loader != null)
		{
			// cancel(true) interrupts the sleep, and a cancelled task runs onCancelled instead of
			// onPostExecute, so startMain is not reached.
			if (loader.getStatus() == AsyncTask.Status.RUNNING)
				loader.cancel(true);
		}
		loader = null;
	}

	class LoaderAsyncTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				// Keeps the splash visible for 3 seconds before the next activity opens.
				Thread.sleep(3000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onCancelled()
		{
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			// Runs on the main thread once the background wait ends.
			startMain(null);
		}
	}

	public interface ICallBack
	{
		public void onAction();
	}

	void startMain(Bundle savedInstanceState)
	{
		Intent intent = new Intent(getApplicationContext(), provideNextActivity());
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("PARENT_ID", 563);
		// Finishing and clearing the static task first lets a later splash schedule a fresh check.
		finish();
		loader = null;
		startActivity(intent);
	}

	/**
	 * Subclasses override this to open their own tab activity subclass.
	 */
	protected Class<? extends CommonTabActivity> provideNextActivity()
	{
		return CommonTabActivity.class;
	}
}
