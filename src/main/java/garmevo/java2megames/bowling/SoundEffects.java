/*
 * Preloads MP3 resources into players keyed by file name and plays them on request while sound is
 * on in MainMenuScreen.
 */
package garmevo.java2megames.bowling;

import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class SoundEffects {

	private static Hashtable players = new Hashtable();

	public static void initialize(MIDlet midlet, String[] names) {
		for (int i = 0; i < names.length; i++) {
			try {
				Player player = Manager.createPlayer(midlet.getClass().getResourceAsStream("/" + names[i]), "audio/mpeg");
				// Realizing and prefetching here makes the later start quick. A resource that
				// fails is logged and left out of the table.
				player.realize();
				player.prefetch();
				players.put(names[i], player);
			} catch (Exception e) {
				System.out.println("Sound " + names[i] + " not available: " + e);
			}
		}
	}

	public static void playSound(String name) {
		Player player = (Player) players.get(name);
		// Does nothing when sound is off or the name was never loaded.
		if (!MainMenuScreen.sound || player == null) {
			return;
		}
		try {
			player.start();
		} catch (Exception e) {
			System.out.println("Sound " + name + " not played: " + e);
		}
	}
}
