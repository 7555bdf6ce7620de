import java.net.URL;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequencer;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * A tune (.midi) or a sound effect (.wav). Tunes play through Music on one
 * shared sequencer, so starting a tune replaces the one before.
 */
public class Sound {
	// The sequencer all tunes share, opened by the first tune loaded.
	static Sequencer sequencer;
	private Music music;
	private Clip clip;
	// playing follows the last play, loop or stop call, as in Music.
	private boolean playing = false;

	/**
	 * Loads the tune or effect at the given URL. A sound that cannot be loaded
	 * prints one line and stays silent.
	 */
	public Sound(URL url) {
		try {
			if (url.getPath().endsWith(".midi")) {
				music = new Music(url, sharedSequencer());
			} else {
				clip = AudioSystem.getClip();
				clip.open(AudioSystem.getAudioInputStream(url));
			}
		} catch (Exception e) {
			System.out.println("Could not load sound " + url);
			clip = null;
		}
	}

	/**
	 * Returns the shared sequencer, opening it the first time.
	 */
	private static synchronized Sequencer sharedSequencer() throws Exception {
		if (sequencer == null) {
			Sequencer opened = MidiSystem.getSequencer();
			opened.open();
			sequencer = opened;
		}
		return sequencer;
	}

	/**
	 * Plays the sound once from its start.
	 */
	public void play() {
		if (music != null) {
			music.play();
		} else if (clip != null) {
			clip.stop();
			clip.setFramePosition(0);
			clip.start();
		}
		playing = true;
	}

	/**
	 * Plays the sound from its start, looping continuously.
	 */
	public void loop() {
		if (music != null) {
			music.loop();
		} else if (clip != null) {
			clip.stop();
			clip.setFramePosition(0);
			clip.loop(Clip.LOOP_CONTINUOUSLY);
		}
		playing = true;
	}

	public void stop() {
		if (music != null) {
			music.stop();
		} else if (clip != null) {
			clip.stop();
		}
		playing = false;
	}

	public boolean isPlaying() {
		return playing;
	}
}
