/*
 * Holds delayed local notifications as runnables on a main-thread handler, one per id, and posts
 * each one through NotificationManager when it comes due. A bound client gets the service itself
 * through PushBinder and calls schedule, unschedule and setForegroundProcess on it directly. Both
 * starting and binding read the package name that a tap reopens. When a runnable fires, it first
 * checks the running processes and drops the notification if the recorded process is in the
 * foreground. onDestroy cancels everything still pending.
 */
package com.drararix.x3dgame;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import java.util.List;

/**
 * Posts the game's local notifications once their delay has passed. The activity starts it and
 * then binds it with the same intent, whose "Name" extra is the package a tapped notification
 * opens; NotificationHelper keeps the binder. A due notification is held back while the
 * foreground process it was given is in front.
 */
public class PushService extends Service
{
	private static final String TAG = "PushService";
	private static final String CHANNEL_SOUND = "x3dgame_push";
	private static final String CHANNEL_SILENT = "x3dgame_push_silent";

	public class PushBinder extends Binder
	{
		public PushService getService()
		{
			return PushService.this;
		}
	}

	private final IBinder mBinder = new PushBinder();
	/**
	 * The main looper runs every post, whatever thread schedule is called from.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	// Pending posts keyed by notification id.
	private final SparseArray<Runnable> mPending = new SparseArray<Runnable>();
	private String mName = null;
	/**
	 * Null means no process was given, and every due notification is then shown.
	 */
	private String mForegroundProcName = null;
	private int mForegroundProcPid = 0;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		readName(intent);
		// Sticky, so the system may restart the service with a null intent, which readName skips.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		readName(intent);
		return mBinder;
	}

	@Override
	public void onDestroy()
	{
		unscheduleAll();
		super.onDestroy();
	}

	private void readName(Intent intent)
	{
		// An intent without the extra leaves the earlier name in place.
		if (intent != null && intent.getStringExtra("Name") != null)
		{
			mName = intent.getStringExtra("Name");
		}
	}

	public void setForegroundProcess(String procName, int pid)
	{
		mForegroundProcName = procName;
		mForegroundProcPid = pid;
	}

	/**
	 * delay is in seconds; id replaces any pending notification under the same id.
	 */
	public void schedule(int delay, final int id, final String title, final String content, final boolean sound)
	{
		// Cancelling first keeps one runnable per id: a second schedule for id 5 drops the earlier
		// runnable before the new one is stored.
		unschedule(id);
		Runnable post = new Runnable()
		{
			public void run()
			{
				// Removed before the check, so a notification that is held back is never retried.
				mPending.remove(id);
				if (isGameInFront())
				{
					Log.d(TAG, "game in front, notification " + id + " not shown");
					return;
				}
				post(id, title, content, sound);
			}
		};
		mPending.put(id, post);
		// A negative delay posts at once; a delay of 90 waits 90000 ms.
		mHandler.postDelayed(post, Math.max(0, delay) * 1000L);
	}

	public void unschedule(int id)
	{
		Runnable post = mPending.get(id);
		if (post != null)
		{
			mHandler.removeCallbacks(post);
			mPending.remove(id);
		}
	}

	public void unscheduleAll()
	{
		// removeCallbacks matches by runnable, so each pending runnable is removed from the
		// handler before the map is cleared.
		for (int i = 0; i < mPending.size(); i++)
		{
			mHandler.removeCallbacks(mPending.valueAt(i));
		}
		mPending.clear();
	}

	private boolean isGameInFront()
	{
		if (mForegroundProcName == null)
		{
			return false;
		}
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
		if (procs == null)
		{
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo proc : procs)
		{
			// Pid and name must both match, so another process that reuses the pid does not count.
			if (proc.pid == mForegroundProcPid && mForegroundProcName.equals(proc.processName))
			{
				// Any importance other than foreground, such as visible, lets the notification
				// through.
				return proc.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	private void post(int id, String title, String content, boolean sound)
	{
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			// There are two fixed channels, and the silent one also clears its sound. Creating a
			// channel whose id already exists leaves the importance it was first created with.
			String channelId = sound ? CHANNEL_SOUND : CHANNEL_SILENT;
			NotificationChannel channel = new NotificationChannel(channelId, getApplicationInfo().loadLabel(getPackageManager()),
					sound ? NotificationManager.IMPORTANCE_DEFAULT : NotificationManager.IMPORTANCE_LOW);
			if (!sound)
			{
				channel.setSound(null, null);
			}
			nm.createNotificationChannel(channel);
			builder = new Notification.Builder(this, channelId);
		}
		else
		{
			builder = new Notification.Builder(this);
			if (sound)
			{
				builder.setDefaults(Notification.DEFAULT_SOUND);
			}
		}
		builder.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle(title)
				.setContentText(content)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true);

		// With no name, or a package that has no launcher activity, the notification has no tap
		// action.
		Intent launch = mName == null ? null : getPackageManager().getLaunchIntentForPackage(mName);
		if (launch != null)
		{
			int flags = PendingIntent.FLAG_UPDATE_CURRENT;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				// FLAG_IMMUTABLE exists from API 23 and is required for PendingIntents from API
				// 31.
				flags |= PendingIntent.FLAG_IMMUTABLE;
			}
			// The id doubles as the request code. All notifications share the same launch intent,
			// so this keeps a separate PendingIntent for each one instead of FLAG_UPDATE_CURRENT
			// overwriting a shared one.
			builder.setContentIntent(PendingIntent.getActivity(this, id, launch, flags));
		}
		nm.notify(id, builder.build());
		Log.d(TAG, "notification " + id + " posted: " + title);
	}
}
