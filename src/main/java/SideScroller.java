import java.awt.AlphaComposite;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Sequencer;
import javax.sound.midi.Soundbank;
import javax.sound.midi.Synthesizer;
import javax.swing.JFrame;

public class SideScroller extends Canvas implements KeyListener, FocusListener, Runnable, WindowListener {
	private static final long serialVersionUID = 1L;
	// Unit count, settable from the command line.
	static int numUnits = 45;
	// The dimensions of the application window.
	static final int SCREEN_WIDTH = 900;
	static final int SCREEN_HEIGHT = 675;
	// The dimensions of the current map (calculated upon loading)
	int MAP_WIDTH = 2000;
	int MAP_HEIGHT = 2000;
	double scrollRatio = -1.0;
	final int SCROLL_AMOUNT = 3;
	// The target loop frequency.
	int fps = 55;
	// State variables for the game thread.
	boolean running = true;
	boolean allowPress = false;
	// Scroll variable for all elements
	static int screenScroll = 0;
	static int screenScrollTargetDisplacement = 0;
	static int screenScrollDisplacement = 0;
	// Random number generator.
	Random ran = new Random();
	// An Arraylist to hold all elements in the game.
	ArrayList<Sprite> spriteList = new ArrayList<Sprite>();
	// An Arraylist to hold the layering scheme of all elements in the game.
	ArrayList<Sprite> layering = new ArrayList<Sprite>();
	// Holder for the muzzle flash object.
	Sprite muzzleFlash;
	// The pistol object, for track 3.
	Sprite pistol;
	// The player object.
	Player player;
	// Media tracker for loading images.
	MediaTracker imageLoader = new MediaTracker(this);
	// Map images.
	Image roadMap;
	Image cityBackground;
	Image skyBackground;
	// Main menu images.
	Image menuMain;
	Image menuIntroduction;
	Image menuExit;
	Image menuCredits;
	Image menuNew;
	// Railgun beam sprite.
	Image pewpew;
	// Shield sprite.
	Image priusShield;
	// Menu 2 images.
	Image menu2Main;
	Image menu2Railgun;
	Image menu2Machinegun;
	// More menu images.
	Image highwayDebrief;
	Image priusIcon;
	Image redSUVIcon;
	Image fireIcon;
	// Track 3 GUI images:
	Image treeBackground;
	Image treeForeground;
	Image crosshairRed;
	Image crosshairWhite;
	Image bulletTransparent;
	Image bulletFull;
	Image reloadingScreen;
	Image bloodBarGlow;
	Image treeMenu;
	Image treeDebrief;
	// Track 4 GUI images:
	Image oceanBackground;
	// Image used for the road movement map.
	static BufferedImage roadMovementMap;
	// Image arrays:
	Image[] yellowSUVSprite = new Image[4];
	Image[] priusSprite = new Image[4];
	Image[] greySUVSprite = new Image[4];
	Image[] redSUVSprite = new Image[4];
	Image[] introScreen = new Image[7];
	Image[] menuScreen = new Image[3];
	Image[] explosionSprite = new Image[10];
	Image[] busSprite = new Image[4];
	Image[] highwayScene = new Image[3];
	Image[] deathScene = new Image[1];
	Image[] muzzleSprite = new Image[8];
	Image[] treeScreen = new Image[3];
	Image[] pistolSprite = new Image[3];
	Image[] pistolNormal = new Image[1];
	Image[] soulSprite = new Image[1];
	Image[] lumberjack = new Image[4];
	Image[] tuxedoWalking = new Image[4];
	Image[] tuxedoIdle = new Image[1];
	// The drawing canvas.
	BufferedImage drawArea;
	// These variables are to handle the timing of the menu's fading effects.
	int menuFadeCounter = 0;
	int menuFadeTarget = 40;
	// The colors used for filling in bars on the GUI.
	Color clearRed = new Color(150, 0, 0, 150);
	Color clearBlue = new Color(0, 0, 150, 150);
	Color clearGreen = new Color(0, 55, 0, 150);
	Color green = new Color(0, 100, 0);
	// The graphics object used for drawing.
	Graphics2D g;
	// The sequencer for MIDI music.
	Sequencer sequencer;
	// The cutscene objects with the cutscene animations.
	Cutscene introSprite;
	Cutscene highwaySprite;
	Cutscene deathSprite;
	Cutscene menuSprite;
	Cutscene treeSprite;
	// Sounds for the application.
	Sound railgun;
	Sound explosion;
	Sound shield;
	Sound humiliation;
	Sound menuSound1;
	Sound menuSound2;
	Sound machinegun;
	Sound noAmmo;
	Sound reload;
	Sound countdown;
	Sound chainsaw;
	Sound gunshot;
	Sound[] deathScream = new Sound[3];
	Sound eatSoul;
	// Midi sounds:
	Sound terminator;
	Sound backToTheFuture;
	Sound captainPlanet;
	Sound residentEvil;
	Sound residentEvil2;
	Sound breakMyStride;
	// Whether the game is currently loading.
	boolean isLoading = true;
	// Whether the highway is in its start or end phase.
	static boolean state2StartEnd = true;
	// Gun type for state 2.
	boolean railGun = false;
	//Game states:
	static final int STATE_LOADING = 0;       //0 The initial loading screen
	static final int STATE_MENU = 1;          //1 The main menu
	static final int STATE_HIGHWAY = 2;       //2 Track 1: The highway minigame
	static final int STATE_HIGHWAY_CUTSCENE = 3; // The beginning slide show
	static final int STATE_HIGHWAY_MENU = 6; // The menu before starting 
	static final int STATE_HIGHWAY_DEBRIEF = 7; // Debriefing screen for level 1
	static final int STATE_INTRO = 4;		// The introduction cutscene
	static final int STATE_DEATH = 5;			// The death cutscene
	static final int STATE_TREE_CUTSCENE = 8;
	static final int STATE_TREE = 9;
	static final int STATE_TREE_MENU = 10;
	static final int STATE_TREE_DEBRIEF = 11;
	static final int STATE_TANKER_CUTSCENE = 12;
	static final int STATE_TANKER_MENU = 13;
	static final int STATE_TANKER = 14;
	static final int STATE_TANKER_DEBRIEF = 15;
	static int gameState = STATE_LOADING;
	// Used by the main menu to determine menu options.
	int selectedMenuItem = 1;
	// Vehicles destroyed counter for bar
	int vehiclesDestroyed = 0;
	// Pollution meter value for track 1, initialized to start at 100
	int pollutionMeter = 100;
	// The value of the last pollution meter, used to animate the bar properly
	// on the debrief screen
	int lastPollutionMeter = 100;
	// The amount of damage you sustained, seen on the debrief screen
	int damageSustained = 0;
	// The bar values displayed on the debrief screen
	int barCounter1 = 0;
	int barCounter2 = 0;
	int barCounter3 = 0;
	// For the level 3 debrief screen
	int shotsHit = 0;
	int shotsFired = 0;
	// The accuracy percentage
	int accuracyPercentage = 0;
	boolean add = false;
	// Maximum amount of time
	final int MAX_TIME = 180;
	// Blood max amount (level 3)
	final int MAX_BLOOD_COUNTER = 100;
	// Time remaining
	int timeRemaining = MAX_TIME;
	int dot = 0;
	// Ammo remaining 
	int ammoRemaining = 10;
	// The blood counter:
	int bloodCounter = 0;
	int bloodCounterTarget = 0;
	int bloodBarGlowCount = 0;
	// Are we currently reloading?
	static boolean reloading = false;

	/**
	 * Default method automatically run by java. Instantiates an instance of the
	 * object.
	 * 
	 * @param args
	 */
	public static void main(String args[]) {
		// An optional single argument sets numUnits; a non-numeric one throws
		// NumberFormatException before any window opens.
		if (args.length == 1) {
			numUnits = Integer.parseInt(args[0]);
		}
		new SideScroller();
	}

	/**
	 * The default constructor for the program. Calls initialization methods for
	 * various components of the simulator.
	 */
	public SideScroller() {
		initializeGUI();
		generateCanvas();
		// The game thread starts before sounds and images are loaded. While gameState is
		// STATE_LOADING, render only sets a font, and loadImages leaves that state only at its
		// end.
		createThread();
		// This is drawn straight onto the visible canvas. Render does not copy the back buffer
		// during loading, so this stays on screen until the intro starts.
		renderLoadingScreen(getGraphics());
		loadSound();
		loadImages();
		generateCutscenes();
	}

	/**
	 * Creates the off-screen drawing canvas.
	 */
	public void generateCanvas() {
		// Every frame is drawn into this opaque 900×675 buffer through g, then copied to the
		// canvas at the end of render.
		drawArea = new BufferedImage(SCREEN_WIDTH, SCREEN_HEIGHT,
				BufferedImage.TYPE_INT_RGB);
		g = drawArea.createGraphics();
	}

	/**
	 * Returns the URL of a file, given it's path.
	 * 
	 * @param filename
	 * @return
	 */
	public URL returnURL(String filename) {
		// A leading "/" resolves from the classpath root; a missing file gives null.
		return this.getClass().getResource(filename);
	}

	/**
	 * Creates a new Sequencer for music, but does not play any music.
	 * 
	 * @throws MidiUnavailableException
	 * @throws InvalidMidiDataException
	 * @throws IOException
	 */
	public void loadSoundbanks() throws MidiUnavailableException,
			InvalidMidiDataException, IOException {
		// soundbank.gm is read from the working directory, not from the classpath.
		Soundbank soundbank = MidiSystem.getSoundbank(new File("soundbank.gm"));
		Synthesizer synth = MidiSystem.getSynthesizer();
		synth.loadAllInstruments(soundbank);
		synth.open();
		sequencer = MidiSystem.getSequencer(true);
		sequencer.open();
	}

	/**
	 * Generates all of the cutscene animation objects.
	 */
	public void generateCutscenes() {
		// There is one timing and one fading value per page; the seven entries must match
		// introScreen's seven images.
		int[] times = { 330, 500, 500, 500, 500, 595, 450 };
		int[] fading = { 100, 60, 60, 60, 60, 60, 100 };
		introSprite = new Cutscene(introScreen, times, fading, STATE_MENU);
		int[] times2 = { 500, 500, 500 };
		menuSprite = new Cutscene(menuScreen, times2, STATE_MENU);
		// The menu background starts on a random page.
		menuSprite.idleState = ran.nextInt(times2.length);
		int[] times3 = { 500, 500, 500 };
		highwaySprite = new Cutscene(highwayScene, times3, STATE_HIGHWAY_MENU);
		int[] times4 = { 500 };
		deathSprite = new Cutscene(deathScene, times4, STATE_MENU);
		int[] times5 = { 500, 500, 500};
		treeSprite = new Cutscene(treeScreen, times5, STATE_TREE_MENU);
	}

	/**
	 * Spawns the player and a bunch of random enemies for the highway track.
	 */
	public void generateHighwayUnit() {
		state2StartEnd = true;
		// The player starts 50 px left of the map, in the start phase.
		player = new Player(-50, 500, 6, priusSprite, priusSprite,
				explosionSprite);
		spriteList.add(player);
		screenScroll = 0;
		for (int i = 0; i < numUnits; i++) {
			// Initialize random spawn values.
			// x stays fixed across retries and lies in 2250..2250 + MAP_WIDTH - SCREEN_WIDTH - 1;
			// with a 2000 px map that is 2250..3349. MAP_WIDTH must exceed SCREEN_WIDTH or nextInt
			// throws.
			int x = ran.nextInt(MAP_WIDTH - SCREEN_WIDTH) + 2250;
			int y = 0;
			int rgb = 0;
			// Retry the random spawn if it goes out of bounds of the image.
			int outOfRangeControl = 0;
			// Choose a random point and check to make sure it's in the right
			// color space.
			do {
				outOfRangeControl = 1;
				try {
					y = ran.nextInt(670);
					// Points right of the movement map are sampled in its last column instead.
					if (x > roadMovementMap.getWidth(null)) {
						rgb = roadMovementMap.getRGB(
								roadMovementMap.getWidth(null) - 1, y);
					} else {
						rgb = roadMovementMap.getRGB(x, y);
					}
				} catch (ArrayIndexOutOfBoundsException e) {
					outOfRangeControl = 0;
				}
			} while (((rgb & 0x00ff0000) >>> 16) == 0 || outOfRangeControl == 0);
			// Add the new enemy.
			int random = ran.nextInt(100);
			// Make most be "normal" SUVs:
			if (random <= 10) {
				spriteList.add(new Enemy(x, y, 1, busSprite, busSprite,explosionSprite));
			} else if (random <= 40) {
				spriteList.add(new Enemy(x, y, 1, redSUVSprite, redSUVSprite,
						explosionSprite));
			} else if (random <= 70) {
				spriteList.add(new Enemy(x, y, 1, yellowSUVSprite,
						yellowSUVSprite, explosionSprite));
			} else if (random <= 100) {
				spriteList.add(new Enemy(x, y, 1, greySUVSprite, greySUVSprite,explosionSprite));
			}
		}
		// Make a new muzzle flash object.
		muzzleFlash = new Sprite(0, 0, 0, muzzleSprite, muzzleSprite);
		muzzleFlash.animationSpeed = 4;
		// sortEnemies rebuilds layering from scratch, so after spriteList is cleared the player
		// and the numUnits enemies live only in layering. Calling this again replaces the set
		// rather than adding to it. The highway does not re-sort layering each frame.
		sortEnemies(spriteList);
		spriteList.clear();
	}

	/**
	 * Spawns the player for track 3.
	 */
	public void generateTreeUnit() {
		spriteList.clear();
		Image[] crosshairRedFrames = {crosshairRed};
		Image[] crosshairWhiteFrames = {crosshairWhite};
		player = new Player(450, 337, 6, crosshairRedFrames,
				crosshairWhiteFrames, priusSprite);
		player.maxHitPoints = 1000;
		player.curHitPoints = 1000;
		player.targetHitPoints = 1000;
	}
	
	/**
	 * Spawns the player for track 4.
	 */
	public void generateTankerUnit() {
		spriteList.clear();
		player = new Player(50,450,10,tuxedoIdle,tuxedoWalking,tuxedoWalking);
	}

	/**
	 * Spawns lumberjack enemies on the tree level.
	 */
	public void spawnTreeLumberjack() {
		// The per-frame spawn odds rise as time runs out. At 180 s left, spawnOdds = 0.75 × 95 =
		// 71.25, giving 1 in 71. At 0 s, 0.75 × 80 = 60, giving 1 in 60. spawnOdds stays positive
		// for timeRemaining in 0..180, which nextInt needs.
		double spawnOdds = (-1.0 / 12) * (MAX_TIME - timeRemaining) + 95;
		spawnOdds = .75 * spawnOdds;
		if (ran.nextInt((int) spawnOdds) == 0) {
			// The spawn is at x 444 on a row in 499..510, with a jump height of 1 or 2.
			int y = ran.nextInt(12) + 499;
			int x = ran.nextInt(121) + 278;
			int exitX = ran.nextInt(636) + 260;
			int jumpHeight = ran.nextInt(2) + 1;
			Enemy lastLumberjack = new Enemy(444, y, jumpHeight, lumberjack,
					lumberjack, explosionSprite, soulSprite);
			// One lumberjack in five drops a soul.
			if (ran.nextInt(5) == 0) {
				lastLumberjack.dropSoul = true;
			}
			// It first walks to a random x in 278..398 on row 516, then leaves toward a random x
			// in 260..895 on row 875.
			lastLumberjack.commandQueue.offer(new Command(x, 516));
			lastLumberjack.commandQueue.offer(new Command(exitX, 875));
			spriteList.add(lastLumberjack);
		}
	}

	/**
	 * Initializes the Sound class objects.
	 */
	public void loadSound() {
		terminator = new Sound(returnURL("/Sounds/terminator2.midi"));
		backToTheFuture = new Sound(returnURL("/Sounds/backtothefuture.midi"));
		captainPlanet = new Sound(returnURL("/Sounds/captainplanet.midi"));
		residentEvil = new Sound(returnURL("/Sounds/residentevil.midi"));
		residentEvil2 = new Sound(returnURL("/Sounds/residentevil2.midi"));
		breakMyStride = new Sound(returnURL("/Sounds/breakmystride.midi"));
		railgun = new Sound(returnURL("/Sounds/railgun.wav"));
		shield = new Sound(returnURL("/Sounds/shield.wav"));
		explosion = new Sound(returnURL("/Sounds/explosion.wav"));
		humiliation = new Sound(returnURL("/Sounds/humiliation.wav"));
		menuSound1 = new Sound(returnURL("/Sounds/menusound1.wav"));
		menuSound2 = new Sound(returnURL("/Sounds/menusound2.wav"));
		machinegun = new Sound(returnURL("/Sounds/machinegun.wav"));
		noAmmo = new Sound(returnURL("/Sounds/noammo.wav"));
		reload = new Sound(returnURL("/Sounds/reload.wav"));
		countdown = new Sound(returnURL("/Sounds/countdown.wav"));
		chainsaw = new Sound(returnURL("/Sounds/chainsaw.wav"));
		gunshot = new Sound(returnURL("/Sounds/pistol.wav"));
		deathScream[0] = new Sound(returnURL("/Sounds/death1.wav"));
		deathScream[1] = new Sound(returnURL("/Sounds/death2.wav"));
		deathScream[2] = new Sound(returnURL("/Sounds/death3.wav"));
		eatSoul = new Sound(returnURL("/Sounds/eatsoul.wav"));
	}

	/**
	 * Responsible for initializing the GUI components and drawing the JFrame.
	 */
	public void initializeGUI() {
		// Get the default device information. (Primary computer screen)
		GraphicsEnvironment env = GraphicsEnvironment
				.getLocalGraphicsEnvironment();
		GraphicsDevice device = env.getDefaultScreenDevice();
		GraphicsConfiguration gc = device.getDefaultConfiguration();
		// Initlialize the JFrame.
		JFrame container = new JFrame("The Pollutinator", gc);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		container.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		container.setBounds(screenSize.width / 2 - SCREEN_WIDTH / 2,
				screenSize.height / 2 - SCREEN_HEIGHT / 2, SCREEN_WIDTH,
				SCREEN_HEIGHT);
		container.getContentPane().setPreferredSize(
				new Dimension(SCREEN_WIDTH, SCREEN_HEIGHT));
		// With a null layout, setBounds alone places the canvas.
		container.getContentPane().setLayout(null);
		container.getContentPane().add(this);
		container.setResizable(true);
		container.setVisible(true);
		container.setIgnoreRepaint(true);
		container.pack();
		container.addFocusListener(this);
		container.setFocusable(true);
		container.addWindowListener(this);
		// Initialize the canvas.
		setIgnoreRepaint(true);
		setBounds(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		addKeyListener(this);
		addFocusListener(this);
		setFocusable(true);
		setBackground(Color.black);
		// The canvas needs focus for its KeyListener to get keys.
		requestFocus();
	}

	/**
	 * Responsible for confirming that the size of the road map and the movement
	 * map match. Height and width of track is recorded.
	 */
	public void checkMaps() {
		// Sizes are read after MediaTracker has waited, when Toolkit images report real dimensions
		// instead of -1. The highway spawn samples the movement map at road coordinates, so the
		// two sizes must match.
		MAP_WIDTH = roadMap.getWidth(this);
		MAP_HEIGHT = roadMap.getHeight(this);
		if (MAP_WIDTH != roadMovementMap.getWidth()
				|| MAP_HEIGHT != roadMovementMap.getHeight()) {
			System.out
					.println("ERROR: Movement map and background map sizes do not match!");
			System.exit(1);
		}
	}

	/**
	 * Loads the sprite images for a walking animation.
	 * 
	 * @param array
	 * @param pathName
	 * @param filetype
	 * @return
	 */
	public Image[] loadImageArray(Image array[], String pathName, String filetype) {
		for (int i = 0; i < array.length; i++) {
			// Files are numbered from 0, so a length-4 array loads prefix0 to prefix3. This must
			// run before loadImages clears imageLoader.
			array[i] = readImage(returnURL(pathName + i + filetype));
			imageLoader.addImage(array[i], 0);
		}
		return array;
	}

	/**
	 * Returns the Image element for a given URL.
	 */
	public Image readImage(URL url) {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		return toolkit.getImage(url);
	}

	/**
	 * Loads all image sprites.
	 */
	public void loadImages() {
		try {
			cityBackground = readImage(returnURL("/Images/Maps/Highway/cityBackground.gif"));
			roadMap = readImage(returnURL("/Images/Maps/Highway/roadMap.gif"));
			// ImageIO reads this synchronously as a BufferedImage so getRGB can sample it. An
			// IOException skips every later assignment in this block.
			roadMovementMap = ImageIO.read(returnURL("/Images/Maps/Highway/roadMovementMap.gif"));
			skyBackground = readImage(returnURL("/Images/Maps/Highway/skyBackground.gif"));
			menuMain = readImage(returnURL("/Images/Menu/menu_main.gif"));
			menuIntroduction = readImage(returnURL("/Images/Menu/menu_introduction.gif"));
			menuExit = readImage(returnURL("/Images/Menu/menu_exit.gif"));
			menuCredits = readImage(returnURL("/Images/Menu/menu_credits.gif"));
			menuNew = readImage(returnURL("/Images/Menu/menu_new.gif"));
			pewpew = readImage(returnURL("/Images/Sprites/Misc/laser.png"));
			priusShield = readImage(returnURL("/Images/Sprites/Prius/priusShield.png"));
			menu2Main = readImage(returnURL("/Images/Menu2/menu2_main.gif"));
			menu2Railgun = readImage(returnURL("/Images/Menu2/menu2_railgun.gif"));
			menu2Machinegun = readImage(returnURL("/Images/Menu2/menu2_machinegun.gif"));
			highwayDebrief = readImage(returnURL("/Images/Menu2/highway_debrief.gif"));
			priusIcon = readImage(returnURL("/Images/Sprites/Prius/prius_icon.gif"));
			redSUVIcon = readImage(returnURL("/Images/Sprites/Red Suv/redSUV_icon.gif"));
			fireIcon = readImage(returnURL("/Images/Sprites/Misc/fireIcon.png"));
			treeForeground = readImage(returnURL("/Images/Maps/Tree/tree_foreground.gif"));
			treeBackground = readImage(returnURL("/Images/Maps/Tree/tree_background.gif"));
			crosshairRed = readImage(returnURL("/Images/Sprites/Crosshair/crosshair_red.png"));
			crosshairWhite = readImage(returnURL("/Images/Sprites/Crosshair/crosshair_white.png"));
			pistolNormal[0] = readImage(returnURL("/Images/Sprites/Pistol/pistol_normal.png"));
			bulletTransparent = readImage(returnURL("/Images/Sprites/Misc/bullet_transparent.png"));
			bulletFull = readImage(returnURL("/Images/Sprites/Misc/bullet_full.png"));
			bloodBarGlow = readImage(returnURL("/Images/Sprites/Misc/bloodBar_glow.png"));
			reloadingScreen = readImage(returnURL("/Images/Sprites/Misc/reloading.gif"));
			treeMenu = readImage(returnURL("/Images/Menu3/tree_menu_main.gif"));
			treeDebrief = readImage(returnURL("/Images/Menu3/tree_debrief.gif"));
			oceanBackground = readImage(returnURL("/Images/Maps/Tanker/tanker_background.gif"));
		} catch (IOException e) {
		}
		yellowSUVSprite = loadImageArray(yellowSUVSprite,
				"/Images/Sprites/Yellow Suv/yellowSUV_sprite_walk_", ".gif");
		priusSprite = loadImageArray(priusSprite,
				"/Images/Sprites/Prius/prius_sprite_walk_", ".gif");
		greySUVSprite = loadImageArray(greySUVSprite,
				"/Images/Sprites/Grey Suv/greySUV_sprite_walk_", ".gif");
		introScreen = loadImageArray(introScreen,
				"/Images/Cutscenes/Intro/intro_page_", ".gif");
		menuScreen = loadImageArray(menuScreen, "/Images/Menu/menu_page_",
				".gif");
		explosionSprite = loadImageArray(explosionSprite,
				"/Images/Sprites/Explosion/explosion_sprite_", ".gif");
		redSUVSprite = loadImageArray(redSUVSprite,
				"/Images/Sprites/Red Suv/redSUV_sprite_", ".gif");
		busSprite = loadImageArray(busSprite, "/Images/Sprites/Bus/bus_sprite_", ".gif");
		highwayScene = loadImageArray(highwayScene, 
				"/Images/Cutscenes/Highway/cutscene1_page_", ".gif");
		deathScene = loadImageArray(deathScene,
				"/Images/Cutscenes/Ending/death_page_", ".gif");
		muzzleSprite = loadImageArray(muzzleSprite,
				"/Images/Sprites/Muzzle/muzzle_flash_", ".png");
		treeScreen = loadImageArray(treeScreen,
				"/Images/Cutscenes/Tree/cutscene2_page_", ".gif");
		pistolSprite = loadImageArray(pistolSprite,
				"/Images/Sprites/Pistol/pistol_fire_", ".png");
		soulSprite = loadImageArray(soulSprite,
				"/Images/Sprites/Misc/soul_sprite_", ".gif");
		lumberjack = loadImageArray(lumberjack,
				"/Images/Sprites/Lumberjack/lumberjack_walk_", ".gif");
		tuxedoWalking = loadImageArray(tuxedoWalking, 
				"/Images/Sprites/Tuxedo/tuxedo_walk_", ".gif");
		tuxedoIdle = loadImageArray(tuxedoIdle, "/Images/Sprites/Tuxedo/tuxedo_idle_", ".gif");
		pistol = new Sprite(0, 0, 0, pistolNormal, pistolNormal);
		pistol.attackSprite = pistolSprite;
		// Add all of the images to the media tracker:
		imageLoader.addImage(cityBackground, 0);
		imageLoader.addImage(roadMap, 0);
		imageLoader.addImage(roadMovementMap, 0);
		imageLoader.addImage(skyBackground, 0);
		imageLoader.addImage(menuNew, 0);
		imageLoader.addImage(menuIntroduction, 0);
		imageLoader.addImage(menuMain, 0);
		imageLoader.addImage(menuExit, 0);
		imageLoader.addImage(menuCredits, 0);
		imageLoader.addImage(pewpew, 0);
		imageLoader.addImage(priusShield, 0);
		imageLoader.addImage(menu2Main, 0);
		imageLoader.addImage(menu2Railgun, 0);
		imageLoader.addImage(menu2Machinegun, 0);
		imageLoader.addImage(highwayDebrief, 0);
		imageLoader.addImage(priusIcon, 0);
		imageLoader.addImage(redSUVIcon, 0);
		imageLoader.addImage(fireIcon, 0);
		imageLoader.addImage(treeForeground, 0);
		imageLoader.addImage(treeBackground, 0);
		imageLoader.addImage(crosshairRed, 0);
		imageLoader.addImage(crosshairWhite, 0);
		imageLoader.addImage(pistolNormal[0], 0);
		imageLoader.addImage(bulletTransparent, 0);
		imageLoader.addImage(bulletFull, 0);
		imageLoader.addImage(bloodBarGlow, 0);
		imageLoader.addImage(reloadingScreen, 0);
		imageLoader.addImage(treeMenu, 0);
		imageLoader.addImage(treeDebrief, 0);
		imageLoader.addImage(oceanBackground, 0);
		// Wait for the media tracker.
		try {
			// Toolkit images load in the background, so this blocks until all of group 0 is done.
			imageLoader.waitForAll();
		} catch (InterruptedException e) {
		}
		imageLoader = null;
		// Confirm that roadMap and the movement map have same dimensions:
		checkMaps();
		//Skip loading and go straight to the intro cutscene.
		gameState = STATE_INTRO;
	}

	/**
	 * Responsible for creating the threads.
	 */
	public void createThread() {
		Thread gameThread = new Thread(this);
		gameThread.start();
	}

	/**
	 * Renders the highway track onto the canvas.
	 * 
	 * @param g
	 */
	public void renderHighway(Graphics g) {
		//Draw background elements.
		g.drawImage(skyBackground, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0, 0,
				SCREEN_WIDTH, SCREEN_HEIGHT, this);
		// Parallax: the city scrolls at a quarter of the road's speed (scroll 800 puts the city at
		// x 200), while the sky stays fixed.
		g.drawImage(cityBackground, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT,
				screenScroll / 4, 0, (screenScroll / 4) + SCREEN_WIDTH,
				SCREEN_HEIGHT, this);
		g.drawImage(roadMap, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, screenScroll,
				0, screenScroll + SCREEN_WIDTH, SCREEN_HEIGHT, this);
	}
	
	/**
	 * Renders the background for level 3.
	 * @param g
	 */
	public void renderTree(Graphics g) {
		//There is only one screen needed for state 3.
		g.drawImage(treeBackground,0,0, this);
	}
	
	/**
	 * Responsible for drawing the boat background on level 4.
	 */
	public void renderTanker(Graphics g) {
		g.drawImage(oceanBackground,0,0, this);
		// The tanker level reuses roadMap as its scrolling layer.
		g.drawImage(roadMap, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, screenScroll,
				0, screenScroll + SCREEN_WIDTH, SCREEN_HEIGHT, this);
	}

	/**
	 * Orders enemies by y position for layering purposes.
	 * 
	 * @param pass
	 */
	public void sortEnemies(ArrayList<Sprite> pass) {
		// This is an insertion sort into layering by ascending yPos, and earlier contents are
		// discarded. An equal value goes before the existing one, unless it also reaches the
		// current last element, in which case it is appended. Cost is quadratic in sprite count;
		// an empty list leaves layering empty.
		layering.clear();
		for (int i = 0; i < pass.size(); i++) {
			// Place the current bad guy in the array.
			if (i != 0) {
				for (int j = 0; j < layering.size(); j++) {
					// Fast path: a sprite not above the current last element is appended.
					if (pass.get(i).yPos >= layering.get(layering.size() - 1).yPos) {
						layering.add(pass.get(i));
						break;
					} else if (pass.get(i).yPos <= layering.get(j).yPos) {
						layering.add(j, pass.get(i));
						break;
					}
				}
			} else {
				layering.add(0, pass.get(0));
			}
		}
	}

	/**
	 * Boolean method to return whether a point is on the screen.
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	public static boolean isOnScreen(double x, double y) {
		// The margins match drawSprite: 100 px beyond either side of the view, 200 px above or
		// below the screen.
		if (x >= screenScroll - 100
				&& x <= screenScroll + SCREEN_WIDTH + 100 && y >= -200
				&& y <= SCREEN_HEIGHT + 200) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Draws a sprite at its respective position.
	 * 
	 * @param pass
	 */
	public void drawSprite(Sprite pass, Graphics2D g) {
		Image image = pass.getSprite();
		double x = (int) pass.xPos;
		double y = (int) pass.yPos;
		int height = image.getHeight(this);
		int width = image.getWidth(this);
		float zoom = pass.zoom;
		// Culling uses the same margins as isOnScreen. xPos is the sprite's horizontal centre and
		// yPos its bottom edge, both in map coordinates.
		if (x >= screenScroll - 100
				&& x <= screenScroll + SCREEN_WIDTH + 100 && y >= -200
				&& y <= SCREEN_HEIGHT + 200) {
			if (pass.facingRight) {
				// Outside the tree level, sprites facing right are drawn at natural size and zoom
				// is ignored.
				if (gameState != STATE_TREE) {
					g.drawImage(image, (int) (x - width / 2.0) - screenScroll,
							(int) (y - height), this);
				} else {
					g.drawImage(image, (int) (x - (width * zoom / 2))- screenScroll,
						(int) (y - height * zoom), (int) (x + (width * zoom / 2)) - screenScroll,
						(int) y, 0, 0, width, height, this);
				}
			} else {
				// The source x runs from width to 0, mirroring the image for sprites facing left.
				// Zoom applies here on every level.
				g.drawImage(image, (int) (x - (width * zoom / 2))- screenScroll,
					(int) (y - height * zoom), (int) (x + (width * zoom / 2)) - screenScroll,
					(int) y, width, 0, 0, height, this);
			}
		}
		// The shield is drawn for the player on the highway even when the sprite itself was
		// culled.
		if (pass.spriteType == Sprite.TYPE_PLAYER && gameState == STATE_HIGHWAY) {
			drawShield(g);
		}
	}

	/**
	 * Draws all elements to the screen in layering order.
	 */
	public void renderSprites(Graphics2D g) {
		// Draw all sprites.
		boolean drawnPlayer = false;
		boolean removeValues = false;
		// Case: There are NO enemies currently on screen; move the player.
		if (layering.size() == 0) {
			unitCommands(player);
		}
		for (int i = 0; i < layering.size(); i++) {
			unitCommands(layering.get(i));
			// The player is drawn just before the first sprite lower on screen, so anything
			// further down overlaps it. This relies on layering being sorted by ascending yPos.
			if (layering.get(i).yPos > player.yPos && drawnPlayer == false && gameState != STATE_TREE) {
				drawSprite(player, g);
				drawnPlayer = true;
			} else if (layering.get(i).yPos > 517 && drawnPlayer == false && gameState == STATE_TREE){
				g.drawImage(treeForeground, 0, 0, this);
				drawnPlayer = true;
			}
			// STATUS_DEAD marks a sprite for removal. The player's entries are neither drawn nor
			// removed here.
			if (layering.get(i).status != Sprite.STATUS_DEAD && layering.get(i).spriteType != Sprite.TYPE_PLAYER) {
				drawSprite(layering.get(i), g);
			} else if (layering.get(i).spriteType != Sprite.TYPE_PLAYER) {
				// Case: Enemy is damned and needs to be deleted.
				if (gameState == STATE_TREE && layering.get(i).attack) {
					chainsaw.play();
					dot += 4;
					player.curShield = player.maxShield;
				}
				layering.remove(i);
				// Step back so the element shifted into slot i is not skipped.
				i--;
				removeValues = true;
			}
		}
		// On the tree level spriteList is the source layering is rebuilt from, so dead sprites
		// must leave both lists.
		if (removeValues) {
			// Remove the dead sprites from the sprite list.
			for (int j = 0; j < spriteList.size(); j++) {
				if (spriteList.get(j).status == Sprite.STATUS_DEAD) {
					spriteList.remove(j);
					j--;
				}
			}
		}
		// No sprite lay below the player, so it goes on top of everything.
		if (drawnPlayer == false && gameState != STATE_TREE) {
			drawSprite(player, g);
		} // Otherwise the player is not yet in the draw zone.
		if (drawnPlayer == false && gameState == STATE_TREE){
			g.drawImage(treeForeground, 0, 0, this);
		}
	}

	/**
	 * Renders the loading screen.
	 * 
	 * @param g
	 *            Graphics element
	 */
	public void renderLoadingScreen(Graphics g) {
		// Component.getGraphics returns null while the canvas is not displayable; the catch then
		// skips the loading screen.
		try {
			g.setColor(Color.black);
			g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
			for (int i = 0; i < 50; i++) {
				g.setColor(new Color(ran.nextInt(255), ran.nextInt(255), ran
						.nextInt(255)));
				g.setFont(new Font("Arial", Font.PLAIN, ran.nextInt(50) + 10));
				g.drawString("Loading...", ran.nextInt(SCREEN_WIDTH),
						ran.nextInt(SCREEN_HEIGHT));
			}
		} catch (NullPointerException e) {

		}
	}

	/**
	 * Draws the main menu.
	 * 
	 * @param g
	 */
	public void renderMenu(Graphics g) {
		// The check keeps the menu theme from restarting every frame.
		if (!backToTheFuture.isPlaying()) {
			terminator.stop();
			backToTheFuture.loop();
		}
		//Render background and cutscene images:
		g.drawImage(menuSprite.getSprite(), 0, 0, this);
		if (menuSprite.animationControl <= menuSprite.fading[menuSprite.idleState]) {
			g.setColor(new Color(75, 75, 75, 255 - (int)(255 * (1.0 * menuSprite.animationControl / menuSprite.fading[menuSprite.idleState]))));
			g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		} else
			if (menuSprite.animationControl >= menuSprite.timing[menuSprite.idleState] - menuSprite.fading[menuSprite.idleState]) {
				g.setColor(new Color(75, 75, 75, 255 - (int)(255 * (1.0 * (menuSprite.timing[menuSprite.idleState] - menuSprite.animationControl) / menuSprite.fading[menuSprite.idleState]))));
				g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		} 
		//Draw the main menu
		g.drawImage(menuMain,0,0,this);
		//Draw the selected menu option.
		if (selectedMenuItem == 1) {
			g.drawImage(menuNew,0,0,this);
		} else if (selectedMenuItem ==2) {
			g.drawImage(menuIntroduction,0,0,this);
		} else if (selectedMenuItem == 3) {
			g.drawImage(menuCredits,0,0,this);
		} else if (selectedMenuItem == 4) {
			g.drawImage(menuExit, 0, 0, this);
		}
		//Handle fading
		if (menuFadeCounter <= menuFadeTarget) {
			// The menu fades in from black over menuFadeTarget frames: counter 0 gives alpha 255,
			// 20 gives 128 and 40 gives 0.
			g.setColor(new Color(0,0,0, 255 - (int)(255 * (1.0 * menuFadeCounter / menuFadeTarget))));
			g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
			menuFadeCounter++;
		}
	}

	/**
	 * Draws the level 1 choose gun menu.
	 * 
	 * @param g
	 */
	public void renderMenu2(Graphics g) {
		g.drawImage(menu2Main, 0, 0, this);
		if (selectedMenuItem == 1) {
			g.drawImage(menu2Railgun, 0, 0, this);
		} else if (selectedMenuItem == 2) {
			g.drawImage(menu2Machinegun,0,0,this);
		}
	}

	/**
	 * Draw the highway debrief.
	 * 
	 * @param g
	 */
	public void renderHighwayDebrief(Graphics g) {
		g.drawImage(highwayDebrief, 0, 0, this);
		// add flips every frame, so each bar moves one unit every second frame.
		add = !add;
		if (barCounter1 < vehiclesDestroyed && add) {
			barCounter1++;
		}
		g.setColor(new Color(0, 0, 150));
		// 400 px spans the numUnits vehicles generateHighwayUnit spawns; the other bars span
		// 100 percent.
		g.fillRect(360, 218, (int) (400 * ((double) barCounter1 / numUnits)), 20);
		g.drawImage(redSUVIcon, 362 + (int) (400 * ((double) barCounter1 / numUnits)),
				216, this);
		if (barCounter2 < damageSustained && add) {
			barCounter2++;
		}
		g.setColor(new Color(150, 0, 0));
		g.fillRect(360, 323, (int) (400 * ((double) barCounter2 / 100)), 20);
		g.drawImage(priusIcon, 362 + (int) (400 * ((double) barCounter2 / 100)),
				323, this);
		if (barCounter3 > pollutionMeter && add) {
			barCounter3--;
		}
		g.setColor(new Color(50, 50, 50));
		g.fillRect(360, 425, (int) (400 * ((double) barCounter3 / 100)), 20);
		g.drawImage(fireIcon, 364 + (int) (400 * ((double) barCounter3 / 100)),
				425, this);
		g.setColor(Color.white);
		g.setFont(new Font("Arial", Font.PLAIN, 10));
		g.drawString(barCounter1 + " Vehicles Destroyed", 360, 249);
		g.drawString(barCounter2 + "% Structural Damage", 360, 354);
		g.drawString(barCounter3 + "%", 360, 456);
		// Enter or Space is honoured only after all three bars reach their targets.
		if (barCounter1 == vehiclesDestroyed && barCounter2 == damageSustained
				&& barCounter3 == pollutionMeter) {
			allowPress = true;
		}
	}

	/**
	 * Draw the tree level debrief.
	 * 
	 * @param g
	 */
	public void renderTreeDebrief(Graphics g) {
		g.drawImage(treeDebrief, 0, 0, this);
		add = !add;
		if (barCounter1 < accuracyPercentage && add) {
			barCounter1++;
		}
		g.setColor(new Color(0, 0, 150));
		g.fillRect(360, 218, (int) (400 * ((double) barCounter1 / 100)), 20);
		if (barCounter2 < damageSustained && add) {
			barCounter2++;
		}
		g.setColor(new Color(150, 0, 0));
		g.fillRect(360, 323, (int) (400 * ((double) barCounter2 / 100)), 20);
		if (barCounter3 > pollutionMeter && add) {
			barCounter3--;
		}
		g.setColor(new Color(50, 50, 50));
		g.fillRect(360, 425, (int) (400 * ((double) barCounter3 / 100)), 20);
		g.drawImage(fireIcon, 364 + (int) (400 * ((double) barCounter3 / 100)),
				425, this);
		g.setColor(Color.black);
		g.setFont(new Font("Arial", Font.PLAIN, 10));
		g.drawString(barCounter1 + "% Shot Accuracy", 360, 249);
		g.drawString(barCounter2 + "% Forest Health", 360, 354);
		g.drawString(barCounter3 + "%", 360, 456);
		if (barCounter1 == accuracyPercentage && barCounter2 == damageSustained
				&& barCounter3 == pollutionMeter) {
			allowPress = true;
		}
	}

	/**
	 * Renders any cutscene.
	 * 
	 * @param g
	 * @param passCutscene
	 */
	public void renderCutscene(Graphics g, Cutscene passCutscene) {
		// A null cutscene or image skips this frame's drawing.
		try {
			// Draw the cutscene images.
			g.drawImage(passCutscene.getSprite(), 0, 0, this);
			// Each page fades in from black over its first fading[idleState] frames and back out
			// over its last ones. For intro page 0 (330 frames, fading 100), control 50 gives
			// alpha 128, and it darkens again from 230. Alpha stays in 0..255 only while
			// animationControl lies in 0..timing.
			if (passCutscene.animationControl <= passCutscene.fading[passCutscene.idleState]) {
				g.setColor(new Color(0, 0, 0, 255 - (int) (255 * (1.0 * passCutscene.animationControl / passCutscene.fading[passCutscene.idleState]))));
				g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
			} else if (passCutscene.animationControl >= passCutscene.timing[passCutscene.idleState]
					- passCutscene.fading[passCutscene.idleState]) {
				g.setColor(new Color(
						0,
						0,
						0,
						255 - (int) (255 * (1.0 * (passCutscene.timing[passCutscene.idleState] - passCutscene.animationControl) / passCutscene.fading[passCutscene.idleState]))));
				g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
			}
		} catch (NullPointerException e) {

		}
	}
	
	/**
	 * Draw the menu for level 3.
	 * 
	 * @param g
	 */
	public void renderMenu3(Graphics g) {
		g.drawImage(treeMenu, 0, 0, this);
	}
	
	/**
	 * Checks to see if the crosshair is over a sprite.
	 * 
	 * @return Index of the colliding sprite. -1 if no collision.
	 */
	public int crossHairIsOver() {
		// The search runs from the end of layering, i.e. the sprite lowest on screen and drawn
		// last, so the one in front wins. The box uses the first idle frame scaled by zoom, and
		// sprites marked for removal are ignored. The returned index is valid only until layering
		// is rebuilt.
		for (int i = layering.size() - 1; i >= 0; i--) {
			int height = layering.get(i).idleSprite[0].getHeight(this);
			int width = layering.get(i).idleSprite[0].getWidth(this);
			double x = (int) layering.get(i).xPos;
			double y = (int) layering.get(i).yPos;
			if (player.xPos > x - (width * layering.get(i).zoom) / 2
					&& player.xPos < x + (width * layering.get(i).zoom / 2)
					&& player.yPos < y
					&& player.yPos > y - height * layering.get(i).zoom && layering.get(i).status != Sprite.STATUS_DEAD) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Draws the crosshair at the xhair's position.
	 */
	public void drawCrossHair(Graphics g) {
		if (crossHairIsOver() != -1) {
			g.drawImage(crosshairRed, (int) player.xPos - 32,
					(int) player.yPos - 32, this);
		} else {
			g.drawImage(crosshairWhite, (int) player.xPos - 32,
					(int) player.yPos - 32, this);
		}
	}

	/**
	 * Renders a menu requesting you press the continue button.
	 * 
	 * @param g
	 */
	public void renderMenu4(Graphics g) {
		g.setColor(Color.black);
		g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		g.setColor(Color.white);
		g.drawString("Press space to continue", 500, 500);
	}

	/**
	 * Draws overlay upon the map.
	 */
	public void render() {
		// While loading, only the font is set and nothing is shown.
		if (gameState == STATE_LOADING) {
			g.setFont(new Font("Arial", Font.PLAIN, 11));
		} else if (gameState == STATE_TANKER_CUTSCENE) {
			// The tanker cutscene has no pages, so it passes straight on to its menu.
			gameState = STATE_TANKER_MENU;
		} else if (gameState == STATE_TANKER_MENU) {
			renderMenu4(g);
		} else if (gameState == STATE_TANKER) {
			scrollTankerScreen();
			renderTanker(g);
			sortEnemies(spriteList);
			renderSprites(g);
		} else if (gameState == STATE_TANKER_DEBRIEF) {
			
		} else if (gameState == STATE_TREE_CUTSCENE) {
			if (!residentEvil2.isPlaying()) {
				residentEvil2.loop();
			}
			//Reset the player's position for the upcoming minigame.
			player.xPos = 450;
			player.yPos = 337;
			renderCutscene(g,treeSprite);
		} else
		if (gameState == STATE_TREE) {
			if (!breakMyStride.isPlaying()) {
				residentEvil2.stop();
				breakMyStride.loop();
			}
			//Spawn any lumberjacks
			spawnTreeLumberjack();
			//Layer the sprites properly
			sortEnemies(spriteList);
			renderTree(g);
			player.move2();
			renderSprites(g);
			//If the forest dies, go to the death screen.
			if (player.curHitPoints <= 0) {
				breakMyStride.stop();
				gameState = STATE_DEATH;
			}
			//Otherwise draw the normal GUI
			drawGUI(g);
			//If the time has run out and the forest still lives, create a debrief
			if (timeRemaining <= 0 && gameState == STATE_TREE) {
				// Accuracy is a whole percent, so 7 hits from 10 shots gives 70. No shots at all
				// counts as 100.
				if (shotsFired > 0) {
					accuracyPercentage = (int)((double)shotsHit / shotsFired * 100);
				} else {
					accuracyPercentage = 100;
				}
				//The damage sustained is the forest's health / 1000 * 100
				damageSustained = (int)(player.curHitPoints / 10.0);
				lastPollutionMeter = pollutionMeter;
				// Pollution drops by up to 30 in proportion to forest health: 750 of 1000 gives 22
				// (22.5 truncated).
				pollutionMeter -= (int) (30 * (1.0*player.curHitPoints / player.maxHitPoints));
				barCounter1 = 0;
				barCounter2 = 0;
				// The pollution bar animates down from the old value to the new one.
				barCounter3 = lastPollutionMeter;
				gameState = STATE_TREE_DEBRIEF;
				// Debrief input stays blocked until all bars have finished counting.
				allowPress = false;
			}
		} else if (gameState == STATE_TREE_DEBRIEF) {
			renderTreeDebrief(g);
		} else
		if (gameState == STATE_MENU) {
			renderMenu(g);
		} else if (gameState == STATE_HIGHWAY_MENU) {
			renderMenu2(g);
		} else if (gameState == STATE_HIGHWAY_DEBRIEF) {
			renderHighwayDebrief(g);
		} else if (gameState == STATE_HIGHWAY_CUTSCENE) {
			if (!residentEvil.isPlaying()) {
				residentEvil.loop();
			}
			renderCutscene(g, highwaySprite);
		} else if (gameState == STATE_TREE_MENU) {
			renderMenu3(g);
		} else if (gameState == STATE_INTRO) {
			// With neither theme playing, the intro is starting over. The cutscenes are rebuilt so
			// it plays from the first page, and from page index 5 the menu theme takes over.
			if (!terminator.isPlaying() && !backToTheFuture.isPlaying()) {
				generateCutscenes();
				terminator.loop();
			} else if (introSprite.idleState == 5
					&& !backToTheFuture.isPlaying()) {
				terminator.stop();
				backToTheFuture.loop();
			}
			renderCutscene(g, introSprite);
		} else if (gameState == STATE_HIGHWAY) {
			if (!captainPlanet.isPlaying()) {
				captainPlanet.play();
			}
			// Order matters. A player at 0 hit points is marked dying first. During the start or
			// end phase, or while dying, the car is driven right with all other direction flags
			// cleared. STATUS_DEAD leads to the death cutscene.
			if (player.curHitPoints <= 0 && player.status == Sprite.STATUS_ALIVE) {
				player.status = Sprite.STATUS_DYING;
			} else if (state2StartEnd == false && player.status == Sprite.STATUS_ALIVE) {
				scrollScreen();
				player.autoScroll();
			} else if (player.status == Sprite.STATUS_DEAD) {
				gameState = STATE_DEATH;
				captainPlanet.stop();
			} else {
				player.moveRight = true;
				player.moveLeft = false;
				player.moveUp = false;
				player.moveDown = false;
			}
			renderHighway(g);
			// Render the sprites.
			renderSprites(g);
			drawGUI(g);
			//If we are beyond 225 px of the end, stop the start-end scrolling, and so on.
			if (player.xPos >= 225 && player.xPos < MAP_WIDTH - 225
					&& state2StartEnd) {
				player.moveRight = false;
				state2StartEnd = false;
			} else if (player.xPos >= MAP_WIDTH - 225 && !(state2StartEnd)) {
				state2StartEnd = true;
			}
			//Here we see if we have successfully beaten the track (and should continue on to the next minigame).
			if (player.xPos >= MAP_WIDTH
					+ player.idleSprite[0].getWidth(this) / 2) {
				// This is the percent of hit points lost; for example, 100 max with 68 left gives
				// 32.
				damageSustained = (int)(100*(player.maxHitPoints - player.curHitPoints) / (double)player.maxHitPoints);
				// Up to 40 pollution points are removed, scaled by destroyed vehicles out of the
				// numUnits spawned: 30 of 75 gives 16.
				pollutionMeter -= (int)(40*((double)vehiclesDestroyed/numUnits));
				barCounter1 = 0;
				barCounter2 = 0;
				// lastPollutionMeter is not updated on this path, so the bar starts from its value
				// set at the new game.
				barCounter3 = lastPollutionMeter;
				gameState = STATE_HIGHWAY_DEBRIEF;
				allowPress = false;
			}
		} else if (gameState == STATE_DEATH) {
			if (!humiliation.isPlaying()) {
				humiliation.play();
			}
			renderCutscene(g, deathSprite);
		}
		g.setColor(Color.cyan);
		g.drawString("FPS: " + fps, 5, 670);
		// The back buffer reaches the screen only outside STATE_LOADING, which keeps the
		// constructor's loading screen visible.
		if (gameState != STATE_LOADING) {
			Graphics g2 = getGraphics();
			g2.drawImage(drawArea, 0, 0, this);
			g2.dispose();
		}
	}

	/**
	 * Draw the GUI components such as the healthbar.
	 * 
	 * @param g
	 */
	public void drawGUI(Graphics2D g) {
		if (gameState == STATE_HIGHWAY) {
			drawHP(g);
			if (railGun) {
				drawLaser(g);
			} else {
				drawMachinegun(g);
			}
			g.setColor(Color.red);
			g.drawLine(30, 20, SCREEN_WIDTH - 30, 20);
			g.fillRect(25, 15, 10, 10);
			g.fillRect(SCREEN_WIDTH - 30, 15, 10, 10);
			g.drawImage(priusIcon, 35 + (int) ((player.xPos / MAP_WIDTH) * 845),
					8, this);
		} 
		//Draw the GUI components for track 3.
		else if (gameState == STATE_TREE) {
			drawPistol(g);
			drawTimeBar(g);
			drawCrossHair(g);
			drawForestHP(g);
			drawBloodBar(g);
			drawBullets(g);
			if (reloading) {
				g.drawImage(reloadingScreen,0,0,this);
			}
			//The shield is never shown on this track.
			if (player.curShield > 0) {
				player.curShield = 0;
			}
		}
	}

	/**
	 * Draw the bullets on hand along the left side.
	 * 
	 * @param g
	 */
	public void drawBullets(Graphics2D g) {
		// Ten slots run top to bottom, and slot i is full when 10 - i ≤ ammoRemaining. Rounds
		// therefore fill from the bottom: 3 left fills slots 7, 8 and 9.
		for (int i = 0; i < 10; i++) {
			if (10 - i > ammoRemaining) {
				g.drawImage(bulletTransparent,10,150 + (i*40),this);
			} else {
				g.drawImage(bulletFull,10,150 + (i*40),this);
			}
		}
	}
	
	/**
	 * Draw the time remaining bar.
	 * 
	 * @param g
	 */
	public void drawTimeBar(Graphics2D g) {
		int maxLength = MAX_TIME;
		int timeElapsed = MAX_TIME - timeRemaining;
		int barLength = 400;
		int barY = 15;
		// With 90 of 180 s left, the bar is 400 - 200 = 200 px.
		int fillLength = barLength - (int) ((double) barLength * timeElapsed / maxLength);
		int minutes = timeRemaining / 60;
		int seconds = timeRemaining % 60;
		g.setColor(Color.white);
		// Minutes get a fixed leading 0 and seconds are zero-padded, so 180 s shows 03:00 and 65 s
		// shows 01:05.
		if (seconds >= 10) {
			g.drawString("Time Remaining: 0" + minutes + ":" + seconds, 80 + barLength,
					barY + 33);
		} else {
			g.drawString("Time Remaining: 0" + minutes + ":0" + seconds, 80 + barLength,
					barY + 33);
		}
		g.setColor(clearBlue);
		g.fillRect(80 + barLength, barY, barLength, 20);
		g.setColor(Color.blue);
		g.fillRect(80 + barLength, barY, fillLength, 20);
		g.drawRect(80 + barLength, barY, barLength, 20);
	}

	/**
	 * Draws the souls bar.
	 * 
	 * @param g
	 */
	public void drawBloodBar(Graphics2D g) {
		// The shown value follows bloodCounter by 1 per frame downward and 2 per frame upward.
		if (bloodCounterTarget - 1 > bloodCounter) {
			bloodCounterTarget--;
		} else if (bloodCounterTarget + 2 < bloodCounter) {
			bloodCounterTarget += 2;
		}
		int maxLength = MAX_BLOOD_COUNTER;
		int bloodLength = bloodCounterTarget;
		int barLength = 405;
		int barX = 865;
		int barY = 135;
		// The bar fills from the bottom of its 405 px: 50 of 100 gives 202 px.
		int fillLength = (int) ((double) barLength * bloodLength / maxLength);
		if (maxLength != bloodLength) {
			g.setColor(clearRed);
			g.fillRect(barX, barY, 20, barLength);
		}
		g.setColor(Color.red);
		g.fillRect(barX, barY + (barLength - fillLength), 20, fillLength);
		g.drawRect(barX, barY, 20, barLength);
		g.setColor(Color.white);
		g.drawString("Souls", barX - 3, barY + barLength + 13);
		bloodBarGlowCount--;
		if (bloodBarGlowCount < 0) {
			bloodBarGlowCount = 0;
		}
		// The glow fades over 40 frames with alpha count/40. The composite is reset to opaque
		// because g is shared by all later drawing.
		if (bloodBarGlowCount > 0) {
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
					(float) (1.0 * bloodBarGlowCount / 40)));
			g.drawImage(bloodBarGlow, barX - 10, barY - 10, this);
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
					1f));
		}
	}

	/**
	 * Draws the forest's health on the GUI
	 * 
	 * @param g
	 */
	public void drawForestHP(Graphics2D g) {
		// Shown health moves 2 per frame toward current hit points; differences of 2 or less are
		// left alone.
		if (player.targetHitPoints - 2 > player.curHitPoints) {
			player.targetHitPoints -= 2;
		} else if (player.targetHitPoints + 2 < player.curHitPoints) {
			player.targetHitPoints += 2;
		}
		int maxLength = player.maxHitPoints;
		int hitPoints = player.targetHitPoints;
		int barLength = 400;
		int barY = 15;
		int damageLength = (int) ((double) barLength * (maxLength - hitPoints) / maxLength);
		if (maxLength != hitPoints) {
			g.setColor(clearGreen);
			g.fillRect(20, barY, barLength, 20);
		}
		g.setColor(green);
		g.drawRect(20, barY, barLength, 20);
		g.fillRect(20 + damageLength, barY, barLength - damageLength, 20);
		g.setColor(Color.black);
		// Hit points out of 1000 become a percentage by dividing by 10 and appending "0%": 750
		// shows "75.00%" and 755 shows "75.50%".
		g.drawString("Forest Health: " + (double)hitPoints / 10 + "0%", barLength - 85, barY + 33);
	}

	/**
	 * Checks to see if the railgun hit an enemy.
	 * 
	 * @param origin_x
	 * @param origin_y
	 */
	public void checkLaserHit(double origin_x, double origin_y) {
		railgun.play();
		for (int i = 0; i < layering.size(); i++) {
			// Every live enemy ahead within 1350 px whose sprite spans the beam's row is hit. Each
			// hit costs 10 hit points and counts one destroyed vehicle.
			if (layering.get(i).spriteType == Sprite.TYPE_ENEMY
					&& layering.get(i).xPos - origin_x <= 675 * 2
					&& layering.get(i).xPos - origin_x >= 0
					&& origin_y >= layering.get(i).yPos
							- layering.get(i).walkSprite[0].getHeight(null)
					&& origin_y <= layering.get(i).yPos
					&& layering.get(i).status == Sprite.STATUS_ALIVE) {
				layering.get(i).curHitPoints -= 10;
				vehiclesDestroyed++;
				explosion.play();
			}
		}
	}

	/**
	 * Checks to see if the machinegun hit an enemy.
	 * 
	 * @param origin_x
	 * @param origin_y
	 */
	public void checkMachineGunHit(double origin_x, double origin_y) {
		// Only the nearest live enemy ahead within 900 px is hit. dist starts at 1800, beyond that
		// range, so the first match is always taken.
		int index = -1;
		double dist = 450 * 4;
		for (int i = 0; i < layering.size(); i++) {
			if (layering.get(i).spriteType == Sprite.TYPE_ENEMY
					&& layering.get(i).xPos - origin_x <= 450 * 2
					&& layering.get(i).xPos - origin_x >= 0
					&& origin_y >= layering.get(i).yPos
							- layering.get(i).walkSprite[0].getHeight(null)
					&& origin_y <= layering.get(i).yPos
					&& layering.get(i).xPos - player.xPos < dist
					&& layering.get(i).status == Sprite.STATUS_ALIVE) {
				index = i;
				dist = layering.get(i).xPos - player.xPos;
			}
		}
		if (index != -1) {
			layering.get(index).curHitPoints -= 4;
			// The enemy counts as destroyed only on the shot that takes it to 0 or below.
			if (layering.get(index).curHitPoints <= 0) {
				vehiclesDestroyed++;
				explosion.play();
			}
		}
	}

	/**
	 * Checks to see if a car is within a coordinate.
	 * 
	 * @param origin_x
	 * @param origin_y
	 * @return
	 */
	public boolean collidesWithCar(double origin_x, double origin_y) {
		double car_x = player.xPos;
		double car_y = player.yPos;
		int car_height = player.idleSprite[0].getHeight(this);
		int car_width = player.idleSprite[0].getWidth(this);
		// The hit box is the lower half of the player's first idle frame: full width, from yPos up
		// half its height.
		if (origin_x <= car_x + car_width / 2.0
				&& origin_x >= car_x - car_width / 2.0
				&& origin_y <= car_y
				&& origin_y >= car_y - car_height / 2.0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Draws the machinegun bullets on the screen.
	 * 
	 * @param g
	 */
	public void drawMachinegun(Graphics2D g) {
		// With no ammo only the empty sound plays and no cooldown is set, so it repeats every
		// frame while fire is held.
		if (player.cooldown == 0 && player.fire) {
			if (player.ammoRemaining > 0) {
				player.cooldown = player.machineGunFireRate;
				// The muzzle sits at x + half the Prius width - 5, 50 px above the car's bottom.
				player.fireX = (int) (player.xPos
						+ priusSprite[0].getWidth(null) / 2) - 5;
				player.fireY = player.yPos - 50;
				checkMachineGunHit(player.fireX, player.fireY);
				player.ammoRemaining--;
				machinegun.play();
			} else {
				noAmmo.play();
			}
		}
		// The cooldown drops once per frame, never below 0, and the muzzle flash shows while it
		// runs.
		player.cooldown--;
		if (player.cooldown < 0) {
			player.cooldown = 0;
		}
		if (player.cooldown > 0) {
			g.drawImage(
					muzzleFlash.getSprite(),
					(int) player.xPos - screenScroll
							- muzzleFlash.idleSprite[0].getWidth(null) / 2 + 60,
					(int) player.yPos
							- muzzleFlash.idleSprite[0].getHeight(null), this);
		}
		int maxLength = player.maxAmmo;
		int ammoUsed = maxLength - player.ammoRemaining;
		int barLength = 400;
		int barY = 635;
		// The bar is proportional to rounds left: half the ammo gives 200 px.
		int fillLength = barLength - (int) ((double) barLength * ammoUsed / maxLength);
		g.setColor(Color.white);
		g.drawString("Ammo Remaining: " + player.ammoRemaining, 80 + barLength,
				barY - 5);
		g.setColor(clearBlue);
		g.fillRect(80 + barLength, barY, barLength, 20);
		g.setColor(Color.blue);
		g.fillRect(80 + barLength, barY, fillLength, 20);
		g.drawRect(80 + barLength, barY, barLength, 20);
	}

	/**
	 * Draws the railgun's beam on the screen.
	 * 
	 * @param g
	 */
	public void drawLaser(Graphics2D g) {
		if (player.cooldown == 0 && player.fire) {
			player.cooldown = player.railGunFireRate;
			player.fireX = (int) (player.xPos
					+ priusSprite[0].getWidth(null) / 2) - 5;
			player.fireY = player.yPos - 50;
			checkLaserHit(player.fireX, player.fireY);
		}
		player.cooldown--;
		if (player.cooldown < 0) {
			player.cooldown = 0;
		}
		if (player.cooldown > 0) {
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
					(float) (1.0 * player.cooldown / player.railGunFireRate)));
			g.drawImage(pewpew, (int) player.fireX - screenScroll,
					(int) player.fireY, this);
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
					1f));
		}
		int maxLength = player.railGunFireRate;
		int timeLeft = maxLength - player.cooldown;
		int barLength = 400;
		int barY = 635;
		int fillLength = (int) ((double) barLength * timeLeft / maxLength);
		g.setColor(Color.white);
		if (maxLength != timeLeft) {
			g.drawString("Railgun Status: CHARGING", 80 + barLength, barY - 5);
			g.setColor(clearBlue);
			g.fillRect(80 + barLength, barY, barLength, 20);
		} else {
			g.drawString("Railgun Status: READY", 80 + barLength, barY - 5);
		}
		g.setColor(new Color(255 - player.chargePulse * 5, 255
				- player.chargePulse * 5, 255));
		g.drawRect(80 + barLength, barY, barLength, 20);
		// chargePulse cycles 0..51, keeping 255 - 5 × chargePulse within 0..255 (51 × 5 = 255).
		player.chargePulse++;
		if (player.chargePulse > 51) {
			player.chargePulse = 0;
		}
		g.fillRect(80 + barLength, barY, fillLength, 20);
		g.setColor(Color.white);
	}

	/**
	 * Draws the shield on the screen.
	 * 
	 * @param g
	 */
	public void drawShield(Graphics2D g) {
		// A hit refills the shield. It then drains 1.5 per frame, and its opacity follows
		// curShield / maxShield.
		if (player.wasHit) {
			shield.play();
			player.wasHit = false;
			player.curShield = player.maxShield;
		}
		player.curShield -= 1.5;
		if (player.curShield < 0) {
			player.curShield = 0;
		}
		if (player.curShield > 0) {
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
					(float) (1.0 * player.curShield / player.maxShield)));
			g.drawImage(priusShield,
					(int) (player.xPos - player.idleSprite[0].getWidth(null) / 2)
							- screenScroll,
					(int) (player.yPos - player.idleSprite[0].getHeight(null)),
					this);
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
					1f));
		}
	}

	/**
	 * Draws the car's structural integrity bar on the GUI.
	 * 
	 * @param g
	 */
	public void drawHP(Graphics2D g) {
		if (player.targetHitPoints > player.curHitPoints) {
			// Subtracting 0.5 and truncating lowers the shown value by exactly 1 per frame (80 →
			// 79). It only ever falls toward curHitPoints.
			player.targetHitPoints = (int) (player.targetHitPoints - 0.5);
		}
		int maxLength = player.maxHitPoints;
		int hitPoints = player.targetHitPoints;
		int barLength = 400;
		int barY = 635;
		// With 100 max and 75 shown, the left 100 px stay translucent and the solid part runs 300
		// px.
		int damageLength = (int) ((double) barLength * (maxLength - hitPoints) / maxLength);
		if (maxLength != hitPoints) {
			g.setColor(clearRed);
			g.fillRect(20, barY, barLength, 20);
		}
		g.setColor(Color.red);
		g.drawRect(20, barY, barLength, 20);
		g.fillRect(20 + damageLength, barY, barLength - damageLength, 20);
		g.setColor(Color.white);
		g.drawString("Structural Integrity: " + (int) ((double) hitPoints / maxLength * 100) + "%",
				barLength - 105, barY - 5);
	}

	/**
	 * Draws the pistol on the screen.
	 * 
	 * @param g
	 */
	public void drawPistol(Graphics2D g) {
		// Clearing fire means the next shot needs a fresh key press.
		if (player.fire && player.cooldown == 0 && !(reloading)) {
			if (ammoRemaining > 0) {
				shotsFired++;
				player.fire = false;
				//Check to see if the crosshair is over an enemy
				int index = crossHairIsOver();
				if (index != -1) {
					shotsHit++;
					// A live lumberjack is shot down and a dropped soul is collected; both count
					// as hits.
					if (layering.get(index).status == Sprite.STATUS_ALIVE) {
						//Handle the death of the enemy (shot downing)
						layering.get(index).curHitPoints -= 10;
						deathScream[ran.nextInt(3)].play();
					} else if (layering.get(index).status == Sprite.STATUS_SOUL) {
						//This is the case where we successfully collect a soul.
						eatSoul.play();
						bloodCounter += 10;
						//Case: Complete counter:
						if (bloodCounter >= MAX_BLOOD_COUNTER) {
							//Handle animation:
							bloodCounter = 0;
							bloodBarGlowCount = 40;
							//Confirm that damage over time is still correct
							dot -= 25;
							if (dot < 0) {
								dot = 0;
							}
							//Make sure no overhealing of the player occurs:
							player.curHitPoints += 130;
							if (player.curHitPoints > player.maxHitPoints) {
								player.curHitPoints = player.maxHitPoints;
							}
							//This case handles rounding errors by integer division and other errors.
							if (player.curHitPoints == 998) {
								player.curHitPoints = 1000;
							}
						}
						layering.get(index).status = Sprite.STATUS_DEAD;
					}
				}
				player.cooldown = player.pistolFireRate;
				pistol.attack = true;
				gunshot.play();
			}
			ammoRemaining--;
			// An empty magazine starts a 120-frame reload.
			if (ammoRemaining == 0) {
				player.cooldown = 120;
				reloading = true;
			}
		}
		//Handle reloading.
		if (reloading) {
			// One round returns every 12 frames, each with a sound: cooldown 60 gives 5 rounds.
			// All 10 are back at cooldown 0, and reloading ends when the cooldown drops below 0.
			if (ammoRemaining != (120 - player.cooldown) / 12) {
				reload.play();
				ammoRemaining = (120 - player.cooldown) / 12;
			}
		}
		player.cooldown--;
		if (player.cooldown < 0) {
			if (reloading) {
				reloading = false;
			}
			player.cooldown = 0;
		}
		int offSetY = (int) player.pistolY - 120;
		int offSetX = (int) player.pistolX + 30;
		// The pistol follows the aim point but never rises above row 200.
		if (offSetY < 200) {
			offSetY = 200;
		}
		g.drawImage(pistol.getSprite(), offSetX, offSetY, this);
	}

	/**
	 * Scrolls the screen according to the car's position and the size of the
	 * map. Called by the render() method.
	 */
	public void scrollScreen() {
		// Handle movement of the screen.
		if (gameState == STATE_HIGHWAY) {
			screenScroll += player.velocity;
		}
		// Handles reset of the screen if we are at the very end of the map.
		if (screenScroll <= 0) {
			// screenScroll stays within 0..MAP_WIDTH - SCREEN_WIDTH; a 2000 px map allows at most
			// 1100.
			screenScroll = 0;
		} else if (screenScroll + SCREEN_WIDTH >= MAP_WIDTH) {
			screenScroll = MAP_WIDTH - SCREEN_WIDTH;
		}
	}

	/**
	 * Scrolls the screen for state 4.
	 */
	public void scrollTankerScreen() {
		if (player.moving) {
			// The view centres on the player while it moves, clamped to 1..roadMap width - 1 -
			// SCREEN_WIDTH.
			screenScroll = (int) (player.xPos - (SCREEN_WIDTH / 2));
			if (screenScroll <= 0) {
				screenScroll = 1;
			}
			if (screenScroll >= roadMap.getWidth(this) - SCREEN_WIDTH) {
				screenScroll = roadMap.getWidth(this)-1 - SCREEN_WIDTH;
			}
		}
	}

	/**
	 * Moves a sprite with the movement method of the current game state.
	 * 
	 * @param sprite
	 */
	public void unitCommands(Sprite sprite) {
		// Enemy has taken damage and is now dead and needs to be removed on the
		// next pass through the loop.
		if (sprite.curHitPoints <= 0 && sprite.status == Sprite.STATUS_ALIVE) {
			// A sprite at 0 hit points is only marked dying here and is not moved this frame.
			sprite.status = Sprite.STATUS_DYING;
		} // Enemy is still alive.
		else if (sprite.status == Sprite.STATUS_ALIVE) {
			// An index error from a move method skips that sprite's move for this frame. On the
			// tanker each sprite is aimed at the player first.
			try {
				if (gameState == STATE_HIGHWAY) {
					sprite.move1();
				} else if (gameState == STATE_TREE) {
					sprite.move2();
				} else if (gameState == STATE_TANKER) {
					sprite.targetX = player.xPos;
					sprite.targetY = player.yPos; 
					sprite.move3();
				}
			} catch (ArrayIndexOutOfBoundsException e) {
			}
			if (gameState == STATE_TREE) {
				// Scale the sprite by its depth on the tree level.
				sprite.zoom = (float) (1.0 - (578.0 - sprite.yPos) / 578.0 * 6.0);
			}
			// If enemy collides with the player's car, both take damage.
			if (sprite.spriteType == Sprite.TYPE_ENEMY && gameState == STATE_HIGHWAY) {
				// The three probe points are the enemy's bottom centre and its left and right
				// edges at half height.
				if (collidesWithCar(sprite.xPos, sprite.yPos)
						|| collidesWithCar(sprite.xPos - sprite.idleSprite[0].getWidth(null)/2, 
								sprite.yPos-sprite.idleSprite[0].getHeight(null)/2)
						|| collidesWithCar(sprite.xPos + sprite.idleSprite[0].getWidth(null)/2, 
								sprite.yPos-sprite.idleSprite[0].getHeight(null)/2)) {
					// A collision costs the player 8 hit points, refreshes the shield via wasHit
					// and destroys the enemy outright.
					player.wasHit = true;
					player.curHitPoints -= 8;
					sprite.status = Sprite.STATUS_DYING;
					sprite.dyingState = 0;
					vehiclesDestroyed++;
				}
			}
		}
	}

	/**
	 * Handles the game loop in its entirety.
	 */
	public void run() {
		// The frame period is fixed once here from the starting fps of 55. Integer division gives
		// 1000 / 55 = 18 ms, so 18,000,000 ns per frame, about 55.5 frames a second. Later writes
		// to fps only change the displayed counter, not this period.
		long sleepingTime = 1000 / fps * 1000000;
		long excess = 0L;
		int noDelays = 0;
		int frames = 0;
		long startTime = System.nanoTime();
		long secondStart = System.nanoTime();
		// Main game loop.
		while (running) {
			render();
			try {
				long endTime = System.nanoTime();
				long updateLength = endTime - startTime;
				frames++;
				float now = (float) System.nanoTime();
				if (now > secondStart + 1000000000L) {
					// Once per second on the tree level, the damage in dot is taken from the
					// forest's hit points and the clock drops a second. The countdown sound plays
					// on every tick from 5 down.
					if (gameState == STATE_TREE) {
						player.curHitPoints -= dot;
						timeRemaining--;
						if (timeRemaining <= 5) {
							countdown.play();
						}
					}
					// The overshoot past the one-second mark is carried into the next tick, so the
					// per-second events stay one second apart on average instead of drifting later
					// each time.
					secondStart = System.nanoTime() - (long) (now - secondStart - 1E09f);
					// fps becomes the number of frames rendered in the last second; render prints
					// it.
					fps = frames;
					frames = 0;
				}
				// Sleep for whatever is left of the frame period after rendering, minus how far
				// the previous sleep overshot. For example, an 18 ms period with a 5 ms render and
				// a 1 ms overshoot gives a 12 ms sleep.
				long sleepTime = sleepingTime - updateLength - excess;
				if (sleepTime > 0L) {
					// Thread.sleep takes milliseconds plus a nanosecond remainder in 0..999999,
					// hence the split.
					Thread.sleep(sleepTime / 1000000L, (int) (sleepTime % 1000000L));
					noDelays = 0;
					excess = System.nanoTime() - endTime - sleepTime;
				} else {
					excess = 0L;
					noDelays++;
					// After 16 frames in a row with no time left to sleep, yield once so other
					// threads still get to run.
					if (noDelays >= 16) {
						Thread.yield();
						noDelays = 0;
					}
				}
				startTime = System.nanoTime();
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Handles key pressing events.
	 */
	public void keyPressed(KeyEvent e) {
		if (gameState == STATE_MENU) {
			setMenuKeys(e.getKeyCode(), true);
		} else if (gameState == STATE_HIGHWAY_DEBRIEF && allowPress) {
			if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE) {
				menuSound2.play();
				gameState = STATE_TREE_CUTSCENE;
				captainPlanet.stop();
			}
		} else if (gameState == STATE_TREE_DEBRIEF && allowPress) {
			if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE) {
				gameState = STATE_TANKER_CUTSCENE;
				breakMyStride.stop();
			}
		} else if (gameState == STATE_HIGHWAY_MENU) {
			setMenuKeys2(e.getKeyCode(), true);
		} else if (gameState == STATE_INTRO || gameState == STATE_DEATH) {
			if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE) {
				gameState = STATE_MENU;
			}
		} else if (gameState == STATE_HIGHWAY_CUTSCENE) {
			if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE) {
				gameState = STATE_HIGHWAY_MENU;
			}
		} else if (gameState == STATE_HIGHWAY || gameState == STATE_TREE || gameState == STATE_TANKER) {
			// Enter leaves any level for the main menu, stopping its tune; other keys steer.
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				captainPlanet.stop();
				breakMyStride.stop();
				gameState = STATE_MENU;
			} else {
				setMovementKeys(e.getKeyCode(), true);
			}
		} else if (gameState == STATE_TREE_MENU) {
			setMenuKeys3(e.getKeyCode(),true);
		} else if (gameState == STATE_TREE_CUTSCENE) {
			if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE) {
				gameState = STATE_TREE_MENU;
			}
		} else if (gameState == STATE_TANKER_MENU) {
			setMenuKeys4(e.getKeyCode(),true);
		}
	}
	/**
	 * Handles key releasing events.
	 */
	public void keyReleased(KeyEvent e) {
		if (gameState == STATE_MENU) {
			// Do nothing.
		} else if (gameState == STATE_HIGHWAY || gameState == STATE_TREE || gameState == STATE_TANKER) {
			// Releases matter only in play, where they clear held movement and fire flags.
			setMovementKeys(e.getKeyCode(), false);
		}
	}

	/**
	 * Responsible for handling menu commands dealing in switch weapons. (Track 1).
	 * @param key
	 * @param on
	 */
	public void setMenuKeys2(int key, boolean on) {
		if (key == KeyEvent.VK_ENTER || key == KeyEvent.VK_SPACE) {
			menuSound2.play();
			if (selectedMenuItem == 1) {
				// Initialize the minigame with the selected weapon.
				railGun = true;
			} else if (selectedMenuItem == 2) {
				railGun = false;
			}
			screenScroll = 0;
			generateHighwayUnit();
			gameState = STATE_HIGHWAY;
			state2StartEnd = true;
			// selectedMenuItem is shared by all menus, so it is reset on leaving one.
			selectedMenuItem = 1;
			residentEvil.stop();
		} else if (key == KeyEvent.VK_UP) {
			menuSound1.play();
			selectedMenuItem--;
		} else if (key == KeyEvent.VK_DOWN) {
			menuSound1.play();
			selectedMenuItem++;
		}
		if (selectedMenuItem == 0) {
			selectedMenuItem = 2;
		} else if (selectedMenuItem == 3) {
			selectedMenuItem = 1;
		}
	}

	/**
	 * Responsible for handling keypress commands while in the third minigame.
	 * @param key
	 * @param on
	 */
	public void setMenuKeys3(int key, boolean on) {
		if (key == KeyEvent.VK_ENTER || key == KeyEvent.VK_SPACE) {
			generateTreeUnit();
			screenScroll = 0;
			gameState = STATE_TREE;
		}
	}
	
	/**
	 * Responsible for handling key presses while on menu four.
	 */
	public void setMenuKeys4(int keyCode, boolean fire) {
		if (keyCode == KeyEvent.VK_ENTER || keyCode == KeyEvent.VK_SPACE) {
			generateTankerUnit();
			screenScroll = 0;
			gameState = STATE_TANKER;
		}
	}
	/**
	 * Responsible for handling menu commands dealing in starting the game.
	 * Generally used only when the main menu is currently on the screen.
	 * 
	 * @param key
	 * @param on
	 */
	public void setMenuKeys(int key, boolean on) {
		if (key == KeyEvent.VK_ENTER || key == KeyEvent.VK_SPACE) {
			menuSound2.play();
			if (selectedMenuItem == 1) {
				// Reset time and menu fading variables.
				vehiclesDestroyed = 0;
				menuFadeCounter = 0;
				//Reset track 3 variables.
				timeRemaining = MAX_TIME;
				dot = 0;
				//Stop music
				terminator.stop();
				backToTheFuture.stop();
				humiliation.stop();
				//Initialize the cutscene.
				gameState = STATE_HIGHWAY_CUTSCENE;
				//Reset minigame 1 variables.
				vehiclesDestroyed = 0;
				pollutionMeter = 100;
				lastPollutionMeter = 100;
				//Reset minigame 3 variables.
				ammoRemaining = 10;
				bloodCounter = 0;
				bloodCounterTarget = 0;
				bloodBarGlowCount = 0;
				shotsHit = 0;
				shotsFired = 0;
				// Choosing a weapon builds the highway units again, replacing these.
				generateHighwayUnit();
			} else if (selectedMenuItem == 2) {
				menuFadeCounter = 0;
				terminator.stop();
				backToTheFuture.stop();
				gameState = STATE_INTRO;
				selectedMenuItem = 1;
			} else if (selectedMenuItem == 3) {
				menuFadeCounter = 0;
				selectedMenuItem = 1;
			} else if (selectedMenuItem == 4) {
				g.dispose();
				running = false;
				System.exit(0);
			}
		} else if (key == KeyEvent.VK_UP) {
			menuSound1.play();
			selectedMenuItem--;
		} else if (key == KeyEvent.VK_DOWN) {
			menuSound1.play();
			selectedMenuItem++;
		}
		// The main menu wraps over items 1..4, and the weapon menu over 1..2.
		if (selectedMenuItem == 0) {
			selectedMenuItem = 4;
		} else if (selectedMenuItem == 5) {
			selectedMenuItem = 1;
		}
	}

	/**
	 * Responsible for handling menu keys dealing with movement of the player.
	 * 
	 * @param key
	 * @param on
	 */
	public void setMovementKeys(int key, boolean on) {
		// Arrow keys or WASD steer, and Space holds fire.
		if (key == KeyEvent.VK_UP || key == KeyEvent.VK_W) {
			player.moveUp = on;
		} else if (key == KeyEvent.VK_DOWN || key == KeyEvent.VK_S) {
			player.moveDown = on;
		} else if (key == KeyEvent.VK_LEFT || key == KeyEvent.VK_A) {
			player.moveLeft = on;
		} else if (key == KeyEvent.VK_RIGHT || key == KeyEvent.VK_D) {
			player.moveRight = on;
		} else if (key == KeyEvent.VK_SPACE) {
			player.fire = on;
		}
	}

	/**
	 * Placeholder for KeyListener.
	 */
	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Placeholder for FocusListener.
	 */
	public void focusGained(FocusEvent e) {
	}

	/**
	 * Placeholder for FocusListener.
	 */
	public void focusLost(FocusEvent e) {
	}

	/*
	 * Below is WindowListener implementation. For the program to close when the
	 * window is exited.
	 */
	public void windowActivated(WindowEvent e) {
	}

	public void windowClosed(WindowEvent e) {
	}

	public void windowClosing(WindowEvent e) {
		// The game loop is stopped and the VM exits directly.
		g.dispose();
		running = false;
		System.exit(0);
	}

	public void windowDeactivated(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowOpened(WindowEvent e) {
	}

}
