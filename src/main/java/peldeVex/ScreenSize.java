package peldeVex;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen size of the display, measured once when this class loads
 */
public final class ScreenSize {

	public static int width, height;

	static {

		Canvas canvas = new Canvas() {

			protected void paint(Graphics g) {

			}

		};

		// Full-screen mode is set before measuring, so the size is the whole display and not the
		// normal canvas area.
		canvas.setFullScreenMode(true);

		width = canvas.getWidth();

		height = canvas.getHeight();

	}

}
