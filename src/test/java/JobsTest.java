/*
 * Walks through each stage in turn, on the single game that GameDriver builds: the window and
 * intro, then the menus, the highway, the tree, the tanker and the death screen. The tests press
 * keys and render frames as a player would. They set fields and statics only to skip ahead or to
 * make a result visible, for example stopping a tune first so that isPlaying proves the stage
 * started it again. Because the game and its statics are shared, each test sets gameState or calls
 * newGame before it checks anything.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;

import javax.sound.midi.Sequencer;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * One test for each job of shared/jobs.md, played through the game as a
 * player plays it.
 */
public class JobsTest extends GameDriver {

	@Test
	void startOpensTheWindowAndPlaysTheIntroIntoTheMenu() throws Exception {
		// A count that is not a number makes main throw NumberFormatException.
		assertThrows(NumberFormatException.class, () -> SideScroller.main(new String[] { "many" }));
		SideScroller game = game();
		JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(game);
		assertTrue(frame.isVisible());
		// The content pane, not the frame with its borders, measures 900 by 675.
		assertEquals(new Dimension(900, 675), frame.getContentPane().getSize());
		assertEquals(2000, game.MAP_WIDTH);

		// Both intro tunes are stopped and the state is reset, so the next frame must start the
		// intro from its first page with its own tune.
		game.terminator.stop();
		game.backToTheFuture.stop();
		SideScroller.gameState = SideScroller.STATE_INTRO;
		frames(1);
		assertTrue(game.terminator.isPlaying());
		// The mask drops the three low bits of each channel, so a fade that has only just begun
		// may sit a little above black.
		assertEquals(0, pixel(450, 300) & 0xF8F8F8, "the first page fades in from black");
		frames(164);
		assertEquals(0x141E50, pixel(450, 300), "the first page in full");
		// Moving the cutscene to page 5 switches the tune from terminator to backToTheFuture.
		game.introSprite.idleState = 5;
		frames(1);
		assertTrue(game.backToTheFuture.isPlaying());
		assertFalse(game.terminator.isPlaying());
		// Page 6 with animationControl at 449 puts the cutscene where one more frame ends it.
		game.introSprite.idleState = 6;
		game.introSprite.animationControl = 449;
		frames(1);
		assertEquals(SideScroller.STATE_MENU, SideScroller.gameState, "the menu comes after the last page");

		// Space skips the rest of the intro.
		SideScroller.gameState = SideScroller.STATE_INTRO;
		press(SPACE);
		assertEquals(SideScroller.STATE_MENU, SideScroller.gameState);
	}

	@Test
	void mainMenuMovesTheHighlightAndStartsEachItem() throws Exception {
		SideScroller game = game();
		// From item 1, UP wraps to item 4 and two DOWNs wrap through 1 to 2, so the menu has four
		// items and wraps both ways; menuSound1 plays on a move.
		SideScroller.gameState = SideScroller.STATE_MENU;
		game.selectedMenuItem = 1;
		game.backToTheFuture.stop();
		game.menuSound1.stop();
		frames(1);
		assertTrue(game.backToTheFuture.isPlaying());
		press(UP);
		assertEquals(4, game.selectedMenuItem);
		assertTrue(game.menuSound1.isPlaying());
		press(DOWN);
		press(DOWN);
		assertEquals(2, game.selectedMenuItem);
		// The highlight is read after 45 frames: it shows at the Introduction row (y 372) and not
		// at the row above (y 302).
		frames(45);
		assertEquals(0xFFFF00, pixel(334, 372), "Introduction is highlighted");
		assertNotEquals(0xFFFF00, pixel(334, 302));

		// DOWN moves to item 3, Credits; entering it restarts the menu fade at 0 and the selection
		// at 1, so the next frame is black near the top.
		press(DOWN);
		press(ENTER);
		assertEquals(0, game.menuFadeCounter, "Credits fades the menu in again");
		assertEquals(1, game.selectedMenuItem);
		frames(1);
		assertEquals(0, pixel(450, 100));

		// From item 1, DOWN and ENTER choose Introduction, which goes back to the intro and stops
		// the menu tune.
		press(DOWN);
		press(ENTER);
		assertEquals(SideScroller.STATE_INTRO, SideScroller.gameState);
		assertFalse(game.backToTheFuture.isPlaying());

		SideScroller.gameState = SideScroller.STATE_MENU;
		// Every figure is moved away from its start value so that the New Game reset shows: all
		// return to 0 except pollution at 100, time at 180 and ammo at 10.
		game.vehiclesDestroyed = 5;
		game.pollutionMeter = 50;
		game.shotsHit = 3;
		game.shotsFired = 4;
		game.bloodCounter = 40;
		game.dot = 8;
		game.timeRemaining = 10;
		game.ammoRemaining = 2;
		press(ENTER);
		assertEquals(SideScroller.STATE_HIGHWAY_CUTSCENE, SideScroller.gameState);
		assertArrayEquals(new int[] { 0, 100, 0, 0, 0, 0, 180, 10 }, new int[] { game.vehiclesDestroyed,
				game.pollutionMeter, game.shotsHit, game.shotsFired, game.bloodCounter, game.dot,
				game.timeRemaining, game.ammoRemaining });
	}

	@Test
	void highwayCutsceneLeadsToTheWeaponMenu() throws Exception {
		SideScroller game = game();
		// newGame leaves the game in the highway cutscene; stopping residentEvil first lets the
		// frame prove that the cutscene starts it.
		newGame();
		game.residentEvil.stop();
		frames(1);
		assertTrue(game.residentEvil.isPlaying());
		press(SPACE);
		assertEquals(SideScroller.STATE_HIGHWAY_MENU, SideScroller.gameState);
		// UP from item 1 wraps to 2 and two DOWNs come back to 2, so the weapon menu has two
		// items, and item 2 is the machine gun.
		press(UP);
		assertEquals(2, game.selectedMenuItem);
		press(DOWN);
		press(DOWN);
		assertEquals(2, game.selectedMenuItem);
		press(ENTER);
		assertEquals(SideScroller.STATE_HIGHWAY, SideScroller.gameState);
		assertFalse(game.railGun, "the machine gun was chosen");
		assertFalse(game.residentEvil.isPlaying());
		// layering holds the numUnits enemies plus the car.
		assertEquals(SideScroller.numUnits + 1, game.layering.size());
	}

	@Test
	void highwayDrivesInScrollsSteersOnTheRoadAndFires() throws Exception {
		SideScroller game = game();
		startHighway(true);
		// On the first frame the car is still off the left edge at x -44, driving in.
		frames(1);
		assertEquals(-44, game.player.xPos);
		assertTrue(game.captainPlanet.isPlaying());
		// Frames run until the start phase ends, capped at 100 so that a failure cannot loop
		// forever.
		for (int i = 0; i < 100 && SideScroller.state2StartEnd; i++) {
			frames(1);
		}
		assertFalse(SideScroller.state2StartEnd);
		frames(10);
		// Ten frames after the start phase the road has scrolled 60 px.
		assertEquals(60, SideScroller.screenScroll);
		press(UP);
		// Holding UP for 60 frames drives the car up until the road's edge stops it at y 360.
		frames(60);
		release(UP);
		assertEquals(360, game.player.yPos, "the car stops at the road's edge");
		press(SPACE);
		frames(1);
		release(SPACE);
		// After the one frame with space held, the railgun is cooling down, one below
		// railGunFireRate.
		assertEquals(game.player.railGunFireRate - 1, game.player.cooldown);
		press(ENTER);
		assertEquals(SideScroller.STATE_MENU, SideScroller.gameState);
		assertFalse(game.captainPlanet.isPlaying(), "leaving the track stops its tune");
	}

	@Test
	void highwayDebriefCountsUpToTheUnitCountThenLeadsToTheTree() throws Exception {
		SideScroller game = game();
		// Ten units keep the track short; numUnits is static, so the finally puts back 45 for the
		// other tests.
		SideScroller.numUnits = 10;
		try {
			newGame();
			SideScroller.gameState = SideScroller.STATE_HIGHWAY_MENU;
			// ENTER starts the track with the weapon selection that newGame left; the loop below
			// then lines the ten enemies up 100 px apart on the car's row, so that a single shot
			// destroys them all.
			press(ENTER);
			assertEquals(11, game.layering.size());
			int slot = 1;
			for (Sprite enemy : game.layering) {
				if (enemy != game.player) {
					enemy.xPos = 100 * slot++;
					enemy.yPos = game.player.yPos;
				}
			}
			press(SPACE);
			frames(1);
			release(SPACE);
			assertEquals(10, game.vehiclesDestroyed);
			// With every enemy destroyed, the track runs on to its debrief within at most 1000
			// frames.
			for (int i = 0; i < 1000 && SideScroller.gameState == SideScroller.STATE_HIGHWAY; i++) {
				frames(1);
			}
			assertEquals(SideScroller.STATE_HIGHWAY_DEBRIEF, SideScroller.gameState);
			// With all ten destroyed and no damage taken, pollution reads 60 and damageSustained
			// reads 0.
			assertEquals(60, game.pollutionMeter);
			assertEquals(0, game.damageSustained);
			press(ENTER);
			assertEquals(SideScroller.STATE_HIGHWAY_DEBRIEF, SideScroller.gameState, "the bars are not done");
			frames(100);
			assertTrue(game.allowPress);
			// After 100 frames allowPress is set and the vehicles bar is drawn all the way.
			assertEquals(0x000096, pixel(755, 228), "the vehicles bar is full");
			press(ENTER);
			// ENTER now leads to the tree cutscene and stops the highway tune.
			assertEquals(SideScroller.STATE_TREE_CUTSCENE, SideScroller.gameState);
			assertFalse(game.captainPlanet.isPlaying());
		} finally {
			SideScroller.numUnits = 45;
		}
	}

	@Test
	void treeCutsceneAndMenuStartTheTreeTrack() throws Exception {
		SideScroller game = game();
		// startHighway only serves to begin a game; the state then jumps straight to the tree
		// cutscene.
		startHighway(false);
		SideScroller.gameState = SideScroller.STATE_TREE_CUTSCENE;
		game.residentEvil2.stop();
		frames(1);
		assertTrue(game.residentEvil2.isPlaying());
		press(ENTER);
		assertEquals(SideScroller.STATE_TREE_MENU, SideScroller.gameState);
		press(SPACE);
		assertEquals(SideScroller.STATE_TREE, SideScroller.gameState);
		// The tree track gives the player 1000 hit points and the red crosshair as its idle
		// sprite.
		assertEquals(1000, game.player.curHitPoints);
		assertSame(game.crosshairRed, game.player.idleSprite[0]);
	}

	@Test
	void treeTrackSteersTheCrosshairAndShootsALumberjack() throws Exception {
		SideScroller game = game();
		startTree();
		game.breakMyStride.stop();
		// One frame of RIGHT moves the crosshair past x 450, and the pistol moves with it.
		press(RIGHT);
		frames(1);
		release(RIGHT);
		assertTrue(game.breakMyStride.isPlaying());
		assertTrue(game.player.xPos > 450);
		assertTrue(game.player.pistolX > 450, "the pistol follows");
		// Lumberjacks appear only after some frames, so the test waits for the first, for at most
		// 1000 frames.
		for (int i = 0; i < 1000 && game.spriteList.isEmpty(); i++) {
			frames(1);
		}
		Sprite jack = game.spriteList.get(0);
		// The crosshair is put 10 px above the lumberjack, and the shot still counts as a hit.
		game.player.xPos = jack.xPos;
		game.player.yPos = jack.yPos - 10;
		press(SPACE);
		frames(1);
		release(SPACE);
		assertEquals(1, game.shotsFired);
		assertEquals(1, game.shotsHit);
		// One shot out of the ten that New Game gave leaves 9.
		assertEquals(9, game.ammoRemaining);
		assertTrue(game.spriteList.stream().anyMatch(enemy -> enemy.curHitPoints <= 0));
		press(ENTER);
		assertFalse(game.breakMyStride.isPlaying(), "leaving the track stops its tune");
	}

	@Test
	void treeDebriefShowsTheFiguresThenLeadsToTheTanker() throws Exception {
		SideScroller game = game();
		startTree();
		// Seven hits from ten shots give 70 % accuracy, and 750 of 1000 hit points give a
		// damageSustained of 75; timeRemaining at 0 ends the track on the next frame.
		game.shotsFired = 10;
		game.shotsHit = 7;
		game.player.curHitPoints = 750;
		game.pollutionMeter = 60;
		game.timeRemaining = 0;
		frames(1);
		assertEquals(SideScroller.STATE_TREE_DEBRIEF, SideScroller.gameState);
		assertArrayEquals(new int[] { 70, 75, 38 },
				new int[] { game.accuracyPercentage, game.damageSustained, game.pollutionMeter });
		// ENTER is refused until the debrief bars finish; 200 frames are enough for them.
		press(ENTER);
		assertEquals(SideScroller.STATE_TREE_DEBRIEF, SideScroller.gameState, "the bars are not done");
		frames(200);
		press(ENTER);
		assertEquals(SideScroller.STATE_TANKER_CUTSCENE, SideScroller.gameState);
		assertFalse(game.breakMyStride.isPlaying());
	}

	@Test
	void tankerWalksTheTuxedoOverTheRoadWithTheView() throws Exception {
		SideScroller game = game();
		SideScroller.gameState = SideScroller.STATE_TANKER_CUTSCENE;
		// Two frames take the tanker cutscene on to its menu, and the menu's prompt is found by
		// counting white pixels in a 150 by 20 box.
		frames(2);
		assertEquals(SideScroller.STATE_TANKER_MENU, SideScroller.gameState);
		int white = 0;
		for (int x = 500; x < 650; x++) {
			for (int y = 485; y < 505; y++) {
				white += pixel(x, y) == 0xFFFFFF ? 1 : 0;
			}
		}
		assertTrue(white > 50, "Press space to continue");
		press(SPACE);
		assertEquals(SideScroller.STATE_TANKER, SideScroller.gameState);
		// On the tanker track the player is the walking tuxedo.
		assertSame(game.tuxedoIdle, game.player.idleSprite);
		press(RIGHT);
		// Sixty frames of RIGHT bring the walker to x 650, and the view follows it so that
		// screenScroll is 650 - 10 - 450 = 190.
		frames(60);
		release(RIGHT);
		assertEquals(650, game.player.xPos);
		assertEquals(650 - 10 - 450, SideScroller.screenScroll);
		press(ENTER);
		assertEquals(SideScroller.STATE_MENU, SideScroller.gameState);
	}

	@Test
	void deathScreenFollowsTheCarOrTheForestAndLeadsToTheMenu() throws Exception {
		SideScroller game = game();
		startHighway(false);
		// A car with no hit points leads to the death screen within 200 frames, and the highway
		// tune stops.
		game.player.curHitPoints = 0;
		for (int i = 0; i < 200 && SideScroller.gameState == SideScroller.STATE_HIGHWAY; i++) {
			frames(1);
		}
		assertEquals(SideScroller.STATE_DEATH, SideScroller.gameState);
		assertFalse(game.captainPlanet.isPlaying());
		// The death screen's own tune starts on the frame after.
		frames(1);
		assertTrue(game.humiliation.isPlaying());
		press(SPACE);
		assertEquals(SideScroller.STATE_MENU, SideScroller.gameState);

		startTree();
		// Negative hit points and an expired clock arrive in the same frame, and death is chosen
		// over the tree debrief.
		game.player.curHitPoints = -5;
		game.timeRemaining = 0;
		frames(1);
		assertEquals(SideScroller.STATE_DEATH, SideScroller.gameState);
		assertFalse(game.breakMyStride.isPlaying());
		// At animationControl 499, one more frame ends the death page.
		game.deathSprite.animationControl = 499;
		frames(1);
		assertEquals(SideScroller.STATE_MENU, SideScroller.gameState, "the death page ends in the menu");
	}

	@Test
	void tunesShareTheSequencerAndEffectsFollowTheirCalls() throws Exception {
		SideScroller game = game();
		// terminator is started and stopped before backToTheFuture loops, so the shared sequencer
		// must end up looping the second tune while the first reports that it is not playing.
		game.terminator.loop();
		game.terminator.stop();
		game.backToTheFuture.loop();
		assertTrue(Sound.sequencer.isRunning());
		assertEquals(Sequencer.LOOP_CONTINUOUSLY, Sound.sequencer.getLoopCount());
		assertFalse(game.terminator.isPlaying());
		game.backToTheFuture.stop();
		// Stopping the tune stops the shared sequencer itself.
		assertFalse(Sound.sequencer.isRunning());

		// Even after a 400 ms wait isPlaying reads true, because Sound's flag changes only on
		// play, loop and stop.
		game.countdown.play();
		Thread.sleep(400);
		assertTrue(game.countdown.isPlaying(), "a one-shot effect stays armed after it ends");
		game.countdown.stop();
		assertFalse(game.countdown.isPlaying());
		// A file that cannot be loaded gives a silent Sound, and loop and stop on it must not
		// throw.
		Sound missing = new Sound(game.returnURL("/Sounds/missing.wav"));
		missing.loop();
		missing.stop();
	}
}
