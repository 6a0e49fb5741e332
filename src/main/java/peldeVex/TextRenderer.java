package peldeVex;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws text with the bitmap font: one row of glyphs a style
 */
public final class TextRenderer {

	/**
	 * the glyphs of each row, left to right
	 */
	private static final String GLYPHS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	public static Image fontImage;

	static {

		try {

			// A missing file leaves fontImage null, and drawText then throws.
			fontImage = Image.createImage("/res/item/decorator/font.png");

		} catch (Exception e) {

		}

	}

	/**
	 * Draws text in the glyphs of the given row, spacing pixels apart; centred is 1 to centre it
	 * on x, y (else x, y is its top left), transform is the Sprite transform of each glyph.
	 * Characters without a glyph leave a gap.
	 */
	public void drawText(Graphics g, String text, int x, int y, int spacing,
			int centred, int transform, int row) {

		// The image holds 36 glyphs across and 4 rows down, so row must be 0 to 3. A 360 by 40
		// image gives 10 by 10 glyphs.
		int glyphWidth = fontImage.getWidth() / GLYPHS.length();

		int glyphHeight = fontImage.getHeight() / 4;

		if (centred == 1) {

			// The width leaves out the trailing gap: 3 glyphs 10 wide with spacing 2 measure 34,
			// so x moves left 17.
			x -= (text.length() * (glyphWidth + spacing) - spacing) / 2;

			y -= glyphHeight / 2;

		}

		for (int i = 0; i < text.length(); i++) {

			// Lower-case letters are not in GLYPHS either.
			int glyph = GLYPHS.indexOf(text.charAt(i));

			if (glyph >= 0) {

				g.drawRegion(fontImage, glyph * glyphWidth, row * glyphHeight,
						glyphWidth, glyphHeight, transform, x + i
								* (glyphWidth + spacing), y, Graphics.LEFT
								| Graphics.TOP);

			}

		}

	}

}
