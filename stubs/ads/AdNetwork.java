package ads;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import unnamed.AdListener;

/**
 * Stand-in for the outside ad network, which is not rebuilt here. It serves one banner from
 * this machine: the PNG file named by the system property ads.banner, linking to ads.link.
 * Without both, or when the file does not read, it answers with an error code.
 */
public final class AdNetwork implements Runnable {

	/**
	 * the settings are missing
	 */
	public static final int NO_SETTINGS = 1;

	/**
	 * the banner file does not read
	 */
	public static final int NO_BANNER = 2;

	private AdListener listener;

	private AdNetwork(AdListener listener) {

		this.listener = listener;

	}

	/**
	 * Asks for banners; the answer comes to listener on another thread
	 */
	public static void requestBanners(AdListener listener) {

		new Thread(new AdNetwork(listener)).start();

	}

	public void run() {

		String banner = System.getProperty("ads.banner");

		String link = System.getProperty("ads.link");

		if (banner == null || link == null) {

			listener.adsReceivedError(NO_SETTINGS);

			return;

		}

		Image image;

		try {

			InputStream in = new FileInputStream(banner);

			try {

				image = Image.createImage(in);

			} finally {

				in.close();

			}

		} catch (Exception e) {

			listener.adsReceivedError(NO_BANNER);

			return;

		}

		Vector ads = new Vector();

		ads.addElement(image);

		ads.addElement(link);

		listener.adsReceived(ads);

	}

}
