/*
 * Serves as the MIDlet entry point. On start it registers the three sound files, then shows the
 * analytics consent prompt if no choice is stored. Otherwise it starts CalmeVia when analytics was
 * allowed and shows the splash screen.
 */
package garmevo.java2megames.bowling;

import com.calmevia.CalmeVia;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainApp extends MIDlet {
	/**
	 * Built when the MIDlet is constructed, so all menu sub-screens load before startApp runs.
	 */
	MainMenuScreen menu = new MainMenuScreen(this);

	void mainMenu(Display display) {
		display.setCurrent(menu);
		menu.start();
	}

	public void startApp() {
		SoundEffects.initialize(this, prepareSounds());
		String calmeViaKey = getAppProperty("CalmeVia-Key");
		Prompt prompt = new Prompt(this,calmeViaKey);
		Boolean state = OptionsScreen.getAnalyticsState();
		if (state == null) {
			Display.getDisplay(this).setCurrent(prompt.getDisplayable());
		} else {
			if (state) {
				CalmeVia.OnApplicationStart(calmeViaKey,this);
			}
			Display.getDisplay(this).setCurrent(new SplashScreen(this));
		}
		System.out.println("Start app");
	}

	private String[] prepareSounds() {
		String[] sounds = new String[3];

		sounds[0] = "ROLL.mp3";
		sounds[1] = "HIT.mp3";
		sounds[2] = "STRIKE.mp3";

		return sounds;
	}
	public void pauseApp() {


	}

	public void destroyApp(boolean arg0) {

	}

}
