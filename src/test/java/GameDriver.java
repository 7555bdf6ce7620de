import java.awt.event.KeyEvent;

/**
 * Builds the game once, as main does, stops its game loop so that frames
 * happen only when a test renders them, and presses keys as a player does.
 */
public class GameDriver {
	static final int ENTER = KeyEvent.VK_ENTER;
	static final int SPACE = KeyEvent.VK_SPACE;
	static final int UP = KeyEvent.VK_UP;
	static final int DOWN = KeyEvent.VK_DOWN;
	static final int RIGHT = KeyEvent.VK_RIGHT;
	private static SideScroller game;

	static synchronized SideScroller game() throws InterruptedException {
		if (game == null) {
			game = new SideScroller();
			game.running = false;
			// Let the loop finish the frame it is drawing.
			Thread.sleep(200);
		}
		return game;
	}

	static void press(int key) {
		game.keyPressed(new KeyEvent(game, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
	}

	static void release(int key) {
		game.keyReleased(new KeyEvent(game, KeyEvent.KEY_RELEASED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
	}

	static void frames(int count) {
		for (int i = 0; i < count; i++) {
			game.render();
		}
	}

	/** New Game from the main menu: resets the scores and spawns the highway. */
	static void newGame() {
		SideScroller.gameState = SideScroller.STATE_MENU;
		game.selectedMenuItem = 1;
		press(ENTER);
	}

	/** Picks a weapon in the weapon menu and starts the highway with only the car on it. */
	static void startHighway(boolean railgun) {
		newGame();
		SideScroller.gameState = SideScroller.STATE_HIGHWAY_MENU;
		game.selectedMenuItem = railgun ? 1 : 2;
		press(ENTER);
		game.layering.removeIf(sprite -> sprite != game.player);
	}

	/** Starts the tree track from its menu after a New Game, with no lumberjacks yet. */
	static void startTree() {
		newGame();
		SideScroller.reloading = false;
		SideScroller.gameState = SideScroller.STATE_TREE_MENU;
		press(ENTER);
		game.layering.clear();
	}

	/** A lumberjack as the tree track spawns it, walking to the given points. */
	static Enemy lumberjack(int x, int y, int... path) {
		Enemy jack = new Enemy(x, y, 2, game.lumberjack, game.lumberjack, game.explosionSprite, game.soulSprite);
		for (int i = 0; i < path.length; i += 2) {
			jack.commandQueue.offer(new Command(path[i], path[i + 1]));
		}
		return jack;
	}

	/** The colour the player sees at a point of the last frame. */
	static int pixel(int x, int y) {
		return game.drawArea.getRGB(x, y) & 0xFFFFFF;
	}
}
