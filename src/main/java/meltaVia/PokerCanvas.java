/*
 * Full-screen canvas that runs the game loop on its own thread and owns the static double buffer
 * and the current GameState. Each frame calls game.update, which draws into bufferGraphics, then
 * repaint and serviceRepaints copy the buffer to the screen before the loop sleeps out the rest of
 * frameDelay. The key handlers set and clear bits in GameUtil.inputState, which the game reads
 * during update and GameState.prepareFrame clears. The constructor must fill in the screen size
 * and key codes before starting the thread, because update may use them at once.
 */
package meltaVia;

import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PokerCanvas extends FullCanvas implements Runnable {
	// canvas
	public Thread thread;
	/**
	 * The loop in run() keeps going while this is false; setting it true ends the game thread.
	 */
	public static boolean stopped = false;

	// double buffer
	public static Image buffer; 
	/**
	 * Game states draw only through this Graphics; paint does nothing but copy the finished image.
	 */
	public static Graphics bufferGraphics;
	
	// current game state, updated every frame
	public static GameState game;
	

	public PokerCanvas(GameState startGame) {
		// The screen size has to be known before the buffer is created with the same dimensions.
		GameUtil.screenWidth = getWidth();
		GameUtil.screenHeight = getHeight();
		
		// set game state
		game = startGame;
		
		// set double buffer
		buffer = DirectUtils.createImage(GameUtil.screenWidth, GameUtil.screenHeight, 0);
		bufferGraphics = buffer.getGraphics();
		
		// set key codes
		GameUtil.keyCodeFire = getKeyCode(FIRE);
		// These key codes are device-specific, so they are looked up once and compared in
		// keyPressed and keyReleased.
		GameUtil.keyCodeLeft = getKeyCode(LEFT);
		GameUtil.keyCodeRight = getKeyCode(RIGHT);
		GameUtil.keyCodeUp = getKeyCode(UP);
		GameUtil.keyCodeDown = getKeyCode(DOWN);
		
		// start game thread
		thread = new Thread(this);
		// Started last, so buffer, game and key codes are all set before the first update runs.
		thread.start();
	}

	public void run() {		
		long startTime = 0;
		// Setting stopped before this thread begins has no effect, because the flag is cleared
		// here on entry.
		stopped = false;
		while (!stopped) {
			startTime = System.currentTimeMillis();
			
			// update game
			game.update();
			
			// paint screen
			repaint();
			// serviceRepaints returns only after the pending paint is done, so the next update
			// cannot draw into the buffer while it is being copied.
			serviceRepaints();
			
			// check frame time - wait out the rest of the frame on fast devices
			long timeDiff = System.currentTimeMillis() - startTime;
			// With frameDelay 40 and a frame that took 15 ms, the thread sleeps 25 ms; a frame of
			// 40 ms or more skips the sleep, and the lost time is not made up later.
			if (timeDiff < GameUtil.frameDelay) {
				synchronized (this) {
					try {
						Thread.sleep(GameUtil.frameDelay - timeDiff);
					} catch (Exception e) {}
				}
			}
		}									
	}

	/**
	 * Draws the whole buffer at the top-left corner, so the screen shows the last complete frame.
	 */
	public void paint(Graphics g) {
		g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);									
	}

	/**
	 * Works in two stages: the if chain matches the cached device codes for the fire and direction
	 * actions, and the switch then matches fixed key constants, so one press can set a bit through
	 * both. OR keeps the bits of keys that are already held.
	 */
	protected void keyPressed(int keyCode) {
		if (keyCode == GameUtil.keyCodeFire) GameUtil.inputState |= GameUtil.KEY_BIT_FIRE;
		else if (keyCode == GameUtil.keyCodeLeft) GameUtil.inputState |= GameUtil.KEY_BIT_LEFT;	
		else if (keyCode == GameUtil.keyCodeRight) GameUtil.inputState |= GameUtil.KEY_BIT_RIGHT;					
		else if (keyCode == GameUtil.keyCodeUp) GameUtil.inputState |= GameUtil.KEY_BIT_UP;			
		else if (keyCode == GameUtil.keyCodeDown) GameUtil.inputState |= GameUtil.KEY_BIT_DOWN;			
		
		// Handles the number, star, pound and soft keys, which have no cached device code.
		switch(keyCode) {
			case KEY_POUND : { GameUtil.inputState |= GameUtil.KEY_BIT_POUND; break; }
			case KEY_STAR : { GameUtil.inputState |= GameUtil.KEY_BIT_STAR; break; }	
			case KEY_NUM9 : { GameUtil.inputState |= GameUtil.KEY_BIT_NUM9; break; }	
			case KEY_NUM8 : { GameUtil.inputState |= GameUtil.KEY_BIT_NUM8; break; }	
			case KEY_NUM7 : { GameUtil.inputState |= GameUtil.KEY_BIT_NUM7; break; }	
			case KEY_NUM6 : { GameUtil.inputState |= GameUtil.KEY_BIT_NUM6; break; }	
			case KEY_NUM5 : { GameUtil.inputState |= GameUtil.KEY_BIT_NUM5; break; }	
			case KEY_NUM4 : { GameUtil.inputState |= GameUtil.KEY_BIT_NUM4; break; }	
			case KEY_NUM3 : { GameUtil.inputState |= GameUtil.KEY_BIT_NUM3; break; }	
			case KEY_NUM2 : { GameUtil.inputState |= GameUtil.KEY_BIT_NUM2; break; }	
			case KEY_NUM1 : { GameUtil.inputState |= GameUtil.KEY_BIT_NUM1; break; }	
			case KEY_NUM0 : { GameUtil.inputState |= GameUtil.KEY_BIT_NUM0; break; }		
			// The three soft key constants map onto the bits above the pound bit.
			case KEY_SOFTKEY3 : {GameUtil.inputState |= GameUtil.SELECT_BIT; break; }
			case KEY_SOFTKEY1 : {GameUtil.inputState |= GameUtil.SOFT_RIGHT_BIT; break; }
			case KEY_SOFTKEY2 : {GameUtil.inputState |= GameUtil.SOFT_LEFT_BIT; break; }	
			case UP : {GameUtil.inputState |= GameUtil.KEY_BIT_UP; break; }
			case DOWN : {GameUtil.inputState |= GameUtil.KEY_BIT_DOWN; break; }
			case LEFT : {GameUtil.inputState |= GameUtil.KEY_BIT_LEFT; break; }
			case RIGHT : {GameUtil.inputState |= GameUtil.KEY_BIT_RIGHT; break; }		
			case FIRE : {GameUtil.inputState |= GameUtil.KEY_BIT_FIRE; break; }
			case GAME_A : {GameUtil.inputState |= GameUtil.KEY_BIT_GAME_A; break; }
			case GAME_B : {GameUtil.inputState |= GameUtil.KEY_BIT_GAME_B; break; }
			case GAME_C : {GameUtil.inputState |= GameUtil.KEY_BIT_GAME_C; break; }
			case GAME_D : {GameUtil.inputState |= GameUtil.KEY_BIT_GAME_D; break; }
		}
	}

	/**
	 * Mirrors keyPressed: AND with the inverted mask clears only that key's bit. For example, with
	 * fire and right held, inputState is 16 + 8 = 24, and releasing right leaves 16.
	 */
	protected void keyReleased(int keyCode)	{
		if (keyCode == GameUtil.keyCodeFire) GameUtil.inputState &= ~GameUtil.KEY_BIT_FIRE;
		else if (keyCode == GameUtil.keyCodeLeft) GameUtil.inputState &= ~GameUtil.KEY_BIT_LEFT;
		else if (keyCode == GameUtil.keyCodeRight) GameUtil.inputState &= ~GameUtil.KEY_BIT_RIGHT;					
		else if (keyCode == GameUtil.keyCodeUp) GameUtil.inputState &= ~GameUtil.KEY_BIT_UP;
		else if (keyCode == GameUtil.keyCodeDown) GameUtil.inputState &= ~GameUtil.KEY_BIT_DOWN;			
		
		// Bits that were set through either stage of keyPressed are cleared by the matching stage
		// here.
		switch(keyCode) {
			case KEY_POUND : { GameUtil.inputState &= ~GameUtil.KEY_BIT_POUND; break; }
			case KEY_STAR : { GameUtil.inputState &= ~GameUtil.KEY_BIT_STAR; break; }	
			case KEY_NUM9 : { GameUtil.inputState &= ~GameUtil.KEY_BIT_NUM9; break; }	
			case KEY_NUM8 : { GameUtil.inputState &= ~GameUtil.KEY_BIT_NUM8; break; }	
			case KEY_NUM7 : { GameUtil.inputState &= ~GameUtil.KEY_BIT_NUM7; break; }	
			case KEY_NUM6 : { GameUtil.inputState &= ~GameUtil.KEY_BIT_NUM6; break; }	
			case KEY_NUM5 : { GameUtil.inputState &= ~GameUtil.KEY_BIT_NUM5; break; }	
			case KEY_NUM4 : { GameUtil.inputState &= ~GameUtil.KEY_BIT_NUM4; break; }	
			case KEY_NUM3 : { GameUtil.inputState &= ~GameUtil.KEY_BIT_NUM3; break; }	
			case KEY_NUM2 : { GameUtil.inputState &= ~GameUtil.KEY_BIT_NUM2; break; }	
			case KEY_NUM1 : { GameUtil.inputState &= ~GameUtil.KEY_BIT_NUM1; break; }	
			case KEY_NUM0 : { GameUtil.inputState &= ~GameUtil.KEY_BIT_NUM0; break; }		
			case KEY_SOFTKEY3 : {GameUtil.inputState &= ~GameUtil.SELECT_BIT; break; }
			case KEY_SOFTKEY1 : {GameUtil.inputState &= ~GameUtil.SOFT_RIGHT_BIT; break; }
			case KEY_SOFTKEY2 : {GameUtil.inputState &= ~GameUtil.SOFT_LEFT_BIT; break; }	
			case UP : {GameUtil.inputState &= ~GameUtil.KEY_BIT_UP; break; }
			case DOWN : {GameUtil.inputState &= ~GameUtil.KEY_BIT_DOWN; break; }
			case LEFT : {GameUtil.inputState &= ~GameUtil.KEY_BIT_LEFT; break; }
			case RIGHT : {GameUtil.inputState &= ~GameUtil.KEY_BIT_RIGHT; break; }		
			case FIRE : {GameUtil.inputState &= ~GameUtil.KEY_BIT_FIRE; break; }
			case GAME_A : {GameUtil.inputState &= ~GameUtil.KEY_BIT_GAME_A; break; }
			case GAME_B : {GameUtil.inputState &= ~GameUtil.KEY_BIT_GAME_B; break; }
			case GAME_C : {GameUtil.inputState &= ~GameUtil.KEY_BIT_GAME_C; break; }
			case GAME_D : {GameUtil.inputState &= ~GameUtil.KEY_BIT_GAME_D; break; }
		}
	}
}
