/*
 * Draws and drives the menu on the race canvas. The list holds the five main items, or only
 * CONTINUE while RaceCanvas.raceFinished is set, and it is laid out from the sizes given to
 * setScreenSize. Until that call, every button sits at the top left. Keys move a selection that
 * wraps, and SELECT picks it; a tap on a button picks that button. choose sets the canvas's shared
 * state and, on CONTINUE, stores a tournament win as the best score when it is higher.
 */
package peldeVex;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The menu: RACE, TOURNAMENT, SCORE, HELP and EXIT, or CONTINUE once a race is finished
 */
public final class MenuScreen {

	public static MenuScreen instance;

	private static final String[] MAIN_ITEMS = { "RACE", "TOURNAMENT", "SCORE",
			"HELP", "EXIT" };

	private static final String[] FINISHED_ITEMS = { "CONTINUE" };

	private ApplicationMidlet midlet;

	private int selected = 0;

	/**
	 * These are the centre column, the y of the first button and the gap between buttons; on a 240
	 * by 320 screen they are 120, 80 and 40.
	 */
	private int centreX, top, step;

	public MenuScreen(ApplicationMidlet midlet) {

		this.midlet = midlet;

		instance = this;

	}

	/**
	 * Lays the buttons out down the screen
	 */
	public void setScreenSize(int smallerSide, int largerSide) {

		centreX = smallerSide / 2;

		top = largerSide / 4;

		step = largerSide / 8;

	}

	private String[] items() {

		if (RaceCanvas.raceFinished) {

			return FINISHED_ITEMS;

		}

		return MAIN_ITEMS;

	}

	public void draw(Graphics g) {

		String[] items = items();

		Image button = RaceCanvas.buttonImage;

		for (int i = 0; i < items.length; i++) {

			int y = top + i * step;

			if (i == selected) {

				g.setColor(246, 234, 46);

				g.fillRect(centreX - button.getWidth() / 2 - 3, y
						- button.getHeight() / 2 - 3, button.getWidth() + 6,
						button.getHeight() + 6);

			}

			g.drawImage(button, centreX, y, Graphics.HCENTER | Graphics.VCENTER);

			g.setColor(255, 255, 255);

			g.drawString(items[i], centreX, y - g.getFont().getHeight() / 2,
					Graphics.HCENTER | Graphics.TOP);

		}

	}

	public void handleKey(int key) {

		int count = items().length;

		// Raw key codes: -1 moves up, -2 moves down and -5 chooses; any other key is ignored.
		if (key == -1) {

			// Adding count before subtracting keeps the index non-negative: with 5 items, UP from
			// 0 gives (0+5-1)%5 = 4, which is EXIT.
			selected = (selected + count - 1) % count;

		} else if (key == -2) {

			selected = (selected + 1) % count;

		} else if (key == -5) {

			choose();

		}

	}

	public void handlePointer(int x, int y) {

		int count = items().length;

		for (int i = 0; i < count; i++) {

			// The hit box is the button image centred on each row, and the edges themselves do not
			// count.
			if (Math.abs(x - centreX) < RaceCanvas.buttonImage.getWidth() / 2
					&& Math.abs(y - (top + i * step)) < RaceCanvas.buttonImage
							.getHeight() / 2) {

				selected = i;

				choose();

				return;

			}

		}

	}

	private void choose() {

		RaceCanvas canvas = midlet.canvas;

		// The choice is read before selected resets, so the next list, perhaps the one-item
		// CONTINUE list, opens on its first item.
		int item = selected;

		selected = 0;

		if (RaceCanvas.raceFinished) {

			// CONTINUE: keep the score, then the canvas shows its own result panel
			keepScore(canvas);

			RaceCanvas.canRetry = false;

			RaceCanvas.currentState = RaceCanvas.STATE_MAIN;

		} else if (item <= 1) {

			// RACE and TOURNAMENT both start from raceIndex 0 and differ only in resultType.
			if (item == 0) {

				RaceCanvas.resultType = RaceCanvas.RESULT_WIN_OR_LOSE;

			} else {

				RaceCanvas.resultType = RaceCanvas.RESULT_TOURNAMENT;

			}

			canvas.raceIndex = 0;

			canvas.prepareRace();

			RaceCanvas.currentState = RaceCanvas.STATE_MAIN;

		} else if (item == 2) {

			RaceCanvas.currentState = RaceCanvas.STATE_SCREEN_SCORE;

		} else if (item == 3) {

			RaceCanvas.currentState = RaceCanvas.STATE_SCREEN_HELP;

		} else {

			// Any other index is EXIT, the last main item.
			midlet.destroyApp(true);

			midlet.notifyDestroyed();

		}

	}

	/**
	 * A won tournament race scores its number, kept as the best when higher
	 */
	private void keepScore(RaceCanvas canvas) {

		if (RaceCanvas.resultType == RaceCanvas.RESULT_TOURNAMENT
				&& RaceCanvas.raceOutcome == RaceCanvas.OUTCOME_WIN) {

			// The score is the race number: a win with raceIndex 2 scores 3, which is saved only
			// when nothing is stored yet or 3 beats the stored best.
			int score = canvas.raceIndex + 1;

			String best = PrefsStore.load("MAXscore");

			if (best.length() == 0 || score > Integer.parseInt(best)) {

				PrefsStore.save("MAXscore", String.valueOf(score));

			}

		}

	}

}
