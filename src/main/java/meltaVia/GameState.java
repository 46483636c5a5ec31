/*
 * Base for game screens: PokerCanvas calls update every frame, and prepareFrame clears the key
 * bits and resets the buffer clip to the full screen.
 */
package meltaVia;

public abstract class GameState {	
	public abstract void update();

	public abstract void setActive(boolean flag);
	
	public void prepareFrame() {
		// clear input data
		GameUtil.clearInput();
		PokerCanvas.bufferGraphics.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
	}

}
