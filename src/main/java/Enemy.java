/*
 * A 10-hit-point enemy sprite with several movement modes. move2 walks in straight lines through
 * Command waypoints taken from commandQueue, move steps each axis toward a target given by
 * setTarget, and move1 drifts left at constant speed. getSprite picks walk, idle, death or soul
 * frames from status.
 */
import java.awt.Image;
import java.util.LinkedList;
import java.util.Queue;

public class Enemy extends Sprite {
	Queue<Command> commandQueue = new LinkedList<Command>();

	int minDmg = 1;
	int maxDamage = 10;
	
	int soulState = 0;
	Image soul[];
	boolean dropSoul = false;
	
	public Enemy(int xPos, int yPos, double velocity_, Image idle[], 
			Image walk[], Image death[]){
		super(xPos, yPos, velocity_, idle, walk);
		spriteType = TYPE_ENEMY;
		
		deadSprite = death;
		
		maxHitPoints = 10;
		curHitPoints = maxHitPoints;
		
		moving = true;
		}
	
	public Enemy(int xPos, int yPos, double velocity_, Image idle[], 
			Image walk[], Image death[], Image soul_[]){
		super(xPos, yPos, velocity_, idle, walk);
		spriteType = TYPE_ENEMY;
		
		deadSprite = death;
		
		maxHitPoints = 10;
		curHitPoints = maxHitPoints;
		
		moving = true;
		soul = soul_;
		}
	
	public void move1(){
		moving = true;
		xPos -= velocity;
		facingRight = false;
	}
	
	public void move2(){
		
		if (xPos < targetX) facingRight = true;
		else facingRight = false;
	
		// Both coordinates at -1 means no target yet: this call only loads the queue head (peek
		// and then poll read the same Command) and does not move; an empty queue here throws.
		if (targetX == -1 && targetY == -1){
			
			targetX = commandQueue.peek().targetX;
			targetY = commandQueue.poll().targetY;
		}
		else if (moving){
			
			if (yPos >= 873) {
				status = STATUS_DEAD;
				attack = true;
			}
			else if (Math.sqrt(Math.pow(targetX - xPos, 2) + 
					Math.pow(targetY - yPos, 2)) <= velocity){
				
				// Within one unscaled velocity step the enemy snaps onto the target and takes the
				// next waypoint; with the queue empty it stays on the reached target.
				xPos = targetX;
				yPos = targetY;
				
				if (commandQueue.peek() != null){
					
					targetX = commandQueue.peek().targetX;
					targetY = commandQueue.poll().targetY;
				}
			}
			else{
				double distanceT = Math.sqrt(Math.pow(targetX - xPos, 2) + 
						Math.pow(targetY - yPos, 2));
				// Each step is the unit direction times velocity * zoom / 1.5, so velocity 3 with
				// zoom 1 moves 2 pixels per call.
				xPos += ((targetX - xPos) / distanceT) * (velocity * (zoom / 1.5));
				yPos += ((targetY - yPos) / distanceT) * (velocity * (zoom / 1.5));	
			}
		}
	}
	
	public void move3(){
		
		if (SideScroller.isOnScreen(xPos, yPos) && !detected){
			int i = (int) (yPos - idleSprite[0].getHeight(null) * (2.0 / 3.0));
		}
		
		
	}
	
	public void move(){
		moving = true;
		
		// Each axis moves velocity per call and snaps when within it; moving turns false once
		// either axis has snapped.
		if (Math.abs(xPos - targetX) <= velocity){
			moving = false;
			xPos = targetX;
		}
		else if (xPos < targetX) {
			facingRight = true;
			xPos += velocity;}
		else if (xPos > targetX) {
			facingRight = false;
			xPos -= velocity;}
		
		if (Math.abs(yPos - targetY) <= velocity){
			moving = false;
			yPos = targetY;
		}
		else if (yPos < targetY) 
			yPos += velocity;
		else if (yPos > targetY) 
			yPos -= velocity;
		
	}
	
	public void setTarget(int x, int y){
		this.targetX = x;
		this.targetY = y;
	}
	
	public void setTarget(double x, double y){
		// Casting truncates toward zero, so 12.9 becomes 12.
		this.targetX = (int)x;
		this.targetY = (int)y;
	}
	
	public Image getSprite(){
		animationControl++;
		
		if(status == STATUS_ALIVE){
			
			if (animationControl >= animationSpeed) animationControl = 0;
			
			if (moving) {
				if (animationControl == 0) walkState++;
				if (walkState >= walkSprite.length) {
					walkState = 0;
				}
				
				return walkSprite[walkState];
				
			}
			else {
				if (animationControl == 0) idleState++;
				if (idleState >= idleSprite.length) {
					idleState = 0;
				}
				
				return idleSprite[idleState];
			}
		}
		else if(status == STATUS_DYING){
			if (animationControl >= animationSpeed) animationControl = 0;
			if (animationControl == 0) dyingState++;
			
			// In the tree state with dropSoul set, reaching death frame 7 switches to the soul
			// loop, so deadSprite needs at least 8 frames; otherwise the last death frame is held.
			if(SideScroller.gameState == SideScroller.STATE_TREE
					&& dropSoul && dyingState == 7){
				status = Enemy.STATUS_SOUL;
			}
			else if (dyingState >= deadSprite.length) {
				status = Enemy.STATUS_DEAD;
				dyingState = deadSprite.length - 1;
			}
			
			return deadSprite[dyingState];
				
		}
		else if(status == STATUS_SOUL){
			if (animationControl >= animationSpeed) animationControl = 0;
			if (animationControl == 0) soulState++;
			// soul is set only by the seven-argument constructor, which this status needs.
			if (soulState >= soul.length) {
				soulState = 0;
			}
			return soul[soulState];
		}
		else{
			return deadSprite[deadSprite.length - 1];
		}
		

	}
}
