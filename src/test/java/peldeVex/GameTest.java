/*
 * Plays the game end to end on MicroEmulator's headless phone, which runs the MIDlet in this JVM.
 * The tests run in name order, and each starts from the screen the one before it left, so none can
 * run alone or out of order. startPhone writes a blank 240 by 50 PNG as the banner and records the
 * text of every message the phone shows; the test looks for requested URLs at the end of those
 * texts. press and tap send events and then sync, which waits until the display thread has handled
 * them. waitFor polls for changes made by the race timer or the ad thread, and private fields are
 * read by reflection.
 */
package peldeVex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

import ads.AdNetwork;
import unnamed.IntroScreen;
import unnamed.ScoreScreen;

/**
 * The game, played in order on one phone: MicroEmulator's Headless phone runs the real MIDlet
 * in this JVM, and each test goes on from the screen the one before it left.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

	private static final String AD_LINK = "http://localhost:8080/ad";

	/**
	 * These raw codes match the ones MenuScreen.handleKey reads for UP, DOWN and SELECT.
	 */
	private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5;

	/** what the phone was asked to open */
	private static final List<String> opened = new Vector<String>();

	private static ApplicationMidlet midlet;

	private static RaceCanvas canvas;

	@BeforeClass
	public static void startPhone() throws Exception {
		File banner = File.createTempFile("banner", ".png");
		banner.deleteOnExit();
		ImageIO.write(new BufferedImage(240, 50, BufferedImage.TYPE_INT_RGB), "png", banner);
		// The ad network reads these properties, so they are set before the phone starts the
		// MIDlet.
		System.setProperty("ads.banner", banner.getPath());
		System.setProperty("ads.link", AD_LINK);
		Message.addListener((level, title, text, error) -> opened.add(text));
		// The device is 240 by 320, and the tap coordinates and finish-line values below assume
		// that size.
		Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "240", "320",
				"peldeVex.ApplicationMidlet", "--propertiesjad", "target/classes/META-INF/MANIFEST.MF" });
		waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof ApplicationMidlet);
		midlet = (ApplicationMidlet) MIDletBridge.getCurrentMIDlet();
		waitFor(() -> midlet.canvas != null && current() == midlet.canvas);
		canvas = midlet.canvas;
	}

	@Test
	public void step01StartShowsTheIntro() {
		assertEquals(RaceCanvas.STATE_SCREEN_INTRO, RaceCanvas.currentState);
	}

	@Test
	public void step02AnyKeyLeavesTheIntroForTheMenu() {
		press(Canvas.KEY_NUM5);
		assertEquals(RaceCanvas.STATE_MENU, RaceCanvas.currentState);
	}

	@Test
	public void step03MenuKeysMoveAndChoose_emptyRecordScoresZero() {
		// From RACE, two DOWN presses reach SCORE; with no MAXscore stored, the screen shows 0.
		press(DOWN);
		press(DOWN);
		press(SELECT);
		assertEquals(RaceCanvas.STATE_SCREEN_SCORE, RaceCanvas.currentState);
		// scoreActive turns true only inside the score screen's draw, so the lines are read after
		// a paint.
		waitFor(() -> ScoreScreen.scoreActive);
		assertEquals("0", scoreShown());
		press(Canvas.KEY_NUM5);
		assertEquals(RaceCanvas.STATE_MENU, RaceCanvas.currentState);
	}

	@Test
	public void step04RaceCountsDownAndIsWonWhenAcceleratingLostWhenIdle() {
		press(SELECT);
		assertEquals(RaceCanvas.STATE_MAIN, RaceCanvas.currentState);
		// The first race's finish line is expected at ten screen widths.
		assertEquals(240 * 10, read(RaceCanvas.class, canvas, "finishLineX"));
		long start = System.currentTimeMillis();
		// Each of the five steps lasts about a second, so the countdown takes well over the 4
		// seconds checked below.
		for (int step = 0; step <= 4; step++) {
			final int shown = step;
			waitFor(() -> canvas.countdownStep == shown);
			assertTrue(RaceCanvas.countdownActive);
		}
		waitFor(() -> !RaceCanvas.countdownActive);
		assertTrue(System.currentTimeMillis() - start >= 4000);
		press(RIGHT);
		// Five shifts, one more than needed, check that the gear stops at 4.
		for (int shift = 0; shift < 5; shift++) {
			press(LEFT);
		}
		assertEquals(4, read(RaceCanvas.class, canvas, "gearLevel"));
		waitForFinish();
		assertEquals(RaceCanvas.OUTCOME_WIN, RaceCanvas.raceOutcome);
		// The first race ever brings up the rate-me form, which is answered here.
		later();

		// CONTINUE and then KEY_NUM1 retry the race; the outcome reads LOSE again before the race
		// ends, and this retried race still ends in a loss.
		press(SELECT);
		press(Canvas.KEY_NUM1);
		waitFor(() -> RaceCanvas.raceOutcome == RaceCanvas.OUTCOME_LOSE);
		assertFalse(RaceCanvas.raceFinished);
		accelerate();
		waitForFinish();
		assertEquals(RaceCanvas.OUTCOME_LOSE, RaceCanvas.raceOutcome);
	}

	@Test
	public void step05AfterARaceContinueThenMainMenuOrRetry() {
		assertEquals(RaceCanvas.STATE_MENU, RaceCanvas.currentState);
		// With raceFinished set, the first button at y 80 is CONTINUE.
		tap(120, 80);
		assertEquals(RaceCanvas.STATE_MAIN, RaceCanvas.currentState);
		assertTrue(RaceCanvas.raceFinished);
		// A tap on the result panel returns to the menu and clears raceFinished.
		tap(120, 250);
		assertEquals(RaceCanvas.STATE_MENU, RaceCanvas.currentState);
		assertFalse(RaceCanvas.raceFinished);

		tap(120, 80);
		accelerate();
		waitForFinish();
		press(SELECT);
		// This tap on the result panel retries, and the countdown restarts at step 0.
		tap(120, 100);
		assertFalse(RaceCanvas.raceFinished);
		assertTrue(RaceCanvas.countdownActive);
		assertEquals(0, canvas.countdownStep);
	}

	@Test
	public void step06TournamentGoesOnAtTheNextLevelForFourRaces() {
		// Key -7 leaves the race for the menu, where one DOWN reaches TOURNAMENT.
		press(-7);
		press(DOWN);
		press(SELECT);
		assertEquals(RaceCanvas.RESULT_TOURNAMENT, RaceCanvas.resultType);
		for (int race = 0; race < 4; race++) {
			assertEquals(race, canvas.raceIndex);
			// The finish line moves ten screen widths further for each race.
			assertEquals(240 * 10 * (race + 1), read(RaceCanvas.class, canvas, "finishLineX"));
			accelerate();
			waitForFinish();
			assertEquals(RaceCanvas.OUTCOME_WIN, RaceCanvas.raceOutcome);
			press(SELECT);
			// CONTINUE saves the race number as the best score, and KEY_NUM3 goes on to the next
			// race.
			assertEquals(String.valueOf(race + 1), PrefsStore.load("MAXscore"));
			press(Canvas.KEY_NUM3);
		}
		// After the fourth race, raceIndex stays at 3 and the race stays finished.
		assertEquals(3, canvas.raceIndex);
		assertTrue(RaceCanvas.raceFinished);
		press(Canvas.KEY_NUM2);
		assertEquals(RaceCanvas.STATE_MENU, RaceCanvas.currentState);
	}

	@Test
	public void step07BestScoreIsShownAndKeptOnlyWhenHigher() {
		// A new tournament win scores 1, which is below the stored 4, so the best is kept.
		press(DOWN);
		press(SELECT);
		accelerate();
		waitForFinish();
		press(SELECT);
		press(Canvas.KEY_NUM2);
		press(DOWN);
		press(DOWN);
		press(SELECT);
		waitFor(() -> ScoreScreen.scoreActive);
		assertEquals("4", scoreShown());
		tap(10, 10);
		assertEquals(RaceCanvas.STATE_MENU, RaceCanvas.currentState);
	}

	@Test
	public void step08HelpIsTappedOpenAndClosed() {
		// The HELP button is the fourth, at 80 + 3 * 40 = 200.
		tap(120, 200);
		assertEquals(RaceCanvas.STATE_SCREEN_HELP, RaceCanvas.currentState);
		tap(120, 200);
		assertEquals(RaceCanvas.STATE_MENU, RaceCanvas.currentState);
	}

	@Test
	public void step09MenuIconAndSoftKeyLeaveTheRace() {
		press(SELECT);
		press(-7);
		assertEquals(RaceCanvas.STATE_MENU, RaceCanvas.currentState);
		press(SELECT);
		// The tap in the bottom-right corner is expected to hit the menu icon.
		tap(239, 319);
		assertEquals(RaceCanvas.STATE_MENU, RaceCanvas.currentState);
	}

	@Test
	public void step10BannersComeFromTheAdNetworkAndOpenTheirLink() {
		// The banner arrives on the ad thread, and its height of 50 is that of the PNG written in
		// startPhone.
		waitFor(() -> AD_LINK.equals(AdConfig.firstAdLink));
		assertEquals(50, AdConfig.firstAdImage.getHeight());
		press(SELECT);
		tap(100, 20);
		waitFor(() -> openedEndsWith(AD_LINK));
		opened.clear();
		press(DOWN);
		press(DOWN);
		press(SELECT);
		// Keys can also reach and open the banner link.
		waitFor(() -> openedEndsWith(AD_LINK));
		press(-7);
	}

	@Test
	public void step11BannersFallBackToTheGameOwnWhenTheNetworkFails() {
		// A file that does not read makes the network report an error, and the canvas falls back
		// to its own banners.
		System.setProperty("ads.banner", "missing.png");
		AdNetwork.requestBanners(canvas);
		waitFor(() -> "http://www.ads.example/".equals(AdConfig.firstAdLink));
		assertEquals(240, AdConfig.firstAdImage.getWidth());
		assertEquals(50, AdConfig.secondAdImage.getHeight());
	}

	@Test
	public void step12RateMeIsAskedOnceAndOpensTheInfoUrl() {
		// step04 answered the prompt of the first race with Later; as on a new phone, it is asked again
		PrefsStore.save("rateMe", "");
		press(SELECT);
		accelerate();
		waitForFinish();
		// Rate opens the info URL named in the manifest and returns to the canvas.
		display().commandAction(midlet.rateCommand, current());
		waitFor(() -> openedEndsWith("http://localhost:8080/rate"));
		waitFor(() -> current() == canvas);
		// The flag is stored now, so this second call must leave the canvas on show.
		midlet.checkRateMe();
		sync();
		assertSame(canvas, current());
		press(SELECT);
		press(Canvas.KEY_NUM2);
	}

	@Test
	public void step13WrongOrientationWarnsAndIgnoresInput() {
		// In landscape, paint is expected to draw the warning, checked at one pixel, and SELECT
		// must not leave the menu; the portrait size is restored for the last test.
		canvas.sizeChanged(320, 240);
		Image shot = Image.createImage(240, 320);
		canvas.paint(shot.getGraphics());
		int[] pixel = new int[1];
		shot.getRGB(pixel, 0, 1, 5, 300, 1, 1);
		assertEquals(0x191919, pixel[0] & 0xFFFFFF);
		press(SELECT);
		assertEquals(RaceCanvas.STATE_MENU, RaceCanvas.currentState);
		canvas.sizeChanged(240, 320);
	}

	@Test
	public void step14ExitEndsTheMidlet() {
		// UP from RACE wraps to EXIT; the press is sent without sync, and the wait below watches
		// the MIDlet change instead.
		press(UP);
		display().keyPressed(SELECT);
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
	}

	/** Holds RIGHT and shifts up to the top gear */
	private static void accelerate() {
		press(RIGHT);
		for (int shift = 0; shift < 3; shift++) {
			press(LEFT);
		}
	}

	/** Waits for the finish line, where the canvas switches to the menu and checks for rate-me */
	private static void waitForFinish() {
		waitFor(() -> RaceCanvas.raceFinished && RaceCanvas.currentState == RaceCanvas.STATE_MENU);
		// The canvas checks for rate-me after the finish; waiting for promptRateMe to return to 0
		// lets that check finish first.
		waitFor(() -> ((Integer) read(RaceCanvas.class, canvas, "promptRateMe")) == 0);
	}

	/** Answers the rate-me prompt of the first race ever with Later */
	private static void later() {
		waitFor(() -> current() != canvas);
		display().commandAction(midlet.laterCommand, current());
		waitFor(() -> current() == canvas);
	}

	private static String scoreShown() {
		Object screen = read(RaceCanvas.class, canvas, "scoreScreen");
		return ((String[]) read(IntroScreen.class, screen, "lines"))[2];
	}

	private static boolean openedEndsWith(String url) {
		// toArray copies the Vector under its lock, so messages that another thread adds during
		// the search do not disturb it.
		return Arrays.stream(opened.toArray(new String[0])).anyMatch(text -> text.endsWith(url));
	}

	private static Object read(Class<?> type, Object owner, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	private static javax.microedition.lcdui.Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	private static void press(int key) {
		display().keyPressed(key);
		sync();
	}

	private static void tap(int x, int y) {
		display().pointerPressed(x, y);
		display().pointerReleased(x, y);
		sync();
	}

	/** Waits until the phone has handled the events sent so far */
	private static void sync() {
		CountDownLatch done = new CountDownLatch(1);
		// callSerially runs after the events already queued, so the latch opens once they are
		// handled.
		Display.getDisplay(midlet).callSerially(done::countDown);
		try {
			assertTrue(done.await(10, TimeUnit.SECONDS));
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	private static void waitFor(BooleanSupplier condition) {
		// A 90-second limit leaves room for the countdown and a full race.
		long end = System.currentTimeMillis() + 90000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
