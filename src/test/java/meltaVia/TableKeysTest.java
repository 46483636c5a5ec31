/*
 * Checks the table's keys. Key 0 leaves for the main menu and Başla returns to the same table, key
 * 1 opens the rules, and soft key 1 opens a small menu whose three rows lead to the main menu, the
 * rules and back to the table. Key 0 is refused during a hand but accepted after its result, and
 * the table still stakes afterwards.
 */
package meltaVia;

import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Canvas;
import org.junit.jupiter.api.Test;

/** Keys 0 and 1 and the small menu on the table; back from the menu, the table takes a bet. */
class TableKeysTest extends AtTheTable {
	@Test
	void tableKeysAndSmallMenu() throws Exception {
		Phone.key(Canvas.KEY_NUM0);
		Phone.awaitScreen("Başla");
		Phone.select(0);
		// Comparing PokerMidlet.game with the saved table shows that returning reuses the game
		// rather than building a new one.
		Phone.await("the same table", () -> Phone.current() == PokerMidlet.gameScreen && PokerMidlet.game == table);

		Phone.key(Canvas.KEY_NUM1);
		Phone.awaitScreen("Kurallar");
		Phone.command("Geri");
		Phone.await("the table after help", () -> Phone.current() == PokerMidlet.gameScreen);

		// DOWN presses for each menu row: none for row 0, one for row 1 and two for row 2. Row 2
		// only closes the menu, so the loop stops there.
		int[][] rows = {{}, {Canvas.DOWN}, {Canvas.DOWN, Canvas.DOWN}};
		String[] leadsTo = {"Başla", "Kurallar", null};
		for (int row = 0; row < 3; row++) {
			Phone.key(com.nokia.mid.ui.FullCanvas.KEY_SOFTKEY1);
			Phone.await("the small menu", () -> (Boolean) field("m_bIntroDone"));
			for (int action : rows[row]) {
				// The expected row is read before each press, so every DOWN is checked to move
				// exactly one row.
				int menuRow = (Integer) Phone.get(PokerGame2.class, "m_iMenuY") + 1;
				press(action);
				Phone.await("menu row " + menuRow, () -> (Integer) Phone.get(PokerGame2.class, "m_iMenuY") == menuRow);
			}
			press(Canvas.FIRE);
			Phone.await("the menu to close", () -> !(Boolean) field("m_bIntroDone"));
			if (leadsTo[row] == null) break;
			Phone.awaitScreen(leadsTo[row]);
			if (row == 0) Phone.select(0);
			else Phone.command("Geri");
			Phone.await("the table", () -> Phone.current() == PokerMidlet.gameScreen);
		}
		assertSame(PokerMidlet.gameScreen, Phone.current());

		press(Canvas.FIRE);
		Phone.await("the stake", () -> PokerGame2.m_iMoney == 495);
		Phone.key(Canvas.KEY_NUM0);
		// There is no state change to await, so a fixed pause gives the key time to act before
		// checking that it did nothing.
		Thread.sleep(500);
		assertSame(PokerMidlet.gameScreen, Phone.current(), "0 is refused while a hand runs");

		awaitDeal();
		// The selection is still on slot 1 after the deal, so FIRE doubles and settles the hand.
		press(Canvas.FIRE);
		Phone.await("the result", () -> message().matches("(Kazandınız|Berabere|Kaybettiniz).*"));
		Phone.key(Canvas.KEY_NUM0);
		Phone.awaitScreen("Başla");
		Phone.select(0);
		Phone.await("the table again", () -> Phone.current() == PokerMidlet.gameScreen);
		int before = PokerGame2.m_iMoney;
		press(Canvas.FIRE);
		Phone.await("a new stake", () -> PokerGame2.m_iMoney == before - 5);
	}
}
