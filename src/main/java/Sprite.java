/*
 * Base sprite holding position, movement target, input flags, hit and mana points, and status
 * constants that Player, Enemy and Cutscene build on. The movement hooks are empty here for
 * subclasses to replace, and getSprite advances one frame every animationSpeed calls, choosing
 * walk frames while moving, an attack run once, or idle frames.
 */
import java.awt.Image;
import java.util.Random;

public class Sprite {
	double xPos = -500;
	double yPos = -500;
	
	/**
	 * A target of -1 on both axes is what Enemy.move2 reads as no target set.
	 */
	double targetX = -1;
	double targetY = -1;
	
	double velocity = 4;
	
	boolean moving = false;
	boolean facingRight = true;
	boolean detected = false;
	
	int animationControl = 0; 
	int idleState = 0;
	int walkState = 0;
	int dyingState = 0;
	int attackState = 0;
	
	int spriteHeight = 0;
	int spriteWidth = 0;
	
	boolean moveUp = false;
	boolean moveDown = false;
	boolean moveLeft = false;
	boolean moveRight = false;
	boolean fire = false;
	boolean wasHit = false;
	boolean attack = false;
	
	int maxHitPoints = 100;
	/**
	 * Initialisers run in order, so both copies take 100; a subclass that changes maxHitPoints
	 * must reset curHitPoints too.
	 */
	int curHitPoints = maxHitPoints;
	int targetHitPoints = curHitPoints;
	
	int maxManaPoints = 20;
	int curManaPoints = maxManaPoints;
	
	
	
	int spriteType = -1;
	final static int TYPE_PLAYER = 0;
	final static int TYPE_ENEMY = 1;
	final static int TYPE_DEFAULT = 2;
	
	final static int STATUS_ALIVE = 0;
	final static int STATUS_DYING = 1;
	final static int STATUS_DEAD = 2;
	final static int STATUS_SOUL = 3;
	
	int status = STATUS_ALIVE;
	
	int animationSpeed = 5;
	
	float zoom = 1f;
	
	Image idleSprite[], walkSprite[], deadSprite[], attackSprite[];
	int timing[];
	
	public Sprite(int xPos_, int yPos_, double velocity_, Image idle[], Image walk[]){
		xPos = xPos_;
		yPos = yPos_;
		velocity = velocity_;
		idleSprite = idle;
		walkSprite = walk;
		// nextInt(length - 1) yields 0..length-2, so with 4 frames the start is 0, 1 or 2; walk is
		// randomised only when idle also has several frames.
		if (idle.length > 1) idleState = new Random().nextInt(idle.length-1);
		if (idle.length > 1 && walk.length > 1) walkState = new Random().nextInt(walk.length-1);
	}
	
	public void autoScroll(){
		
	}
	
	public void move1(){
		
	}
	
	public void move2(){

	}
	
	public void move3(){

	}
	
	public Image getSprite(){
		animationControl++;
		if (animationControl == animationSpeed) {animationControl = 0;}
		if (moving) {
			if (animationControl == 0) walkState++;
			if (walkState >= walkSprite.length) {
				walkState = 0;
		
			}
			
			return walkSprite[walkState];
			
		}
		else if (attack){
			// attackSprite is not set by this constructor; after the last attack frame attack
			// clears and the recursive call returns the next idle frame.
			if (animationControl == 0)attackState++;
			if (attackState >= attackSprite.length){
				attackState = 0;
				attack = false;
				return getSprite();
				
			} 
			return attackSprite[attackState];
		}
		else {
			if (animationControl == 0) idleState++;
			if (idleState >= idleSprite.length) {
				idleState = 0;
			}
			
			return idleSprite[idleState];
		}
	}
}
