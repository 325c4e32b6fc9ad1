/*
 * Records microphone audio into numbered files under a caller-given folder, reports volume levels
 * and each finished file with its length to Unity, and plays recordings back. init must run first
 * with the game Activity, because each public method except getRecordSecond casts the stored
 * Context and posts its work to the UI thread. The recorder, player, file name and times are
 * static and shared, and starting a recording or playback releases the previous one first.
 */
package com.drararix.x3dgame.lib;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;

import com.drararix.x3dgame.X3DGameActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.Calendar;

public class SoundRecorderHelper {
    private static final String TAG = SoundRecorderHelper.class.getName();
    private static Context sContext = null;
    private static String sTempFilePath = null;
    private static String sTempFileName = null;
    private static MediaRecorder mrRecorder = null;
    private static MediaRecorder mRecorder = null;
    private static MediaPlayer mPlayer = null;
    private static String mCurPath = "";

    private static File soundFile;

    private static int mLastStartSecond = 0;
    private static int mLastStopSecond = 0;

    /**
     * Counts startRecord runs in this process to build file names. It increases even when the
     * folder cannot be made, so the numbers can skip.
     */
    private static int mRandomCount = 0;

    private static final int mMicNum = 8;
    private static final Handler mHandler = new Handler();
    private static Runnable mUpdateMicStatusTimer = new Runnable() {
        public void run() {
            updateMicStatus();
        }
    };

    private static int BASE = 600;
    private static int SPACE = 200;
    /**
     * Last level sent to Unity. It is not reset between recordings, so a new recording whose first
     * level equals the old one sends nothing until the level changes.
     */
    private static int pre_db = 0 ;
    private static native void nativeOnRecordFinish( boolean isSuccess, String fileName, int secondCount );

    public static void init( Context context )
    {
        sContext = context;
        mCurPath = "";
    }






    /**
     * Returns true as soon as the work is queued, before anything is recorded. If the folder or
     * the recorder setup fails, the failure is at most printed, and Unity gets no message.
     */
    public static boolean startRecord(final String pathName) {
        ( (Activity)sContext ).runOnUiThread(new Runnable() {
            public void run() {
                try {
                    releaseRecorder();
                    mRecorder = new MediaRecorder();
                    // E.g. the first run in a process writes record_android_0.amr and the next
                    // writes record_android_1.amr, both inside pathName/record/local.
                    mCurPath = String.format("record_android_%s.amr", mRandomCount++);
                    File iPathFile = new File( pathName + File.separator + "record" + File.separator + "local");
                    if( !iPathFile.exists() ) {
                        if( false == iPathFile.mkdirs() ) {
                            releaseRecorder();
                            return;
                        }
                    }
                    soundFile = new File(pathName + File.separator + "record" + File.separator + "local" + File.separator + mCurPath);

                    // MediaRecorder needs the source, then the format, then the encoder and output
                    // file, then prepare before start. Out of that order it throws
                    // IllegalStateException, which the catch below turns into a release.
                    mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);  //麦克风
                    mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                    mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    mRecorder.setOutputFile(soundFile.getAbsolutePath());   //输出路径

                    mRecorder.prepare();
                    mRecorder.start();
                    Calendar cal = Calendar.getInstance();
                    // Whole epoch seconds, so the reported length is a difference of truncated
                    // times: starting at 100.9 s and stopping at 103.1 s gives 103 - 100 = 3.
                    mLastStartSecond = (int) (cal.getTimeInMillis() / 1000);
                    updateMicStatus();

                } catch ( Exception e ) {
                    e.printStackTrace();
                    releaseRecorder();
                }
            }
        });
        return  true;
    }




    /**
     * Frees the recorder, if any, and clears it, which also ends the volume poll.
     */
    private static void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    public static void stopRecord() {
        ( (X3DGameActivity)sContext ).runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if(mRecorder != null) {
                        try {
                            // A stop that throws skips the stop time and the Unity message, and
                            // reaches the outer catch after the release.
                            mRecorder.stop();
                        } finally {
                            // A failed stop still frees the recorder.
                            releaseRecorder();
                        }

                        Calendar cal = Calendar.getInstance();
                        mLastStopSecond = (int) (cal.getTimeInMillis() / 1000);

                        // Unity gets the file name and the seconds joined by @, e.g.
                        // record_android_0.amr@3. With no active recorder nothing is sent.
                        UnityPlayer.UnitySendMessage( "GameMain", "SoundRecorderHelper_OnRecordFinish", mCurPath + "@" + (mLastStopSecond - mLastStartSecond ) );


                    }

                } catch ( Exception e )
                {
                    e.printStackTrace();
                }
            }
        });
    }


    public static int getRecordSecond( )
    {
        // Before any stop, or while a newer recording runs, this mixes times from different
        // recordings and can be negative.
        return mLastStopSecond - mLastStartSecond;
    }


    public static void playRecord(final String recordName, final String path) {
        ( (X3DGameActivity)sContext ).runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (mPlayer != null) {
                        mPlayer.release();
                    }
                    mPlayer = new MediaPlayer();
                    // path must be the folder that holds the file, such as the
                    // pathName/record/local folder that startRecord wrote to.
                    String fileName = path + File.separator + recordName;
                    mPlayer.setDataSource(fileName);
                    mPlayer.prepare();
                    mPlayer.start();
                } catch ( Exception e )
                {
                    e.printStackTrace();
                }
            }
        });
    }
    public static void endRecord() {
        ( (X3DGameActivity)sContext ).runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // If playRecord never ran, or endRecord already released the player, mPlayer
                    // is null; the resulting exception is caught and printed.
                    if ( mPlayer.isPlaying() ) {
                        mPlayer.stop();
                    }
                    mPlayer.release();
                    mPlayer = null;
                } catch ( Exception e )
                {
                    e.printStackTrace();
                }
            }
        });
    }
    private static void updateMicStatus() {
        try {
            if (mRecorder != null) {
                int i = mRecorder.getMaxAmplitude() / BASE;
                int db = 0;
                if (i > 1) {
                    // Integer steps: an amplitude of 6000 gives i = 10, 20 after log10 and times
                    // 20, then level 5. An amplitude of 32767 gives i = 54, then 34, then level 8,
                    // which is clamped to 7. Anything under 1200 gives i <= 1 and level 0, so
                    // levels run from 0 to mMicNum - 1.
                    db = (int) (Math.log10(i) * 20) / 4 ;
                    if( db < 0 )
                        db = 0 ;
                    if( db >= mMicNum )
                        db = mMicNum -1 ;
                }
                if( pre_db != db ) {
                    pre_db = db;
                    UnityPlayer.UnitySendMessage("GameMain", "SoundRecorderHelper_VolumeChanged", String.valueOf(db));
                }

                // An exception from getMaxAmplitude skips this repost, so polling stops until the
                // next startRecord.
                mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
            }
        }catch ( Exception e )
        {
            e.printStackTrace();
        }
    }
}
