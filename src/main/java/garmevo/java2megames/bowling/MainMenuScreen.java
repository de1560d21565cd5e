/*
 * Draws the main menu on a full-screen canvas from its own thread and opens the chosen screen. The
 * constructor creates the high score, about, help and options screens once and reuses them, while
 * each game gets a new Board. The drawing loop never ends and paints only while isPlay is true.
 * Starting a game or exiting clears isPlay, and showNotify sets it again when the menu returns.
 * Keys move the highlight with wrap-around, and a tap selects by row and fires at once.
 */
package garmevo.java2megames.bowling;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

public class MainMenuScreen extends GameCanvas implements Runnable {

	private LayerManager layerManager = new LayerManager();
	RMSGameScores highscores;
	AboutScreen aboutScreen;
	HelpScreen helpScreen;
	OptionsScreen optionsScreen;
	private MIDlet parent;
	private Board board;
	private Sprite bgSprite;
	private Image menuSelector;
	private Image menuItem;
	private Image title;
	/**
	 * Gates painting in run; it is cleared while a game board is on screen.
	 */
	private boolean isPlay=true;
	private long delay=150;
	public static boolean sound=false;
	/**
	 * Starts at ITEM_NONE, so no row is highlighted until a key or tap picks one.
	 */
	private int itemSelected=0;
	private final static int ITEM_NUMBER=6;
	private final static int ITEM_NONE=0;
	private final static int ITEM_START=1;
	private final static int ITEM_OPTIONS=2;
	private final static int ITEM_HIGHSCORES=3;
	private final static int ITEM_ABOUT=4;
	private final static int ITEM_HELP=5;
	private final static int ITEM_EXIT=6;
	private final static int OFFSET_START=130;
	private final static int OFFSET_OPTIONS=160;
	private final static int OFFSET_HIGHSCORES=190;
	private final static int OFFSET_ABOUT=220;
	private final static int OFFSET_HELP=250;
	private final static int OFFSET_EXIT=280;

	public MainMenuScreen(MIDlet parent){
		super(false);
		setFullScreenMode(true);
		this.parent=parent;
		Image bgImage = null;
		try {
			bgImage = Image.createImage("/MENU_HIGHSCORES_BG.png");
			menuSelector = Image.createImage("/MENU_SELECTOR.png");
			menuItem = Image.createImage("/MENU_BUTTON_BG.png");
			title = Image.createImage("/LOGO.png");
			bgSprite = new Sprite(bgImage);
			layerManager = new LayerManager();
			layerManager.append(bgSprite);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		highscores=new RMSGameScores(parent,this);
		aboutScreen=new AboutScreen(parent, this);
		helpScreen=new HelpScreen(parent,this);
		optionsScreen=new OptionsScreen(parent,this);
		optionsScreen.start();
	}
	/**
	 * Each call starts a new thread running the drawing loop.
	 */
	public void start() {
		isPlay=true;
		Thread t=new Thread(this);
		t.start();
	}

	public void run(){
		Graphics g=getGraphics();
		// Redraws every delay ms (150) while isPlay is set; the loop has no exit path.
		for(;;){
			if(isPlay){
				drawScreen(g);
			}
			try{
				Thread.sleep(delay);
			}catch(InterruptedException ie){
			}
		}
	}

	protected void showNotify() {
		isPlay=true;
	}

	protected void keyPressed(int keyCode) {
		System.out.println("Main menu screen " + "Pressed key "+keyCode);
		int ga=getGameAction(keyCode);
		// Digit keys are matched by key code and other keys by game action.
		switch (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9 ? keyCode : ga) {
		case UP:
		case KEY_NUM2:
			itemSelected--;
			// Selection wraps around: UP from nothing or from Start goes to Exit (6), and DOWN
			// from nothing or from Exit goes to Start.
			if (itemSelected < ITEM_START) {
				itemSelected = ITEM_NUMBER;
			}
			break;
		case DOWN:
		case KEY_NUM8:
			itemSelected++;
			if (itemSelected > ITEM_NUMBER)
				itemSelected = ITEM_START;
			break;
		case FIRE:
		case KEY_NUM5:
			firePressed();
			break;
		default:
			break;
		}
	}
	private void firePressed() {
		switch (itemSelected) {
		case ITEM_START:
			// Menu drawing stops before the board takes over the display.
			isPlay = false;
			board = new Board(parent, this, highscores);
			Display.getDisplay(parent).setCurrent(board);
			break;
		case ITEM_OPTIONS:
			Display.getDisplay(parent).setCurrent(optionsScreen);
			break;
		case ITEM_HIGHSCORES:
			Display.getDisplay(parent).setCurrent(highscores);
			break;
		case ITEM_ABOUT:
			Display.getDisplay(parent).setCurrent(aboutScreen);
			break;
		case ITEM_HELP:
			Display.getDisplay(parent).setCurrent(helpScreen);
			break;
		case ITEM_EXIT:
			isPlay=false;
			// notifyDestroyed ends the MIDlet without calling destroyApp.
			parent.notifyDestroyed();
			break;
		default:
			break;
		}
	}
	protected void pointerPressed(int x, int y){
		super.pointerPressed(x, y);
		// Touch bands are 20 pixels high, centred on each label's y and open at both ends, so y
		// 121 to 139 selects Start. A tap outside every band leaves ITEM_NONE, and firePressed
		// does nothing.
		itemSelected=ITEM_NONE;
		if (y>OFFSET_START-10 && y<OFFSET_START+10) {
			itemSelected=ITEM_START;
		}
		if (y>OFFSET_OPTIONS-10 && y<OFFSET_OPTIONS+10) {
			itemSelected=ITEM_OPTIONS;
		}
		if (y>OFFSET_HIGHSCORES-10 && y<OFFSET_HIGHSCORES+10) {
			itemSelected=ITEM_HIGHSCORES;
		}
		if (y>OFFSET_ABOUT-10 && y<OFFSET_ABOUT+10) {
			itemSelected=ITEM_ABOUT;
		}
		if (y>OFFSET_HELP-10 && y<OFFSET_HELP+10) {
			itemSelected=ITEM_HELP;
		}
		if (y>OFFSET_EXIT-10 && y<OFFSET_EXIT+10) {
			itemSelected=ITEM_EXIT;
		}
		firePressed();
		System.out.println("Click detected at:"+x+","+y);
	}

	private void drawScreen(Graphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0);
		// The layer view is fixed to 240 by 320, which the hard-coded positions below assume.
		layerManager.setViewWindow(0, 0, 240, 320);
		layerManager.paint(g, 0, 0);
		g.drawImage(title, 120, 20, Graphics.TOP|Graphics.HCENTER);
		// Buttons sit 2 pixels above each label's y. The selector is drawn over the chosen button
		// before the text, so the label stays on top.
		g.drawImage(menuItem, 120, 128, Graphics.TOP|Graphics.HCENTER);
		g.drawImage(menuItem, 120, 158, Graphics.TOP|Graphics.HCENTER);
		g.drawImage(menuItem, 120, 188, Graphics.TOP|Graphics.HCENTER);
		g.drawImage(menuItem, 120, 218, Graphics.TOP|Graphics.HCENTER);
		g.drawImage(menuItem, 120, 248, Graphics.TOP|Graphics.HCENTER);
		g.drawImage(menuItem, 120, 278, Graphics.TOP|Graphics.HCENTER);
		switch (itemSelected) {
		case ITEM_START:
			g.drawImage(menuSelector, 120, 128, Graphics.TOP|Graphics.HCENTER);
			break;
		case ITEM_OPTIONS:
			g.drawImage(menuSelector, 120, 158, Graphics.TOP|Graphics.HCENTER);
			break;
		case ITEM_HIGHSCORES:
			g.drawImage(menuSelector, 120, 188, Graphics.TOP|Graphics.HCENTER);
			break;
		case ITEM_ABOUT:
			g.drawImage(menuSelector, 120, 218, Graphics.TOP|Graphics.HCENTER);
			break;
		case ITEM_HELP:
			g.drawImage(menuSelector, 120, 248, Graphics.TOP|Graphics.HCENTER);
			break;
		case ITEM_EXIT:
			g.drawImage(menuSelector, 120, 278, Graphics.TOP|Graphics.HCENTER);
			break;
		default:
			break;
		}
		g.setFont(Font.getFont(Font.FACE_SYSTEM,
				Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.drawString("Start Game", 120, 130, Graphics.TOP|Graphics.HCENTER);
		g.drawString("Options", 120, 160, Graphics.TOP|Graphics.HCENTER);
		g.drawString("Highscores", 120, 190, Graphics.TOP|Graphics.HCENTER);
		g.drawString("About", 120, 220, Graphics.TOP|Graphics.HCENTER);
		g.drawString("Help", 120, 250, Graphics.TOP|Graphics.HCENTER);
		g.drawString("Exit", 120, 280, Graphics.TOP|Graphics.HCENTER);
		// flushGraphics copies the off-screen buffer returned by getGraphics to the display.
		flushGraphics();
	}
}
