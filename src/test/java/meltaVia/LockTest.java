/*
 * Drives the lock_gprs MIDlet against UnlockServer, which answers every request with "false". It
 * covers the welcome screen, the stored ID, the request that DEVAM sends, code entry and its
 * refusals, the next start after the server was reached, and connection errors. The helpers write
 * a temporary .jad whose Unlock-URL names a local port, start the MIDlet through Phone and wait
 * for its first screen. The record store chosen on each start, "memory" or "file", decides whether
 * a later start sees earlier state.
 */
package meltaVia;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.microemu.MIDletBridge;
import unlock.UnlockServer;

/** The lock, the program's start, against the licence-server stand-in that always refuses. */
class LockTest {
	private static HttpServer standIn;

	@BeforeAll
	static void startStandIn() throws Exception {
		// Port 0 lets the system pick a free port, and the tests read it back through getAddress.
		standIn = UnlockServer.start(0);
	}

	@AfterAll
	static void stopStandIn() {
		standIn.stop(0);
	}

	/** A .jad whose Unlock-URL setting points the lock at this port of this machine. */
	private static String jad(int port) throws Exception {
		File jad = File.createTempFile("poker", ".jad");
		try (FileWriter w = new FileWriter(jad)) {
			// The URL ends in an empty ID. The server records whatever follows "ID=", and
			// devamAsksTheServerThenCodeEntry expects that value to equal rms_lockCode.
			w.write("Unlock-URL: http://127.0.0.1:" + port + "/u2.aspx?KEY=U&ID=\n");
		}
		return jad.getPath();
	}

	/** A start with the record stores in "memory" (a new phone) or in a "file" (kept for the next start). */
	private static void startLock(int port, String rms) throws Exception {
		Phone.start("meltaVia.lock_gprs", "--rms", rms, "--propertiesjad", jad(port));
		Phone.awaitScreen("Hosgeldiniz.");
	}

	private static void toCodeEntry(String rms) throws Exception {
		startLock(standIn.getAddress().getPort(), rms);
		Phone.command("DEVAM");
		Phone.awaitScreen("Sifre : ");
	}

	private static void enter(String code) throws Exception {
		((TextField) ((Form) Phone.current()).get(1)).setString(code);
	}

	@Test
	void firstStartWelcomesAndStoresId() throws Exception {
		startLock(standIn.getAddress().getPort(), "memory");
		String text = Phone.text(Phone.current());
		assertTrue(text.startsWith(" NODERA |Poker|Hosgeldiniz.|"), text);
		assertTrue(text.contains("Satin almak icin lutfen DEVAM a tiklayin."));
		Phone.awaitCommands("|CIKIS|DEVAM");
		// Before any request, the ID is stored as seven digits and the state as NotConnect.
		assertTrue(Phone.store("rms_lockCode").matches("[0-9]{7}"));
		assertEquals("NotConnect", Phone.store("rms_isUnlock"));
	}

	@Test
	void devamAsksTheServerThenCodeEntry() throws Exception {
		// ids is static and shared by every test in the class, so the count is taken before the
		// request and compared after it, rather than assumed to be zero.
		int asked = UnlockServer.ids.size();
		toCodeEntry("memory");
		assertEquals(asked + 1, UnlockServer.ids.size());
		assertEquals(Phone.store("rms_lockCode"), UnlockServer.ids.get(asked));
		assertTrue(Phone.text(Phone.current()).contains("|Sifreniz, oyunun ucretlendirilecegi SMS ile"));
		Phone.awaitCommands("|Devam|Yeni sifre al|CIKIS");
		// A "false" answer still counts as reaching the server, so the state becomes Connect.
		assertEquals("Connect", Phone.store("rms_isUnlock"));
	}

	@Test
	void wrongOrEmptyCodeIsRefusedAndANewCodeAsksAgain() throws Exception {
		toCodeEntry("memory");
		enter("0");
		Phone.command("Devam");
		Phone.awaitScreen("Hatali Sifre!");
		Phone.awaitCommands("|Tekrar dene|Yeni sifre al|CIKIS");
		// An empty code is refused the same way as a wrong one.
		enter("");
		Phone.command("Tekrar dene");
		Phone.awaitScreen("Hatali Sifre!");
		assertEquals("", ((TextField) ((Form) Phone.current()).get(1)).getString());
		int asked = UnlockServer.ids.size();
		Phone.command("Yeni sifre al");
		Phone.awaitScreen("Sifreniz");
		assertEquals(asked + 1, UnlockServer.ids.size());
	}

	@Test
	void nextStartAfterConnectOpensCodeEntry() throws Exception {
		toCodeEntry("file");
		// GameUtil.midlet changes when the new MIDlet starts, so comparing it with the first
		// instance shows when the second start has taken over.
		PokerMidlet first = GameUtil.midlet;
		// No .jad is passed this time, so the file store's kept state alone has to lead to code
		// entry.
		Phone.start("meltaVia.lock_gprs", "--rms", "file");
		Phone.await("the next start", () -> GameUtil.midlet != first);
		Phone.awaitScreen("Sifre : ");
		Phone.awaitCommands("|Devam|Yeni sifre al|CIKIS");
	}

	@Test
	void cikisEndsTheMidlet() throws Exception {
		startLock(standIn.getAddress().getPort(), "memory");
		Phone.command("CIKIS");
		Phone.await("the MIDlet to end", () -> MIDletBridge.getMIDletContext().isLauncher());
	}

	@Test
	void noServerOrAnUnexpectedAnswerIsAConnectionError() throws Exception {
		int closed;
		// Binding a socket and closing it yields a port where nothing listens, so the lock's
		// request cannot connect.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		startLock(closed, "memory");
		Phone.command("DEVAM");
		Phone.awaitScreen("Baglanti Hatasi!");
		Phone.awaitCommands("|CIKIS|Tekrar dene");

		HttpServer odd = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		int[] asked = {0};
		// This server answers neither "true" nor "false" but "maybe", and its counter shows that
		// Tekrar dene sends a fresh request.
		odd.createContext("/u2.aspx", exchange -> {
			asked[0]++;
			exchange.sendResponseHeaders(200, 5);
			exchange.getResponseBody().write("maybe".getBytes());
			exchange.close();
		});
		odd.start();
		try {
			startLock(odd.getAddress().getPort(), "memory");
			Phone.command("DEVAM");
			Phone.awaitScreen("Baglanti Hatasi!");
			// Unlike the "false" answer, an unexpected answer leaves the state at NotConnect.
			assertEquals("NotConnect", Phone.store("rms_isUnlock"));
			Phone.command("Tekrar dene");
			Phone.await("a second request", () -> asked[0] == 2);
			Phone.awaitScreen("Baglanti Hatasi!");
		} finally {
			odd.stop(0);
		}
	}
}
