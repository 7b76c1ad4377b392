/*
 * Checks music and sound effects against their mute flags under Robolectric. The first test drives
 * a MusicPlayer's MediaPlayer through mute and unmute with start and applyMute. The second plays
 * named sounds through the SoundPlayer singleton and counts what its shadow SoundPool recorded.
 * MusicPlayer's mute and pending flags are static, so each test sets the flag it needs before
 * relying on it.
 */
package aurora.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;

import com.lanlatro.skywardrun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** Music and sound effects under the one mute flag. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {

    @Test
    public void mutingSilencesThePlayingMusicAndUnmutingBringsItBack() {
        // The shadow player needs media info before it can start; this provider gives every source
        // a duration of 60000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        MusicPlayer.setMuted(false);
        MusicPlayer music = new MusicPlayer(RuntimeEnvironment.getApplication(), R.raw.firstpath);
        MediaPlayer player = ReflectionHelpers.getField(music, "player");
        music.start();
        assertTrue(player.isPlaying());

        // as a run does it: the pause dialog's check box sets the flag, the loop applies it
        MusicPlayer.setMuted(true);
        assertTrue(MusicPlayer.isPending());
        // isPending clears the flag as it reads it, so a second read after one setMuted is false.
        assertFalse("taken once", MusicPlayer.isPending());
        // start only applies the mute flag, so while muted it pauses the playing music instead of
        // starting it.
        music.start();
        assertFalse(player.isPlaying());

        MusicPlayer.setMuted(false);
        music.applyMute();
        assertTrue(player.isPlaying());
        music.release();
    }

    @Test
    public void soundsStayQuietWhileMutedAndANamePlaysOneOfItsVariants() {
        SoundPlayer sounds = SoundPlayer.getInstance();
        sounds.init(RuntimeEnvironment.getApplication());
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(sounds, "soundPool"));

        SoundPlayer.setMuted(true);
        sounds.play("collected");
        assertFalse(pool.wasResourcePlayed(R.raw.collected));

        SoundPlayer.setMuted(false);
        sounds.play("collected");
        assertTrue(pool.wasResourcePlayed(R.raw.collected));
        sounds.play("jump");
        // play("jump") picks one of these five variants, so together they must show exactly one
        // playback.
        int[] jumps = {R.raw.jump1, R.raw.jump2, R.raw.jump3, R.raw.jump4, R.raw.jump5};
        int played = 0;
        for (int jump : jumps) {
            played += pool.getResourcePlaybacks(jump).size();
        }
        assertEquals(1, played);
    }
}
