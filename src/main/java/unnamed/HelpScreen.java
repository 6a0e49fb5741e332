package unnamed;

import peldeVex.ApplicationMidlet;
import peldeVex.RaceCanvas;

/**
 * How to play; any key or tap returns to the menu
 */
public final class HelpScreen extends IntroScreen {

	public HelpScreen(RaceCanvas canvas, ApplicationMidlet midlet) {

		super(canvas, midlet);

		lines = new String[] { "HELP", "RIGHT or tap lower right:",
				"accelerate", "LEFT or tap lower left:",
				"shift up (gears 1-4)", "Reach the finish line",
				"before the opponent.", "After a race: 1 retry,",
				"2 main menu, 3 next race", "Any key: back" };

	}

}
