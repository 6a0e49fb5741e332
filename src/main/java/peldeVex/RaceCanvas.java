/*
 * Runs the race screen of a two-car race on a MIDP Canvas, and passes drawing and input to the
 * intro, help, score, menu and result screens according to the static currentState. The
 * constructor scales every image to the screen size. startGame resets the flags and starts a Timer
 * task, and prepareRace sets up each race from raceIndex. updateFrame moves the opponent offset,
 * the scrolling background and the finish line; paint draws the scene from those values and also
 * decides the outcome by testing the player sprite against the finish-line sprite. Key and pointer
 * handlers change the same static flags (accelerating, menuActive, menuSelection) and the gear, so
 * paint, updateFrame and the input callbacks all work on shared state. Banner images and links
 * arrive through the AdListener callbacks and are stored in AdConfig.
 */
package peldeVex;

import java.io.IOException;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.AdListener;
import unnamed.HelpScreen;
import unnamed.IntroScreen;
import unnamed.ScoreScreen;

/**
 * This class manages all the gaming process of this game   
 *      
 */
public final class RaceCanvas extends Canvas implements AdListener {


	static {

		Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

	}

	/**
	 * Copied once when the class loads; sizeChanged compares the live size with ScreenSize, not
	 * with these copies.
	 */
	public static int screenHeight = ScreenSize.height;

	public static int screenWidth = ScreenSize.width;

	private String maxScoreText = "";

	/**
	 * The values 1 to 6 choose the branch in paint, keyPressed and pointerPressed; the initial 0
	 * matches none of them, so only the banners and the menu icon are drawn until a state is set.
	 */
	public static int STATE_MAIN = 1;

	private static int STATE_RESULT = 2;
	

	public static int STATE_SCREEN_INTRO = 3;

	public static int STATE_SCREEN_HELP = 4;

	public static int STATE_SCREEN_SCORE = 5;

	public static int STATE_MENU = 6;

	/**
	 * constants for representing the states of the race. 
	 * these are used to help render results and other game features. 
	 */
	public static int currentState = 0, resultType = 0,

	RESULT_WIN_OR_LOSE = 1, RESULT_TOURNAMENT = 2;

	/**
	 * Menu selection indices: 0 is the top banner, 1 is the race item, and menuItemCount + 1 (here
	 * 2) is the bottom banner.
	 */
	private int menuItemCount = 1;
	
	int		menuSelection = 1;

	/**
	 * frameCounter alternates between 1 and 2 in updateFrame; minMenuItem and maxMenuItem are the
	 * wrap bounds for menuSelection and are set in the constructor.
	 */
	private int frameCounter = 1, minMenuItem, maxMenuItem;

	/**
	 * Index 0 enables the top banner and index 1 the bottom one; the flags both shape the
	 * selection range and decide which banner paint draws.
	 */
	private static boolean[] adsEnabled = { true, true };

	/**
	 * Frame index for the player sprite; the car sheet holds four frames, so only 0 to 3 are valid
	 * for Sprite.setFrame.
	 */
	public int carFrame = 0;

	/**
	 * Race number 0 to 3 within a tournament; prepareRace maps it to raceLevel 1 to 4, and paint
	 * uses it as the opponent's sprite frame.
	 */
	public int raceIndex = 0;

	public TextRenderer textRenderer;

	/**
	 * While false, paint shows only the orientation warning and the key and pointer handlers
	 * ignore input.
	 */
	private boolean orientationOk = true;
	
	/**
	 * true while the race start countdown runs
	 */

	public static boolean countdownActive = true;

	private static boolean resultShown = false;

	private static boolean raceStarted = false;
	
	/**
	 * controls the car's acceleration
	 */

	public static boolean accelerating = true;
    /**
     * Controls the selection of the active menu items
     */
	public static boolean menuActive = false;

	private Image backgroundImage;

	private Image adImage;

	private static Image readyImage, gameOverImage, pauseImage,

	gameBackground, nextLevelImage, queenImage;

	public static Image leftImage, rightImage, okImage;
	
	/**
	 * vertical offset of the HUD and the banners
	 */

	public static int hudOffset = 0;

	/**
	 * Set by paint once the player sprite touches the finish line; it switches paint from the HUD
	 * to the result panel and allows the KEY_NUM1/2/3 actions.
	 */
	public static boolean raceFinished = false;

	/**
	 * Created lazily by startGame so that only one timer task is ever scheduled for this canvas.
	 */
	private Timer gameTimer;

	ApplicationMidlet midlet;

	private ResultScreen resultScreen;

	/**
	 * The short and long screen sides, so that control images keep the same proportions in
	 * portrait and landscape.
	 */
	private int smallerSide = 0, largerSide = 0;

	/**
	 * Difficulty from 1 to 4; it scales the finish distance, the opponent's speed and how far the
	 * opponent falls back.
	 */
	private static int raceLevel;

	private IntroScreen introScreen;

	private HelpScreen helpScreen;

	private ScoreScreen scoreScreen;

	private MenuScreen menuScreen;

	public static Image backPanel;

	public static Image buttonImage;

	public static Image carHalfImage;

	public static Sprite playerCar; 

	public static Sprite opponentCar;

	private Image carImage, roadImage;

	private int backgroundOffset = 0;

	/**
	 * x position of the finish line
	 */
	private int finishLineX = 10 * screenWidth;
    
	/**
	 * This offset positions the opponent car on the track
	 */
	private int 	opponentOffset = 0;

	/**
	 * Countdown stage drawn by paint: 0 shows the ready banner, 1 to 3 show "3", "2", "1", and 4
	 * shows "GO".
	 */
	public int countdownStep = 0;

	private Image carPanelImage, finishLineImage;

	private Sprite finishLineSprite;

	/**
	 * 0 means the race is still undecided; once it is non-zero, updateFrame stops moving the
	 * opponent.
	 */
	public static int raceOutcome = 0, OUTCOME_LOSE = 1, OUTCOME_WIN = 2;

	private Image wheelImage, panelImage;

	public static Sprite wheelSprite1, wheelSprite2;

	/**
	 * Four frames in order, matching the four-frame wheel strip built in loadSprites.
	 */
	private int[] frameSequence = { 0, 1, 2, 3 };

	/**
	 * gearLevel stays within 1 to 4 through shiftGearUp; speedMeter is the sweep, in degrees, of
	 * the speed dial drawn in paint.
	 */
	private int gearLevel = 1, speedMeter = 0;

	private Sprite gearSprite;
	
	/**
	 * When true, a finished race moves currentState to STATE_MENU in paint, as long as a
	 * MenuScreen instance exists.
	 */
	public static boolean canRetry = false;

	/**
	 * 1 means the rate prompt is still pending for this race; paint asks the midlet once and then
	 * clears it.
	 */
	private int promptRateMe = 1;

	/**
	 * checks orientation of device
	 */
	protected final void sizeChanged(int width, int height) {

		// Any size other than the one recorded in ScreenSize, for example after rotating the
		// device, blocks drawing and input until the original size comes back.
		if (width == ScreenSize.width && height == ScreenSize.height) {

			orientationOk = true;

		} else {

			orientationOk = false;

		}

	}
	/**
	 * RaceCanvas constructor
	 * @param midLet
	 */

	public RaceCanvas(ApplicationMidlet midLet) {

		setFullScreenMode(true);

		// On short screens (height below 320) the HUD and the banners shift by 15 pixels, which
		// reduces the 50-pixel banner bands at the top and bottom.
		if (screenHeight < 320) {

			Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
					Font.SIZE_SMALL);

			hudOffset = 15;

		} else {

			Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
					Font.SIZE_LARGE);

			hudOffset = 0;

		}

		// A square screen takes the else branch, which gives the same value to both sides.
		if (screenWidth < screenHeight) {

			smallerSide = screenWidth;

			largerSide = screenHeight;

		} else {

			smallerSide = screenHeight;

			largerSide = screenWidth;

		}
		
		this.midlet = midLet;

		textRenderer = new TextRenderer();

		resultScreen = new ResultScreen(this, midLet);

		menuScreen = new MenuScreen(midLet);

		// Each image loads in its own try block, so a missing resource leaves only that one field
		// null while the other images still load.
		try {
			
			System.out.println("1");

			gameBackground = ImageUtil.resize(Image
					.createImage("/res/item/background/bg.png"), screenWidth,
					screenHeight);

		} catch (Exception e) {

		}

		try {
			
			System.out.println("2");

			// The width scales with the short side and the height with the long side; on a 240x320
			// screen the height is (int)(0.103125 * 320) = 33.
			leftImage = ImageUtil
					.resize(
							Image
									.createImage("/res/item/controls/left.png"),
							(int) (0.16666666666666663 * smallerSide),
							(int) (0.103125 * largerSide));

		} catch (Exception e) {

		}

		try {
			
			System.out.println("3");

			okImage = ImageUtil.resize(Image
					.createImage("/res/item/controls/ok.png"),
					(int) (0.16666666666666663 * smallerSide),
					(int) (0.103125 * largerSide));

		} catch (Exception e) {

		}

		try {
			
			System.out.println("3");

			panelImage = ImageUtil.resize(Image
					.createImage("/res/item/controls/pannel.png"),
					(int) (0.15416666666666667 * smallerSide),
					(int) (0.178125 * largerSide));

		} catch (Exception e) {

		}

		try {
			
			System.out.println("4");

			rightImage = ImageUtil.resize(Image
					.createImage("/res/item/controls/right.png"),
					(int) (0.16666666666666663 * smallerSide),
					(int) (0.103125 * largerSide));

		} catch (Exception e) {

		}

		try {
			
			System.out.println("5");

			// The four banner decorations all share one size; on 240x320 they are 200x80.
			readyImage = ImageUtil.resize(Image
					.createImage("/res/item/decorator/ready.png"),
					(int) (0.8333333333333334 * screenWidth), (int) (0.25 * screenHeight));

		} catch (Exception e) {

		}

		try {
			
			System.out.println("6");

			gameOverImage = ImageUtil.resize(Image
					.createImage("/res/item/decorator/gameover.png"),
					(int) (0.8333333333333334 * screenWidth), (int) (0.25 * screenHeight));

		} catch (Exception e) {

		}

		try {
			
			System.out.println("7");

			nextLevelImage = ImageUtil.resize(Image
					.createImage("/res/item/decorator/next_level.png"),
					(int) (0.8333333333333334 * screenWidth), (int) (0.25 * screenHeight));

		} catch (Exception e) {

		}

		try {
			
			System.out.println("8");

			pauseImage = ImageUtil.resize(Image
					.createImage("/res/item/decorator/pause.png"),
					(int) (0.8333333333333334 * screenWidth), (int) (0.25 * screenHeight));

		} catch (Exception e) {

		}

		try {

			System.out.println("9");

			// Fixed 50-pixel-high default banner that the ad callbacks fall back to, sized to the
			// 50-pixel banner bands.
			adImage = ImageUtil.resize(Image.createImage("/res/add.png"), screenWidth,
					50);

		} catch (Exception e) {

		}

		try {

			System.out.println("10");

			backgroundImage = ImageUtil.resize(Image
					.createImage("/res/background.png"), screenWidth,
					screenHeight);

		} catch (Exception e) {

		}

		try {
			
			System.out.println("11");

			queenImage = ImageUtil.resize(Image
					.createImage("/res/item/gameObjects/queen.png"),
					(int) (0.5833333333333334 * smallerSide),
					(int) (0.625 * largerSide));

		} catch (Exception e) {

		}

		try {
			
			System.out.println("12");

			// On 240x320 the road is 240x140; its height is also the gap between the player's lane
			// and the opponent's lane.
			roadImage = ImageUtil.resize(Image
					.createImage("/res/item/drawble/road.png"), smallerSide,
					(int) (0.4375 * largerSide));

		} catch (Exception e) {

		}

		try {
			
			System.out.println("13");

			carPanelImage = ImageUtil.resize(Image
					.createImage("/res/item/drawble/carPanel.png"),
					smallerSide, (int) (0.15625 * largerSide));

		} catch (Exception e) {

		}
		
		try {
			
			System.out.println("14");

			// Same height as the road (0.4375 of the long side), so the finish line covers the
			// full road height.
			finishLineImage = ImageUtil.resize(Image
					.createImage("/res/item/drawble/finishLine.png"),
					(int) (0.125 * smallerSide), (int) (0.4375 * largerSide));

		} catch (Exception e) {

		}

		System.out.println("15");

		// Must run after the image loads above; loadSprites builds the finish-line sprite from
		// finishLineImage.
		loadSprites();

		System.out.println("16");

		menuScreen.setScreenSize(smallerSide, largerSide);

		System.out.println("17");

		// finishLineImage must have loaded; if it is null, the getWidth call inside
		// createFinishLineSprite throws out of the constructor.
		createFinishLineSprite();

		orientationOk = true;


		// With both banners enabled the selection range is 0 to 2; turning a banner off removes
		// its index from the range.
		if (adsEnabled[0]) {

			minMenuItem = 0;

		} else {

			minMenuItem = 1;

		}

		if (adsEnabled[1]) {

			maxMenuItem = menuItemCount + 1;

		} else {

			maxMenuItem = menuItemCount;

		}

		// The sub-screens get this canvas so they can draw on it and take input routed from
		// keyPressed and pointerPressed.
		introScreen = new IntroScreen(this, midLet);

		helpScreen = new HelpScreen(this, midLet);

		scoreScreen = new ScoreScreen(this, midLet);

	}

	/**
	 * Resets all per-game flags and shows the intro screen first; it does not position the cars,
	 * which is left to prepareRace.
	 */
	final void startGame() {

		promptRateMe = 1;

		canRetry = true;

		countdownActive = true;

		raceFinished = false;

		raceOutcome = 0;

		speedMeter = 1;

		gearLevel = 1;

		menuActive = false;

		currentState = STATE_SCREEN_INTRO;

		resultShown = false;

		raceStarted = false;

		menuSelection = 1;

		frameCounter = 1;

		ScoreScreen.scoreActive = false;

		// Loads the stored best score as text; the parse below only runs when the text is
		// non-empty.
		maxScoreText = PrefsStore.load("MAXscore");

		if (maxScoreText.length() != 0) {


				try {

					Integer.parseInt(maxScoreText);

				} catch (Exception e) {

				}

			} 
		

		// The null check keeps a second call (for example KEY_NUM2 on the result panel) from
		// scheduling another task; the task starts after 50 ms and repeats every 5 ms.
		if (gameTimer == null) {

			gameTimer = new Timer();

			gameTimer.schedule(new RaceTimerTask(this), 50, 5);

		}

	}
     /**
      * positions opponent car for upcoming race;
      */
	public final void prepareRace() {

		// Resets the per-race state: the car stays still (accelerating false), the countdown
		// restarts at stage 0, and the background, opponent and gear return to their start values.
		promptRateMe = 1;
		
		canRetry = true;
		
		speedMeter = 1;
		
		countdownActive = true;
		
		raceFinished = false;
		
		accelerating = false;
		
		gearLevel = 1;
		
		raceOutcome = 0;
		
		countdownStep = 0;
		
		backgroundOffset = 0;
		
		opponentOffset = 0;
		
		// Hidden until paint makes it visible again on the next main-state frame.
		finishLineSprite.setVisible(false);

		promptRateMe = 1;

		raceOutcome = 0;

		canRetry = true;
        /**
		 * Set the opponent's car level
		 */

		if (raceIndex == 0) {

			raceLevel = 1;

		}

		else if (raceIndex == 1) {

			raceLevel = 2;

		} else if (raceIndex == 2) {

			raceLevel = 3;

		} else if (raceIndex == 3) {

			raceLevel = 4;

		}

		// The finish distance grows with the level; on a 240-pixel-wide screen, level 2 puts the
		// line at x = 4800. A raceIndex outside 0 to 3 leaves raceLevel at its earlier value.
		finishLineX = 10 * screenWidth * raceLevel;


	}

	protected final void hideNotify() {
		
		/**
		 * when application is hidden make it impossible to launch the menu interface
		 */

		super.hideNotify();

		// Clearing menuActive also stops keyReleased from turning off acceleration, because that
		// handler only acts while menuActive is true.
		menuActive = false;

	}

	private void loadSprites() {

		/**
		 * the game loads all the graphics or images that will be used for the game such as backdrop images, wheels, car drawings,
		 * buttons etc 
		 */
		try {

			// The result panel is 200x200 and each button 160x30 on a 240x320 screen; paint lays
			// out the result text and buttons from these heights.
			backPanel = ImageUtil.resize(Image
					.createImage("/res/item/drawble/backPanel.png"),
					(int) (0.8333333333333334 * screenWidth), (int) (0.625 * screenHeight));

			buttonImage = ImageUtil.resize(Image
					.createImage("/res/item/drawble/button.png"),
					(int) (0.6666666666666666 * screenWidth), (int) (0.09375 * screenHeight));

		} catch (IOException e) {

			e.printStackTrace();
		}

		try {

			// The car image is a strip of four frames side by side, so the sheet is resized to
			// four car widths and each frame is a quarter of it; on 240x320 each frame is 70x60.
			int carWidth = (int) (screenWidth * 0.2916666666666667);
			int carHeight = (int) (screenHeight * 0.1875);

			carHalfImage = ImageUtil.resize(Image
					.createImage("/res/item/drawble/carsprite.png"),
					carWidth * 4 / 2, carHeight / 2);
			
			carImage = ImageUtil.resize(Image
					.createImage("/res/item/drawble/carsprite.png"),
					carWidth * 4, carHeight);

			// The player and the opponent share one sheet and differ only in the frame and
			// position that paint sets.
			playerCar = new Sprite(carImage, carImage.getWidth() / 4, carImage
					.getHeight());

			opponentCar = new Sprite(carImage, carImage.getWidth() / 4,
					carImage.getHeight());

		} catch (Exception e) {

		}

		// createFinishLineSprite needs finishLineImage, which the constructor loaded earlier. It is
		// called again from the constructor, which replaces this sprite.
		createFinishLineSprite();

		try {

			// The wheel strip follows the same four-frame layout as the car sheet; one wheel is as
			// tall as 1/32 of the screen height.
			int wheelWidth = (int) (screenWidth * 0.04166666666666666);
			int wheelHeight = (int) (screenHeight * 0.03125);

			wheelImage = ImageUtil.resize(Image
					.createImage("/res/item/drawble/wheel.png"),
					wheelWidth * 4, wheelHeight); 

			wheelSprite1 = new Sprite(wheelImage, wheelImage.getWidth() / 4,
					wheelImage.getHeight());

			wheelSprite2 = new Sprite(wheelImage, wheelImage.getWidth() / 4,
					wheelImage.getHeight());

			// Without this sequence the sprites would still have four raw frames; setting it fixes
			// the order used by nextFrame-style animation.
			wheelSprite1.setFrameSequence(frameSequence);

			wheelSprite2.setFrameSequence(frameSequence);

		} catch (Exception e) {

		}

		try {

			// Gear strip with one frame per gear; paint shows frame gearLevel - 1, so gears 1 to 4
			// map to frames 0 to 3.
			int gearWidth = (int) (screenWidth * 0.15416666666666667);
			int gearHeight = (int) (screenHeight * 0.178125);

			Image gearImage = ImageUtil.resize(Image
					.createImage("/res/item/controls/gear.png"),
					gearWidth * 4, gearHeight);

			gearSprite = new Sprite(gearImage, gearImage.getWidth() / 4,
					gearImage.getHeight());

		} catch (Exception e) {

		}

	}

	/**
	 * Builds a single-frame sprite the size of the whole image; it is used for drawing and for the
	 * pixel-level collision test against the player car.
	 */
	private void createFinishLineSprite() {

		/**
		 * create the finish line sprite
		 */

		finishLineSprite = new Sprite(finishLineImage, finishLineImage
				.getWidth(), finishLineImage.getHeight());

	}

	/**
	 * Draws the orientation warning or the current state's screen; while racing it also ends the
	 * race and changes currentState to the menu, so painting has side effects on game state.
	 */
	public final void paint(Graphics g) {

		// Uses the live getWidth and getHeight because the stored screen size no longer matches
		// the display.
		if (!orientationOk) {

			menuActive = false;

			int w = getWidth();
			int h = getHeight();

			g.setColor(25, 25, 25);

			g.fillRect(0, 0, w, h);
			g.setColor(255, 255, 255);

			g.drawString("screen orientation change", w / 2, 55,
					Graphics.HCENTER | Graphics.TOP);

			g.drawString("is not supported", w / 2, 75, Graphics.HCENTER
					| Graphics.TOP);

			g.drawString("Please switch back to", w / 2, 95,
					Graphics.HCENTER | Graphics.TOP);

			g.drawString("previous screen orientation", w / 2, 115,
					Graphics.HCENTER | Graphics.TOP);

			
		} else {

			/**
			 * draw the race screen or the active sub screen
			 */

			g.setColor(25, 25, 25);

			// Clears with dark grey first, so any screen area not covered by an image stays dark.
			g.fillRect(0, 0, screenWidth, screenHeight);

			drawBackground(g);

			// Limits drawing to the recorded screen size, so nothing painted in this branch spills
			// outside it.
			g.setClip(0, 0, screenWidth, screenHeight);

			g.setColor(255, 255, 255);

			if (currentState == STATE_MAIN) {

				// The centred copy fills the screen; the two copies after it tile side by side,
				// and as updateFrame moves backgroundOffset toward -(screenWidth + 2), the second
				// copy covers the gap left by the first.
				g.drawImage(gameBackground, screenWidth / 2, screenHeight / 2,
						Graphics.HCENTER | Graphics.VCENTER);

				g.drawImage(gameBackground, backgroundOffset, 0,
						Graphics.LEFT | Graphics.TOP);

				g.drawImage(gameBackground, backgroundOffset
						+ screenWidth, 0, Graphics.LEFT | Graphics.TOP);

				/**
				 * Draw the road
				 */

				g.drawImage(roadImage, 0, screenHeight - 50
						+ hudOffset - (carPanelImage.getHeight() * 5
						/ 4), Graphics.LEFT | Graphics.BOTTOM);

				// The road's bottom edge is the baseline screenHeight - 50 + hudOffset - 5/4 of
				// the panel height; on 240x320 with a 50-pixel panel that is 320 - 50 - 62 = 208.
				g.drawImage(roadImage, backgroundOffset,
						screenHeight - 50 + hudOffset
								- (carPanelImage.getHeight() * 5 / 4),
						Graphics.LEFT | Graphics.BOTTOM);

				g.drawImage(roadImage, backgroundOffset
						+ screenWidth, screenHeight - 50 + hudOffset
						- (carPanelImage.getHeight() * 5 / 4),
						Graphics.LEFT | Graphics.BOTTOM);

				/**
				 * Draw the finish line
				 */

				finishLineSprite.setVisible(true);

				// The finish line is placed at finishLineX, which updateFrame lowers as the player
				// drives, and it is raised by its own height so that it stands on the road
				// baseline.
				finishLineSprite.setFrame(0);

				finishLineSprite.setPosition(finishLineX,
						screenHeight - 50 + hudOffset
								- (carPanelImage.getHeight() * 5 / 4)
								- finishLineSprite.getHeight());

				finishLineSprite.paint(g);

				/**
				 * Draw the player
				 */

				/**
				 * make the sprite do frames for the animation
				 */

				playerCar.setFrame(carFrame);

				// The player's top edge is half a road height above the baseline (208 - 70 = 138
				// on 240x320), which puts it in the lower lane; the opponent uses a full road
				// height and takes the upper lane.
				playerCar.setPosition(screenWidth / 4, screenHeight - 50
						+ hudOffset
						- (carPanelImage.getHeight() * 5 / 4)
						- roadImage.getHeight() / 2);

				/**
				 * draw the player and its wheels
				 */

				playerCar.paint(g);

				// wheelSprite1 is painted twice, once at each wheel position, measured from the
				// car's left edge and from 3 wheel heights above the car's bottom.
				wheelSprite1.setPosition(screenWidth / 4
						- 2 * wheelSprite1.getWidth() + playerCar.getWidth()
						+ wheelSprite1.getWidth() / 4, screenHeight - 50
						+ hudOffset
						- (carPanelImage.getHeight() * 5 / 4)
						- roadImage.getHeight() / 2
						+ playerCar.getHeight() - (3 * wheelSprite1
						.getHeight()) + wheelSprite1.getHeight() / 8);

				wheelSprite1.paint(g);

				wheelSprite1.setPosition(screenWidth / 4
						+ wheelSprite1.getWidth() + wheelSprite1.getWidth() / 4,
						screenHeight - 50 + hudOffset
								- (carPanelImage.getHeight() * 5 / 4)
								- roadImage.getHeight() / 2
								+ playerCar.getHeight() - (3 * wheelSprite1
								.getHeight()) + wheelSprite1.getHeight() / 8);

				wheelSprite1.paint(g);

				/**
				 * draw the opponent car and wheels
				 */

				if (raceOutcome == OUTCOME_LOSE) {

					// After a loss the opponent is parked with its right edge on the finish line
					// rather than at its offset position.
					opponentCar.setFrame(raceIndex);

					opponentCar.setPosition(finishLineX
							- opponentCar.getWidth(), screenHeight - 50
							+ hudOffset
							- (carPanelImage.getHeight() * 5 / 4)
							- roadImage.getHeight());

					opponentCar.paint(g);

					wheelSprite2.setPosition(finishLineX
							- opponentCar.getWidth() - 2
							* wheelSprite1.getWidth()
							+ playerCar.getWidth() + wheelSprite1.getWidth()
							/ 4, screenHeight - 50 + hudOffset
							- (carPanelImage.getHeight() * 5 / 4)
							- roadImage.getHeight()
							+ playerCar.getHeight() - (3 * wheelSprite1
							.getHeight()) + wheelSprite1.getHeight() / 8);

					wheelSprite2.paint(g);

					wheelSprite2.setPosition(finishLineX
							- opponentCar.getWidth()
							+ wheelSprite1.getWidth() + wheelSprite1.getWidth()
							/ 4, screenHeight - 50 + hudOffset
							- (carPanelImage.getHeight() * 5 / 4)
							- roadImage.getHeight()
							+ playerCar.getHeight() - (3 * wheelSprite1
							.getHeight()) + wheelSprite1.getHeight() / 8);

					wheelSprite2.paint(g);

				} else {

					opponentCar.setFrame(raceIndex);
					
					// During the race the opponent starts at the player's x and drifts by
					// opponentOffset, so a positive offset means it is ahead.
					opponentCar.setPosition(screenWidth / 4
							+ opponentOffset, screenHeight - 50
							+ hudOffset
							- (carPanelImage.getHeight() * 5 / 4)
							- roadImage.getHeight());

					opponentCar.paint(g);

					wheelSprite2.setPosition(screenWidth / 4
							+ opponentOffset - 2
							* wheelSprite1.getWidth() + playerCar.getWidth()
							+ wheelSprite1.getWidth() / 4, screenHeight - 50
							+ hudOffset
							- (carPanelImage.getHeight() * 5 / 4)
							- roadImage.getHeight()
							+ playerCar.getHeight() - (3 * wheelSprite1
							.getHeight()) + wheelSprite1.getHeight() / 8);

					wheelSprite2.paint(g);

					wheelSprite2.setPosition(screenWidth / 4
							+ opponentOffset + wheelSprite1.getWidth()
							+ wheelSprite1.getWidth() / 4, screenHeight - 50
							+ hudOffset
							- (carPanelImage.getHeight() * 5 / 4)
							- roadImage.getHeight()
							+ playerCar.getHeight() - (3 * wheelSprite1
							.getHeight()) + wheelSprite1.getHeight() / 8);

					wheelSprite2.paint(g);

				}

				/**
				 * Determine the outcome of the race when the player car
				 * collides with the finish line sprite
				 */

				if (finishLineSprite
						.collidesWith(playerCar, true)) {

					// A win is recorded only if the opponent has not already won; raceFinished is
					// set either way.
					if (raceOutcome != OUTCOME_LOSE) {

						raceOutcome = OUTCOME_WIN;

					}

					raceFinished = true;

				}

				/**
				 * The opponent wins when it passes the finish line first
				 */

				if (screenWidth / 4 + opponentOffset > finishLineX) {

					// This check runs after the finish-line test, so in a frame where both are
					// true the outcome ends as a loss.
					raceOutcome = OUTCOME_LOSE;

				}

				g.setColor(200, 0, 0);
				
		

				/**
				 * show the result panel after the race is finished
				 */

				if (raceFinished) {

					// resultType 1 shows Retry and Main Menu; 2 is the tournament panel, which
					// offers Next Race after a win.
					if (resultType == RESULT_WIN_OR_LOSE) {

						g.drawImage(backPanel, screenWidth / 2,
								screenHeight / 2, Graphics.HCENTER
										| Graphics.VCENTER);

						if (raceOutcome == OUTCOME_WIN) {

							// This state change takes effect on the next paint, so the panel drawn
							// in this frame is shown only until then.
							if (MenuScreen.instance != null && canRetry) {
								currentState = STATE_MENU;
							}

							textRenderer
									.drawText(g, "YOU WON",
											screenWidth / 2,
											screenHeight / 2
													- backPanel.getHeight() / 2
													+ buttonImage.getHeight(),
											5, 1, 0,
											2);

						} else if (raceOutcome == OUTCOME_LOSE) {

							textRenderer
									.drawText(g, "YOU LOOSE",
											screenWidth / 2,
											screenHeight / 2
													- backPanel.getHeight() / 2
													+ buttonImage.getHeight(),
											5, 1, 0,
											2);
							
							if (MenuScreen.instance != null && canRetry) {
								currentState = STATE_MENU;
							}

						}

						// Buttons are centred one button height above and below the middle; on
						// 240x320 with 30-pixel buttons that is y = 130 and y = 190, and
						// pointerPressed splits taps at half height to match.
						g.drawImage(buttonImage, screenWidth / 2,
								screenHeight / 2 - buttonImage.getHeight(),
								Graphics.HCENTER | Graphics.VCENTER);

						if (AdConfig.hidePressHints == false) {

							textRenderer
									.drawText(g, "PRESS 1",
											screenWidth / 2,
											screenHeight / 2
													- buttonImage.getHeight()
													- TextRenderer.fontImage.getHeight() / 4,
											5, 1, 0,
											3);

						}

						textRenderer
									.drawText(g, "RETRY", screenWidth / 2,
											screenHeight / 2
													- buttonImage.getHeight(),
											5, 1, 0,
											3);

						g.drawImage(buttonImage, screenWidth / 2,
								screenHeight / 2 + buttonImage.getHeight(),
								Graphics.HCENTER | Graphics.VCENTER);

						if (AdConfig.hidePressHints == false) {

							textRenderer
									.drawText(g, "PRESS 2",
											screenWidth / 2,
											screenHeight / 2
													+ buttonImage.getHeight()
													- TextRenderer.fontImage.getHeight() / 4,
											5, 1, 0,
											3);

						}

						textRenderer
								.drawText(g, "MAIN MENU", screenWidth / 2,
										screenHeight / 2
												+ buttonImage.getHeight(),
										5, 1, 0,
										3);

					}

					else if (resultType == RESULT_TOURNAMENT) {

						g.drawImage(backPanel, screenWidth / 2,
								screenHeight / 2, Graphics.HCENTER
										| Graphics.VCENTER);

						if (raceOutcome == OUTCOME_WIN) {

							if (MenuScreen.instance != null && canRetry) {
								currentState = STATE_MENU;
							}

							
							
							textRenderer
									.drawText(g, "YOU WON",
											screenWidth / 2,
											screenHeight / 2
													- backPanel.getHeight() / 2
													+ buttonImage.getHeight(),
											5, 1, 0,
											2);
						} else if (raceOutcome == OUTCOME_LOSE) {
							
							if (MenuScreen.instance != null && canRetry) {
								currentState = STATE_MENU;
							}
							
							textRenderer
									.drawText(g, "YOU LOOSE",
											screenWidth / 2,
											screenHeight / 2
													- backPanel.getHeight() / 2
													+ buttonImage.getHeight(),
											5, 1, 0,
											2);

						}

						if (raceOutcome == OUTCOME_WIN) {
							
							if (MenuScreen.instance != null && canRetry) {
								currentState = STATE_MENU;
							}

							// After the fourth race (raceIndex 3) no Next Race button is drawn,
							// and KEY_NUM3 is also refused for that index.
							if (raceIndex > 2) {

								textRenderer
										.drawText(g, "THE TOURNAMENT",
												screenWidth / 2,
												screenHeight / 2
														- buttonImage
																.getHeight(),
												5, 1, 0,
												2);

							}

							else {

								g.drawImage(buttonImage, screenWidth / 2,
										screenHeight / 2
												- buttonImage.getHeight(),
										Graphics.HCENTER | Graphics.VCENTER);

								if (AdConfig.hidePressHints == false) {

								textRenderer
											.drawText(
													g,
													"PRESS 3",
													screenWidth / 2,
													screenHeight
															/ 2
															- buttonImage
																	.getHeight()
															- TextRenderer.fontImage
																	.getHeight()
															/ 4,
													5, 1, 0,
													3);

								}

								textRenderer.drawText(g,
										"NEXT RACE", screenWidth / 2,
										screenHeight / 2
												- buttonImage.getHeight(),
										5, 1, 0,
										3);

							}

						}

						if (raceOutcome == OUTCOME_LOSE) {
							
							if (MenuScreen.instance != null && canRetry) {
								currentState = STATE_MENU;
							}

							
							
							g.drawImage(buttonImage, screenWidth / 2,
									screenHeight / 2 - buttonImage.getHeight(),
									Graphics.HCENTER | Graphics.VCENTER);

							if (AdConfig.hidePressHints == false) {

							
							textRenderer
										.drawText(
												g,
												"PRESS 1",
												screenWidth / 2,
												screenHeight
														/ 2
														- buttonImage
																.getHeight()
														- TextRenderer.fontImage
																.getHeight()
														/ 4, 5,
												1, 0, 3);

							}

							textRenderer.drawText(g, "RETRY",
									screenWidth / 2, screenHeight / 2
											- buttonImage.getHeight(),
									5, 1, 0,
									3);

						}

						g.drawImage(buttonImage, screenWidth / 2,
								screenHeight / 2 + buttonImage.getHeight(),
								Graphics.HCENTER | Graphics.VCENTER);

						if (AdConfig.hidePressHints == false) {

						textRenderer
									.drawText(
											g,
											"PRESS 2",
											screenWidth / 2,
											screenHeight
													/ 2
													+ buttonImage.getHeight()
													- TextRenderer.fontImage
															.getHeight() / 4,
											5, 1, 0,
											3);

						}

						textRenderer.drawText(g, "MAIN MENU",
								screenWidth / 2, screenHeight / 2
										+ buttonImage.getHeight(),
								5, 1, 0, 3);

					}

					// Runs once per finished race, because startGame and prepareRace set the flag
					// back to 1.
					if (promptRateMe == 1) {

						midlet.checkRateMe();

						promptRateMe = 0;
					}

				}

				/**
				 * Display the ready button via intro sequence to signal the
				 * start of the race.
				 */

				if (countdownActive) {

					/**
					 * Show the current countdown stage
					 */

					if (countdownStep == 0) {

						// Positioned using gameOverImage's height; both banners were scaled to the
						// same height, so the result matches readyImage.
						g.drawImage(readyImage, screenWidth / 2, screenHeight
								/ 2 - gameOverImage.getHeight() / 2,
								Graphics.HCENTER | Graphics.VCENTER);

					}

					if (countdownStep == 1) {

						textRenderer.drawText(g, "3", screenWidth
								/ 2, screenHeight / 2, 5, 1, 0,
								2);

					}

					if (countdownStep == 2) {

						textRenderer.drawText(g, "2", screenWidth
								/ 2, screenHeight / 2, 5, 1, 0,
								2);

					}

					if (countdownStep == 3) {

						textRenderer.drawText(g, "1", screenWidth
								/ 2, screenHeight / 2, 5, 1, 0,
								2);

					}

					if (countdownStep == 4) {

						textRenderer.drawText(g, "GO", screenWidth
								/ 2, screenHeight / 2, 5, 1, 0,
								2);

					}

				} else if (!countdownActive && !menuActive) {

					// The pause banner appears whenever the countdown is over and menuActive is
					// false, for example after hideNotify.
					g.drawImage(pauseImage, screenWidth / 2, screenHeight / 2
							- (pauseImage.getHeight() / 2), Graphics.HCENTER
							| Graphics.VCENTER);

				}

				/**
				 * Show the queen image on levels above 7
				 */

				if (raceLevel > 7) {

					g.drawImage(queenImage, screenWidth / 2, screenHeight / 2,
							Graphics.HCENTER | Graphics.VCENTER);

				}

				/**
				 * display player HUD on screen likes the speed, controls, and
				 * level
				 */

				if (!raceFinished) {

					/**
					 * Draw the controller image
					 */

					g.drawImage(carPanelImage, 0, screenHeight - 50
							+ hudOffset, Graphics.LEFT | Graphics.BOTTOM);

					/**
					 * Draw the gear number
					 */

					g.setColor(0, 0, 0);

					// The leading spaces shift the gear digit to the right, away from the panel's
					// left edge.
					g.drawString("    " + gearLevel, carPanelImage.getWidth()
							/ 8, screenHeight - 50 + hudOffset
							- (carPanelImage.getHeight() * 5 / 8),
							Graphics.LEFT | Graphics.TOP);

					g.setColor(0, 255, 0);

					/**
					 * Draw the gear panel
					 */

					g.drawImage(panelImage, 0, screenHeight - 50
							+ hudOffset, Graphics.LEFT | Graphics.BOTTOM);
					
				
					// gearLevel stays within 1 to 4, so the frame index stays within the
					// four-frame strip.
					gearSprite
							.setFrame(gearLevel - 1);

					gearSprite.setPosition(0, screenHeight - 50
							+ hudOffset - gearSprite.getHeight());

					gearSprite.paint(g);

					// The speed rises once per paint, so its rate of change depends on how often
					// the canvas repaints. Each gear has a cap checked before the step, so the
					// value can pass the cap by less than one step: in gear 2 it climbs from 50 in
					// steps of 3 to 122.
					if (accelerating == true) {

						if (gearLevel == 1) {

							if (speedMeter < 50) {

								speedMeter += 2;

							}

						}

						else if (gearLevel == 2) {

							if (speedMeter < 120) {

								speedMeter += 3;

							}

						}

						else if (gearLevel == 3) {

							if (speedMeter < 200) {

								speedMeter += 3;

							}

						}

						else if (gearLevel == 4) {

							if (speedMeter < 280) {

								speedMeter += 3;
							}

						} else {

							speedMeter
									-= gearLevel;

						}

					} else {

						speedMeter = 1;

					}

					// Draws a filled dial counterclockwise from -90 degrees (the bottom) through
					// speedMeter degrees; its diameter is 1/8 of the panel width, for example 30
					// pixels centred at x = 105 on a 240-pixel panel.
					g.fillArc(screenWidth / 2 - carPanelImage.getWidth()
							/ 16, screenHeight - 50 + hudOffset
							- carPanelImage.getHeight() / 2 - carPanelImage.getWidth()
							/ 16, carPanelImage.getWidth() / 8,
							carPanelImage.getWidth() / 8, 270 - 360, speedMeter);

				}

				g.setColor(255, 255, 255);

			}

			else if (currentState == STATE_RESULT) {

				/**
				 * Draw the race result screen
				 */

				resultScreen.draw(g);

			}

			else if (currentState == STATE_SCREEN_INTRO) {

				introScreen.draw(g);

			} else if (currentState == STATE_SCREEN_HELP) {

				helpScreen.draw(g);

			}

			else if (currentState == STATE_SCREEN_SCORE) {

				scoreScreen.draw(g);

			}

			else if (currentState == STATE_MENU) {

				// Redraws the plain background over the race scene before the menu screen draws
				// itself.
				drawBackground(g);

				menuScreen.draw(g);
			}

			// The banners and the menu icon are drawn on every screen except the menu; the try
			// block absorbs the failures while the ad images in AdConfig are still null.
			if (currentState != STATE_MENU) {

				try {

				/**
				 * Advertisement banners
				 */
					
					if (menuSelection == 0) {

						// Top banner selected: a 2-pixel yellow bar is drawn under the top banner
						// band.
						g.setColor(246, 234, 46);
						
						g.fillRect(0, 50 - hudOffset, (AdConfig.secondAdImage
								.getWidth()), 2);

					}

					// Bottom banner selected: a yellow block the size of the banner is drawn 2
					// pixels above the bottom band, so it shows as an edge above the banner.
					if (menuSelection == menuItemCount + 1) {

						g.setColor(246, 234, 46);

						g.fillRect(0, screenHeight - 50 - 2
									+ hudOffset, AdConfig.firstAdImage.getWidth(),
									AdConfig.firstAdImage.getHeight());

					}

					// The top banner is anchored by its bottom edge at y = 50 - hudOffset, and the
					// bottom banner by its top edge at the start of the lower band.
					if (adsEnabled[0]) {

						g.drawImage(AdConfig.firstAdImage, 0, 50 - hudOffset,
								Graphics.LEFT | Graphics.BOTTOM);

					}

					if (adsEnabled[1]) {

						g.drawImage(AdConfig.secondAdImage, 0, screenHeight - 50
								+ hudOffset, Graphics.LEFT | Graphics.TOP);

					}

				} catch (Exception e) {

				}

				/**
				 * Draw menu icon on all pertinent screens except state
				 * menu;
				 */

				g.drawImage(ImageUtil.menuIcon, screenWidth
						- ImageUtil.menuIcon.getWidth(), screenHeight
						- ImageUtil.menuIcon.getHeight(), Graphics.LEFT
						| Graphics.TOP);

			}

		}

	}

	/**
	 * Advances one frame of motion from the current flags; paint then reads the updated offsets,
	 * and paint alone decides the outcome.
	 */
	public final void updateFrame() {

		/**
		 * Moves the opponent, the background and the finish line for one frame
		 */

		if (countdownActive || accelerating) {

			// The opponent falls back only on every second call: frameCounter goes 1, 2, 1, 2, and
			// the move happens when it is even, after which it resets to 1.
			if (countdownActive == false) {
				
				/**
				 * while the player accelerates the opponent falls back depending on the player's gear
				 */

				if ((frameCounter % 2) * raceLevel == 0) {

					if (raceOutcome == 0) {

						if (gearLevel == 1) {

							// Integer division: at levels 1 to 3, raceLevel / 4 is 0, so in first
							// gear the opponent does not fall back until level 4.
							opponentOffset -= raceLevel / 4;

						}

						if (gearLevel == 2) {

							opponentOffset -=  raceLevel / 2;

						}

						if (gearLevel >= 3) {

							opponentOffset -= raceLevel;

						}

					}

					frameCounter = 1;

				} else {

					frameCounter++;
				}

			}

		} else {

			/**
			 * while the player does not accelerate the opponent pulls ahead
			 */

			if (raceOutcome == 0) {

				// While the player is not accelerating and the countdown is over, the opponent
				// pulls ahead by 4 pixels per level each frame, for example 8 at level 2.
				opponentOffset += 4 * raceLevel;

			}

		}

		if (accelerating && !countdownActive) {

			// When the background has scrolled a full screen width (plus 2), it jumps back to 0,
			// so the two tiled copies in paint repeat without a gap.
			if (backgroundOffset <= -(screenWidth + 2)) {

				backgroundOffset = 0;

			} else {

				backgroundOffset -= 3 * gearLevel;

			}

			// The finish line approaches at 3, 4, 3 and 4 pixels per frame in gears 1 to 4, while
			// the background scrolls at 3 times the gear number.
			if (gearLevel == 1) {

				finishLineX -= 3 * gearLevel;

			}

			if (gearLevel == 2) {

				finishLineX -= 2 * gearLevel;

			}

			if (gearLevel >= 3) {

				finishLineX -= gearLevel;

			}

		}

	}

	/**
	 * The background image is centred, so a picture of another size still stays in the middle of
	 * the screen.
	 */
	private void drawBackground(Graphics g) {

		g
				.drawImage(backgroundImage, screenWidth / 2, screenHeight / 2,
						Graphics.HCENTER | Graphics.VCENTER);

	}

	/**
	 * Repaints the canvas immediately
	 */

	public final void refresh() {

		// serviceRepaints blocks until the queued paint has run, so the new state is on screen
		// before the caller continues.
		this.repaint();
		serviceRepaints();

	}

	/**
	 * Handles key presses during the race
	 */

	private void handleKey(int keyCode) {

	    // The negative codes are device soft-key and navigation codes; they vary between handsets.
	    switch (keyCode) {
		// -7 opens the main menu, -5 selects the current item, -4 starts accelerating and -3
		// shifts up; -6 is accepted but does nothing.
		case -7:
			goToMainMenu();
			break;
		case -6:
			break;
		case -5:
			selectMenuItem();
			break;
		case -4:
			accelerating = true;
			break;
		case -3:
			shiftGearUp();
			break;
		case -2:

			// Moving down makes menuActive true only on the race item; past the bottom banner the
			// selection wraps to the top banner (2 + 1 = 3 > 2, so it becomes 0).
			menuSelection = menuSelection + 1;
			if (menuSelection != menuItemCount)
				menuActive = false;
			if (menuSelection == menuItemCount) {
				menuActive = true;
			}

			if (menuSelection > maxMenuItem) {
				menuSelection = minMenuItem;
			}
			break;
		case -1:

			// Moving up below the lowest index wraps to maxMenuItem; menuActive is decided before
			// the wrap, so it is false after wrapping.
			menuSelection = menuSelection - 1;

			if (menuSelection != menuItemCount)
				menuActive = false;
			if (menuSelection == menuItemCount)
				menuActive = true;

			if (menuSelection < minMenuItem)
				menuSelection = maxMenuItem;
			break;
		// Retry: resets the current race at the same raceIndex, and only once the race has
		// finished.
		case KEY_NUM1:
			if (raceFinished) {
				prepareRace();
			}
			break;
		// Main menu: resets the whole game before handing control to the midlet's menu.
		case KEY_NUM2:
			if (raceFinished) {
				startGame();
				goToMainMenu();
			}
			break;
		// Next race: only after a tournament win and not after the fourth race; raceIndex goes up
		// first so that prepareRace uses the new level.
		case KEY_NUM3:
			if (raceFinished
					&& resultType == RESULT_TOURNAMENT
					&& raceOutcome == OUTCOME_WIN
					&& raceIndex < 3) {
				raceIndex++;
				prepareRace();
			}
			break;
		}

	}

	/**
	 * Passes the key to the handler of the current state and then repaints at once, so every
	 * handled key is drawn before the call returns.
	 */
	protected final void keyPressed(int keyCode) {

		if (orientationOk) {

			if (currentState == STATE_MAIN) {

				handleKey(keyCode);

			} else if (currentState == STATE_SCREEN_INTRO) {

				introScreen.handleKey(keyCode);

			} else if (currentState == STATE_SCREEN_HELP) {

				helpScreen.handleKey(keyCode);

			}

			else if (currentState == STATE_SCREEN_SCORE) {

				scoreScreen.handleKey(keyCode);

			}

			else if (currentState == STATE_MENU) {

				menuScreen.handleKey(keyCode);

			}

			refresh();

		}

	}

	/**
	 * Releasing key -4 stops acceleration, but only while menuActive is true; other released keys
	 * are ignored.
	 */
	protected final void keyReleased(int keyCode) {

		if (orientationOk) {

			if (menuActive) {

			    switch (keyCode) {
				case -4:

					accelerating = false;
					break;
				}

			}

		}

	}

	/**
	 * The gear goes up one step at a time and stays at 4; no shown code shifts it down, only
	 * startGame and prepareRace reset it to 1.
	 */
	private void shiftGearUp() {

		if (gearLevel < 4) {

			gearLevel += 1;

		}

	}

	/**
	 * Runs the action for menuSelection. With menuItemCount set to 1, the selection-2 branch
	 * cannot match, so selection 2 reaches the bottom-banner branch.
	 */
	private void selectMenuItem() {

		System.out.println("max menu Item" + menuItemCount);

		if (menuSelection == 0) {
			
			menuActive = false;

			openAdLink();
			
		} else if (menuSelection == 1) {

			menuActive = true;

			// Replays KEY_NUM1 through keyPressed, so in the main state it retries a finished race
			// and then repaints.
			keyPressed(Canvas.KEY_NUM1);

		

		} else if (menuSelection == 2 && menuSelection <= menuItemCount) {

			menuActive = true;

			keyPressed(Canvas.KEY_NUM2);

		}

		else if (menuSelection == menuItemCount + 1) {

			// Opens the bottom banner's link; platformRequest failures are ignored.
			menuActive = false;

			try {

				midlet.platformRequest(AdConfig.firstAdLink);

			} catch (Exception e) {

			}

		} else {

			menuActive = true;
		}

	}

	/**
	 * Clears menuActive before the midlet switches screens, so no later key release on this canvas
	 * stops acceleration.
	 */
	private void goToMainMenu() {

		menuActive = false;
		
		midlet.StartMenuScreen();

	}

	/**
	 * Taps are checked against regions computed from the screen size; the result-button checks and
	 * the banner and controller checks below all run for the same tap.
	 */
	protected final void pointerPressed(int x, int y) {

		if (orientationOk) {

			if (currentState == STATE_MAIN) {

				/**
				 * Check the result buttons, the menu button, the banners and
				 * the HUD controls
				 */

				if (x > screenWidth - ImageUtil.menuIcon.getWidth()) {

					ImageUtil.menuIcon.getHeight();

				}

				// Result buttons: on 240x320 a tap below y = 161 triggers Main Menu, and a tap
				// between the top band and y = 159 triggers Retry or Next Race, depending on
				// resultType and the outcome.
				if (raceFinished) {

					// lower half: main menu

					if (x > 0 && x < screenWidth
							&& y > screenHeight / 2 + 1
							&& y < screenHeight) {

						handleKey(KEY_NUM2);

					}

					if (resultType == RESULT_WIN_OR_LOSE) {

						if (x > 0 && x < screenWidth
								&& y > 50 - hudOffset
								&& y < screenHeight / 2 - 1) {

							handleKey(KEY_NUM1);

						}

					}

					else if (resultType == RESULT_TOURNAMENT) {

						if (raceOutcome == OUTCOME_LOSE) {

							if (x > 0 && x < screenWidth
									&& y > 50 - hudOffset
									&& y < screenHeight / 2 - 1) {

								handleKey(KEY_NUM1);

							}

						}

						if (raceOutcome == OUTCOME_WIN) {

							if (x > 0 && x < screenWidth
									&& y > 50 - hudOffset
									&& y < screenHeight / 2 - 1) {

								handleKey(KEY_NUM3);

							}

						}

					}

				}

				// The top band (y < 50 - hudOffset) opens the menu at its right edge, where the
				// menu icon width sits, and counts as a top-banner tap everywhere else.
				if (x > screenWidth - ImageUtil.menuIcon.getWidth()
						&& y < 50 - hudOffset) {

					menuActive = false;
					
					midlet.StartMenuScreen();

				} else if (y < 50 - hudOffset) {
					
					/**
					 * check if top ad is clicked
					 */
					
					System.out.println("Top ADS");
					
					menuSelection = 0;
     
					menuActive = false;

					selectMenuItem();

				} else if (x < (screenWidth - ImageUtil.menuIcon.getWidth())
						&& y >= (screenHeight - 50) + hudOffset) {
					
					/**
					 * check if bottom ad is clicked
					 */
				    
					System.out.println("Bottum ADS");
					
					// Bottom band outside the menu icon column; the bottom highlight is selected
					// and the ad link opens.
					menuSelection = menuItemCount + 1;
					
					menuActive = false;

					openAdLink();

				}

				/**
				 * Defines the controller area of the player and how it functions
				 */
				
				else if ((x > (screenWidth / 2 - 1)
						&& y > (screenHeight * 3 / 4) && y < (screenHeight - 50)
					+ hudOffset)) {
					
					// Controller zone, between three quarters of the height and the bottom band (y
					// 240 to 270 on 240x320): the right half accelerates until pointerReleased,
					// and the left half shifts up. At x = screenWidth / 2 both tests hold, and the
					// accelerate branch wins because it is checked first.
					System.out.println("We are in calculate handle left");

					menuActive = true;

					menuSelection = 1;

					accelerating = true;

				} else if ((x < (screenWidth / 2 + 1)
						&& y > screenHeight * 3 / 4 && y < (screenHeight - 50)
					+ hudOffset)) {

					menuActive = true;

					menuSelection = 1;

					shiftGearUp();

				} else {

					// Any other tap reselects the race item and turns menuActive back on, so
					// releasing key -4 stops acceleration again.
					menuSelection = 1;

					menuActive = true;
				}

				refresh();
				
			}

			else if (currentState == STATE_SCREEN_INTRO) {

				introScreen.handlePointer(x, y);

			}

			else if (currentState == STATE_SCREEN_HELP) {

				helpScreen.handlePointer(x, y);

			}

			else if (currentState == STATE_SCREEN_SCORE) {

				scoreScreen.handlePointer(x, y);

			}

			else if (currentState == STATE_MENU) {

				menuScreen.handlePointer(x, y);

			}

			else if (currentState == STATE_RESULT) {

				resultScreen.handlePointer(x, y);

			}

		}

	}

	/**
	 * Public version of goToMainMenu for callers outside this class.
	 */
	public final void returnToMenu() {

		menuActive = false;

		midlet.StartMenuScreen();

	}

	/**
	 * Any release stops acceleration, even while the orientation is wrong; a release on the
	 * bottom-right menu icon also opens the menu.
	 */
	protected final void pointerReleased(int x, int y) {

		accelerating = false;
		
        /**
         * returns to the main menu when the menu button is clicked
         */

		if (orientationOk) {

			if (currentState == STATE_MAIN) {

				if (x > screenWidth - ImageUtil.menuIcon.getWidth()
						&& y > screenHeight - ImageUtil.menuIcon.getHeight()) {

					menuActive = false;

					midlet.StartMenuScreen();

				}

			}

		}

	}
	protected final void pointerDragged(int x, int y) {}
	/**
	 * Receives the banner images and links
	 */ 

	public final void adsReceived(Vector imglinks) {

		// The vector must hold the banner image at index 0 and its link at index 1; both banner
		// slots take the same pair, so the top and bottom banners show the same ad.
		AdConfig.secondAdImage = (Image) imglinks.elementAt(0);

		AdConfig.secondAdLink = (String)imglinks.elementAt(1);

		AdConfig.firstAdImage = (Image) imglinks.elementAt(0);

		AdConfig.firstAdLink = (String)imglinks.elementAt(1);
		
		
		

		// A null image falls back to the built-in banner and the default link, separately for each
		// slot.
		if (AdConfig.secondAdImage == null) {

			AdConfig.secondAdImage = adImage;

			AdConfig.secondAdLink = "http://www.ads.example/";

		}

		if (AdConfig.firstAdImage == null) {

			AdConfig.firstAdImage = adImage;

			AdConfig.firstAdLink = "http://www.ads.example/";

		}

		refresh();

	}
	/**
	 * Falls back to the default banner when the ads cannot be loaded.
	 */

	public final void adsReceivedError(int code) {

		try {
			
			// Both slots share the default banner and link, so drawing and taps work the same way
			// as after a successful load.
			AdConfig.firstAdImage = AdConfig.secondAdImage = adImage;

			AdConfig.firstAdLink = AdConfig.secondAdLink = "http://www.ads.example/";


		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	/**
	 * Opens the banner's link
	 */
	
	private void openAdLink() {

		// Used for the top banner and the selection-0 action; failures of platformRequest are
		// ignored.
		try {

			midlet.platformRequest(AdConfig.secondAdLink);

		} catch (Exception e) {


		}

	}

}
