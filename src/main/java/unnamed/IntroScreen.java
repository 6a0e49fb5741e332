package unnamed;

import javax.microedition.lcdui.Graphics;

import peldeVex.ApplicationMidlet;
import peldeVex.RaceCanvas;

/**
 * The first screen: a title and a prompt; any key or tap goes on to the menu
 */
public class IntroScreen {

	private RaceCanvas canvas;

	/**
	 * the lines shown, top to bottom
	 */
	protected String[] lines = { "DRAG RACE", "", "Press any key" };

	public IntroScreen(RaceCanvas canvas, ApplicationMidlet midlet) {

		this.canvas = canvas;

	}

	public void draw(Graphics g) {

		g.setColor(255, 255, 255);

		for (int i = 0; i < lines.length; i++) {

			// Lines are neither wrapped nor scaled to the screen.
			g.drawString(lines[i], RaceCanvas.screenWidth / 2, 60 + i * 20,
					Graphics.HCENTER | Graphics.TOP);

		}

	}

	public void handleKey(int key) {

		returnToMenu();

	}

	public void handlePointer(int x, int y) {

		returnToMenu();

	}

	/**
	 * Subclasses override this to clear their own state before leaving, as ScoreScreen does.
	 */
	protected void returnToMenu() {

		canvas.returnToMenu();

	}

}
