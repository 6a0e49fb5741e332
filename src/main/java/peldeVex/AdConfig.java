package peldeVex;

import javax.microedition.lcdui.Image;

/**
 * The banners on show and their links
 */
public final class AdConfig {

	/**
	 * Static and never set here, so both stay null until assigned.
	 */
	public static Image firstAdImage, secondAdImage;

	public static String firstAdLink, secondAdLink;

	/**
	 * false while the "PRESS n" hints show on the result panel
	 */
	public static boolean hidePressHints = false;

}
