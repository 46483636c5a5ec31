/*
 * Checks that opening the table reads the balance from the "money" record store, and that a
 * balance of 12, under three bets of 5, is replaced on the first stake: 500 minus the stake of 5
 * gives 495, which is then saved.
 */
package meltaVia;

import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Canvas;
import org.junit.jupiter.api.Test;

/** The balance kept in the record store "money", read when the table opens. */
class BalanceTest {
	@Test
	void balanceIsReadAtStartAndResetBelowThreeBets() throws Exception {
		Phone.start("meltaVia.PokerMidlet");
		Phone.awaitScreen("Başla");
		assertEquals("NO RECORD", new RecordStoreHelper("money").loadText());
		// Written before row 0 is chosen, because the balance is read only when the table opens.
		new RecordStoreHelper("money").saveText("12");
		Phone.select(0);
		Phone.await("the table", () -> Phone.current() == PokerMidlet.gameScreen);
		assertEquals(12, PokerGame2.m_iMoney);
		Phone.key(PokerMidlet.gameScreen.getKeyCode(Canvas.FIRE));
		Phone.await("the reset and the stake", () -> PokerGame2.m_iMoney == 495);
		Phone.await("the balance saved", () -> "495".equals(Phone.store("money")));
	}
}
