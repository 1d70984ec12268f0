/*
 * Central static registry of resource locations under /bin and of Image slots that other code
 * fills; nothing here loads an image. The only method, skipToHtmlEnd, opens a named resource
 * through Collision.openStream, reads it line by line until a line contains a closing html tag or
 * the stream ends, then closes the reader. Any exception along the way is printed and swallowed,
 * so callers get no signal of failure. loadStep is a shared counter that starts at 0.
 */
package app.game;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Image;

public final class ResourcePaths {

	/**
	 * Both directory paths end in '/', so a file name can be appended directly.
	 */
	public static String splitDir = "/bin/split/";
	public static String scriptDir = "/bin/Script/";

	public static int loadStep = 0;

	/**
	 * Fixed binary data files, all in the same ani directory.
	 */
	public static String animationPath = "/bin/ani/animation.bin";
	public static String choicePath = "/bin/ani/choice.bin";
	public static String configPath = "/bin/ani/config.bin";
	public static String cssPath = "/bin/ani/CSS.bin";
	public static String flyerPath = "/bin/ani/flyer.bin";
	public static String gameDataPath = "/bin/ani/gameData.bin";
	public static String keyArrayPath = "/bin/ani/keyArray.bin";
	public static String mapPath = "/bin/ani/map.bin";
	public static String questVarPath = "/bin/ani/questvar.bin";
	public static String resPath = "/bin/ani/res.bin";
	public static String scenesPath = "/bin/ani/scenes.bin";
	public static String scriptPath = "/bin/ani/script.bin";
	public static String stringPath = "/bin/ani/string.bin";
	public static String uiFormPath = "/bin/ani/uiform.bin";
	public static String uiResPath = "/bin/ani/uires.bin";

	/**
	 * All numbered slots start null and are assigned by other code.
	 */
	public static Image image1 = null;
	public static Image image2 = null;
	public static Image image3 = null;
	public static Image image4 = null;
	public static Image image5 = null;
	public static Image image6 = null;
	public static Image image7 = null;
	public static Image image8 = null;
	public static Image image9 = null;
	public static Image image10 = null;
	public static Image image11 = null;
	public static Image image12 = null;
	public static Image image13 = null;
	public static Image image14 = null;
	public static Image image15 = null;
	public static Image image16 = null;
	public static Image image17 = null;
	public static Image image18 = null;
	public static Image image19 = null;
	public static Image image20 = null;
	public static Image image21 = null;
	public static Image image22 = null;
	public static Image image23 = null;
	public static Image image24 = null;
	public static Image image25 = null;
	public static Image image26 = null;
	public static Image image27 = null;
	public static Image image28 = null;
	public static Image image29 = null;
	public static Image image30 = null;
	public static Image image31 = null;
	public static Image image32 = null;
	public static Image image33 = null;
	public static Image image34 = null;
	public static Image image35 = null;
	public static Image image36 = null;
	public static Image image37 = null;
	public static Image image38 = null;
	public static Image image39 = null;
	public static Image image40 = null;
	public static Image image41 = null;
	public static Image image42 = null;
	public static Image image43 = null;
	public static Image image44 = null;
	public static Image image45 = null;
	public static Image image46 = null;
	public static Image image47 = null;
	public static Image image48 = null;
	public static Image image49 = null;
	public static Image image50 = null;
	public static Image image51 = null;
	public static Image image52 = null;
	public static Image image53 = null;
	public static Image image54 = null;
	public static Image image55 = null;
	public static Image image56 = null;
	public static Image image57 = null;
	public static Image image58 = null;
	public static Image image59 = null;
	public static Image image60 = null;
	public static Image image61 = null;
	public static Image image62 = null;
	public static Image image63 = null;

	/** ScreenManager's images: its inventory badges (loaded for screens 3 and 11) and screens. */
	public static Image imgNo2, imgNo3, imgNo4, imgNo5, imgNo6, imgXun1, imgXun2, imgXun3, imgLv1, imgLv2,
			imgLv3, imgYgm, imgYzb, winImage, menuImage1, menuImage2, musicOnImage, musicOffImage, screen7Image;

	// Reads the resource line by line up to the closing html tag.
	public static void skipToHtmlEnd() {
		try {
			DataInputStream stream;
			stream = Collision.openStream("/bin/ani/reName");
			// InputStreamReader without a charset decodes with the platform default encoding.
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
			String line = null;
			do {
				line = reader.readLine();
				// Reaching the end of the stream without a closing tag also ends the loop.
				if (line == null) {
					break;
				}
			} while (line.indexOf("</HTML>") == -1 && line.indexOf("</html>") == -1);
			reader.close();

		} catch (Exception e) {
			// Failures are only printed, and the method returns normally.
			e.printStackTrace();
		}
	}
}
