/*
 * Shows a full-screen about page with a logo, background art, a privacy button image, and the
 * vendor, name and version read from the application descriptor. Key 109 or 0 returns to the main
 * menu screen given to the constructor. Key 103 or 5, or a touch in a band of rows, asks the
 * platform to open the privacy page. All images load once in the constructor, and a load failure
 * is only printed.
 */
package garmevo.java2megames.bowling;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

public class AboutScreen extends GameCanvas {
	private LayerManager layerManager = new LayerManager();
	private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
	private Image bgImage, logo, infoBar, aboutBG, policy;
	private MainMenuScreen mmScreen_;
	private MIDlet midlet_;
	private Sprite bgSprite;
	private static final String privacyURL = "http://www.game-maker.example/privacypolicy.html";
	
	public AboutScreen(MIDlet midlet, MainMenuScreen mmScreen) {
		// Passing false keeps key events flowing to keyPressed.
		super(false);
		setFullScreenMode(true);
		midlet_=midlet;
		mmScreen_=mmScreen;
		try {
			bgImage = Image.createImage("/MENU_HIGHSCORES_BG.png");
			infoBar = Image.createImage("/MENU_INFO_BAR.png");
			aboutBG = Image.createImage("/ABOUT_BG.png");
			logo = Image.createImage("/LOGO.png");
			policy = Image.createImage("/privacy_btn.png");
			bgSprite = new Sprite(bgImage);
			layerManager = new LayerManager();
			layerManager.append(bgSprite);
		} catch (Exception rse) {
			System.out.println("Record Store Exception in the ctor."+rse);
		}
	}
	
	//Check if the user pressed policy button
	protected void pointerPressed(int x, int y) {
		super.pointerPressed(x, y);
		// Only the vertical position is tested, so a touch at any x between rows 220 and 270 opens
		// the policy.
		if ((y >= 220) && (y <= 270)){
			openPolicy();
		}
	}
	
	protected void keyPressed(int keyCode){
		System.out.println("Main menu screen Pressed key "+keyCode);
		switch(keyCode){
			// Key code 109 is handled the same as the 0 key.
			case 109:
			case KEY_NUM0:
				Display.getDisplay(midlet_).setCurrent(mmScreen_);
				break;
			case 103:
			case KEY_NUM5:
				openPolicy();
				break;
		}	
	}
	
	public void paint(Graphics g) {
		g.setColor(0x2c1406);
		// The screen is filled first so any area the images leave uncovered shows this colour.
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(bgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(aboutBG, 5, 120, Graphics.TOP | Graphics.LEFT);
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,Font.SIZE_LARGE));
		g.drawImage(logo, 120, 20, Graphics.HCENTER | Graphics.TOP);
		g.drawImage(infoBar, 0, 304, Graphics.TOP | Graphics.LEFT);
		g.drawImage(policy, 30, 250, Graphics.TOP | Graphics.LEFT);
		g.setColor(0);
		g.setFont(font);
		g.drawString("Developer name:", 40, 130, Graphics.TOP | Graphics.LEFT);
		// The text lines are drawn 15 pixels below their labels.
		g.drawString(midlet_.getAppProperty("MIDlet-Vendor"), 40, 145, Graphics.TOP | Graphics.LEFT);
		g.drawString("Application name:", 40, 165, Graphics.TOP | Graphics.LEFT);
		g.drawString(midlet_.getAppProperty("MIDlet-Name"), 40, 180, Graphics.TOP | Graphics.LEFT);
		g.drawString("Application version:", 40, 200, Graphics.TOP | Graphics.LEFT);
		g.drawString(midlet_.getAppProperty("MIDlet-Version"), 40, 215, Graphics.TOP | Graphics.LEFT);
	}
	
	private void openPolicy()
    {
        try
        {
            // A failed request is caught and printed, so the about screen stays shown.
            midlet_.platformRequest(privacyURL);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
