/*
 * Starts the game on the first startApp: it builds the race canvas, starts its game and asks the
 * ad network for banners with the canvas as listener, then shows the canvas. A later startApp only
 * shows the canvas again. StartMenuScreen sets the canvas's shared state to the menu and repaints.
 * checkRateMe shows a rating form once, and commandAction returns to the canvas after either
 * answer.
 */
package peldeVex;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import ads.AdNetwork;

/**
 * The start of the game: shows the race canvas and the screens around it
 */
public final class ApplicationMidlet extends MIDlet implements CommandListener {

	RaceCanvas canvas;

	Command rateCommand = new Command("Rate", Command.OK, 1);

	Command laterCommand = new Command("Later", Command.BACK, 2);

	protected void startApp() {

		// Without this check, a resume after pauseApp would build a second canvas and send a
		// second banner request.
		if (canvas == null) {

			canvas = new RaceCanvas(this);

			canvas.startGame();

			AdNetwork.requestBanners(canvas);

		}

		Display.getDisplay(this).setCurrent(canvas);

	}

	protected void pauseApp() {

	}

	protected void destroyApp(boolean unconditional) {

	}

	/**
	 * Shows the menu
	 */
	public void StartMenuScreen() {

		RaceCanvas.currentState = RaceCanvas.STATE_MENU;

		canvas.repaint();

	}

	/**
	 * Asks for a rating once, after the first race ever finished
	 */
	public void checkRateMe() {

		if (PrefsStore.load("rateMe").length() == 0) {

			// The flag is saved before the form shows, so a prompt left unanswered is still not
			// asked again.
			PrefsStore.save("rateMe", "asked");

			Form form = new Form("Rate me");

			form.append("Enjoying the race? Please rate it.");

			form.addCommand(rateCommand);

			form.addCommand(laterCommand);

			form.setCommandListener(this);

			Display.getDisplay(this).setCurrent(form);

		}

	}

	public void commandAction(Command c, Displayable d) {

		if (c == rateCommand) {

			try {

				// A failed request is ignored, and the canvas comes back either way.
				platformRequest(getAppProperty("MIDlet-Info-URL"));

			} catch (Exception e) {

			}

		}

		Display.getDisplay(this).setCurrent(canvas);

	}

}
