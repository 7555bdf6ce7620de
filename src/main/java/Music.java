import java.io.IOException;
import java.net.URL;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;

/**
 * A simple utility class for loading and playing MIDI sequences.
 */
public class Music {
    private Sequencer sequencer;
    private Sequence sound;
    private boolean playing;


/**
 * Loads the sequence from the given URL and plays it with the given
 * sequencer.
 */
public Music(URL url, Sequencer seq) {
	// A failed load only prints a message and leaves the sequence null.
	load(url);
	sequencer = seq;
	playing = false;
}

/**
 * Plays the sequence once from the start. This method returns immediately,
 * without waiting for the sequence to finish.
 */
public void play() {
    try {
        sequencer.setTickPosition(0);
        // Loop count 0 plays the sequence once.
        sequencer.setLoopCount(0);
        sequencer.setSequence(sound);
        sequencer.start();
     } catch (Exception e) { 
         System.out.println("InvalidData!");
     }
        // playing follows the last play, loop or stop call, not the sequencer. It stays true after
        // a one-shot sequence ends.
        playing = true;
}
public void stop(){
	sequencer.stop();
	playing = false;
}
/**
 * Plays the sequence from the start, looping continuously.
 */
public void loop() {
	sequencer.setLoopCount(Sequencer.LOOP_CONTINUOUSLY);
	sequencer.setTickPosition(0);
	try{
		sequencer.setSequence(sound);
		sequencer.start();
	}
	catch(Exception e){
		
	}
	playing = true;
}

public boolean isPlaying(){
	return playing;
	
}

/**
 * Loads a sound.
 */
public void load(URL filename) {
    // IOException is caught before the general case so that unreadable files report their name.
    try{  
    	sound = MidiSystem.getSequence( filename);   
    } catch(IOException e)  { 
    	System.out.println("Could not read file "+filename);
    } catch (Exception e) { 
    	System.out.println("InvalidData!");
    }
    
    
}

   
}
