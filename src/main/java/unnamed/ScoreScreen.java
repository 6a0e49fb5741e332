package unnamed;

import javax.microedition.lcdui.Graphics;

import peldeVex.ApplicationMidlet;
import peldeVex.PrefsStore;
import peldeVex.RaceCanvas;

/**
 * The best score; any key or tap returns to the menu
 */
public final class ScoreScreen extends IntroScreen {

	/**
	 * true while the score on show has been read from the store
	 */
	public static boolean scoreActive = false;

	public ScoreScreen(RaceCanvas canvas, ApplicationMidlet midlet) {

		super(canvas, midlet);

	}

	public void draw(Graphics g) {

		// The store is read once a visit, not every frame. returnToMenu clears the flag so the
		// next visit reads it again.
		if (!scoreActive) {

			String best = PrefsStore.load("MAXscore");

			if (best.length() == 0) {

				// No stored best shows as 0.
				best = "0";

			}

			lines = new String[] { "BEST SCORE", "", best, "", "Any key: back" };

			scoreActive = true;

		}

		super.draw(g);

	}

	protected void returnToMenu() {

		scoreActive = false;

		super.returnToMenu();

	}

}
