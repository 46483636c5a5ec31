/*
 * Checks PokerGame's rules on a PokerGame2 built without the emulator: the rank, kicker and payout
 * that evaluateHand gives each hand, how settle moves the balance against the dealer, and how a
 * bet command and a Tokenizer split their text. The engine's thread is stopped in the constructor,
 * and private methods are reached by name through reflection.
 */
package meltaVia;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Method;
import org.junit.jupiter.api.Test;

/** The rules the round rests on: PokerGame's hand ranks, payouts and settle, and its bet command. */
class RulesTest {
	private final PokerGame2 table = new PokerGame2();
	private final PokerGame game;

	RulesTest() throws Exception {
		game = (PokerGame) Phone.get(table, "gameLink");
		game.stop();
	}

	private Object call(String name, Object... args) throws Exception {
		// The first declared method with a matching name is called, so overloads are not told
		// apart.
		for (Method m : PokerGame.class.getDeclaredMethods())
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				return m.invoke(game, args);
			}
		throw new NoSuchMethodException(name);
	}

	/** Rank, kicker and payout (bet 5) of a player's hand. */
	private String player(String cards) throws Exception {
		// Each hand is evaluated after reset, so nothing from the previous hand carries over.
		game.reset();
		call("evaluateHand", true, cards.split(" "));
		return Phone.get(game, "playerRank") + " " + Phone.get(game, "playerKicker") + " " + game.payout;
	}

	@Test
	void everyRankAndItsPayout() throws Exception {
		// Each card is a suit prefix followed by a value from 1 to 13, where 1 is the ace; the
		// royal flush's kicker is the ace, 1.
		assertEquals(PokerGame.ROYAL_FLUSH + " 1 1005", player("MC1 MC10 MC11 MC12 MC13"));
		assertEquals(PokerGame.STRAIGHT_FLUSH + " 9 505", player("SN7 SN5 SN9 SN6 SN8"));
		assertEquals(PokerGame.FOUR_OF_A_KIND + " 9 205", player("KR9 KP9 MC9 SN9 KR2"));
		assertEquals(PokerGame.FULL_HOUSE + " 7 75", player("KR3 KP3 MC7 SN7 KR7"));
		assertEquals(PokerGame.FLUSH + " 13 55", player("KP2 KP5 KP9 KP11 KP13"));
		// An ace-high straight has kicker 1, while 5 to 9 gives kicker 9.
		assertEquals(PokerGame.STRAIGHT + " 1 45", player("KR10 KP11 MC12 SN13 KR1"));
		assertEquals(PokerGame.STRAIGHT + " 9 45", player("KR5 KP6 MC7 SN8 KR9"));
		// Ace to 5 still ranks as a straight; only the rank is checked here.
		assertEquals(PokerGame.STRAIGHT, Integer.parseInt(player("KR1 KP2 MC3 SN4 KR5").split(" ")[0]));
		assertEquals(PokerGame.THREE_OF_A_KIND + " 4 35", player("KR4 KP4 MC4 SN9 KR12"));
		assertEquals(PokerGame.TWO_PAIR + " 9 25", player("KR4 KP4 MC9 SN9 KR12"));
		assertEquals(PokerGame.TWO_PAIR + " 1 25", player("KR1 KP1 MC9 SN9 KR12"));
		assertEquals(PokerGame.ONE_PAIR + " 4 15", player("KR4 KP4 MC8 SN9 KR12"));
		// Ace and king with no other rank give HIGH_CARD with kicker -1; without them, the
		// player's hand gets NO_RANK_PLAYER and pays 0.
		assertEquals(PokerGame.HIGH_CARD + " -1 15", player("KR1 KP13 MC8 SN9 KR4"));
		assertEquals(PokerGame.NO_RANK_PLAYER + " -1 0", player("KR2 KP5 MC8 SN9 KR12"));
		// The same hand evaluated for the dealer gets a rank of its own.
		call("evaluateHand", false, "KR2 KP5 MC8 SN9 KR12".split(" "));
		assertEquals(PokerGame.NO_RANK_DEALER, Phone.get(game, "dealerRank"));
	}

	/** Result and balance change of settling the player's hand against the dealer's. */
	private String settle(String playerCards, String dealerCards) throws Exception {
		game.reset();
		call("evaluateHand", true, playerCards.split(" "));
		call("evaluateHand", false, dealerCards.split(" "));
		int before = PokerGame2.m_iMoney;
		call("settle");
		// The result is 1, 0 or -1, and the change is what settle adds to the static balance. No
		// stake is taken first, so a loss shows 0.
		return game.result + " " + (PokerGame2.m_iMoney - before);
	}

	@Test
	void settleAgainstTheDealer() throws Exception {
		// the stakes (3 bets) come back on a win or a tie
		assertEquals("1 70", settle("KP2 KP5 KP9 KP11 KP13", "KR4 KP4 MC8 SN9 KR12"));
		assertEquals("-1 0", settle("KR4 KP4 MC8 SN9 KR12", "KR4 KP4 MC9 SN9 KR12"));
		// a dealer that does not qualify pays the bet alone
		assertEquals("1 20", settle("KR4 KP4 MC8 SN9 KR12", "KR2 KP5 MC8 SN9 KR12"));
		// A hand with no rank still wins against a dealer that does not qualify.
		assertEquals("1 20", settle("KR2 KP5 MC8 SN10 KR12", "KR2 KP5 MC8 SN9 KR12"));
		// same rank: the kicker decides, the ace beats every other value
		assertEquals("1 30", settle("KR10 KP10 MC8 SN9 KR12", "MC9 SN9 MC2 SN3 KR13"));
		// Both hands hold a pair of 9s with kicker 9, so the result is a tie and only the 15 of
		// stakes comes back.
		assertEquals("0 15", settle("KR9 KP9 MC8 SN4 KR12", "MC9 SN9 MC2 SN3 KR13"));
		assertEquals("-1 0", settle("KR9 KP9 MC8 SN4 KR12", "MC10 SN10 MC2 SN3 KR13"));
		// A pair of aces beats a pair of kings, and the next line shows the reverse.
		assertEquals("1 30", settle("KR1 KP1 MC8 SN4 KR12", "MC13 SN13 MC2 SN3 KR11"));
		assertEquals("-1 0", settle("KR13 KP13 MC8 SN4 KR12", "MC1 SN1 MC2 SN3 KR11"));
	}

	@Test
	void betCommandIsParsed() throws Exception {
		// Command 40 sets the bet to the number after the bar.
		game.setCommand("40|25");
		call("processCommand");
		assertEquals(25, game.bet);
		// The second call returns an empty string, so a caller reading this Tokenizer past its
		// first token gets "" rather than an error.
		Tokenizer command = new Tokenizer("1", "0|");
		assertEquals("1", command.nextToken());
		assertEquals("", command.nextToken());
	}
}
