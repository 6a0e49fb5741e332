package peldeVex;

import java.util.TimerTask;

/**
 * Drives the race: the countdown, the frame updates and the wheels, then a repaint
 */
public final class RaceTimerTask extends TimerTask {

	private RaceCanvas canvas;

	/**
	 * the countdown step on show and since when
	 */
	private int shownStep = -1;

	private long shownSince = 0;

	public RaceTimerTask(RaceCanvas canvas) {

		this.canvas = canvas;

	}

	public void run() {

		// Only a running race advances. The repaint below happens on every tick.
		if (RaceCanvas.currentState == RaceCanvas.STATE_MAIN
				&& !RaceCanvas.raceFinished) {

			if (RaceCanvas.countdownActive) {

				long now = System.currentTimeMillis();

				// Each step stays about a second; a new race starts over at step 0.
				if (canvas.countdownStep != shownStep) {

					shownStep = canvas.countdownStep;

					shownSince = now;

				} else if (now - shownSince >= 1000) {

					// Steps run 0 to 4, each shown about a second, so the countdown ends about
					// five seconds after step 0 appears.
					if (canvas.countdownStep < 4) {

						canvas.countdownStep++;

					} else {

						RaceCanvas.countdownActive = false;

					}

				}

			}

			canvas.updateFrame();

			if (RaceCanvas.accelerating) {

				RaceCanvas.wheelSprite1.nextFrame();

				RaceCanvas.wheelSprite2.nextFrame();

			}

		}

		canvas.refresh();

	}

}
