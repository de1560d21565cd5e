package garmevo.java2megames.bowling;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs the game as MicroEmulator runs it, with no window, in the test's JVM,
 * and plays it through the emulator's own key and pointer events.
 */
public class Emulator {
	/**
	 * Raw key codes handed to keyPressed as they are, not Canvas game actions.
	 */
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
	public static MainApp midlet;

	/** Starts MainApp with the descriptor; a later call starts it again, as a player does, keeping RMS. */
	public static MainApp start(String jad) throws Exception {
		// Only the first call boots the headless emulator. Later calls restart the MIDlet inside
		// the same emulator, so record stores and static fields persist.
		if (midlet == null) {
			Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "--propertiesjad", jad, MainApp.class.getName()});
		} else {
			// Common.startMidlet is not public, so it is reached by reflection.
			Method startMidlet = Common.class.getDeclaredMethod("startMidlet", Class.class, MIDletAccess.class);
			startMidlet.setAccessible(true);
			startMidlet.invoke(MIDletBridge.getMicroEmulator(), MainApp.class, MIDletBridge.getMIDletAccess());
		}
		// Set before settle, so settle waits on the new MIDlet's Display.
		midlet = (MainApp) MIDletBridge.getCurrentMIDlet();
		settle();
		return midlet;
	}

	/** Deletes every record store, as on a device the game was never started on. */
	public static void clearRecordStores() throws Exception {
		String[] names = RecordStore.listRecordStores();
		for (int i = 0; names != null && i < names.length; i++) {
			RecordStore.deleteRecordStore(names[i]);
		}
	}

	/** Waits until the display has handled every event put before. */
	public static void settle() throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		// callSerially runs after the events already queued, so the latch opens only once they are
		// handled.
		Display.getDisplay(midlet).callSerially(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		// After 10 seconds this returns without failing, even if the queue never drained.
		done.await(10, TimeUnit.SECONDS);
	}

	public static void keys(int... keyCodes) throws InterruptedException {
		for (int i = 0; i < keyCodes.length; i++) {
			// Each key settles before the next one, so no key lands on a screen that is still
			// being replaced.
			MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCodes[i]);
			settle();
		}
	}

	public static void pointer(int x, int y) throws InterruptedException {
		MIDletBridge.getMIDletAccess().getDisplayAccess().pointerPressed(x, y);
		settle();
	}

	public static Displayable current() throws InterruptedException {
		// Settling first makes a screen switch caused by the last event visible.
		settle();
		return Display.getDisplay(midlet).getCurrent();
	}

	/** Waits for a screen of the class, up to the given time. */
	public static Displayable await(Class screen, long millis) throws InterruptedException {
		// Polls every 20 ms. With millis of 0 or less the screen is never checked and this throws
		// at once.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
			if (screen.isInstance(current())) {
				return current();
			}
		}
		throw new AssertionError("no " + screen.getSimpleName() + " but " + current());
	}

	/** Reads a private field of the game, the way its screens hold their state. */
	public static Object field(Object owner, String name) throws Exception {
		// getDeclaredField sees only the owner's own class, so an inherited field throws
		// NoSuchFieldException.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
