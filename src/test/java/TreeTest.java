/*
 * Checks the tree track's rules on a game started with startTree, so the clock, ammo and damage
 * figures begin at New Game's values and no lumberjack appears until the test adds one. Most tests
 * drive single frames by hand, and one runs the real game loop on its own thread for a while to
 * check the clock.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * The rules the tree track rests on: the pistol's magazine, souls, the
 * lumberjacks' chainsaws, the clock and the debrief.
 */
public class TreeTest extends GameDriver {

	@Test
	void magazineEmptiesIntoATimedReload() throws Exception {
		SideScroller game = game();
		startTree();
		// Ten shots, each after waiting pistolFireRate frames except the first, with space
		// released between shots.
		for (int shot = 0; shot < 10; shot++) {
			for (int i = 0; shot > 0 && i < game.player.pistolFireRate; i++) {
				game.drawGUI(game.g);
			}
			press(SPACE);
			game.drawGUI(game.g);
			release(SPACE);
		}
		assertEquals(10, game.shotsFired);
		// startTree leaves no lumberjacks, so no shot hits.
		assertEquals(0, game.shotsHit);
		assertTrue(SideScroller.reloading);
		// Space is held through the reload, and the reload sound is stopped so that its playing 60
		// frames later proves the reload started it.
		press(SPACE);
		game.reload.stop();
		for (int i = 0; i < 60; i++) {
			game.drawGUI(game.g);
		}
		assertEquals(10, game.shotsFired, "no shot while reloading");
		// Halfway, after 60 frames, the magazine holds 5; after 120 it is full at 10 and reloading
		// ends.
		assertEquals(5, game.ammoRemaining);
		assertTrue(game.reload.isPlaying());
		for (int i = 0; i < 60; i++) {
			game.drawGUI(game.g);
		}
		release(SPACE);
		assertEquals(10, game.ammoRemaining);
		assertFalse(SideScroller.reloading);
	}

	@Test
	void shotLumberjackLeavesASoulThatFillsTheBarAndHealsTheForest() throws Exception {
		SideScroller game = game();
		startTree();
		// A single waypoint on its own spot keeps the lumberjack standing at (600, 600), 20 px
		// below the crosshair.
		Enemy jack = lumberjack(600, 600, 600, 600);
		jack.dropSoul = true;
		game.spriteList.add(jack);
		game.player.xPos = 600;
		game.player.yPos = 580;
		game.bloodCounter = 90;
		game.player.curHitPoints = 900;
		game.dot = 30;
		press(SPACE);
		frames(1);
		release(SPACE);
		assertEquals(0, jack.curHitPoints);
		// The first shot kills; 40 frames later the lumberjack has become a soul, which a second
		// shot collects.
		frames(40);
		assertEquals(Sprite.STATUS_SOUL, jack.status);
		press(SPACE);
		frames(1);
		release(SPACE);
		assertEquals(2, game.shotsHit);
		// Collecting the soul empties the 90 in bloodCounter, starts the bar's glow at 39, lowers
		// dot from 30 to 5 and brings hit points from 900 up to 1000.
		assertArrayEquals(new int[] { 0, 39, 5, 1000 }, new int[] { game.bloodCounter, game.bloodBarGlowCount,
				game.dot, game.player.curHitPoints });
		frames(1);
		assertFalse(game.spriteList.contains(jack));
	}

	@Test
	void lumberjackAtTheBottomStartsAChainsaw() throws Exception {
		SideScroller game = game();
		startTree();
		// A lumberjack 5 px above its bottom target at y 875 reaches it within three frames; it
		// adds 4 to dot (0 after New Game), starts the chainsaw and leaves spriteList.
		Enemy jack = lumberjack(500, 870, 500, 875);
		game.spriteList.add(jack);
		game.chainsaw.stop();
		frames(3);
		assertEquals(4, game.dot);
		assertTrue(game.chainsaw.isPlaying());
		assertFalse(game.spriteList.contains(jack));
	}

	@Test
	void gameLoopTicksTheClockAndTheDamageOverTime() throws Exception {
		SideScroller game = game();
		startTree();
		game.timeRemaining = 6;
		game.dot = 4;
		game.countdown.stop();
		// running must be true for run to loop; 1.5 s is enough for the clock to tick once, from 6
		// to 5, and for dot 4 to cost 4 hit points once. join waits for the loop to end so that no
		// frame overlaps later tests.
		game.running = true;
		Thread loop = new Thread(game);
		loop.start();
		Thread.sleep(1500);
		game.running = false;
		loop.join();
		assertEquals(5, game.timeRemaining);
		assertEquals(996, game.player.curHitPoints);
		assertTrue(game.countdown.isPlaying());
	}

	@Test
	void noShotsCountAsFullAccuracy() throws Exception {
		SideScroller game = game();
		startTree();
		game.timeRemaining = 0;
		frames(1);
		assertEquals(SideScroller.STATE_TREE_DEBRIEF, SideScroller.gameState);
		// With no shots fired, accuracy counts as 100, and full hit points give a damageSustained
		// of 100.
		assertEquals(100, game.accuracyPercentage);
		assertEquals(100, game.damageSustained);
	}
}
