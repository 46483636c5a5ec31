package meltaVia;

import javax.microedition.lcdui.Canvas;
import org.junit.jupiter.api.BeforeEach;

/**
 * The table that Başla opens: PokerCanvas running PokerGame2, which runs PokerGame's thread. The
 * program keeps the table in statics, so each test class runs in a JVM of its own (pom.xml).
 */
abstract class AtTheTable {
	PokerGame2 table;
	PokerGame engine;

	@BeforeEach
	void openTable() throws Exception {
		// PokerMidlet is started directly, which skips the lock, and row 0 of the main menu opens
		// the table.
		Phone.start("meltaVia.PokerMidlet");
		Phone.awaitScreen("Başla");
		Phone.select(0);
		Phone.await("the table", () -> Phone.current() == PokerMidlet.gameScreen);
		table = (PokerGame2) PokerMidlet.game;
		// The engine sits in a private field of the table, so it is read by reflection.
		engine = (PokerGame) Phone.get(table, "gameLink");
	}

	/**
	 * The canvas maps the game action to a key code, so FIRE, LEFT and RIGHT work whatever keys
	 * the emulator gives them.
	 */
	void press(int gameAction) {
		Phone.key(PokerMidlet.gameScreen.getKeyCode(gameAction));
	}

	Object field(String name) throws Exception {
		return Phone.get(table, name);
	}

	String message() throws Exception {
		return (String) field("m_strMessage");
	}

	void awaitDeal() throws Exception {
		// The deal is done once slot 1 is selected and the fifth card of both hands is above zero.
		Phone.await("five cards each", () -> ((boolean[]) field("active"))[1] && (Integer) field("m_iSelectedWheel") == 1
				&& ((int[]) field("anHand"))[4] > 0 && ((int[]) field("anUserCards"))[4] > 0);
	}

	void awaitNewBet() throws Exception {
		// This message prefix shows the table is ready for a new bet.
		Phone.await("the table to take a new bet",
				() -> ((boolean[]) field("active"))[0] && message().startsWith("Bet'i artırmak"));
	}
}
