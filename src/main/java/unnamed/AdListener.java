package unnamed;

import java.util.Vector;

/**
 * What the ad network calls back with the banners it has, or why it has none
 */
public interface AdListener {

	/**
	 * @param imglinks a banner Image, then its link String
	 */
	void adsReceived(Vector imglinks);

	/**
	 * The code values are defined by the ad network.
	 */
	void adsReceivedError(int code);

}
