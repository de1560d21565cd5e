package garmevo.java2megames.bowling;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class RMSGameScores extends GameCanvas {
	private static final String STORE_NAME = "highscores";
	private static final int SCORES_NUMBER = 5;
	private Image bgImage, logo, infoBar;
	private MainMenuScreen mmScreen;
	private MIDlet midlet;
	private Vector scores = new Vector();

	public RMSGameScores(MIDlet midlet, MainMenuScreen mmScreen) {
		super(false);
		setFullScreenMode(true);
		this.midlet = midlet;
		this.mmScreen = mmScreen;
		try {
			bgImage = Image.createImage("/MENU_HIGHSCORES_BG.png");
			infoBar = Image.createImage("/MENU_INFO_BAR.png");
			logo = Image.createImage("/LOGO.png");
		} catch (Exception e) {
			System.out.println("Highscores images not loaded " + e);
		}
		try {
			RecordStore store = RecordStore.openRecordStore(STORE_NAME, false);
			// Record ids run from 1 with no gaps, because addScore always rebuilds the store. The
			// id order is the rank order.
			for (int id = 1; id < store.getNextRecordID(); id++) {
				scores.addElement(Integer.valueOf(new String(store.getRecord(id))));
			}
			store.closeRecordStore();
		} catch (Exception e) {
			System.out.println("No highscores stored yet");
		}
	}

	public void addScore(int score) {
		int place = 0;
		// Using >= places a new score after equal ones. For example, with 300,200,200 a new 200
		// goes to place 3.
		while (place < scores.size() && ((Integer) scores.elementAt(place)).intValue() >= score) {
			place++;
		}
		scores.insertElementAt(new Integer(score), place);
		// Only the top five are kept. A score below all five is inserted at place 5 and then cut
		// off.
		if (scores.size() > SCORES_NUMBER) {
			scores.setSize(SCORES_NUMBER);
		}
		try {
			// The store is deleted and rewritten so ids start at 1 again in rank order. The
			// exception thrown when there is no store yet is ignored.
			RecordStore.deleteRecordStore(STORE_NAME);
		} catch (Exception e) {
		}
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(STORE_NAME, true);
			for (int i = 0; i < scores.size(); i++) {
				byte[] record = scores.elementAt(i).toString().getBytes();
				store.addRecord(record, 0, record.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Highscores not saved " + e);
			try {
				if (store != null) {
					store.closeRecordStore();
				}
			} catch (Exception closed) {
			}
		}
	}

	protected void keyPressed(int keyCode) {
		if (keyCode == 109 || keyCode == KEY_NUM0) {
			Display.getDisplay(midlet).setCurrent(mmScreen);
		}
	}

	public void paint(Graphics g) {
		g.setColor(0x2c1406);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(bgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(logo, 120, 20, Graphics.TOP | Graphics.HCENTER);
		g.drawImage(infoBar, 0, 304, Graphics.TOP | Graphics.LEFT);
		g.setColor(0);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		g.drawString("Highscores", 120, 120, Graphics.TOP | Graphics.HCENTER);
		if (scores.size() == 0) {
			g.drawString("No scores yet", 120, 150, Graphics.TOP | Graphics.HCENTER);
		}
		for (int i = 0; i < scores.size(); i++) {
			// Rows are 25 px apart from y 150, so five scores end at y 250.
			g.drawString((i + 1) + ".   " + scores.elementAt(i), 120, 150 + i * 25, Graphics.TOP | Graphics.HCENTER);
		}
	}
}
