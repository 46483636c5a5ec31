/*
 * Starts PokerMidlet directly, without the lock, and checks the splash, the main menu's rows, the
 * sound row's label and mute flag, the help pages with their Geri and Menu commands, and the exit
 * row.
 */
package meltaVia;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.microemu.MIDletBridge;

/** The game's start and its main menu, behind the lock (PokerMidlet started directly). */
class MenuTest {
	@BeforeEach
	void startGame() throws Exception {
		Phone.start("meltaVia.PokerMidlet");
	}

	@Test
	void splashThenMainMenu() throws Exception {
		// The splash is caught first so that the time from it to the menu can be measured.
		Phone.await("the splash", () -> Phone.current() instanceof SplashCanvas);
		long shown = System.currentTimeMillis();
		assertEquals("Poker|Başla|Ses (Açık)|Yardım|Çıkış", Phone.text(Phone.awaitScreen("Başla")));
		// The check allows 1500 ms rather than two seconds, because the splash was already showing
		// for a while before the polling caught it.
		assertTrue(System.currentTimeMillis() - shown >= 1500, "the splash shows for two seconds");
	}

	@Test
	void soundFlipsLabelAndMutesGame() throws Exception {
		Phone.awaitScreen("Başla");
		Phone.select(1);
		// Row 1 toggles the sound. Its label is the third field of the text, after the title and
		// row 0.
		assertEquals("Ses (Kapalı)", Phone.text(Phone.current()).split("\\|")[2]);
		assertTrue(PokerGame2.m_bMuted);
		Phone.select(1);
		assertEquals("Ses (Açık)", Phone.text(Phone.current()).split("\\|")[2]);
		assertFalse(PokerGame2.m_bMuted);
	}

	@Test
	void helpPagesAndTheirCommands() throws Exception {
		Phone.awaitScreen("Başla");
		Phone.select(2);
		assertEquals("Yardım|Oyunun amacı nedir?|Nasıl oynanır?|Oyunun kuralları nedir?", Phone.text(Phone.awaitScreen("Oyunun amacı nedir?")));
		Phone.select(0);
		assertTrue(Phone.text(Phone.awaitScreen("Oyunun Amaci")).contains("|Oyuna ortaya para"));
		// Geri from any help page returns to the help list.
		Phone.command("Geri");
		Phone.awaitScreen("Nasıl oynanır?");
		Phone.select(1);
		assertTrue(Phone.text(Phone.awaitScreen("Nasıl Oynanır")).contains("|Oyun [joystick]"));
		Phone.command("Geri");
		Phone.awaitScreen("Nasıl oynanır?");
		Phone.select(2);
		String rules = Phone.text(Phone.awaitScreen("Kurallar"));
		assertTrue(rules.contains("RoyalFlush: (1'e 100)") && rules.contains("AceKing: (1'e 1)"));
		// Menu returns to the main menu both from a help page and from the help list.
		Phone.command("Menu");
		Phone.awaitScreen("Başla");
		Phone.select(2);
		Phone.awaitScreen("Oyunun amacı nedir?");
		Phone.command("Menu");
		Phone.awaitScreen("Başla");
	}

	@Test
	void exitEndsTheMidlet() throws Exception {
		Phone.awaitScreen("Başla");
		Phone.select(3);
		Phone.await("the MIDlet to end", () -> MIDletBridge.getMIDletContext().isLauncher());
	}
}
