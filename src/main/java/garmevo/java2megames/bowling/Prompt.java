/*
 * Startup question about usage statistics. The answer is stored through OptionsScreen, the
 * CalmeVia SDK is started only on "Yes", and the splash screen follows either way.
 */
package garmevo.java2megames.bowling;

import com.calmevia.CalmeVia;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class Prompt implements CommandListener {
	private MIDlet midlet;
	private String calmeViaKey;
	private List list = new List("Send anonymous usage statistics?", Choice.IMPLICIT);

	public Prompt(MIDlet midlet, String calmeViaKey) {
		this.midlet = midlet;
		this.calmeViaKey = calmeViaKey;
		list.append("Yes", null);
		list.append("No", null);
		list.setCommandListener(this);
	}

	public Displayable getDisplayable() {
		return list;
	}

	/**
	 * An IMPLICIT list fires its select command when an item is chosen; index 0 is "Yes".
	 */
	public void commandAction(Command c, Displayable d) {
		boolean yes = list.getSelectedIndex() == 0;
		OptionsScreen.setAnalyticsState(yes);
		if (yes) {
			CalmeVia.OnApplicationStart(calmeViaKey, midlet);
		}
		Display.getDisplay(midlet).setCurrent(new SplashScreen(midlet));
	}
}
