package peldeVex;

import javax.microedition.lcdui.Graphics;

/**
 * The outcome of the race on the back panel; a tap returns to the menu
 */
final class ResultScreen {

	private RaceCanvas canvas;

	ResultScreen(RaceCanvas canvas, ApplicationMidlet midlet) {

		this.canvas = canvas;

	}

	void draw(Graphics g) {

		// The panel is centred on the screen and the text's baseline sits at its middle.
		g.drawImage(RaceCanvas.backPanel, RaceCanvas.screenWidth / 2,
				RaceCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);

		// Any outcome other than a win shows the losing text.
		String outcome = "YOU LOOSE";

		if (RaceCanvas.raceOutcome == RaceCanvas.OUTCOME_WIN) {

			outcome = "YOU WON";

		}

		g.drawString(outcome, RaceCanvas.screenWidth / 2,
				RaceCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.BASELINE);

	}

	void handlePointer(int x, int y) {

		// The tap position is ignored.
		canvas.returnToMenu();

	}

}
