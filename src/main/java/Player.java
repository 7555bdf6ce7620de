/*
 * A 100-hit-point player sprite with three movement modes chosen by the caller. move3 walks freely
 * over a road map, move1 side-scrolls with faster leftward movement, and move2 treats the position
 * as a crosshair that a pistol position follows. The walking modes accept a step only where the
 * road map pixel's red channel is 255 and keep the sprite inside the visible screen window.
 * getSprite cycles walk or idle frames while alive and plays the death frames once.
 */
import java.awt.Image;

public class Player extends Sprite{
	int modifier = 1;
	int minDmg = 1 ;
	int maxDamage = 10;
	int damageMultiplier = 1;
	int damageMod = 1;

	int machineGunFireRate = 6;
	int railGunFireRate = 73;
	int pistolFireRate = 25;
	
	
	int cooldown = 0;
	
	int maxAmmo = 225;
	int ammoRemaining = maxAmmo;
	
	double maxShield = 50;
	double curShield = 0;
	
	
	double fireX = 0;
	double fireY = 0;
	
	double pistolX = 450;
	double pistolY = 337;
	
	int pistolSpeed = 3;
	int crosshairSpeed = 6;
	
	/**
	 * While SideScroller.reloading is set, move2 steers the pistol's y toward this value instead
	 * of the crosshair.
	 */
	final int RELOAD_Y = 700;
	
	int chargePulse = 0;
	
	
	
	public Player(int xPos, int yPos, double velocity_, Image idle[], Image walk[],
			Image death[]){
		super(xPos, yPos, velocity_, idle, walk);
		spriteType = TYPE_PLAYER;
		
		maxHitPoints = 100;
		curHitPoints = maxHitPoints;
	
		deadSprite = death;
	}
	
	public void autoScroll(){
	
		xPos += velocity;
		
	}
	
	public void move3(){
		double nextX = xPos;
		double nextY = yPos;
		
		if (moveUp) nextY-= velocity;
		if (moveDown) nextY+= velocity;
		if (moveLeft) {
			nextX-= velocity;
			facingRight = false;
		}
		if (moveRight) {
			nextX+= velocity;
			facingRight = true;
		}
		
		// The screen-window clamp runs after the map clamp and wins: with screenScroll 1000,
		// SCREEN_WIDTH 900 and a 60-pixel-wide sprite, x stays within 1030..1870.
		if ((int) nextX > SideScroller.roadMovementMap.getWidth() - 1)nextX = SideScroller.roadMovementMap.getWidth() - 1;
		else if((int) nextX < 1) nextX = 1; 
		
		if ((int) nextX + idleSprite[0].getWidth(null)/2 > SideScroller.screenScroll + SideScroller.SCREEN_WIDTH) nextX = 
			SideScroller.screenScroll + SideScroller.SCREEN_WIDTH - idleSprite[0].getWidth(null)/2;
		else if((int) nextX < SideScroller.screenScroll + idleSprite[0].getWidth(null)/2) nextX = 
			SideScroller.screenScroll + idleSprite[0].getWidth(null)/2;
		
		if ((int) nextY > SideScroller.roadMovementMap.getHeight() - 1) nextY = 
			SideScroller.roadMovementMap.getHeight() - 1;
		else if((int) nextY < 1) nextY = 1;
		
		
		// moving becomes true only when an accepted step actually changes a coordinate.
		moving = false;
		// Axes are tested separately: y is checked at the old x, then x at the possibly updated y,
		// so a blocked axis does not stop the other.
		int rgb = SideScroller.roadMovementMap.getRGB((int) xPos, (int) nextY);
		if (((rgb & 0xFF0000)>>> 16) == 255) {
			if (nextY != yPos) moving = true;
			yPos = nextY;
		}
		rgb = SideScroller.roadMovementMap.getRGB((int) nextX, (int) yPos);
		if (((rgb & 0xFF0000)>>> 16) == 255){
			if (nextX != xPos) moving = true;
			xPos = nextX;
		}
	}
	
	/**
	 * Moves the crosshair, clamped to 0..899 by 0..674, and lets the pistol chase it pistolSpeed
	 * per call, or 1 when it is less than a step away.
	 */
	public void move2(){
		if (moveUp) yPos -= crosshairSpeed;
		if (moveDown) yPos += crosshairSpeed;
		if (moveLeft) xPos -= crosshairSpeed;
		if (moveRight) xPos += crosshairSpeed;
		
		if(xPos < 0) xPos = 0;
		else if (xPos >= SideScroller.SCREEN_WIDTH - 1) xPos = SideScroller.SCREEN_WIDTH - 1;
		
		if (yPos < 0) yPos = 0;
		else if (yPos >= 700 - 26) yPos = 700 - 26;
		
		// With pistolSpeed 3, pistolX 100 and crosshair 102, a full step would pass it, so pistolX
		// goes to 101, then 102, and stops.
		if(xPos > pistolX){
			if (pistolX + pistolSpeed > xPos){
				pistolX += 1;
			}
			else pistolX += pistolSpeed;
		}
		else if (xPos < pistolX){
			if (pistolX - pistolSpeed < xPos){
				pistolX -= 1;
			}
			else pistolX -= pistolSpeed;
		}
		
		double compareY = 0;
		
		if(SideScroller.reloading){
			compareY = RELOAD_Y;
		}
		else{
			compareY = yPos;
		}
		
		if(compareY > pistolY){
			if (pistolY + pistolSpeed > compareY){
				pistolY += 1;
			}
			else pistolY += pistolSpeed;
		}
		else if (compareY < pistolY){
			if (pistolY - pistolSpeed < compareY){
				pistolY -= 1;
			}
			else pistolY -= pistolSpeed;
		}
	}
	
	public void move1(){
		double nextX = xPos;
		double nextY = yPos;
		
		// Vertical steps are truncated to int, so velocity 4 gives 3; leftward steps are twice
		// velocity.
		if (moveUp) nextY-= (int)(velocity * 0.8);
		if (moveDown) nextY+= (int)(velocity * 0.8);
		if (moveLeft) nextX-= velocity * 2;
		if (moveRight) nextX+= velocity;
		
		if (nextX == xPos && nextY == yPos) {
			moving = false;
		} else {
			moving = true;
		}
		// moving is cleared here and set again only when a step passes the road test, or always in
		// the state2StartEnd branch.
		moving = false;
		
		if(!SideScroller.state2StartEnd){
			if ((int) nextX + idleSprite[0].getWidth(null)/2 > SideScroller.screenScroll + SideScroller.SCREEN_WIDTH) nextX = 
				SideScroller.screenScroll + SideScroller.SCREEN_WIDTH - idleSprite[0].getWidth(null)/2;
			else if((int) nextX < SideScroller.screenScroll + idleSprite[0].getWidth(null)/2) nextX = 
				SideScroller.screenScroll + idleSprite[0].getWidth(null)/2;
			
			if ((int) nextY > SideScroller.roadMovementMap.getHeight() - 1) nextY = 
				SideScroller.roadMovementMap.getHeight() - 1;
			else if((int) nextY < 1) nextY = 1;
			
			
			int rgb = SideScroller.roadMovementMap.getRGB((int) xPos, (int) nextY);
			if (((rgb & 0xFF0000)>>> 16) == 255) {
				yPos = nextY;
				moving = true;
			}
			rgb = SideScroller.roadMovementMap.getRGB((int) nextX, (int) yPos);
			if (((rgb & 0xFF0000)>>> 16) == 255){	
				xPos = nextX;
				moving = true;
			}
		}
		else{
			// With state2StartEnd set, the step is taken with no window clamp or road test.
			yPos = nextY;
			xPos = nextX;
			moving = true;
		}
		
	}

	public Image getSprite(){
		animationControl++;
		
		// ALIVE is tested first, so a player at zero hit points keeps walk and idle frames until
		// status changes.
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
		else if(status == STATUS_DYING || curHitPoints <= 0){
			// The death frames play once and then stay on the last.
			if (animationControl >= animationSpeed) animationControl = 0;
			if (animationControl == 0) dyingState++;
			if (dyingState >= deadSprite.length) {
				status = Player.STATUS_DEAD;
				dyingState = deadSprite.length - 1;
			}
			
			return deadSprite[dyingState];
				
		}
		else{
			return deadSprite[deadSprite.length - 1];
		}
		
		
		 
	}
}
