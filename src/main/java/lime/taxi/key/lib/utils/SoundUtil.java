/*
 * Plays a beep with a short vibration repeatedly on a background thread until a count is reached
 * or cancelPlaySound is called. The volatile static flag is shared by every playBeep call, so a
 * cancel stops any loop that is running.
 */
package lime.taxi.key.lib.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;

import java.io.IOException;

import lime.taxi.key.lib.R;

public class SoundUtil {

    private static volatile boolean cancelPlaySound = false;

    public static void cancelPlaySound() {
        cancelPlaySound = true;
    }

    public static void playBeep(final int maxCnt, final Context context) {

        // Cleared before the thread starts so an earlier cancel does not stop this run.
        cancelPlaySound = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaPlayer mp = null;
                try {
                    int cnt = 0;
                    AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    am.setMode(AudioManager.MODE_NORMAL);

                    mp = new MediaPlayer();
                    Uri ringtoneUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.beep);
                    try {
                        mp.setDataSource(context, ringtoneUri);
                        mp.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                        mp.prepare();
                    } catch (IllegalStateException e1) {
                        e1.printStackTrace();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

                    // Each round starts playback, vibrates 500 ms and waits 7 s, so maxCnt 3 takes
                    // about 21 s and maxCnt 0 or less plays nothing; a cancel is seen only when
                    // the wait ends.
                    while (cancelPlaySound == false && cnt < maxCnt) {
                        cnt++;

                        mp.start();
                        vibrator.vibrate(500);

                        Thread.sleep(7000);
                        Thread.yield();
                    }
                    // Setting the flag on exit also ends any other loop still running.
                    cancelPlaySound();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The player is released however the loop ends.
                    if (mp != null)
                        mp.release();
                }
            }
        }).start();

    }
}
