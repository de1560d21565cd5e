/*
 * JUnit tests that drive the bowling MIDlet through the Emulator helper: they start it from its
 * JAD, send keys and pointer taps, wait for screens and read private state by reflection. menu()
 * restarts the game with empty record stores and statistics refused. newBoard() builds a Board
 * directly and takes its animation, so roll() can play balls without going through key timing.
 * pixels() paints a canvas off screen so that screens can be compared. stored() reads back what a
 * record store holds. Emulator state is static, so each test first calls menu() or newBoard() to
 * reset it.
 */
package garmevo.java2megames.bowling;

import static garmevo.java2megames.bowling.Emulator.DOWN;
import static garmevo.java2megames.bowling.Emulator.FIRE;
import static garmevo.java2megames.bowling.Emulator.LEFT;
import static garmevo.java2megames.bowling.Emulator.RIGHT;
import static garmevo.java2megames.bowling.Emulator.UP;
import static garmevo.java2megames.bowling.Emulator.await;
import static garmevo.java2megames.bowling.Emulator.current;
import static garmevo.java2megames.bowling.Emulator.field;
import static garmevo.java2megames.bowling.Emulator.keys;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class GameTest {
	private static final String JAD = "bowling.jad";
	private MainApp midlet;
	private Board board;
	private BowlingAnimation animation;

	/** The game started again on a device where statistics were refused, at its main menu. */
	private MainMenuScreen menu() throws Exception {
		// On the first call no MIDlet exists yet, so one is started before the stores are cleared;
		// later calls go straight to clearing.
		if (Emulator.midlet == null) {
			Emulator.start(JAD);
		}
		Emulator.clearRecordStores();
		// A refusal is stored after the clear, so the start below reaches the main menu instead of
		// stopping at the statistics prompt that empty stores bring up.
		OptionsScreen.setAnalyticsState(false);
		midlet = Emulator.start(JAD);
		return (MainMenuScreen) await(MainMenuScreen.class, 5000);
	}

	/**
	 * Paints the canvas into a 240x320 image and returns its ARGB pixels row by row, 240 values
	 * per row, for whole-screen equality checks.
	 */
	private static int[] pixels(Canvas screen) {
		Image image = Image.createImage(240, 320);
		((GameCanvas) screen).paint(image.getGraphics());
		int[] rgb = new int[240 * 320];
		image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
		return rgb;
	}

	private static String stored(String storeName) throws Exception {
		RecordStore store = RecordStore.openRecordStore(storeName, false);
		StringBuffer records = new StringBuffer();
		// Record IDs run from 1 up to one below getNextRecordID. Records are joined with spaces
		// and the trailing space is trimmed, giving for example "300 200".
		for (int id = 1; id < store.getNextRecordID(); id++) {
			records.append(new String(store.getRecord(id))).append(' ');
		}
		store.closeRecordStore();
		return records.toString().trim();
	}

	private int finalScore() throws Exception {
		// calculateFinalScore is private, so it is made accessible before it is invoked on the
		// current board.
		Method finalScore = Board.class.getDeclaredMethod("calculateFinalScore");
		finalScore.setAccessible(true);
		return ((Integer) finalScore.invoke(board)).intValue();
	}

	private void newBoard() throws Exception {
		MainMenuScreen menu = menu();
		board = new Board(midlet, menu, menu.highscores);
		animation = (BowlingAnimation) field(board, "animation");
	}

	/** Rolls a ball through the game's own animation, which ends in Board.fillPoints. */
	private void roll(int position, int curve, int power) throws Exception {
		animation.setPlayerPosition(position);
		animation.setCurve(curve);
		animation.setPower(power);
		animation.animate();
		// the pins standing for the next ball, as Board.nextMode hands them on
		animation.setPinsLeft((int[]) field(board, "pinsLeft"));
	}

	@Test
	public void firstStartAsksAboutStatisticsAndRemembersTheAnswer() throws Exception {
		menu();
		// Clearing the stores after menu() removes the stored answer, so the next start shows the
		// statistics prompt again.
		Emulator.clearRecordStores();
		Emulator.start(JAD);
		List prompt = (List) current();
		// Selecting index 0 and pressing FIRE accepts, which must create the
		// "f.CalmeViaPackage0.cpck" record store.
		prompt.setSelectedIndex(0, true);
		keys(FIRE);
		assertEquals(Boolean.TRUE, OptionsScreen.getAnalyticsState());
		assertTrue(Arrays.asList(RecordStore.listRecordStores()).contains("f.CalmeViaPackage0.cpck"));
		await(MainMenuScreen.class, 5000);

		// With the answer remembered, this start must open on the splash screen rather than the
		// prompt.
		Emulator.start(JAD);
		assertTrue(current() instanceof SplashScreen);
		await(MainMenuScreen.class, 5000);
	}

	@Test
	public void theMenuOpensEachScreen() throws Exception {
		menu();
		Class[] screens = {OptionsScreen.class, RMSGameScores.class, AboutScreen.class, HelpScreen.class};
		// Moves past the first menu entry; each loop turn then steps down once more and opens the
		// next screen.
		keys(DOWN);
		for (int i = 0; i < screens.length; i++) {
			keys(DOWN, FIRE);
			assertTrue(screens[i].isInstance(current()));
			pixels((Canvas) current());
			// Alternates between KEY_NUM0 and key code 109, so that both are checked as ways back
			// to the menu.
			keys(i % 2 == 0 ? Canvas.KEY_NUM0 : 109);
			assertTrue(current() instanceof MainMenuScreen);
		}
		// Four UPs return to the top entry, which opens the Board.
		keys(UP, UP, UP, UP, FIRE);
		assertTrue(current() instanceof Board);
		pixels((Canvas) current());
	}

	@Test
	public void aWholeGamePlayedByKeysEndsOnTheHighscores() throws Exception {
		menu();
		keys(DOWN, FIRE);
		board = (Board) current();
		// Presses FIRE every 100 ms for at most 240000 ms (four minutes) until the highscores
		// screen replaces the board.
		for (long end = System.currentTimeMillis() + 240000; !(current() instanceof RMSGameScores); Thread.sleep(100)) {
			assertTrue("the game did not end", System.currentTimeMillis() < end);
			keys(FIRE);
		}
		assertEquals(10, ((Integer) field(board, "frame")).intValue());
		// The stores were cleared, so this game's final score is the only record.
		assertEquals(String.valueOf(finalScore()), stored("highscores"));
	}

	@Test
	public void optionsTogglesAreKept() throws Exception {
		menu();
		// Two DOWNs from the top select the options entry.
		keys(DOWN, DOWN, FIRE);
		keys(FIRE);
		assertTrue(MainMenuScreen.sound);
		keys(DOWN, FIRE);
		assertEquals(Boolean.TRUE, OptionsScreen.getAnalyticsState());
		// A tap at the screen centre toggles statistics back off.
		Emulator.pointer(120, 160);
		assertEquals(Boolean.FALSE, OptionsScreen.getAnalyticsState());

		// Sound is cleared only in memory; the restart must restore true from what was stored.
		MainMenuScreen.sound = false;
		Emulator.start(JAD);
		assertTrue(MainMenuScreen.sound);
		assertEquals(Boolean.FALSE, OptionsScreen.getAnalyticsState());
	}

	@Test
	public void helpPagesTurnAndStopAtBothEnds() throws Exception {
		menu();
		keys(DOWN, DOWN, DOWN, DOWN, DOWN, FIRE);
		Canvas help = (Canvas) current();
		int[] first = pixels(help);
		// LEFT on the first page must leave it unchanged.
		keys(LEFT);
		assertArrayEquals(first, pixels(help));
		// Four RIGHTs reach page five; one more reaches the last page, and a further RIGHT must
		// change nothing.
		keys(RIGHT, RIGHT, RIGHT, RIGHT);
		int[] fifth = pixels(help);
		keys(RIGHT);
		int[] last = pixels(help);
		assertFalse(Arrays.equals(fifth, last));
		keys(RIGHT);
		assertArrayEquals(last, pixels(help));
		// A tap on the left arrow goes back one page, from the last page to page five.
		Emulator.pointer(HelpScreen.LEFT_X_INITIAL, HelpScreen.LEFT_Y_INITIAL);
		assertArrayEquals(fifth, pixels(help));
	}

	@Test
	public void strikesEarnTwoBallsAndTheTenthFrameItsExtraBalls() throws Exception {
		newBoard();
		// Twelve strikes are ten frames plus the tenth frame's two extra balls; the game must not
		// be won before the twelfth, and 12 x 10 + bonuses gives 300.
		for (int ball = 1; ball <= 12; ball++) {
			assertTrue(((Integer) field(board, "state")).intValue() != Board.STATE_WIN);
			roll(4, 5, 9);
			assertEquals(10, animation.getScore());
		}
		assertEquals(Board.STATE_WIN, ((Integer) field(board, "state")).intValue());
		assertEquals(300, finalScore());
	}

	@Test
	public void aStrikeSoundsOnceHoweverOftenItsSignIsDrawn() throws Exception {
		newBoard();
		final int[] starts = {0};
		// Proxy Player that counts calls to start and returns null for every method.
		Player strike = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[] {Player.class}, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				starts[0] += method.getName().equals("start") ? 1 : 0;
				return null;
			}
		});
		Field players = SoundEffects.class.getDeclaredField("players");
		players.setAccessible(true);
		((Hashtable) players.get(null)).put("STRIKE.mp3", strike);
		MainMenuScreen.sound = true;
		roll(4, 5, 9);
		// Painting twice must still start the sound only once.
		pixels(board);
		pixels(board);
		assertEquals(1, starts[0]);
	}

	@Test
	public void aSpareEarnsOneBallAndAnOpenFrameNone() throws Exception {
		newBoard();
		// The first ball drops 1 pin, the second 9 (a spare); the next frame scores 2 then 0, so
		// the total is 10 + 2 bonus + 2 = 14.
		roll(1, 5, 1);
		roll(4, 5, 9);
		assertEquals(9, animation.getScore());
		roll(4, 5, 1);
		roll(4, 5, 1);
		assertEquals(0, animation.getScore());
		assertEquals(10 + 2 + 2, finalScore());
		// After an open frame the game goes on in STATE_HIT.
		assertEquals(Board.STATE_HIT, ((Integer) field(board, "state")).intValue());
	}

	@Test
	public void pinsFallByLaneAndPowerAndNoneOffTheLane() throws Exception {
		newBoard();
		// From one lane, powers 1, 5, 7 and 9 drop 2, 6, 8 and 10 pins.
		int[] powers = {1, 5, 7, 9};
		int[] fallen = {2, 6, 8, 10};
		for (int i = 0; i < powers.length; i++) {
			// Clearing pinsLeft sets a full rack, so each power is measured on fresh pins.
			animation.setPinsLeft(null);
			roll(4, 5, powers[i]);
			assertEquals(fallen[i], animation.getScore());
		}
		animation.setPinsLeft(null);
		roll(1, 1, 9);
		assertEquals(0, animation.getScore());
		// Off the lane nothing falls, and the seven counts still sum to a full rack of 10.
		assertArrayEquals(new int[] {1, 1, 2, 2, 2, 1, 1}, animation.getPinsLeft());
	}

	@Test
	public void theSliderTurnsAtBothEnds() throws Exception {
		newBoard();
		final Vector frames = new Vector();
		final SliderTimer[] slider = new SliderTimer[1];
		// A 30x10 image cut into 10x10 frames gives frames 0 to 2. The eighth frame set stops the
		// slider.
		Sprite sprite = new Sprite(Image.createImage(30, 10), 10, 10) {
			public void setFrame(int frame) {
				super.setFrame(frame);
				frames.addElement(new Integer(frame));
				if (frames.size() == 8) {
					slider[0].setStop(true);
				}
			}
		};
		slider[0] = new SliderTimer(1, 1, 3, board, sprite);
		slider[0].run();
		// The frames bounce between 0 and 2 and turn at both ends.
		assertEquals("[1, 2, 1, 0, 1, 2, 1, 0]", frames.toString());
		assertEquals(1, slider[0].getPosition());
		// Once stopped, a second run adds no frames.
		slider[0].run();
		assertEquals(8, frames.size());
	}

	@Test
	public void highscoresKeepTheFiveBestBestFirst() throws Exception {
		MainMenuScreen menu = menu();
		// Seven scores are added, but only the five best are kept, best first.
		int[] games = {90, 150, 120, 300, 80, 200, 110};
		for (int i = 0; i < games.length; i++) {
			menu.highscores.addScore(games[i]);
		}
		assertEquals("300 200 150 120 110", stored("highscores"));
		// A new RMSGameScores reads the stored list, so adding 250 pushes out 110.
		RMSGameScores restarted = new RMSGameScores(midlet, menu);
		restarted.addScore(250);
		assertEquals("300 250 200 150 120", stored("highscores"));
	}
}
