/*
 * Stand-in for the Inneractive ad SDK (an outside ad service, not rebuilt here).
 * There is no ad network: every interstitial request fails, and the screen that
 * was shown is handed back, as a real interstitial does when it closes.
 */
package InneractiveSDK;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class IADView {

	public static void displayInterstitialAd(MIDlet midlet, InneractiveAdEventsListener listener) {
		Display display = Display.getDisplay(midlet);
		Displayable shown = display.getCurrent();
		listener.inneractiveOnFailedToReceiveAd();
		display.setCurrent(shown);
	}
}
