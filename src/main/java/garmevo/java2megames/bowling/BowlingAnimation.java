/*
 * Runs one bowling throw as a timed state machine and keeps the rack as a seven-lane pin count
 * array. Callers set player position, power and curve, then run the object on a thread. animate
 * steps the ball down ten rows, shifting it sideways along a curve, until it either leaves the
 * track or reaches the pins. On a hit, countScore clears the struck lane and, depending on power,
 * the lanes next to it, then updates pin sprites and marker frames. The loop ends by calling the
 * board's fillPoints, and pinsLeft is shared with callers through its getter and setter.
 */
package garmevo.java2megames.bowling;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class BowlingAnimation implements Runnable {

	public final static int BALL_X_OFFSET=60;
	private static final int MAX_BALL_Y = 10;
	private static final int MIN_BALL_X = 1;
	private static final int MAX_BALL_X = 7;
	/**
	 * Pins standing per lane, indexed 0 to 6; the default rack holds 1,1,2,2,2,1,1 pins for ten in
	 * total.
	 */
	private int[] pinsLeft = new int[7];
	private int totalLeft = 10;
	private int height;
	private int width;
	private int playerPosition;
	private int curve;
	private int power;
	private int ball_x;
	private int ball_y;
	private final Sprite ballSprite;
	private final Sprite[] pinMarker;
	private final Sprite[] pins;
	private Board board;
	private int score=0;
	private boolean split=false;
	private boolean running=false;
	private static final int BALL_INITIAL_SPEED = 200;
	private static final int BALL_SPEED_CHANGE = 30;
	private int animationState;
	public static final int ANIMATION_ROLL=1;
	public static final int ANIMATION_HIT=2;
	public static final int ANIMATION_BALL_OFF_TRACK=3;
	public static final int ANIMATION_SCORE=4;

	public BowlingAnimation(Board b, int width, int height, Sprite ballSprite, Sprite[] pm, Sprite[] pins) {
		board=b;
		this.width=width;
		this.height=height;
		score=0;
		this.ballSprite=ballSprite;
		this.pinMarker=pm;
		this.pins=pins;
	}

	public void setPlayerPosition(int playerPosition) {
		this.playerPosition = playerPosition;
	}

	public void setPower(int power) {
		this.power = power;
	}

	public void setCurve(int curve) {
		// Centres the input on 5 and inverts it: 7 gives -2, 5 gives 0, 3 gives 2.
		this.curve = (curve - 5)*-1;

	}

	public void resetMarkers() {
		for (int i=0;i<10;i++) {
			pinMarker[i].setFrame(0);
		}
	}

	public void animate() {
		running=true;
		animationState=BowlingAnimation.ANIMATION_HIT;
		ball_x = playerPosition;
		ball_y = 0;
		// Step sets how many rows pass between sideways updates and also shortens each tick's
		// sleep: power 4 gives step 2 and a 140 ms sleep (200 - 30*2).
		int step=power/2;
		// protect divide by zero errors
		if (step<=0) step=1;
		animationState=BowlingAnimation.ANIMATION_ROLL;
		int counter=0;
		int powerCounter=0;
		while (running) {
			ball_y=counter++;
			switch (animationState) {
			case BowlingAnimation.ANIMATION_ROLL:
				if (ball_y%step==0) {
					powerCounter++;
					// Parabola in powerCounter: at 0 it yields playerPosition, at 4 it is shifted
					// by -curve, then it swings back. With curve -2 and position 4, powerCounter 1
					// gives -18/16 = -1 (Java truncates), so x = -1 + 2 + 4 = 5; at 4 it gives 6.
					ball_x = (curve * (powerCounter-4)*(powerCounter-4)/16) -curve + playerPosition;
				}
				// The ball can leave lanes 1..7 only before row 10; it is then set to gutter lane
				// 0 or 8 so drawBall places it at the edge.
				if (ball_y<MAX_BALL_Y && (ball_x < MIN_BALL_X || ball_x > MAX_BALL_X)) {
					if (ball_x < MIN_BALL_X) {
						ball_x = 0;
					} else {
						ball_x = 8;
					}
					animationState=BowlingAnimation.ANIMATION_BALL_OFF_TRACK;
				} else {
					if (ball_y>=MAX_BALL_Y) {
						animationState=BowlingAnimation.ANIMATION_HIT;
						// The break skips drawBall on this tick; the hit itself is handled on the
						// next tick.
						break;
					}
				}

				drawBall();
				break;
			case BowlingAnimation.ANIMATION_HIT:
				// cause animation to be drawn at a set height
				ball_y = MAX_BALL_Y;
				// countScore reads ball_x as the roll last set it, so nothing may change ball_x
				// between the roll and this call.
				countScore();
				if (score>0) {
					SoundEffects.playSound("HIT.mp3");
				}
				animationState=BowlingAnimation.ANIMATION_SCORE;
				break;
			case BowlingAnimation.ANIMATION_BALL_OFF_TRACK:
				drawBall();
				if (ball_y>=MAX_BALL_Y) {
					animationState=BowlingAnimation.ANIMATION_SCORE;
					// An off-track ball scores nothing and countScore is not called, so the rack
					// stays as it was.
					score = 0;
				}
				break;
			case BowlingAnimation.ANIMATION_SCORE:
				// turn off ball
				ballSprite.setPosition(300,400);
				// Clearing running ends the loop after this tick's sleep and repaint.
				running=false;
				board.fillPoints();
				break;
			default:
				break;
			}
			try {
				Thread.sleep(BALL_INITIAL_SPEED - (BALL_SPEED_CHANGE * step));
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			board.repaint();
		}
		running=false;
		board.repaint();
	}

	boolean nextPinsExist(int startLane, int stopLane) {
		boolean ret=false;
		int start,stop;
		if (startLane>stopLane) {
			start=stopLane;
			stop=startLane;
		} else {
			start=startLane;
			stop=stopLane;
		}
		for (int i=start;i<stop;i++) {
		}
		return ret;
	}

	public void countScore() {

		// starting at the ball's lane, knock down neighbouring pins until a lane without pins is reached
		int leftBefore=getTotalLeft();
		// shotPower limits the spread to neighbours at distance 1 to shotPower-1 on each side:
		// power 7 gives 3, so up to two lanes each way, while power 2 or less clears only the
		// struck lane.
		int shotPower=(power-1)/2;
		// Turns track lane 1..7 into array index 0..6; gutter lanes 0 and 8 fall out of range and
		// score zero.
		ball_x--;
		if (ball_x < 0 || ball_x > 6) {
			score=0;
			return;
		}
		// Nothing is cleared when the struck lane is already empty, so the score is zero.
		if (pinsLeft[ball_x] != 0) {
			pinsLeft[ball_x] = 0;
			boolean previousOK=true;
			for (int i=1;i<shotPower;i++) {
				int currentLane=ball_x+i;
				if (currentLane<7) {
					// Once an empty lane is met, spreading stops on that side because previousOK
					// never turns true again.
					if (previousOK) {
						if (pinsLeft[currentLane] > 0) {
							pinsLeft[currentLane] = 0;
							previousOK=true;
						} else {
							previousOK=false;
						}
					}
				}
			}
			previousOK=true;
			for (int i=1;i<shotPower;i++) {
				int currentLane=ball_x-i;
				if (currentLane>=0) {
					if (previousOK) {
						if (pinsLeft[currentLane] > 0) {
							pinsLeft[currentLane] = 0;
							previousOK=true;
						} else {
							previousOK=false;
						}
					}
				}
			}
		}

		totalLeft = getTotalLeft();
		// Score counts pins, not lanes: clearing lanes 2 to 4 of a full rack scores 6.
		score = leftBefore - totalLeft;
		setPinMarkers();
		setPins();
	}

	private void setPins() {
		for (int i=0;i<7;i++) {
			if (pinsLeft[i] == 0) {
				pins[i].setVisible(false);
			} else {
				pins[i].setVisible(true);
			}
		}
	}
	/**
	 * Each lane maps to one or two of the ten markers, since the middle three lanes hold two pins.
	 * Markers are only set to frame 1 here; resetMarkers returns them to frame 0.
	 */
	private void setPinMarkers() {
		for (int i=0;i<7;i++) {
			switch (i) {
			case 0:
				if (pinsLeft[i]==0) {
					pinMarker[0].setFrame(1);
				}
				break;
			case 1:
				if (pinsLeft[i]==0) {
					pinMarker[4].setFrame(1);
				}
				break;
			case 2:
				if (pinsLeft[i]==0) {
					pinMarker[1].setFrame(1);
					pinMarker[7].setFrame(1);
				}
				break;
			case 3:
				if (pinsLeft[i]==0) {
					pinMarker[5].setFrame(1);
					pinMarker[9].setFrame(1);
				}
				break;
			case 4:
				if (pinsLeft[i]==0) {
					pinMarker[2].setFrame(1);
					pinMarker[8].setFrame(1);
				}
				break;
			case 5:
				if (pinsLeft[i]==0) {
					pinMarker[6].setFrame(1);
				}
				break;
			case 6:
				if (pinsLeft[i]==0) {
					pinMarker[3].setFrame(1);
				}
				break;
			default:
				break;
			}
		}
	}

	private int getTotalLeft() {
		int left=0;
		for (int i=0;i<7;i++) {
			left+=pinsLeft[i];
		}
		return left;
	}

	private void drawBall() {
		// lanes get narrower as the ball moves down the track
		int widthChange=32-ball_y*5/2;
		// Lane 4 always maps to x 90 whatever the row; each lane step is 32 pixels at row 0 and 7
		// at row 10 (32 - 25).
		int ballSpriteX=120-(4- ball_x)*widthChange -30;
	    // Row 0 places the sprite at y 273 and row 10 at y 103, moving 17 pixels per row.
	    int ballSpriteY = 305 -17*ball_y - 32;
		// The frame advances every two rows and then holds on the last frame of the sequence.
		if (ball_y/2 < ballSprite.getFrameSequenceLength()) {
			ballSprite.setFrame(ball_y/2);
		} else  {
			ballSprite.setFrame(ballSprite.getFrameSequenceLength()-1);
		}
		ballSprite.setPosition(ballSpriteX, ballSpriteY);
	}

	public void animateBallMove(Graphics g) {
		drawBall();
	}

	public void animateBallOffTrack(Graphics g) {
		if (ball_x < MIN_BALL_X) {
			ball_x = 0;
		} else {
			ball_x = 8;
		}
		drawBall();
	}

	public void animateHit(Graphics g) {
		drawBall();
	}

	public void run() {
		animate();
	}

	public int getAnimationState() {
		return animationState;
	}

	public boolean isRunning() {
		return running;
	}

	public int getScore() {
		return score;
	}

	public int[] getPinsLeft() {
		return pinsLeft;
	}

	/**
	 * Null builds a full ten-pin rack, shows every pin sprite and clears the markers. Otherwise
	 * the caller's array reference is stored, so later knock-downs also change the caller's array.
	 */
	public void setPinsLeft(int[] pinsLeft) {
		if (pinsLeft==null) {
			this.pinsLeft=new int[7];
			this.pinsLeft[6]=1;
			this.pinsLeft[0]=1;
			this.pinsLeft[5]=1;
			this.pinsLeft[1]=1;
			this.pinsLeft[4]=2;
			this.pinsLeft[2]=2;
			this.pinsLeft[3]=2;
			setPins();
			resetMarkers();
		} else {
			this.pinsLeft=pinsLeft;
		}
	}

}
