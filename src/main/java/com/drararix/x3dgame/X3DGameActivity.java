/*
 * Main Android activity that hosts the Unity player and exposes public methods the game's scripts
 * call into Java. Most of these methods hand the call straight to static helpers for the platform
 * SDK, device info, location, notifications, push, image picking and recording. Results go back to
 * the game through UnityPlayer.UnitySendMessage to the "GameMain" object, for quitting and for
 * lifecycle events. onCreate must run before any bridge method: it stores the context and UI
 * thread, initialises every helper with this activity, starts and binds the push service,
 * registers a battery receiver, and registers the numbered functions that CallPlatformFunc later
 * dispatches. Lifecycle, permission and activity-result callbacks are also forwarded to
 * PlatformHelper.
 */
package com.drararix.x3dgame;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.qdengine.qdcrashreport.QDCrashReport;
import com.drararix.platform.PlatformSdk;
import com.drararix.x3dgame.lib.BatteryReceiver;
import com.drararix.x3dgame.lib.DoNetRequest;
import com.drararix.x3dgame.lib.IflytekSoundRecorderHelper;
import com.drararix.x3dgame.lib.ImagePicker;
import com.drararix.x3dgame.lib.ImagePickerHelper;
import com.drararix.x3dgame.lib.JpushHelper;
import com.drararix.x3dgame.lib.LocationHelper;
import com.drararix.x3dgame.lib.MiPushHelper;
import com.drararix.x3dgame.lib.NotificationHelper;
import com.drararix.x3dgame.lib.PlatformHelper;
import com.drararix.x3dgame.lib.PlatformInterface;
import com.drararix.x3dgame.lib.PlatformInterfaceManager;
import com.drararix.x3dgame.lib.SoundRecorderHelper;
import com.drararix.x3dgame.lib.Unity3DHelper;
import com.drararix.x3dgame.lib.WebViewHelper;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class X3DGameActivity extends UnityPlayerActivity
{
	/**
	 * Set to this activity in onCreate. Every method that uses it (the exit dialog, getPkgName,
	 * the clipboard, photo and TakePhoto methods) throws a NullPointerException if it is called
	 * before onCreate.
	 */
	private Context mContext = null;

	/**
	 * Builds and shows the quit confirmation dialog. It creates views, so it must run on the UI
	 * thread; exitDialog and onKeyDown are the only callers shown, and exitDialog ensures that
	 * thread.
	 */
	private Runnable exitDialogHandler = new Runnable()
	{
		public void run()
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("是否确认退出游戏？");
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					Log.e("x3dgame", "GameMain -- > QuitGame");
					// The activity is not finished here; the message only asks the GameMain script
					// to quit, and that script decides what happens next.
					UnityPlayer.UnitySendMessage("GameMain", "QuitGame", "quit");
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	};

	/**
	 * Reached from the back key and from the game. When PlatformHelper.isSdkExit() is true, the
	 * SDK's own quit flow replaces the local dialog, and its callback sends the same QuitGame
	 * message that the dialog's confirm button sends.
	 */
	public void exitDialog()
	{
		Log.d("Jave diaoyong", "exitdialog");
		
		if (PlatformHelper.isSdkExit())
		{
			PlatformHelper.doSdkQuit(new Runnable()
			{
				public void run()
				{
					UnityPlayer.UnitySendMessage("GameMain", "QuitGame", "quit");
				}
			});
			return;
		}
		// isInUIThread compares against the thread saved in onCreate, so a call already on that
		// thread shows the dialog at once instead of posting it.
		if (isInUIThread())
		{
			exitDialogHandler.run();
			return;
		}
		else
		{
			runOnUiThread(exitDialogHandler);
		}
	}

	/**
	 * Asks the PackageManager for this package's info and returns its packageName. Returns null
	 * only if that lookup throws NameNotFoundException.
	 */
	public String getPkgName()
	{
		try
		{
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).packageName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public String getChannelId() {
		return PlatformHelper.getChannelId();
	}

	public String getAndroidVersion()
	{
		return Unity3DHelper.getAndroidVersion();
	}

	public String getManufacturer()
	{
		return Build.MANUFACTURER;
	}

	public String getDeviceModel()
	{
		return Unity3DHelper.getDeviceModelWithManu();
	}

	public int GetBatteryLevel()
	{
		return Unity3DHelper.getLevel();
	}

	/**
	 * Returns Unity3DHelper.getDeviceId(), not any OS-type query, so callers get whatever that
	 * helper produces.
	 */
	public String getOsType()
	{
		return Unity3DHelper.getDeviceId();
	}

	/**
	 * Returns Unity3DHelper.getSingleDeviceId() under the same naming pattern as getOsType.
	 */
	public String getSingleOsType()
	{
		return Unity3DHelper.getSingleDeviceId();
	}

	public String getSdkVersion()
	{
		return Unity3DHelper.getSdkVersion();
	}

	public String getMacAddress()
	{
		return Unity3DHelper.getMacAddress();
	}

	public String getLocalIpAddress()
	{
		return Unity3DHelper.getLocalIpAddress();
	}

	public double getLongitude()
	{
		return LocationHelper.getLongitude();
	}

	public double getLatitude()
	{
		return LocationHelper.getLatitude();
	}

	/**
	 * Each point is passed as longitude first, then latitude, in the same order
	 * LocationHelper.calcGPSDistance receives them.
	 */
	public double calcGPSDistance(float lon1, float lat1, float lon2, float lat2)
	{
		return LocationHelper.calcGPSDistance(lon1, lat1, lon2, lat2);
	}

	public void startUpdatingLocation()
	{
		LocationHelper.startUpdatingLocation();
	}

	public void stopUpdatingLocation()
	{
		LocationHelper.stopUpdatingLocation();
	}

	public boolean is2GConnected()
	{
		return Unity3DHelper.is2GConnected();
	}

	public boolean is3GConnected()
	{
		return Unity3DHelper.is3GConnected();
	}

	public boolean is4GConnected()
	{
		return Unity3DHelper.is4GConnected();
	}

	public boolean isWifiConnected()
	{
		return Unity3DHelper.isWifiConnected();
	}

	public float getScreenHeight()
	{
		return Unity3DHelper.getScreenHeight();
	}

	public float getScreenWidth()
	{
		return Unity3DHelper.getScreenWidth();
	}

	public float getScreenMetricsWidth()
	{
		return Unity3DHelper.getScreenMetricsWidth();
	}

	public float getScreenMetricsHeight()
	{
		return Unity3DHelper.getScreenMetricsHeight();
	}

	public int getNumberOfCPUCores()
	{
		return Unity3DHelper.getNumberOfCPUCores();
	}

	public int getCPUMaxFreqKHz()
	{
		return Unity3DHelper.getCPUMaxFreqKHz();
	}

	public long getVailMemory()
	{
		return Unity3DHelper.getVailMemory();
	}

	/**
   * Thread驱动相关
   * **/
	private Thread m_uiThread;

	/**
	 * m_uiThread stays null until onCreate runs, so before then this returns false on every
	 * thread, including the real UI thread.
	 */
	public boolean isInUIThread()
	{
		return m_uiThread == Thread.currentThread();
	}

	/***
  * 暂停更新定位请停修改该函数
  * **/
	public boolean isPendingUpdate()
	{
		// Reports the pause flag kept by LocationHelper; this class only reads and writes it.
		return LocationHelper.isPendingUpdate();
	}

	/***
  * 暂停更新定位请停修改该函数
  * **/
	public void setPendingUpdate(boolean val)
	{
		LocationHelper.setPendingUpdate(val);
	}

	/**
	 * Static fields, so they hold the receiver and connection of the most recently created
	 * instance. onDestroy releases both and sets them back to null.
	 */
	private static ServiceConnection mPushServiceConnection = null;
	private static BatteryReceiver batteryReceiver = null;

	public void readyForNotificationService()
	{
		NotificationHelper.readyForNotificationService();
	}

	public void unscheduleAllNotifications()
	{
		NotificationHelper.unscheduleAllNotifications();
	}

	public void unscheduleNotification(int id)
	{
		NotificationHelper.unscheduleNotification(id);
	}

	/**
	 * All five values pass unchanged to NotificationHelper, which does the actual scheduling.
	 */
	public void scheduleNotification(int delay, int value, String title, String content, int sound)
	{
		NotificationHelper.scheduleNotification(delay, value, title, content, sound);
	}

	public void DoGetRequest(String url)
	{
		Log.e("x3dgame", "DoGetRequest url = " + url);
		DoNetRequest.DoGetRequest(url);
	}

	public void OpenLogin()
	{
		PlatformHelper.openLogin();
	}

	/**
	 * The sixteen arguments are forwarded in the same order, so any change to this signature must
	 * keep PlatformHelper.openPay's parameter order.
	 */
	public void OpenPay(int goodsType, int goodsNum, int price, int goodsId, int serverId, int roleId,String sname, String rname, String server_name, String goods_name, float rate, String roleName, String extra, String ext1, String ext2, String ext3)
	{
		PlatformHelper.openPay(goodsType, goodsNum, price, goodsId, serverId, roleId, sname, rname, server_name, goods_name, rate, roleName, extra, ext1, ext2, ext3);

	}
// 打开用户面板
	public void OpenUserPanel()
	{
		PlatformHelper.openUserPanel();
	}

	public void Logout(String cpOrderId)
	{
		PlatformHelper.logout(cpOrderId);
	}

	public void SendStatistic(int id, String data)
	{
		PlatformHelper.sendSDKStatistic(id, data);
	}

	public void setUserInfo(int level, int serverid, int roleid, String sname, String rname, String serverName, String roleName, int vip, String parameter)
	{
		PlatformHelper.setUserInfo(level, serverid, roleid, sname, rname, serverName, roleName, vip, parameter);
	}

	public void SubmitTlogExtendsInfo(int id, String key, int value, int id1, int id2, String data1, String data2, String data3, String data4, String data5)
	{
		PlatformHelper.SubmitTlogExtendsInfo(id, key, value, id1, id2, data1, data2, data3, data4, data5);
	}

	public void setWXKey(String wxKey)
	{
	}

	public void	ReYunTrack_Init(String value)
	{
	}

	public void	OpenYYBLogin(int mode)
	{
		PlatformHelper.openYYBLogin(mode);
	}

	public void Bugly_Init(String value)
	{

	}

	/**
	 * Looks up the PlatformInterface registered under funcId (onCreate registers ids 1 to 5) and
	 * returns its result. Both data and iFuncId reach the handler unchanged.
	 */
	public String CallPlatformFunc(int funcId, String data, int iFuncId)
	{
		return PlatformInterfaceManager.Instance().CallPlatformFunc(funcId,data,iFuncId);
	}

	public void Jpush_Init()
	{
		JpushHelper.initJpush();
	}

	public void Jpush_Stop()
	{
		JpushHelper.stopJpush();
	}

	public String Jpush_GetRegistationID()
	{
		return JpushHelper.getRegistationID();
	}

	public void Jpush_SetTag(String tags)
	{
		JpushHelper.setTag(tags);
	}

	public void Jpush_Resume()
	{
		JpushHelper.resumeJpush();
	}

	public void Jpush_SetAlias(String alias)
	{
		JpushHelper.setAlias(alias);
	}

	public void Jpush_SetPushTime(String days, String startTime, String endTime)
	{
		JpushHelper.setPushTime(days, startTime, endTime);
	}

	public void CreateJPushLocalNotification(long delayTime, String title, String content, long bigTextStyle, long extra)
	{
		JpushHelper.CreateJPushLocalNotification(delayTime, title, content, bigTextStyle, extra);
	}

	public void ClearLocalNotification()
	{
		JpushHelper.ClearLocalNotification();
	}

	public void  RemoveLocalNotificationById(long notificationId)
	{
		JpushHelper.RemoveLocalNotificationById(notificationId);
	}

	public void MiPush_Init()
	{
		MiPushHelper.initMipush();
	}

	public void MiPush_Resume()
	{
		MiPushHelper.resumeMipush();
	}

	public void MiPush_Pause()
	{
		MiPushHelper.pauseMipush();
	}

	public void MiPush_Close()
	{
		MiPushHelper.closeMipush();
	}

	public String MiPush_GetRegID()
	{
		return MiPushHelper.getRegID();
	}

	public void MiPush_SetAlias(String alias)
	{
		MiPushHelper.setAlias(alias);
	}

	public void MiPush_UnSetAlias(String alias)
	{
		MiPushHelper.unSetAlias(alias);
	}

	public void MiPush_SetUserAccount(String account)
	{
		MiPushHelper.setUserAccount(account);
	}

	public void MiPush_UnSetUserAccount(String account)
	{
		MiPushHelper.unSetUserAccount(account);
	}
	
	//动态权限申请==================================================
	private static final int CAMERA_PERMISSION_CODE = 4122;
	/**
	 * Request codes for runtime permission prompts. onRequestPermissionsResult acts only on the
	 * camera and record codes; every result is still forwarded to PlatformHelper first.
	 */
	private static final int RECORD_PERMISSION_CODE = 4123;
	private static final int WRITE_PERMISSION_CODE = 4124;
	private static final int READ_PHONE_PERMISSION_CODE = 4125;
    /**
     * Each request made here asks for a single permission, so only grantResults[0] is checked. An
     * empty array, which Android gives when the prompt is cancelled, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PlatformHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case CAMERA_PERMISSION_CODE:
                //打开相机
                if(grantResults.length > 0){
                    // A denial shows a short toast and drops the pending action. A grant resumes
                    // what openCamera or VoiceStart was waiting to do.
                    if(grantResults[0] == PackageManager.PERMISSION_DENIED){
                        Toast.makeText(this,"没有摄像头的权限，无法打开相机",Toast.LENGTH_SHORT).show();
                    }else{//获取到了权限
	                    ImagePickerHelper.openCamera();
                    }
                }
                break;
            case RECORD_PERMISSION_CODE:
            	if(grantResults.length > 0){
            		if(grantResults[0] == PackageManager.PERMISSION_DENIED){
			            Toast.makeText(this,"没有麦克风的权限，无法进行录音",Toast.LENGTH_SHORT).show();
		            }else{//获取到了权限
			            IflytekSoundRecorderHelper.VoiceStart();
		            }
	            }
            	break;
        }
    }
	/**
	 * When the camera permission is already granted, the camera opens at once. Otherwise a
	 * permission prompt is shown, and the camera opens later from onRequestPermissionsResult if
	 * the user allows it.
	 */
	public void openCamera()
	{
		Log.d("_________","HELLO -> openCamera");
		//检测拍照的权限
		if(ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED){
			//有权限，直接启动相机
            ImagePickerHelper.openCamera();
		}else {
			//没有权限，申请权限。
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},CAMERA_PERMISSION_CODE);
		}
	}
	public void openPhotoLibrary()
	{
		Log.d("_________","HELLO -> openPhotoLibrary");

        // No runtime permission check is made here, unlike openCamera.
        ImagePickerHelper.openPhotoLibrary();
	}
	/**
	 * Starts the ImagePicker activity with startActivity rather than startActivityForResult. Its
	 * outcome therefore never reaches onActivityResult in this class; the "type" string is the
	 * only input it gets.
	 */
	public void TakePhoto(String type)
	{
		Log.e("x3dgame", "takePhoto begin and type = " + type);
		Intent intent = new Intent(mContext, ImagePicker.class);
		intent.putExtra("type", type);
		startActivity(intent);
	}
	public boolean resizeJpegImage(String inPath, String outPath, int maxWidth, int maxHeight, int quality)
	{
		Log.d("_________","HELLO -> resizeJpegImage");
		Log.d("____", "HELLO ->"+ inPath + "   "+outPath);

        // Both paths and all limits are passed unchanged. The boolean result comes from
        // ImagePickerHelper.
        return ImagePickerHelper.resizeJpegImage(inPath, outPath, maxWidth, maxHeight, quality);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Results of the image picker (camera / gallery)
		if (requestCode == ImagePickerHelper.CAMERA_REQUEST_CODE || requestCode == ImagePickerHelper.GALLERY_REQUEST_CODE)
		{
			Log.d(String.valueOf(requestCode) + " " + String.valueOf(resultCode), ">>>>> onActivityResult");

            // Any other code goes to PlatformHelper, so other requests must not use the picker's codes.
            ImagePickerHelper.onPickFinish(requestCode, resultCode, intent);
		}
		else
		{
			// Every request code other than the picker's two reaches PlatformHelper, after the
			// base class has handled it.
			PlatformHelper.onActivityResult(requestCode, resultCode, intent);
		}
	}

	//S录音相关==================================================
	public void playRecord(String path, String name)
	{
		Log.d("Ifly","playRecord()");

		// SoundRecorderHelper.playRecord takes the name first, so the two parameters are passed in
		// the reverse of this method's order.
		SoundRecorderHelper.playRecord(name, path);
	}
	public void startRecord(String name)
	{
		Log.d("Ifly","startRecord()");

		SoundRecorderHelper.startRecord( name );
	}
	public void stopRecord()
	{
		Log.d("Ifly","stopRecord()");

		SoundRecorderHelper.stopRecord();
	}
	public void endRecord()
	{
		Log.d("Ifly","endRecord()");

		SoundRecorderHelper.endRecord();
	}
	//录音相关end============================================

	public void VoiceSetPath(String path)
	{
		// Stores the output path in IflytekSoundRecorderHelper. Presumably it is set before
		// VoiceStart, but nothing here enforces that order.
		IflytekSoundRecorderHelper.SetPath(path);
	}

	/**
	 * Recording starts only when RECORD_AUDIO is granted. Otherwise a permission prompt is shown,
	 * and onRequestPermissionsResult calls IflytekSoundRecorderHelper.VoiceStart if the user
	 * grants it.
	 */
	public void VoiceStart()
	{
		Log.d("Ifly", "VoiceStart()");
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
		{
			Log.d("Ifly", "有权限...");
			IflytekSoundRecorderHelper.VoiceStart();
		}
		else
		{
			Log.d("Ifly", "没有有权限...");
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_PERMISSION_CODE);
		}
	}

	public void VoiceStop()
	{
		Log.d("Ifly", "VoiceStop()");
		IflytekSoundRecorderHelper.VoiceStop();
	}

	public void VoiceCancel()
	{
		Log.d("Ifly", "VoiceCancel()");
		IflytekSoundRecorderHelper.VoiceCancel();
	}

	/**
	 * Any exception is caught and turned into false. For example, a null path makes the File
	 * constructor throw NullPointerException, and the method returns false.
	 */
	public boolean IsFileExist(String filePath)
	{
		try
		{
			File file = new File(filePath);
			if(file.exists())
			{
				return true;
			}
		}
		catch (Exception e)
		{
		}

		return false;
	}

	/**
	 * Does its work on the UI thread. getDiskBitmap decodes the file and deletes it. The bitmap is
	 * then inserted into the media store titled "myPhoto", a scan broadcast is sent and a toast is
	 * shown. A missing or undecodable file does nothing, apart from deleting a file that exists.
	 */
	public void updatePhoto(final String url)
	{
		Log.e("x3dgame", "updatephoto : " + url);
		//拍照后，更新本地相片
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Bitmap bitmap = getDiskBitmap(url);
				if (bitmap != null)
				{
					String newUrl = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap, "myPhoto", "");
					Log.e("x3dgame", "save to library url : " + newUrl);
					// insertImage gives null when the media store refuses the image.
					if (newUrl == null)
					{
						return;
					}
					// Broadcasts the new content URI to the media scanner so gallery apps pick up
					// the saved image.
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri uri = Uri.parse(newUrl);
					intent.setData(uri);
					mContext.sendBroadcast(intent);
					Toast.makeText(mContext, "截图已保存到相册中", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// Decodes the image file and deletes it afterwards
	private Bitmap getDiskBitmap(String pathString)
	{
		Bitmap bitmap = null;
		try
		{
			File file = new File(pathString);
			if (file.exists())
			{
				// decodeFile returns null for data it cannot decode, but the file below is deleted
				// either way, so a failed decode still removes the source.
				bitmap = BitmapFactory.decodeFile(pathString);
				file.delete();
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Returns null for a null uri and throws IllegalArgumentException when the query gives no
	 * cursor. It reads the DATA column only when exactly one row matches, so zero or several rows
	 * give null. The cursor is closed in the finally block on every path.
	 */
	private String getFilePathByContentResolver(Context context, Uri uri)
	{
		if (uri == null)
		{
			return null;
		}
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		if (cursor == null)
		{
			throw new IllegalArgumentException("Query on " + uri + " returns null result.");
		}
		String filePath = null;
		try
		{
			if (cursor.getCount() == 1 && cursor.moveToFirst())
			{
				// getColumnIndexOrThrow throws IllegalArgumentException when the provider has no
				// DATA column. The finally block still closes the cursor.
				filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		}
		finally
		{
			cursor.close();
		}
		return filePath;
	}

	/**
	 * Posted to the UI thread. It replaces the primary clip with the given text.
	 */
	public void copyToClipBoard(final String text)
	{
		Log.d("x3dgame", "copyToClipBoard text = " + text);
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(text);
			}
		});
	}

	/**
	 * Shows a toast and returns null when there is no primary clip. Otherwise it joins every
	 * item's text with no separator, so items "ab" and "cd" give "abcd". A clip with zero items
	 * gives the empty string.
	 */
	public String getTextFormClipBoard()
	{
		Log.d("x3dgame", "getTextFormClipBoard");
		ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		if (!clipboard.hasPrimaryClip())
		{
			Toast.makeText(mContext, "剪贴板为空", Toast.LENGTH_SHORT).show();
			return null;
		}
		ClipData clipData = clipboard.getPrimaryClip();
		int count = clipData.getItemCount();
		String result = "";
		for (int i = 0; i < count; i++)
		{
			// coerceToText turns non-text items, such as URIs or intents, into text, so every item
			// contributes something.
			result = result + clipData.getItemAt(i).coerceToText(mContext);
		}
		return result;
	}

	public boolean checkSDCardUsable()
	{
		return Unity3DHelper.checkSDCardUsable();
	}

	public long getSDCardAvailaleSize()
	{
		return Unity3DHelper.getSDCardAvailaleSize();
	}

	public long getNativeHeapAllocateSize()
	{
		return Unity3DHelper.getNativeHeapAllocateSize();
	}

	public long getNativeHeapFreeSize()
	{
		return Unity3DHelper.getNativeHeapFreeSize();
	}

	public long getNativeHeapSize()
	{
		return Unity3DHelper.getNativeHeapSize();
	}

	public String getSdcardRootPath()
	{
		return Unity3DHelper.getSdcardRootPath();
	}

	/**
	 * Uses the same thread routing as exitDialog: it runs directly on the UI thread and is posted
	 * there from any other thread.
	 */
	public void popUpdateAlertView(final String title, final String content, final String acceptStr, final String cancelStr, final String url)
	{
		if(isInUIThread())
		{
			Unity3DHelper.popUpdateAlertView(title, content, acceptStr, cancelStr, url);
		}
		else
		{
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					Unity3DHelper.popUpdateAlertView(title, content, acceptStr, cancelStr, url);
				}
			});
		}
	}

	public void showProgress(String message)
	{
		Unity3DHelper.showProgress(message);
	}

	public void closeProgress()
	{
		Unity3DHelper.closeProgress();
	}

	public int getDPI()
	{
		return Unity3DHelper.getDPI();
	}

	public String getStaticMsg(int id)
	{
		return PlatformHelper.getStaticMsg(id);
	}

	public void openCrashReport()
	{
		Log.d("QDCrashReport", "QDCrashReport init");
		// Passes this activity to QDCrashReport.init. Nothing else in this class calls it, so the
		// game must call it explicitly.
		QDCrashReport.init(this);
	}

	/**
	 * Opens the url inside the app's own WebViewHelper activity, passing it as the "url" extra.
	 * openLink instead leaves the handling to Unity3DHelper.
	 */
	public void OpenBowser(String url)
	{
		Log.e("openBrowser", "url = " + url);
		Intent intent = new Intent(this, WebViewHelper.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public byte[] readBytesFromAssets(String path)
	{
		return Unity3DHelper.readBytesFromAssets(path);
	}

	public boolean isInstall(String packageName)
	{
		return Unity3DHelper.isInstall(packageName);
	}

	public float getScreenInches()
	{
		return Unity3DHelper.getScreenInches();
	}

	public boolean isSimulator()
	{
		return Unity3DHelper.isSimulator();
	}

	public boolean isInternetConnected()
	{
		return Unity3DHelper.isInternetConnected();
	}

	public void openLink(String urlString)
	{
		Unity3DHelper.openLink(urlString);
	}

	/**
	 * Starts the app's launch activity with FLAG_ACTIVITY_CLEAR_TOP, then ends this process with
	 * System.exit(0). The start request is issued first so it is already pending when the process
	 * dies.
	 */
	public void RebootApplication()
	{
		Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
		mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mStartActivity);
		System.exit(0);
	}

	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// PlatformHelper writes its own state into the same bundle, after the Unity activity has
		// written its state.
		PlatformHelper.onSaveInstanceState(outState);
	}

	/**
	 * Saves the focus state for onResume and re-applies immersive mode each time focus returns, so
	 * the system bars are hidden again after dialogs or other windows take focus.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		m_hasFocus = hasFocus;
		PlatformHelper.onWindowFocusChanged(hasFocus);
		hideNavigationBarStatusBar(this, hasFocus);
	}

	/**
	 * False until the first focus change arrives. onResume reads it to decide whether to replay a
	 * focus change.
	 */
	private boolean m_hasFocus = false;

	/**
	 * Acts only when focus is gained and the API level is KitKat or higher. It sets sticky
	 * immersive full-screen flags that hide both the status bar and the navigation bar. Losing
	 * focus leaves the flags as they are.
	 */
	public static void hideNavigationBarStatusBar(Activity context, boolean hasFocus)
	{
		if (hasFocus)
		{
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
			{
				context.getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returning true consumes the back key, so the default back handling never finishes the
		// activity; quitting goes through exitDialog instead.
		if (KeyEvent.KEYCODE_BACK == keyCode)
		{
			exitDialog();
			return true;
		}
		else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	protected  void onCreate(Bundle savedInstanceState)
	{
		// super.onCreate runs first so the Unity player exists before any helper is initialised
		// with this activity.
		super.onCreate(savedInstanceState);

		mContext = this;
		// PlatformHelper is initialised before the other helpers and before the UI thread is
		// recorded. Its SDK wrapper is built from this activity.
		PlatformHelper.init(new PlatformSdk(this), this);

		//保存主线程
		m_uiThread = Thread.currentThread();


		ImagePickerHelper.init(this);

		Unity3DHelper.init(this);

		SoundRecorderHelper.init(this);

		LocationHelper.init(this);

		JpushHelper.init(this);

		MiPushHelper.init(this);

		DoNetRequest.init(this);

		IflytekSoundRecorderHelper.init(this);

		Intent intent = new Intent(this, PushService.class);
		// Passes the package of this class, com.drararix.x3dgame, as the "Name" extra.
		intent.putExtra("Name", X3DGameActivity.class.getPackage().getName());
		// The service is started as well as bound, so by Android's rules it keeps running after
		// onDestroy unbinds it.
		startService(intent);

		// Hands the bound binder to NotificationHelper, together with this process's name and pid.
		// On disconnect, the binder is cleared to null.
		mPushServiceConnection = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder service)
			{
				NotificationHelper.setNotificationService(name, service);
				NotificationHelper.setForgroundProcName("com.drararix.x3dgame");
				NotificationHelper.setForgroundProcPid( android.os.Process.myPid() );
			}

			public void onServiceDisconnected(ComponentName name)
			{
				NotificationHelper.setNotificationService(name, null);
			}
		};

		bindService(intent, mPushServiceConnection, Context.BIND_AUTO_CREATE);


		// -----------------------------------------------------------
		// 注册广播
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// 注册到系统广播过滤器中去
		batteryReceiver = new BatteryReceiver();
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so BatteryReceiver gets the current
		// battery state right after registering, and again on each change.
		registerReceiver(batteryReceiver, filter);
		
		//注册sdk跟平台交互方法      
		PlatformInterfaceManager.Instance().RegistPlatformFunc(1, new PlatformInterface()
        {
            @Override
            public String PlatformFunc(String data, int requestCode)
            {
                // Function id 1 returns the network type string; data and requestCode are ignored.
                return Unity3DHelper.GetNetWorkType();
            }

        });
		// Function id 2 returns this package's versionName. It returns null when the name is
		// absent or the package lookup throws.
		PlatformInterfaceManager.Instance().RegistPlatformFunc(2, new PlatformInterface()
		{
			@Override
			public String PlatformFunc(String data, int requestCode)
			{
				PackageManager manager = mContext.getPackageManager();
				try {
					String version = manager.getPackageInfo(mContext.getPackageName(), 0).versionName;
					if(version != null)
					{
						return version;
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				return null;
			}

		});
		// Function id 3 returns the channel id, the same value getChannelId gives.
		PlatformInterfaceManager.Instance().RegistPlatformFunc(3, new PlatformInterface()
		{
			@Override
			public String PlatformFunc(String data, int requestCode)
			{
				return PlatformHelper.getChannelId();
			}

		});

		// Function id 4 passes data and requestCode to PlatformHelper.SetLuaCallback and always
		// returns null.
		PlatformInterfaceManager.Instance().RegistPlatformFunc(4, new PlatformInterface()
		{
			@Override
			public String PlatformFunc(String data, int requestCode)
			{
				PlatformHelper.SetLuaCallback(data,requestCode);
				return null;
			}

		});


		// 设置接受推送时间
		PlatformInterfaceManager.Instance().RegistPlatformFunc(5, new PlatformInterface() {
			// Function id 5 expects a JSON object with integer fields startHour, startMin, endHour
			// and endMin, for example {"startHour":8,"startMin":0,"endHour":22,"endMin":30}. Bad
			// JSON or a missing key logs the error and skips SetAcceptTime; the result is null
			// either way.
			@Override
			public String PlatformFunc(String data, int iFuncId) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					int startHour = jsonObject.getInt("startHour");
					int startMin = jsonObject.getInt("startMin");
					int endHour = jsonObject.getInt("endHour");
					int endMin = jsonObject.getInt("endMin");
					Log.e("Mipush SetTime", "startHour: " + startHour + "startMin: " + startMin + "endHour: " + endHour + "endMin: " + endMin);
					MiPushHelper.SetAcceptTime(startHour, startMin, endHour, endMin);
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Each release is guarded by a null check and then set to null, so a repeated onDestroy,
		// or a later instance, does not unregister or unbind the same object twice.
		if (null != batteryReceiver)
		{
			unregisterReceiver(batteryReceiver);
			batteryReceiver = null;
		}
		NotificationHelper.unbindService();
		if(null != mPushServiceConnection)
		{
			unbindService(mPushServiceConnection);
			mPushServiceConnection = null;
		}

		// The SDK is told about destruction before PlatformHelper.exit runs.
		PlatformHelper.onDestory();
		PlatformHelper.exit();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		PlatformHelper.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
        // Pausing is skipped while JpushHelper has not been initialised.
        if (JpushHelper.HasInit())
        {
			JpushHelper.jpush_onPause();
		}

		// The method names sent to GameMain differ in case ("onPause", "OnResume", "OnRestart",
		// "onStart", "onStop"). Each must match the receiving script method exactly.
		UnityPlayer.UnitySendMessage("GameMain", "onPause", "");

		PlatformHelper.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

        if (JpushHelper.HasInit())
        {
			JpushHelper.jpush_onResume();
		}

        UnityPlayer.UnitySendMessage("GameMain", "OnResume", "");
        // When the window has no focus, super.onWindowFocusChanged is called with true and then
        // with false. This bypasses this class's override, so m_hasFocus and the immersive flags
        // stay as they are while the Unity player still receives a focus change.
        if (!m_hasFocus) {
            super.onWindowFocusChanged(true);
            super.onWindowFocusChanged(m_hasFocus);
        }

		PlatformHelper.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		// The new intent reaches PlatformHelper only. Nothing in this class stores it with
		// setIntent.
		PlatformHelper.onNewIntent(intent);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();

		// Sent before PlatformHelper.onRestart, so the game script hears about the restart first.
		UnityPlayer.UnitySendMessage("GameMain", "OnRestart", "");

		PlatformHelper.onRestart();
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		// Sent after super.onStart and before PlatformHelper.onStart, the same order used for the
		// other lifecycle events.
		UnityPlayer.UnitySendMessage("GameMain", "onStart", "");

		PlatformHelper.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		// Sent after super.onStop, so the game hears about the stop only after the activity is no
		// longer visible.
		UnityPlayer.UnitySendMessage("GameMain", "onStop", "");

		PlatformHelper.onStop();
	}
}
