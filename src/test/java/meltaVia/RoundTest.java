/*
 * Plays rounds at the default bet of 5 from a balance of 500. The first round stakes and doubles,
 * and the settlement is checked against whichever result the engine reports. The second round
 * stakes and folds, and then the third round's stake is checked.
 */
package meltaVia;

import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Canvas;
import org.junit.jupiter.api.Test;

/** Fire on slot 0 stakes and deals, slot 1 doubles and settles (the bet held), slot 2 folds. */
class RoundTest extends AtTheTable {
	@Test
	void betDoubleSettlesThenHoldFolds() throws Exception {
		assertEquals(500, PokerGame2.m_iMoney);
		press(Canvas.FIRE);
		Phone.await("the stake", () -> PokerGame2.m_iMoney == 495);
		awaitDeal();
		press(Canvas.FIRE);
		// Doubling takes two more bets of 5, so 495 becomes 485 with three bets on the table.
		Phone.await("the double", () -> PokerGame2.m_iMoney == 485);
		// Key 9 is pressed while the double runs, and the check below shows that the bet stayed at
		// 5.
		Phone.key(Canvas.KEY_NUM9);
		Phone.await("the result", () -> message().matches("(Kazandınız|Berabere|Kaybettiniz).*"));
		assertEquals(5, Phone.get(PokerGame2.class, "m_iBet"), "the bet stays while the double runs");
		if (engine.result == 1) {
			assertTrue(message().startsWith("Kazandınız!!! Kazanç = "));
			assertTrue(PokerGame2.m_iMoney > 500);
		} else if (engine.result == 0) {
			assertEquals("Berabere!!", message());
			assertEquals(500, PokerGame2.m_iMoney);
		} else {
			assertEquals("Kaybettiniz!!! ", message());
			// On a loss, the three bets of the stake and the double stay lost.
			assertEquals(485, PokerGame2.m_iMoney);
		}
		assertEquals(String.valueOf(PokerGame2.m_iMoney), Phone.store("money"));
		awaitNewBet();

		int before = PokerGame2.m_iMoney;
		press(Canvas.FIRE);
		awaitDeal();
		press(Canvas.RIGHT);
		Phone.await("the hold slot", () -> (Integer) field("m_iSelectedWheel") == 2);
		press(Canvas.FIRE);
		Phone.await("the fold", () -> message().equals("Kaybettiniz!!! "));
		// Folding loses only the single stake of 5.
		assertEquals(before - 5, PokerGame2.m_iMoney);
		awaitNewBet();
		press(Canvas.FIRE);
		Phone.await("the next stake", () -> PokerGame2.m_iMoney == before - 10);
	}
}
