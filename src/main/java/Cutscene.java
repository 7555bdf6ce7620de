/*
 * Plays frames once as a cutscene, holding each for its timing count of getSprite calls, then sets
 * SideScroller.gameState to nextState. Timing is 500 per frame or a caller array whose length must
 * match the frames; fading holds one value per frame.
 */
import java.awt.Image;

public class Cutscene extends Sprite {
	int nextState;
	int fading[];
	
	public Cutscene(Image images[], int nextState_){
		super(0, 0, 0, images, images);
		
		idleState = 0;
		timing = new int[images.length];
		nextState = nextState_;
		
		for(int i = 0; i < timing.length; i++){
			timing[i] = 500;
		}
		
	}
	
	public Cutscene(Image images[], int time[], int nextState_){
		super(0, 0, 0, images, images);
		
		idleState = 0;
		timing = time;
		nextState = nextState_;
		
		fading = new int[images.length];
		
		// A length mismatch prints a message and exits the whole program.
		if (images.length != time.length){
			System.out.println("Timing array and image array do not match!");
			System.exit(0);
		}
		
		for(int i = 0 ; i < time.length; i++){
			fading[i] = 60;

		}
		
	}
	
	public Cutscene(Image images[], int time[], int fade[], int nextState_){
		super(0, 0, 0, images, images);
		
		idleState = 0;
		timing = time;
		nextState = nextState_;
		fading = fade;
		
		if (images.length != time.length){
			System.out.println("Timing array and image array do not match!");
			System.exit(0);
		}

	}
	
	public Image getSprite(){
		animationControl++;
		// The counter must hit timing exactly, so each value must be at least 1; with 500, frame 0
		// shows for 499 calls and later frames for 500 each.
		if (animationControl == timing[idleState]) {animationControl = 0;}
		if (animationControl == 0) {idleState++;}
		if (idleState >= idleSprite.length) {
			idleState = 0;
			SideScroller.gameState = nextState;
			return idleSprite[idleSprite.length - 1];
		}
		return idleSprite[idleState];
	}

}
