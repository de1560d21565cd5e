package garmevo.java2megames.bowling;

import InneractiveSDK.IADView;
import InneractiveSDK.InneractiveAdEventsListener;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

/**
 * Game screen that keeps the ten-frame score sheet and moves each throw through the position,
 * curve, power and animation modes.
 */
public class Board extends GameCanvas implements InneractiveAdEventsListener {

	MIDlet midlet;
	MainMenuScreen mmScreen;
	Display dpy;
	private LayerManager layerManager = new LayerManager();
	private Sprite bgSprite, ballSprite, goSprite, curveSprite, powerSprite, positionButton;
	private Sprite[] pinMarkerSprite = new Sprite[10];
	private Sprite[] pinSprite = new Sprite[7];
	private Image[] signs = new Image[4];
	private SliderTimer curve, power;
	private BowlingAnimation animation;
	private Thread curveThread, powerThread, animationThread;
	private int[][] points;
	private int frame;
	private int throwNum = 0;
	private int numOfCurrentThrow = 0;
	private int[] addPointsFromNextThrows;
	private int[] pinsLeft = null;
	private int playerPosition = 4;
	private int playerCurve = 5;
	private int playerPower = 1;
	private boolean animating = false;
	private int state;
	private int powerTime = 100;
	private int curveTime = 100;
	private int mode;// curve, position, power, animation
	private boolean extraThrows = false;
	private RMSGameScores highscores;
	//Game Consts
	public static final int BALL_X_INITIAL = 92;
	public static final int BALL_Y_INITIAL = 253;
	public static final int PIN_X_INITIAL = 88;
	public static final int PIN_Y_INITIAL = 118;
	public static final int PIN_MARKER_X_INITIAL = 176;
	public static final int PIN_MARKER_Y_INITIAL = 20;
	public static final int CURVE_X_INITIAL = 30;
	public static final int CURVE_Y_INITIAL = 210;
	public static final int CURVE_POINT_X_INITIAL = 20;
	public static final int CURVE_POINT_Y_INITIAL = 140;
	public static final int POWER_X_INITIAL = 80;
	public static final int POWER_Y_INITIAL = 150;
	public static final int POWER_POINT_X_INITIAL = 80;
	public static final int POWER_POINT_Y_INITIAL = 40;
	//Signs of throw
	public static final int STRIKE = 1;
	public static final int SPARE = 2;
	public static final int OPEN_FRAME = 3;
	public static final int MISS = 4;
	//Game states
	public static final int STATE_WIN = 1;
	public static final int STATE_LOSE = 2;
	public static final int STATE_END_GAME = 3;
	public static final int STATE_PLAYING = 4;
	public static final int STATE_HIT = 5;
	public static final int STATE_ADVERTISMENT = 99;
	//The 4 modes of the game(curve, position, power, animation)
	public static final int MODE_CURVE = 1;
	public static final int MODE_POSITION = 2;
	public static final int MODE_POWER = 3;
	public static final int MODE_ANIMATION = 4;
	//Position of Go sprite
	public static final int GO_POSITION_X = 98;
	public static final int GO_POSITION_Y = 140;
	//Game level
	private int level = 1;
	//Advertisements counter
	private int advCounter = 0;
	
	/**
	 * The game ctor.
	 * @param MIDlet, MainMenuScreen, and RMSGrameScores objects.
	 * @throws none.
	 */
	public Board(MIDlet midlet_, MainMenuScreen mmScreen_, RMSGameScores highscores_) {
		super(false);
		highscores = highscores_;
		setFullScreenMode(true);
		mmScreen = mmScreen_;
		midlet = midlet_;
		dpy = Display.getDisplay(midlet);
		try {
			layerManager = new LayerManager();
			Image bgImage = Image.createImage("/BOWLING_BACKGROUND.png");
			Image ballImage = Image.createImage("/BALLS.png");
			Image goImage = Image.createImage("/BOWLING_GO.png");
			Image curveImage = Image.createImage("/curve_slider.png");
			Image pinMarkerImage = Image.createImage("/BOWLING_PIN_MARKER.png");
			Image powerImage = Image.createImage("/power_slider.png");
			Image pinImage1 = Image.createImage("/BOWLING_PIN_1.png");
			Image pinImage2 = Image.createImage("/BOWLING_PIN_2.png");
			Image pinImage3 = Image.createImage("/BOWLING_PIN_3.png");
			Image pinImage4 = Image.createImage("/BOWLING_PIN_4.png");
			Image positionButtonImg = Image.createImage("/POSITION_BUTTONS.png");
			signs[0] = Image.createImage("/STRIKE.png");
			signs[1] = Image.createImage("/SPARE.png");
			signs[2] = Image.createImage("/OPEN_FRAME.png");
			signs[3] = Image.createImage("/MISS.png");
			bgSprite = new Sprite(bgImage);
			ballSprite = new Sprite(ballImage, 60, 54);
			goSprite = new Sprite(goImage);
			curveSprite = new Sprite(curveImage, 180, 41);
			positionButton = new Sprite(positionButtonImg);
			// Pins are set from the outside in, so positions 0 and 6, 1 and 5, and 2 and 4 each
			// share an image, and 3 gets its own.
			setPinSprite(6, pinImage4);
			setPinSprite(0, pinImage4);
			setPinSprite(5, pinImage3);
			setPinSprite(1, pinImage3);
			setPinSprite(4, pinImage2);
			setPinSprite(2, pinImage2);
			setPinSprite(3, pinImage1);
			powerSprite = new Sprite(powerImage, 80, 94);
			// Markers form the rack as rows of 4, 3, 2 and 1 with 18 px spacing, each row shifted
			// 10 px right and down; e.g. i = 5 lands at (204, 30) and i = 9 at (206, 50).
			for (int i = 0; i < 10; i++) {
				pinMarkerSprite[i] = new Sprite(pinMarkerImage, 8, 8);
				if (i < 4) {
					pinMarkerSprite[i].setPosition(PIN_MARKER_X_INITIAL + i * 18, PIN_MARKER_Y_INITIAL);
				} else if (i < 7) {
					pinMarkerSprite[i].setPosition(PIN_MARKER_X_INITIAL + 10 + (i - 4) * 18, PIN_MARKER_Y_INITIAL + 10);
				} else if (i < 9) {
					pinMarkerSprite[i].setPosition(PIN_MARKER_X_INITIAL + 20 + (i - 7) * 18, PIN_MARKER_Y_INITIAL + 20);
				} else {
					pinMarkerSprite[i].setPosition(PIN_MARKER_X_INITIAL + 30, PIN_MARKER_Y_INITIAL + 30);
				}
				layerManager.append(pinMarkerSprite[i]);
			}
			// LayerManager draws lower indices on top, so the background is appended last to stay
			// under everything else.
			layerManager.append(positionButton);
			layerManager.append(ballSprite);
			layerManager.append(bgSprite);

			// The reference pixel is the image's left edge 53 px down, and that row is placed at
			// screen y 304.
			positionButton.defineReferencePixel(0, 53);
			positionButton.setRefPixelPosition(0, 304);
			goSprite.setPosition(GO_POSITION_X, GO_POSITION_Y);
		} catch (IOException ex) {
			System.out.println(ex.toString());
		}
		curve = new SliderTimer(curveTime, 1, 9, this, curveSprite);
		power = new SliderTimer(powerTime, 1, 9, this, powerSprite);
		animation = new BowlingAnimation(this, getWidth(), getHeight(), ballSprite, pinMarkerSprite, pinSprite);
		startGame(true);
	}

	/**
	 * The function gets an image, creating a sprite from it.
	 * The function appends the sprite to the layerManager object.
	 * @param Image object.
	 * @throws none.
	 * @return void.
	 */
	private void setPinSprite(int i, Image pinImage) {
		pinSprite[i] = new Sprite(pinImage);
		pinSprite[i].defineReferencePixel(0, 0);
		// Pins are spaced 9 px apart, from x 88 for index 0 to x 142 for index 6.
		pinSprite[i].setRefPixelPosition(PIN_X_INITIAL + (9 * i), PIN_Y_INITIAL);
		layerManager.append(pinSprite[i]);
	}

	/**
	 * The function paints the game graphics.
	 * @param Graphics object.
	 * @throws none.
	 * @return void.
	 */
	private void paintGame(Graphics g) {
		layerManager.setViewWindow(0, 0, 240, 320);
		layerManager.paint(g, 0, 0);

		int score_y, score_x;
		// Frames 0-4 go in the top row and frames 5-9 go 40 px lower, 34 px per frame; e.g. frame
		// 7 starts at x 71, y 39.
		for (int i = 0; i < 10; i++) {
			if (i < 5) {
				score_y = -1;
				score_x = i * 34 + 3;
			} else {
				score_y = 39;
				score_x = (i - 5) * 34 + 3;
			}
			// Bonus points are added into the first slot, so a strike shows there as 10 or more,
			// with 0 in the second slot.
			if ((points[i][0] >= 10) && (points[i][1] == 0)) {// Strike
				g.drawString("X", score_x, score_y, Graphics.TOP | Graphics.LEFT);
				g.drawString("-", score_x + 17, score_y, Graphics.TOP | Graphics.LEFT);
			} else if (points[i][0] + points[i][1] >= 10) {// Spare
				g.drawString("S", score_x, score_y, Graphics.TOP | Graphics.LEFT);
				g.drawString("/", score_x + 17, score_y, Graphics.TOP | Graphics.LEFT);
			} else {
				g.drawString("" + points[i][0], score_x, score_y, Graphics.TOP | Graphics.LEFT);
				g.drawString("" + points[i][1], score_x + 17, score_y, Graphics.TOP | Graphics.LEFT);
			}
			// Two-digit totals are shifted left so they stay inside the frame's box.
			if (points[i][0] + points[i][1] < 10) {
				g.drawString("" + (points[i][0] + points[i][1]), score_x + 8, score_y + 20, Graphics.TOP | Graphics.LEFT);
			} else {
				g.drawString("" + (points[i][0] + points[i][1]), score_x + 3, score_y + 20, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/**
	 * The function paints the game according to a spesific state.
	 * @param Graphics object.
	 * @throws none.
	 * @return void.
	 */
	public void paint(Graphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0x0);
		switch (state) {
		case STATE_WIN:
			g.drawString("Final Score + " + calculateFinalScore(), getWidth() / 2, getHeight() / 2, Graphics.BASELINE | Graphics.HCENTER);
			break;
		case STATE_HIT:
			paintGame(g);
			//0= strike, 1 = spare, 2 = open frame, 3 = miss
			g.drawImage(signs[getLastFrameState()],  getWidth()/2, 81, Graphics.TOP | Graphics.HCENTER);
			break;
		case STATE_PLAYING:
			paintGame(g);
			break;
		case STATE_ADVERTISMENT:
			//Start the ads screen
			IADView.displayInterstitialAd(midlet, this);
			break;
		}
	}

	/**
	 * The function sets the game state.
	 * @param Int game state.
	 * @throws none.
	 * @return void.
	 */
	public void setState(int state_) {
		state = state_;
	}

	/**
	 * The function gets the game state of last hit
	 * @param none.
	 * @throws none.
	 * @return int index of the sign to show.
	 */
	private int getLastFrameState() {
		// By now frame has moved past the frame just finished, so the previous index is the one
		// shown. The result indexes signs and is one less than the STRIKE to MISS constants.
		// Before any frame it gives the strike index.
		int frame_ = frame - 1;
		if (frame_ < 0) {
			return 0;
		}
		if (points[frame_][0] == 10) {//Strike
			return 0;
		} else if (points[frame_][0] + points[frame_][1] == 10){//Spare
			return 1;
		} else if(points[frame_][0] + points[frame_][1] > 0){//Open frame
			return 2;
		}
		return 3;//Miss
	}


	/**
	 * The function calculates player's final score.
	 * @param none.
	 * @throws none.
	 * @return int
	 */
	private int calculateFinalScore() {
		// Bonuses are already in points[i][0], so a plain sum gives the bowling total.
		int score_ = 0;
		for (int i = 0; i < 10; i++) {
			score_ += points[i][1] + points[i][0];
		}
		return score_;
	}

	/**
	 * The function fill the points 2d array after each throw.
	 * Assume: never will a person get more then a strike without a bowler throwing from the strike
	 * @param none.
	 * @throws none.
	 * @return void.
	 */
	public void fillPoints() {
		// throwNum is the slot (0 or 1) within the current frame. Once frame reaches 10, only
		// pending bonuses are credited.
		boolean incrementFrame = false;
		if (frame < 10) {
			points[frame][throwNum] = animation.getScore();

			if (throwNum == 0) {
				if (points[frame][throwNum] == 10) {// strike
					SoundEffects.playSound("STRIKE.mp3");
					pinsLeft = null;
					points[frame][1] = 0;
					// A strike ends the frame at once and earns the next two throws as bonus.
					addPointsFromNextThrows[frame] = 2;// strkes from next throws
					incrementFrame = true;
				} else {
					pinsLeft = animation.getPinsLeft();
					throwNum = 1;
					numOfCurrentThrow = 1;
				}
			} else {
				// A spare earns one bonus throw and an open frame earns none.
				if (points[frame][0] + points[frame][1] == 10) {// spare
					addPointsFromNextThrows[frame] = 1;
				} else {
					addPointsFromNextThrows[frame] = 0;
				}

				throwNum = 0;
				pinsLeft = null;
				incrementFrame = true;
			}
		}
		// Every throw, bonus throws after frame 10 included, is added to the first slot of up to
		// two earlier frames still owed bonus. For example, strike, strike, then 7 adds 7 to both
		// strike frames.
		for (int i = 1; i < 3; i++) {
			if (frame - i >= 0) {
				if (addPointsFromNextThrows[frame - i] > 0) {
					addPointsFromNextThrows[frame - i]--;
					points[frame - i][0] += animation.getScore();
				}
			}
		}

		if (incrementFrame) {
			state = STATE_HIT;
			frame++;
		}

		// Play goes on past frame 10 while either of the last two frames is still owed bonus
		// throws; e.g. a strike in the tenth frame allows two more throws.
		extraThrows = false;
		for (int i = 1; i < 3; i++) {
			if (frame - i >= 0) {
				if (addPointsFromNextThrows[frame - i] > 0) {
					extraThrows = true;
					break;
				}
			}
		}
		if ((frame >= 10) && (!extraThrows)) {
			state = STATE_WIN;
		}
		repaint();
	}

	/**
	 * The function starts a new game.
	 * @param none.
	 * @throws none.
	 * @return void.
	 */
	private void newGameAction() {
		startGame(false);
	}

	/**
	 * The function changes player's position(changes the position of the bowler).
	 * @param Change in the ball sprites.
	 * @throws none.
	 * @return void.
	 */
	private void changePlayerPosition(int diff) {
		// Position is clamped to 1-7 with 4 in the middle. Each step moves the ball 25 px, so x
		// runs from 17 to 167.
		playerPosition += diff;
		if (playerPosition < 1) {
			playerPosition = 1;
		}
		if (playerPosition > 7) {
			playerPosition = 7;
		}
		ballSprite.setPosition(BALL_X_INITIAL + (playerPosition - 4) * 25, BALL_Y_INITIAL);
	}

	/**
	 * The function changes the game screens and actions according to the modes.
	 * @param curve, position, power and animation modes.
	 * @throws none.
	 * @return void.
	 */
	private void changeSprites() {
		// A sprite inserted at index 0 is drawn above all others, and each mode removes the
		// previous mode's control.
		switch (mode) {
		case MODE_CURVE:
			layerManager.remove(goSprite);
			layerManager.remove(positionButton);
			layerManager.insert(curveSprite, 0);
			curveSprite.setPosition(CURVE_X_INITIAL, CURVE_Y_INITIAL);
			break;
		case MODE_POSITION:
			layerManager.insert(goSprite, 0);
			layerManager.insert(positionButton, 0);
			ballSprite.setFrame(0);
			ballSprite.setPosition(BALL_X_INITIAL, BALL_Y_INITIAL);
			break;
		case MODE_POWER:
			layerManager.remove(curveSprite);
			layerManager.insert(powerSprite, 0);
			powerSprite.setPosition(POWER_X_INITIAL, POWER_Y_INITIAL);
			break;
		case MODE_ANIMATION:
			layerManager.remove(powerSprite);
			break;

		}
	}

	/**
	 * The function performs actions according to user actions, in a spesific game state.
	 * @param fire the ball action, right pointer location
	 * @throws none.
	 * @return void.
	 */
	private void userAction(boolean fire, boolean right) {
		// Input is ignored while the throw animation runs.
		if (animation.isRunning()) {
			return;
		}
		switch (state) {
		case STATE_WIN:
		case STATE_LOSE:
		case STATE_END_GAME:
			highscores.addScore(calculateFinalScore());
			Display.getDisplay(midlet).setCurrent(highscores);
			break;
		case STATE_PLAYING:
			switch (mode) {
			case MODE_CURVE:
			case MODE_POWER:
				nextMode();
				break;
			case MODE_POSITION:
				if (fire) {
					nextMode();
				} else if (right) {
					changePlayerPosition(1);
				} else {
					changePlayerPosition(-1);
				}
				break;
			case MODE_ANIMATION:
				if (animating == false) {
					nextMode();
				}
				break;
			}
			break;
		case STATE_HIT:
			//Open the advertisment screen
			if (advCounter >= 2) {
				state = STATE_ADVERTISMENT;
				advCounter = 0;
			}
			else{
				nextMode();
				state = STATE_PLAYING;
				advCounter++;
			}
			break;
		}

	}

	/**
	 * The function checks if the user touched on the right locations on the screen.
	 * @param x,y locations of the pointer.
	 * @throws none.
	 * @return void.
	 */
	protected void pointerPressed(int x, int y) {
		super.pointerPressed(x, y);
		boolean fire = false;
		boolean right = false;
		// A tap in the 40 px box at x 78-118, y 120-160 fires. Elsewhere, the side of the ball's
		// reference pixel picks the direction.
		if ((x >= 78) && (x <= 118) && (y >= 120) && (y <= 160)) {
			fire = true;
		} else if (x >= ballSprite.getRefPixelX()) {
			right = true;
		}
		userAction(fire, right);
		repaint();
	}

	/**
	 * The function checks which direction is the user moving
	 * @param Int moving direction
	 * @throws none.
	 * @return void.
	 */
	private void inGameAction(int gameAction) {
		switch (gameAction) {
		case LEFT:
			changePlayerPosition(-1);
			break;
		case RIGHT:
			changePlayerPosition(1);
			break;
		case FIRE:
			nextMode();
			break;
		}
		repaint();
	}

	/**
	 * The function set the actions and game state according to key pressed on the phone, 
	 * or NUM5 for fire action, or right on move right.
	 * @param integer key code
	 * @throws none.
	 * @return void.
	 */
	protected void keyPressed(int keyCode) {
		switch (keyCode) {
		case 109:
		case KEY_NUM0:
			Display.getDisplay(midlet).setCurrent(mmScreen);
			break;
		default:
			boolean fire = false;
			boolean right = false;
			// Number keys keep their own codes, so 5 and 6 act as fire and right, and other keys
			// are mapped to game actions. A key that sets neither flag moves the ball left in
			// position mode.
			switch (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9 ? keyCode : getGameAction(keyCode)) {
			case FIRE:
			case KEY_NUM5:
				fire = true;
				break;
			case RIGHT:
			case KEY_NUM6:
				right = true;
				break;
			}
			userAction(fire, right);
			repaint();
		}
	}

	/**
	 * The function starts a new game.
	 * @param boolean is newGame
	 * @throws none.
	 * @return void.
	 */
	private void startGame(boolean newGame) {
		// Resets the score sheet. pinsLeft is passed as it stands, which is null on first
		// construction.
		mode = MODE_POSITION;
		state = STATE_PLAYING;
		points = new int[10][2];
		addPointsFromNextThrows = new int[10];
		frame = 0;
		throwNum = 0;
		numOfCurrentThrow = 0;
		layerManager.insert(goSprite, 0);
		ballSprite.setPosition(BALL_X_INITIAL, BALL_Y_INITIAL);
		animation.setPinsLeft(pinsLeft);
	}

	/**
	 * The function move between the game modes.
	 * @param none.
	 * @throws none.
	 * @return void.
	 */
	private void nextMode() {
		// The cycle runs position, curve, power, animation, then position again. Each slider's
		// thread is started on entry, and its value is read right after the slider is stopped.
		switch (mode) {
		case MODE_POSITION:// position mode
			curve.setStop(false);
			curveThread = new Thread(curve);
			curveThread.start();
			mode = MODE_CURVE;
			break;
		case MODE_CURVE://curve mode
			curve.setStop(true);
			playerCurve = curve.getPosition();
			power.setStop(false);
			powerThread = new Thread(power);
			powerThread.start();
			mode = MODE_POWER;
			break;
		case MODE_POWER:// power mode
			power.setStop(true);
			playerPower = power.getPosition();
			mode = MODE_ANIMATION;
			animation.setPower(playerPower);
			animation.setCurve(playerCurve);
			animation.setPlayerPosition(playerPosition);
			animationThread = new Thread(animation);
			animationThread.start();
			if(MainMenuScreen.sound){
				SoundEffects.playSound("ROLL.mp3");
			}
			break;
		case MODE_ANIMATION:// animation mode
			curveThread = new Thread(curve);
			curveThread.start();
			mode = MODE_POSITION;
			// Passes on the pins left after a first throw, or null after a strike or a finished
			// frame.
			animation.setPinsLeft(pinsLeft);
			playerPosition = 4;
			break;
		}
		changeSprites();
	}
	
	/**
	 * This function called if a user "click" on the ad when the ad view is shown.
	 * @param none.
	 * @throws none.
	 * @return void.
	 */
	public void inneractiveOnClickAd() {
		System.out.println("inneractive sample application - inneractiveOnClickAd event occurs");
	}

	/**
	 * This function called if a user "skip" on the ad when the ad view is shown.
	 * @param none.
	 * @throws none.
	 * @return void.
	 */
	public void inneractiveOnSkipAd() {
		System.out.println("Should start new game");
		// Skipping the ad resumes play the same way a hit confirmation without an ad does.
		nextMode();
		state = STATE_PLAYING;
		System.out.println("inneractive sample application - inneractiveOnSkipAd event occurs");
	}

	/**
	 * This function called if a problem occurred during displaying ad.
	 * @param none.
	 * @throws none.
	 * @return void.
	 */
	public void inneractiveOnFailedToReceiveAd() {
		System.out.println("Should start new game");
		// A failed ad also resumes play, so the game does not stay in the ad state.
		nextMode();
		state = STATE_PLAYING;
		System.out.println("inneractive sample application - inneractiveOnFailedToReceiveAd event occurs");
	}

	/**
	 * This function called when an ad received successfully.
	 * @param none.
	 * @throws none.
	 * @return void.
	 */
	public void inneractiveOnReceiveAd() {
		System.out.println("inneractive sample application - inneractiveOnReceiveAd event occurs");
	}

	/**
	 * This function called when a default ad received.
	 * @param none.
	 * @throws none.
	 * @return void.
	 */
	public void inneractiveOnReceiveDefaultAd() {
		System.out.println("inneractive sample application - inneractiveOnReceiveDefaultAd event occurs");
	}

}
