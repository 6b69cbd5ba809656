/*
 * Checks TimerSoundPlayer's countdown tones by calling playSound with the seconds left and reading
 * its package-visible players and state.
 */
package obdeza.org.com.ff14alarm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class TimerSoundPlayerTest {

    /** Silent above ten seconds, once per second value up to ten, the end tone at zero. */
    @Test
    public void soundsOncePerSecondOverLastTen() {
        // Lets the shadow players prepare any source, with a 500 ms duration and no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        TimerSoundPlayer player = new TimerSoundPlayer(RuntimeEnvironment.getApplication());

        player.playSound(11);
        assertFalse(player.simpleMp.isPlaying());
        // A value above ten leaves befSecond at -1, so nothing has been recorded yet.
        assertEquals(-1, player.befSecond);

        player.playSound(10);
        assertTrue(player.simpleMp.isPlaying());
        assertEquals(10, player.befSecond);
        // The same second again does not restart the tone.
        player.simpleMp.pause();
        player.playSound(10);
        assertFalse(player.simpleMp.isPlaying());

        player.playSound(1);
        assertTrue(player.simpleMp.isPlaying());
        player.playSound(0);
        // At zero the end tone becomes befMp.
        assertSame(player.simpleEndMp, player.befMp);
        assertTrue(player.simpleEndMp.isPlaying());
        // The short tone was stopped and prepared again for the next round.
        assertFalse(player.simpleMp.isPlaying());
    }
}
