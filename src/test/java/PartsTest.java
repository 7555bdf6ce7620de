/*
 * Checks the building blocks of the tracks one at a time, mostly on objects the test builds itself
 * rather than through whole frames. These are a Cutscene's paging, a Sprite's attack frames, an
 * Enemy's waypoint walk and its death, three of the Player's movement modes, and sortEnemies. The
 * shared game supplies the images. Statics such as gameState, screenScroll and reloading are set
 * before each check because they steer these objects.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Image;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/**
 * The rules of the parts the tracks are built from: cutscenes, sprite
 * animation, enemies' paths, the player's moves and the layering.
 */
public class PartsTest extends GameDriver {

	@Test
	void cutsceneTurnsItsPagesThenEndsInItsNextState() throws Exception {
		SideScroller game = game();
		Image[] pages = { game.introScreen[0], game.introScreen[1] };
		// Two pages with durations 2 and 3, then next state 7; gameState is set first so that the
		// change to 7 can be seen.
		Cutscene cutscene = new Cutscene(pages, new int[] { 2, 3 }, 7);
		SideScroller.gameState = SideScroller.STATE_INTRO;
		assertSame(pages[0], cutscene.getSprite());
		assertSame(pages[1], cutscene.getSprite());
		cutscene.getSprite();
		cutscene.getSprite();
		assertEquals(SideScroller.STATE_INTRO, SideScroller.gameState);
		// The fifth call, 2 + 3 in all, still returns the last page, but it sets gameState to 7
		// and rewinds the cutscene.
		assertSame(pages[1], cutscene.getSprite());
		assertEquals(7, SideScroller.gameState);
		assertEquals(0, cutscene.idleState, "it rewinds");
	}

	@Test
	void attackFramesPlayOnceThenTheSpriteIdles() throws Exception {
		SideScroller game = game();
		Sprite pistol = new Sprite(0, 0, 0, game.pistolNormal, game.pistolNormal);
		pistol.attackSprite = game.pistolSprite;
		// The attack frames last 15 calls: attack stays true through the first 15, and the 16th
		// call returns the first idle frame and clears attack.
		pistol.attack = true;
		assertSame(game.pistolSprite[0], pistol.getSprite());
		for (int i = 1; i < 15; i++) {
			assertTrue(pistol.attack);
			pistol.getSprite();
		}
		assertSame(game.pistolNormal[0], pistol.getSprite());
		assertFalse(pistol.attack);
	}

	@Test
	void enemyFollowsItsWaypointsAndStopsAtTheBottom() throws Exception {
		game();
		// The lumberjack walks from (444, 505) to the waypoint (300, 516), then on toward (500,
		// 875).
		Enemy jack = lumberjack(444, 505, 300, 516, 500, 875);
		jack.zoom = 1.5f;
		int steps = 0;
		while (steps < 200 && !(jack.xPos == 300 && jack.yPos == 516)) {
			jack.move2();
			steps++;
		}
		assertEquals(74, steps, "144 px at 2 px a step, then the snap");
		assertEquals(500, jack.targetX, "the next waypoint is loaded");
		// When it reaches the bottom, the lumberjack is marked dead and attacking, at y 873 or
		// lower; 300 steps cap the loop.
		for (int i = 0; i < 300 && jack.status == Sprite.STATUS_ALIVE; i++) {
			jack.move2();
		}
		assertEquals(Sprite.STATUS_DEAD, jack.status);
		assertTrue(jack.attack);
		assertTrue(jack.yPos >= 873);
	}

	@Test
	void onlyTheTreeTurnsADyingLumberjackIntoASoul() throws Exception {
		game();
		// The same dying lumberjack with dropSoul turns into a soul on the tree track and is
		// simply dead on the highway, within 60 animation calls.
		for (int state : new int[] { SideScroller.STATE_TREE, SideScroller.STATE_HIGHWAY }) {
			SideScroller.gameState = state;
			Enemy jack = lumberjack(500, 600);
			jack.dropSoul = true;
			jack.status = Sprite.STATUS_DYING;
			for (int i = 0; i < 60 && jack.status == Sprite.STATUS_DYING; i++) {
				jack.getSprite();
			}
			assertEquals(state == SideScroller.STATE_TREE ? Sprite.STATUS_SOUL : Sprite.STATUS_DEAD, jack.status);
		}
	}

	@Test
	void walkerIsBlockedOffTheRoadButSlidesAlongIt() throws Exception {
		SideScroller game = game();
		// screenScroll is static and is zeroed so that earlier tests cannot shift the road check.
		SideScroller.screenScroll = 0;
		Player walker = new Player(300, 365, 10, game.tuxedoIdle, game.tuxedoWalking, game.tuxedoWalking);
		walker.moveUp = true;
		// At y 365 an upward step would leave the road, so it is refused and the walker is not
		// moving.
		walker.move3();
		assertEquals(365, walker.yPos);
		assertFalse(walker.moving);
		// moveUp stays set, so this move asks for both axes: the vertical step is still refused
		// while x gains the speed of 10.
		walker.moveRight = true;
		walker.move3();
		assertEquals(365, walker.yPos);
		assertEquals(310, walker.xPos);
		assertTrue(walker.moving);
	}

	@Test
	void crosshairStaysOnTheScreenAndThePistolFollowsIt() throws Exception {
		SideScroller game = game();
		Player aim = new Player(5, 670, 6, new Image[] { game.crosshairRed }, new Image[] { game.crosshairWhite },
				game.priusSprite);
		aim.moveLeft = true;
		aim.moveDown = true;
		SideScroller.reloading = false;
		// From (5, 670) at speed 6, left clamps x at 0 and down stops y at 674 rather than 676;
		// the pistol is placed at (447, 340).
		aim.move2();
		assertEquals(0, aim.xPos);
		assertEquals(674, aim.yPos);
		assertEquals(447, aim.pistolX);
		assertEquals(340, aim.pistolY);
		// reloading is static, so it is reset after the move; meanwhile the crosshair still moves
		// up 6 px, to 668, while the pistol drops to y 343.
		SideScroller.reloading = true;
		aim.moveDown = false;
		aim.moveUp = true;
		aim.move2();
		SideScroller.reloading = false;
		assertEquals(668, aim.yPos);
		assertEquals(343, aim.pistolY, "while reloading the pistol drops out of sight");
	}

	@Test
	void layeringOrdersSpritesTopToBottom() throws Exception {
		SideScroller game = game();
		ArrayList<Sprite> sprites = new ArrayList<Sprite>();
		for (int y : new int[] { 300, 100, 200, 100, 400 }) {
			sprites.add(lumberjack(0, y));
		}
		// sortEnemies puts its list into game.layering ordered by yPos, with the two sprites at
		// 100 next to each other.
		game.sortEnemies(sprites);
		double[] order = new double[5];
		for (int i = 0; i < 5; i++) {
			order[i] = game.layering.get(i).yPos;
		}
		assertArrayEquals(new double[] { 100, 100, 200, 300, 400 }, order);
	}
}
