package peldeVex;

import javax.microedition.lcdui.Image;

/**
 * Image helpers
 */
public final class ImageUtil {

	/**
	 * the icon that leads back to the menu, loaded once
	 */
	public static Image menuIcon;

	static {

		// A missing file leaves menuIcon null instead of failing class loading.
		try {

			menuIcon = Image.createImage("/res/item/controls/menu.png");

		} catch (Exception e) {

		}

	}

	/**
	 * Returns a copy of the image scaled to w by h pixels, alpha kept
	 */
	public static Image resize(Image source, int w, int h) {

		int sourceWidth = source.getWidth();

		int sourceHeight = source.getHeight();

		int[] sourcePixels = new int[sourceWidth * sourceHeight];

		source.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);

		int[] pixels = new int[w * h];

		for (int y = 0; y < h; y++) {

			int sourceRow = (y * sourceHeight / h) * sourceWidth;

			for (int x = 0; x < w; x++) {

				// Nearest neighbour: shrinking 100 to 50 wide reads source columns 0, 2, 4 and so
				// on.
				pixels[y * w + x] = sourcePixels[sourceRow + x * sourceWidth / w];

			}

		}

		return Image.createRGBImage(pixels, w, h, true);

	}

}
