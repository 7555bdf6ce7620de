/*
 * Checks the highway's rules by putting sprites and flags straight onto the one shared game and
 * calling its frame steps by hand (drawGUI, unitCommands, drawSprite, renderSprites, move1), so
 * each rule is seen apart from the rest of a frame. Each test begins with startHighway, which
 * leaves only the car in layering, and road then places the enemies.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * The rules the highway track rests on: the two weapons, collisions, the
 * road map and the debrief figures.
 */
public class HighwayTest extends GameDriver {

	/** Puts a fresh car at (300, 500) on the road and enemies at the given points. */
	private Enemy[] road(SideScroller game, int... points) {
		// screenScroll is static and keeps whatever earlier tests left, so it is zeroed along with
		// the car's position.
		game.player.xPos = 300;
		game.player.yPos = 500;
		SideScroller.screenScroll = 0;
		Enemy[] enemies = new Enemy[points.length / 2];
		for (int i = 0; i < enemies.length; i++) {
			// Points are read as x, y pairs, and an odd last value is ignored; every enemy gets
			// the same sprites and starts with the 10 hit points that the untouched enemies'
			// asserts show.
			enemies[i] = new Enemy(points[2 * i], points[2 * i + 1], 1, game.redSUVSprite, game.redSUVSprite,
					game.explosionSprite);
			game.layering.add(enemies[i]);
		}
		return enemies;
	}

	@Test
	void railgunHitsEveryEnemyInItsRowButTheMachineGunOnlyTheNearest() throws Exception {
		SideScroller game = game();
		startHighway(true);
		// Ahead in the row, ahead in the row, behind, beyond 1350 px, in another row.
		int[] layout = { 555, 500, 1355, 510, 200, 500, 1800, 500, 600, 300 };
		Enemy[] enemies = road(game, layout);
		press(SPACE);
		game.drawGUI(game.g);
		assertEquals(2, game.vehiclesDestroyed);
		int[] hitPoints = new int[5];
		for (int i = 0; i < 5; i++) {
			hitPoints[i] = enemies[i].curHitPoints;
		}
		// Only the two enemies ahead in the car's row and within range were hit; y 510 still
		// counts as the row of y 500.
		assertArrayEquals(new int[] { 0, 0, 10, 10, 10 }, hitPoints);
		for (int i = 0; i < 72; i++) {
			game.drawGUI(game.g);
		}
		assertEquals(2, game.vehiclesDestroyed, "the railgun is still charging");
		assertEquals(0, game.player.cooldown);

		// A second start, with the machine gun, resets the highway so the same layout can be shot
		// again.
		startHighway(false);
		enemies = road(game, layout);
		press(SPACE);
		for (int i = 0; i < 13; i++) {
			game.drawGUI(game.g);
		}
		// The rounds come on frames 0, 6 and 12 of the thirteen, and all go into the nearest
		// enemy: 10 - 3 × 4 = -2, so each round takes 4 points and the enemy behind it is not
		// touched.
		assertEquals(-2, enemies[0].curHitPoints, "three rounds, six frames apart");
		assertEquals(10, enemies[1].curHitPoints);
		assertEquals(1, game.vehiclesDestroyed);
		assertEquals(222, game.player.ammoRemaining);

		// With no ammo and the cooldown over, a frame with space held plays noAmmo and does not
		// start the cooldown again.
		game.player.ammoRemaining = 0;
		game.player.cooldown = 0;
		game.noAmmo.stop();
		game.drawGUI(game.g);
		release(SPACE);
		assertTrue(game.noAmmo.isPlaying());
		assertEquals(0, game.player.cooldown);
	}

	@Test
	void collisionCostsEightPointsAndDestroyedEnemiesLeaveTheRoad() throws Exception {
		SideScroller game = game();
		startHighway(false);
		// The first enemy overlaps the car at (300, 500); the second, 400 px ahead of it, does
		// not.
		Enemy[] enemies = road(game, 330, 480, 700, 500);
		game.unitCommands(enemies[0]);
		game.unitCommands(enemies[1]);
		// One collision takes the car from 100 to 92 and counts the rammed enemy as destroyed.
		assertEquals(92, game.player.curHitPoints);
		assertEquals(Sprite.STATUS_DYING, enemies[0].status);
		assertEquals(Sprite.STATUS_ALIVE, enemies[1].status);
		assertEquals(1, game.vehiclesDestroyed);
		// The shield effect is stopped first, so isPlaying proves that drawSprite started it
		// again.
		game.shield.stop();
		game.drawSprite(game.player, game.g);
		assertTrue(game.shield.isPlaying());
		assertEquals(48.5, game.player.curShield);

		// Over 60 frames both enemies must leave layering, the rammed one through its dying state,
		// while the car stays.
		enemies[1].curHitPoints = 0;
		for (int i = 0; i < 60; i++) {
			game.renderSprites(game.g);
		}
		assertFalse(game.layering.contains(enemies[0]));
		assertFalse(game.layering.contains(enemies[1]));
		assertTrue(game.layering.contains(game.player));
	}

	@Test
	void carDrivesFreelyInTheStartPhaseButOnlyOnTheRoadOtherwise() throws Exception {
		SideScroller game = game();
		startHighway(false);
		Player car = game.player;
		car.xPos = -50;
		car.yPos = 100;
		// moveUp stays set for the rest of the test, so the later moves also push upward.
		car.moveUp = true;
		car.move1();
		assertEquals(96, car.yPos, "off the road in the start phase");

		// Past the start phase the road holds the car in: at y 362 the upward step is refused, but
		// the leftward step of 12 px still happens.
		SideScroller.state2StartEnd = false;
		car.xPos = 300;
		car.yPos = 362;
		car.moveLeft = true;
		car.move1();
		assertEquals(362, car.yPos, "the road's edge blocks");
		assertEquals(288, car.xPos, "the other axis slides");
		// From x 65 a 12 px step would reach 53, so the car is clamped at 60.
		car.xPos = 65;
		car.move1();
		assertEquals(60, car.xPos, "the car stays on the screen");
	}

	@Test
	void highwayEndComputesDamageAndPollution() throws Exception {
		SideScroller game = game();
		// numUnits is static and is read by every later test, hence the finally that puts back 45.
		SideScroller.numUnits = 75;
		try {
			startHighway(false);
			game.vehiclesDestroyed = 30;
			game.player.curHitPoints = 68;
			// An x past MAP_WIDTH (2000) ends the track on the next frame; damageSustained 32 is
			// 100 - 68, and the 84 here and the 60 in the debrief test both fit 100 - 40 ×
			// destroyed / numUnits (30 of 75, and 10 of 10).
			game.player.xPos = 2100;
			frames(1);
		} finally {
			SideScroller.numUnits = 45;
		}
		assertEquals(SideScroller.STATE_HIGHWAY_DEBRIEF, SideScroller.gameState);
		assertEquals(32, game.damageSustained);
		assertEquals(84, game.pollutionMeter);
		// The old value here is the 100 that New Game set.
		assertEquals(100, game.barCounter3, "the pollution bar counts down from the old value");
	}
}
