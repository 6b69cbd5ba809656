/*
 * Plays short countdown sounds for a timer. The constructor loads a beep and an end sound, and
 * playSound is called with the seconds left, sounding at most once per value. befMp and befSecond
 * carry state between calls, so a newer sound can cut off an older one that is still playing.
 */
package obdeza.org.com.ff14alarm.util;

import android.content.Context;
import android.media.MediaPlayer;

import obdeza.org.com.ff14alarm.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TimerSoundPlayer {

    MediaPlayer simpleMp = null;
    MediaPlayer simpleEndMp = null;
    MediaPlayer befMp;
    List<MediaPlayer> voiceList;
    /**
     * Last second value that made a sound; starting at -1 lets the first call with 0 to 10 play.
     */
    int befSecond = -1;
    /**
     * Upper bound on the remaining seconds that make a sound; with 10, only the last ten seconds
     * and zero are heard.
     */
    int soundPrefSecond = 10;

    public TimerSoundPlayer(Context con) {
        boolean isVoice = false;
        if (isVoice) {
            voiceList = new ArrayList<MediaPlayer>();
            MediaPlayer mp = MediaPlayer.create(con, R.raw.num000_01);
            mp.setLooping(false);
            voiceList.add(mp);
            mp = MediaPlayer.create(con, R.raw.num001_01);
            mp.setLooping(false);
            voiceList.add(mp);
            mp = MediaPlayer.create(con, R.raw.num002_01);
            mp.setLooping(false);
            voiceList.add(mp);
            mp = MediaPlayer.create(con, R.raw.num003_01);
            mp.setLooping(false);
            voiceList.add(mp);
            mp = MediaPlayer.create(con, R.raw.num004_01);
            mp.setLooping(false);
            voiceList.add(mp);
            mp = MediaPlayer.create(con, R.raw.num005_01);
            mp.setLooping(false);
            voiceList.add(mp);
            mp = MediaPlayer.create(con, R.raw.num006_01);
            mp.setLooping(false);
            voiceList.add(mp);
            mp = MediaPlayer.create(con, R.raw.num007_01);
            mp.setLooping(false);
            voiceList.add(mp);
            mp = MediaPlayer.create(con, R.raw.num008_01);
            mp.setLooping(false);
            voiceList.add(mp);
            mp = MediaPlayer.create(con, R.raw.num009_01);
            mp.setLooping(false);
            voiceList.add(mp);
            mp = MediaPlayer.create(con, R.raw.num010_01);
            mp.setLooping(false);
            voiceList.add(mp);
        } else {
            simpleMp = MediaPlayer.create(con, R.raw.po_high);
            simpleMp.setLooping(false);
            simpleEndMp = MediaPlayer.create(con, R.raw.tyarari);
            simpleEndMp.setLooping(false);
        }
    }

    /**
     * Frees both players. The timer screen calls this when it is destroyed.
     */
    public void release() {
        simpleMp.release();
        simpleEndMp.release();
    }

    public void playSound(int second) {
        // Example: calls with 5, 5, 4 play for 5 and then 4, since the repeated 5 matches
        // befSecond; a call with 12 is silent because it exceeds both bounds.
        if (second < 11 && befSecond != second && second <= soundPrefSecond) {
            if (befMp != null && befMp.isPlaying()) {
                // After stop, a MediaPlayer must be prepared again before start can be called, so
                // prepare readies it for a later second.
                befMp.stop();
                try {
                    befMp.prepare();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (simpleMp != null) {
                // Each nonzero second plays the short beep, and zero plays the end sound instead.
                if (second != 0) {
                    simpleMp.start();
                    befMp = simpleMp;
                } else {
                    simpleEndMp.start();
                    befMp = simpleEndMp;
                }
            } else {
                voiceList.get(second).start();
                befMp = voiceList.get(second);
            }
            befSecond = second;
        }
    }
}
