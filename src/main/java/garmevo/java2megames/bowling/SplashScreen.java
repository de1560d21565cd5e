/*
 * Full-screen splash that shows the logo over the background. Its constructor starts a thread that
 * waits two seconds and then opens the main menu through MainApp.
 */
package garmevo.java2megames.bowling;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

public class SplashScreen extends GameCanvas implements Runnable {
	private static final int SPLASH_TIME = 2000;
	private Image bgImage, logo;
	private MIDlet midlet;

	public SplashScreen(MIDlet midlet) {
		super(false);
		setFullScreenMode(true);
		this.midlet = midlet;
		try {
			bgImage = Image.createImage("/MENU_HIGHSCORES_BG.png");
			logo = Image.createImage("/LOGO.png");
		} catch (Exception e) {
			System.out.println("Splash screen images not loaded " + e);
		}
		new Thread(this).start();
	}

	/**
	 * An interrupt only shortens the wait; the menu still opens. The cast requires the MIDlet to
	 * be a MainApp.
	 */
	public void run() {
		try {
			Thread.sleep(SPLASH_TIME);
		} catch (InterruptedException ie) {
		}
		((MainApp) midlet).mainMenu(Display.getDisplay(midlet));
	}

	public void paint(Graphics g) {
		g.setColor(0x2c1406);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(bgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		// The logo is centred on the canvas's actual size, not placed at fixed coordinates as on
		// the options screen.
		g.drawImage(logo, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
	}
}
