// Stand-in for the face/OCR SDK's utility library (cn.lansatec.util): plays one voice prompt (a raw
// audio resource) at a time.
package cn.lansatec.util;

import android.content.Context;
import android.media.MediaPlayer;

public class VoiceUtil {
    private static MediaPlayer mediaPlayer;

    /**
     * Stops the prompt being played, then plays the raw resource.
     */
    public static synchronized void playVoice(Context context, int rawRes) {
        stopVoice();
        // create returns null when the resource cannot be played.
        MediaPlayer player = MediaPlayer.create(context, rawRes);
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                synchronized (VoiceUtil.class) {
                    if (mediaPlayer == mp) {
                        mediaPlayer = null;
                    }
                    mp.release();
                }
            }
        });
        mediaPlayer = player;
        player.start();
    }

    public static synchronized void stopVoice() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
