/*
 * Moves a sprite back and forth over its frames, bouncing position between min and max inclusive.
 * It repaints the board every time milliseconds until setStop(true).
 */
package garmevo.java2megames.bowling;

import javax.microedition.lcdui.game.Sprite;

public class SliderTimer implements Runnable {

	private int time;
	private int min;
	private int max;
	private Board board;
	private Sprite sprite;
	private int position;
	private int direction = 1;
	private boolean stop = false;

	public SliderTimer(int time, int min, int max, Board board, Sprite sprite) {
		this.time = time;
		this.min = min;
		this.max = max;
		this.board = board;
		this.sprite = sprite;
		position = min;
	}

	public void run() {
		while (!stop) {
			// Reverses before stepping out of range: with min 0 and max 2 the positions run 1, 2,
			// 1, 0, 1, and so on. The sprite therefore needs max - min + 1 frames.
			if (position + direction < min || position + direction > max) {
				direction = -direction;
			}
			position += direction;
			sprite.setFrame(position - min);
			board.repaint();
			try {
				Thread.sleep(time);
			} catch (InterruptedException ie) {
			}
		}
	}

	public void setStop(boolean stop) {
		this.stop = stop;
	}

	public int getPosition() {
		return position;
	}
}
