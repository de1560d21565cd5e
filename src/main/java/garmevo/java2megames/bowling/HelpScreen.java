/*
 * Shows paged help text on a full-screen canvas. The constructor loads a text resource, splits it
 * on newlines into paragraphs and puts the game name into one of them. paint then draws a fixed
 * set of paragraph indices for the current page, word-wrapped to 200 pixels, with two paragraphs
 * in a larger font. Keys or taps on the arrow images change the page, kept within six pages, and
 * the page returns to the first each time the screen is shown. Key 0 returns to the main menu that
 * was passed in.
 */
package garmevo.java2megames.bowling;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

public class HelpScreen extends GameCanvas {

	private LayerManager layerManager = new LayerManager();
	private Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD, Font.SIZE_SMALL);
	private Font mediumFont = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_MEDIUM);
	private Image bgImage;
	private Image helpBG;
	private Image leftArrow;
	private Image rightArrow;
	private Image infoBar;
	private MainMenuScreen mmScreen;
	private MIDlet midlet;
	private Sprite bgSprite;
	private String helpText;
	private final static int PAGES_NUMBER=6;
	private String paragraphs[];
	private int currentPage=0;
	/**
	 * Paragraphs drawn in the medium font; every other paragraph uses the small one.
	 */
	private int[] boldParagraphs={0,9};
	/**
	 * Paragraph indices shown on each of the six pages; unlisted indices such as 3, 7, 8, 14 and
	 * 21 are never drawn.
	 */
	private int paragraphsOnPage[][]= {{0,1,2}, {4,5,6},{9,10,11,12,13},{15,16,17,18,19,20},{22,23,24},{25,26}};
	public static final int LEFT_X_INITIAL=145;
	public static final int LEFT_Y_INITIAL=22;
	public static final int RIGHT_X_INITIAL=205;
	public static final int RIGHT_Y_INITIAL=22;

	public HelpScreen(MIDlet midlet, MainMenuScreen mmScreen) {
		super(false);
		setFullScreenMode(true);
		this.midlet = midlet;
		this.mmScreen = mmScreen;
		try {
			helpText=getFile("/HELP.txt");
			bgImage = Image.createImage("/MENU_HIGHSCORES_BG.png");
			helpBG = Image.createImage("/HELP_BG.png");
			leftArrow = Image.createImage("/LEFT_ARROW.png");
			rightArrow = Image.createImage("/RIGHT_ARROW.png");
			infoBar = Image.createImage("/MENU_INFO_BAR.png");
			paragraphs=split(helpText);
			// Index 11 must exist, so the text needs at least twelve lines; a shorter file throws
			// here, and the catch below only logs it, leaving the sprite and layer setup undone.
			paragraphs[11]=replace(paragraphs[11],"GAME_NAME",midlet.getAppProperty("MIDlet-Name"));
			bgSprite = new Sprite(bgImage);
			layerManager = new LayerManager();
			layerManager.append(bgSprite);


		} catch (Exception e) {
			// Any load failure is only printed, so fields after the failing step stay null.
			System.out.println("Record Store Exception in the ctor."+e);
		}
	}

	/**
	 * Replaces each non-overlapping match from left to right by copying the text between matches:
	 * "aXbX" with X replaced by Y gives "aYbY".
	 */
	public static String replace(String text, String searchStr, String replacementStr) {
		StringBuffer sb = new StringBuffer();
		int searchStringPos = text.indexOf(searchStr);
		int startPos = 0;
		int searchStringLength = searchStr.length();
		while (searchStringPos != -1) {
			sb.append(text.substring(startPos, searchStringPos)).append(replacementStr);
			startPos = searchStringPos + searchStringLength;
			searchStringPos = text.indexOf(searchStr, startPos);
		}
		sb.append(text.substring(startPos, text.length()));
		return sb.toString();
	}

	private boolean ifBoldParagraph(int paragraphNumber) {
		for(int i=0;i<boldParagraphs.length;i++) {
			if(paragraphNumber==boldParagraphs[i])
				return true;
		}
		return false;
	}

	public void paint(Graphics g) {
		int y=50;
		// Each paragraph starts where the previous one's last line ended, because
		// drawMultilineString returns the next free y.
		int pageParagraphs[]=paragraphsOnPage[currentPage];
		g.setColor(0x2C1406);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(bgImage, 0, 0, Graphics.TOP|Graphics.LEFT);
		g.drawImage(helpBG, 5, 10, Graphics.TOP|Graphics.LEFT);
		g.drawImage(infoBar, 0, 304, Graphics.TOP|Graphics.LEFT);
		g.drawImage(leftArrow, LEFT_X_INITIAL, LEFT_Y_INITIAL, Graphics.TOP|Graphics.LEFT);
		g.drawImage(rightArrow, RIGHT_X_INITIAL, RIGHT_Y_INITIAL, Graphics.TOP|Graphics.LEFT);
		// The page counter is 1-based over the fixed total, for example 3/6.
		g.drawString((currentPage+1)+"/"+PAGES_NUMBER, 170, 20, Graphics.TOP|Graphics.LEFT);
		for (int i=0;i<pageParagraphs.length;i++) {
			String text=paragraphs[pageParagraphs[i]];
			if(ifBoldParagraph(pageParagraphs[i])) {
				y=drawMultilineString(g,mediumFont,text, 15, y, Graphics.TOP|Graphics.LEFT,200);
			} else {
				y=drawMultilineString(g,smallFont,text, 15, y, Graphics.TOP|Graphics.LEFT,200);
			}
			System.out.println("paragraph no "+i+"  "+text);
		}
		g.setColor(0);
		g.setFont(smallFont);
	}
	protected void pointerPressed(int x, int y){
		super.pointerPressed(x, y);
		// A tap within 30 pixels of an arrow's top-left anchor turns the page. The right arrow is
		// tested first, so x 175 with a matching y goes forward.
		if(x>=RIGHT_X_INITIAL-30 && x<=RIGHT_X_INITIAL+30 && y>=RIGHT_Y_INITIAL-30 && y<=RIGHT_Y_INITIAL+30){
			userAction(true);
			repaint();
		}else if(x>=LEFT_X_INITIAL-30 && x<=LEFT_X_INITIAL+30 && y>=LEFT_Y_INITIAL-30 && y<=LEFT_Y_INITIAL+30){
			userAction(false);
			repaint();
		}
	}
	/**
	 * Reads the whole resource in 64-byte chunks, turns each chunk into a String with the platform
	 * default encoding, and closes the stream.
	 */
	public String getFile(String file) throws Exception{
		InputStream is=this.getClass().getResourceAsStream(file);
		int len=0;
		byte buff[]=new byte[64];
		StringBuffer sb=new StringBuffer();
		while((len=is.read(buff))!=-1){
			sb.append(new String(buff,0,len));
		}
		is.close();
		return sb.toString();
	}

	/**
	 * Splits on "\n" only; the text after the last newline is always added, so "a\nb\n" gives
	 * three entries, the last one empty.
	 */
	private String[] split(String original)    {
		Vector nodes = new Vector();
		String separator = "\n";
		int index = original.indexOf( separator );
		while ( index >= 0 )	    {
			nodes.addElement( original.substring( 0, index ) );
			original = original.substring( index + separator.length() );
			index = original.indexOf( separator );
		}
		nodes.addElement( original );
		String[] result = new String[ nodes.size() ];
		if ( nodes.size() > 0 ) {
			for ( int loop = 0; loop < nodes.size(); loop++ ) {
				result[loop] = (String)nodes.elementAt( loop );
				System.out.println( result[loop] );
			}
		}
		return result;
	}

	/**
	 * Greedy word wrap: a line grows one space-separated word at a time while its measured width
	 * fits, then ends at the last space that fitted, which stays at the end of the line. When the
	 * break point reaches the final index, the rest of the text becomes the last line and the loop
	 * stops. Null gives no lines, and an empty string gives one empty line.
	 */
	static Vector wrap(String text, Font font, int width) {
		Vector result = new Vector();
		if(text == null) return result;


		boolean hasMore = true;
		// start of current part of text
		int current = 0;
		int lineBreak = -1;

		// index of next line break after current position
		int nextSpace = -1;

		while (hasMore) {
			do {
				lineBreak = nextSpace;
				if (lineBreak == text.length()-1) {
					hasMore = false;
					break;

				}
				nextSpace = text.indexOf(' ',lineBreak+1);
				// With no spaces left, the end of the text becomes the next break point.
				if(nextSpace == -1)
					nextSpace = text.length() -1;

			} while (font.substringWidth(text, current,
			                             nextSpace - current) <= width);
			String line = text.substring(current, lineBreak + 1);
			result.addElement(line);
			current = lineBreak + 1;
		}
		return result;
	}

	public static int drawMultilineString(Graphics g,
	                                      Font font,
	                                      String text,
	                                      int x,
	                                      int y,
	                                      int anchor,
	                                      int width) {
		g.setFont(font);
		Vector lines = wrap(text, font, width);
		for (int i = 0; i < lines.size(); i++) {
			int liney = y + i*font.getHeight();
			g.drawString((String)lines.elementAt(i), x, liney, anchor);
		}
		// Returns the y just below the last line: three lines at font height 14 give y + 42.
		return y + lines.size()*font.getHeight();
	}

	protected void showNotify() {
		// The screen opens at the first page each time it is shown.
		currentPage=0;
	}

	protected void keyPressed(int keyCode) {
		boolean right=false;
		System.out.println("KeyCode name"+keyCode);
		// Key code 109 or 0 returns to the menu without changing the page.
		if (keyCode==109 || keyCode==KEY_NUM0) {
			Display.getDisplay(midlet).setCurrent(mmScreen);
		} else {
			int gAction = getGameAction(keyCode);
			// Digit keys are matched by key code and other keys by game action. RIGHT or 6 goes
			// forward, and any other key goes back a page.
			switch (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9 ? keyCode : gAction) {
			case RIGHT:
			case KEY_NUM6:
				right=true;
				break;
			default:
				break;
			}
			userAction(right);
			repaint();
		}
	}

	/**
	 * Moves one page and keeps the page within 0..PAGES_NUMBER-1, so going forward on the last
	 * page does nothing.
	 */
	private void userAction(boolean right){
		if(right){
			if(currentPage<PAGES_NUMBER-1)
				currentPage++;
		}
		else{
			if(currentPage>0)
				currentPage--;
		}
	}

}
