/*
 * Steps the bet with keys 9 and 7 and with the bet slot, waiting after each step until
 * PokerGame2's static bet and the engine's bet agree, then stakes from slot 0 and checks that the
 * bet survives the deal.
 */
package meltaVia;

import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Canvas;
import org.junit.jupiter.api.Test;

/** Keys 9 and 7 and slot 3 step the bet; PokerGame follows through "40|<bet>". */
class BetTest extends AtTheTable {
	@Test
	void betStepsAndTheEngineFollows() throws Exception {
		// Pairs of key code and expected bet, starting from 5: key 9 climbs to 10, 25 and 50, then
		// wraps to 5; key 7 wraps from 5 down to 50, then goes to 25.
		int[] steps = {Canvas.KEY_NUM9, 10, Canvas.KEY_NUM9, 25, Canvas.KEY_NUM9, 50, Canvas.KEY_NUM9, 5,
				Canvas.KEY_NUM7, 50, Canvas.KEY_NUM7, 25};
		for (int i = 0; i < steps.length; i += 2) {
			int bet = steps[i + 1];
			Phone.key(steps[i]);
			Phone.await("bet " + bet, () -> (Integer) Phone.get(PokerGame2.class, "m_iBet") == bet && engine.bet == bet);
		}
		// LEFT from slot 0 reaches slot 3, so the slots wrap, and FIRE there moves the bet from 25
		// to 50.
		press(Canvas.LEFT);
		Phone.await("the bet slot", () -> (Integer) field("m_iSelectedWheel") == 3);
		press(Canvas.FIRE);
		Phone.await("bet 50 from the slot", () -> engine.bet == 50);
		press(Canvas.RIGHT);
		Phone.await("the deal slot", () -> (Integer) field("m_iSelectedWheel") == 0);
		press(Canvas.FIRE);
		Phone.await("a stake of 50", () -> PokerGame2.m_iMoney == 450);
		awaitDeal();
		assertEquals(50, engine.bet);
	}
}
