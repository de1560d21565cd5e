/*
 * Options canvas that lets the player turn sound and usage statistics on and off. Both choices are
 * kept as two bytes in record 1 of the "options" record store: byte 0 is sound and byte 1 is
 * statistics, each 1 for on and 0 for off, and 2 in byte 1 means the player has not answered yet.
 * The static load and save also let other screens read and set the statistics choice. The key,
 * pointer and paint handlers share itemSelected, and each toggle is saved at once.
 */
package garmevo.java2megames.bowling;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class OptionsScreen extends GameCanvas {
	private static final String STORE_NAME = "options";
	/**
	 * Value of the statistics byte before any choice; getAnalyticsState turns it into null.
	 */
	private static final byte NOT_CHOSEN = 2;
	private final static int ITEM_SOUND = 0;
	private final static int ITEM_ANALYTICS = 1;
	/**
	 * y of the sound row's text; the pointer band and the selector image are placed from it.
	 */
	private final static int OFFSET_SOUND = 130;
	private final static int OFFSET_ANALYTICS = 160;
	private Image bgImage, logo, infoBar, menuItem, menuSelector;
	private MainMenuScreen mmScreen;
	private MIDlet midlet;
	private int itemSelected = ITEM_SOUND;

	public OptionsScreen(MIDlet midlet, MainMenuScreen mmScreen) {
		super(false);
		setFullScreenMode(true);
		this.midlet = midlet;
		this.mmScreen = mmScreen;
		try {
			bgImage = Image.createImage("/MENU_HIGHSCORES_BG.png");
			infoBar = Image.createImage("/MENU_INFO_BAR.png");
			logo = Image.createImage("/LOGO.png");
			menuItem = Image.createImage("/MENU_BUTTON_BG.png");
			menuSelector = Image.createImage("/MENU_SELECTOR.png");
		} catch (Exception e) {
			System.out.println("Options screen images not loaded " + e);
		}
	}

	public void start() {
		// With no store yet, the fallback record gives 0, so sound starts off.
		MainMenuScreen.sound = load()[ITEM_SOUND] == 1;
	}

	public static Boolean getAnalyticsState() {
		byte choice = load()[ITEM_ANALYTICS];
		// Null when the player has not answered, so a caller can tell "never asked" apart from
		// "off".
		return choice == NOT_CHOSEN ? null : new Boolean(choice == 1);
	}

	static void setAnalyticsState(boolean on) {
		save(ITEM_ANALYTICS, on);
	}

	private static byte[] load() {
		try {
			RecordStore store = RecordStore.openRecordStore(STORE_NAME, false);
			byte[] choices = store.getRecord(1);
			store.closeRecordStore();
			return choices;
		} catch (Exception e) {
			// Any failure, such as a missing store, counts as a new device: sound off and
			// statistics not chosen.
			return new byte[] {0, NOT_CHOSEN};
		}
	}

	private static void save(int item, boolean on) {
		// Reads the whole record and changes one byte, so the other choice is written back
		// unchanged.
		byte[] choices = load();
		choices[item] = (byte) (on ? 1 : 0);
		try {
			RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
			// A new store has no records, and the first record added gets id 1, which load reads.
			if (store.getNumRecords() == 0) {
				store.addRecord(choices, 0, choices.length);
			} else {
				store.setRecord(1, choices, 0, choices.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Options not saved " + e);
		}
	}

	private void toggle() {
		if (itemSelected == ITEM_SOUND) {
			MainMenuScreen.sound = !MainMenuScreen.sound;
			save(ITEM_SOUND, MainMenuScreen.sound);
		} else {
			// Not chosen counts as off, so the first toggle from the value 2 stores 1 (on).
			save(ITEM_ANALYTICS, !Boolean.TRUE.equals(getAnalyticsState()));
		}
		repaint();
	}

	protected void keyPressed(int keyCode) {
		if (keyCode == 109 || keyCode == KEY_NUM0) {
			Display.getDisplay(midlet).setCurrent(mmScreen);
			return;
		}
		switch (getGameAction(keyCode)) {
		case UP:
		case DOWN:
			// There are only two rows, so 1 - 0 = 1 and 1 - 1 = 0 flip the selection.
			itemSelected = 1 - itemSelected;
			repaint();
			break;
		case FIRE:
			toggle();
			break;
		default:
			break;
		}
	}

	protected void pointerPressed(int x, int y) {
		super.pointerPressed(x, y);
		// Each band is 20 pixels tall with exclusive ends: 121 to 139 for sound and 151 to 169 for
		// statistics. A tap selects the row and toggles it at once.
		if (y > OFFSET_SOUND - 10 && y < OFFSET_SOUND + 10) {
			itemSelected = ITEM_SOUND;
			toggle();
		} else if (y > OFFSET_ANALYTICS - 10 && y < OFFSET_ANALYTICS + 10) {
			itemSelected = ITEM_ANALYTICS;
			toggle();
		}
	}

	public void paint(Graphics g) {
		g.setColor(0x2c1406);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(bgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(logo, 120, 20, Graphics.TOP | Graphics.HCENTER);
		g.drawImage(infoBar, 0, 304, Graphics.TOP | Graphics.LEFT);
		g.drawImage(itemSelected == ITEM_SOUND ? menuSelector : menuItem, 120, OFFSET_SOUND - 2, Graphics.TOP | Graphics.HCENTER);
		g.drawImage(itemSelected == ITEM_ANALYTICS ? menuSelector : menuItem, 120, OFFSET_ANALYTICS - 2, Graphics.TOP | Graphics.HCENTER);
		g.setColor(0);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.drawString("Sound: " + (MainMenuScreen.sound ? "On" : "Off"), 120, OFFSET_SOUND, Graphics.TOP | Graphics.HCENTER);
		// Reads RMS on every repaint through getAnalyticsState.
		g.drawString("Statistics: " + (Boolean.TRUE.equals(getAnalyticsState()) ? "On" : "Off"), 120, OFFSET_ANALYTICS, Graphics.TOP | Graphics.HCENTER);
	}
}
