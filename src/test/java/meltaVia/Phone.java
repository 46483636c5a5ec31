package meltaVia;

import static org.junit.jupiter.api.Assertions.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Vector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;
import org.microemu.app.Headless;

/** Runs a MIDlet in MicroEmulator's headless host inside the test's JVM and drives it as a user. */
class Phone {
	static {
		// "--rms file" keeps the record stores under user.home
		try {
			// This runs before any start, so every test class, each in its own JVM, begins with
			// empty file stores.
			System.setProperty("user.home", Files.createTempDirectory("phone").toString());
		} catch (Exception e) {
			// A failure here stops the class from loading at all.
			throw new ExceptionInInitializerError(e);
		}
	}

	/** Starts the MIDlet, with a record store in memory unless the arguments ask for "--rms file". */
	static void start(String midlet, String... args) {
		String[] all = new String[args.length + 2];
		System.arraycopy(args, 0, all, 0, args.length);
		// The MIDlet name must come last; the system class loader makes the MIDlet share its
		// classes and statics with the test.
		all[args.length] = "--usesystemclassloader";
		all[args.length + 1] = midlet;
		Headless.main(all);
	}

	static Displayable current() {
		// This is null until the MIDlet shows a screen.
		return Display.getDisplay(GameUtil.midlet).getCurrent();
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	static void await(String what, Condition condition) throws Exception {
		// Each wait polls every 20 ms and fails after 30 seconds.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
			Thread.sleep(20);
		}
	}

	/** Waits for the screen whose title or text holds the given words and returns it. */
	static Displayable awaitScreen(String words) throws Exception {
		await("a screen with " + words, () -> text(current()).contains(words));
		return current();
	}

	/** The title and every line of a List or Form. */
	static String text(Displayable d) {
		// A null screen reads as empty, so waits keep polling instead of throwing.
		if (d == null) return "";
		// A screen with no title reads as "null".
		StringBuilder s = new StringBuilder(String.valueOf(d.getTitle()));
		if (d instanceof List)
			for (int i = 0; i < ((List) d).size(); i++) s.append('|').append(((List) d).getString(i));
		if (d instanceof Form)
			for (int i = 0; i < ((Form) d).size(); i++)
				if (((Form) d).get(i) instanceof StringItem) s.append('|').append(((StringItem) ((Form) d).get(i)).getText());
				else s.append('|').append(((Form) d).get(i).getLabel());
		return s.toString();
	}

	/** Waits until the current screen offers exactly these commands, e.g. "|CIKIS|DEVAM". */
	static void awaitCommands(String labels) throws Exception {
		await("the commands " + labels, () -> {
			StringBuilder s = new StringBuilder();
			for (Object c : commandList(current())) s.append('|').append(((Command) c).getLabel());
			// The match is exact, so the order and number of commands both count.
			return s.toString().equals(labels);
		});
	}

	/** Presses the command with this label on the current screen, once it is offered. */
	static void command(String label) throws Exception {
		Command[] found = new Command[1];
		await("the command " + label, () -> {
			for (Object c : commandList(current()))
				if (((Command) c).getLabel().equals(label)) found[0] = (Command) c;
			return found[0] != null;
		});
		GameUtil.midlet.commandAction(found[0], current());
	}

	private static Vector commandList(Displayable d) throws Exception {
		if (d == null) return new Vector();
		// MIDP gives Displayable no public way to list its commands, so the method is reached by
		// reflection.
		Method m = Displayable.class.getDeclaredMethod("getCommands");
		m.setAccessible(true);
		return (Vector) m.invoke(d);
	}

	/** Chooses a row of the current List. */
	static void select(int row) {
		List list = (List) current();
		// Choosing the row and then sending SELECT_COMMAND acts as a user's choice; the current
		// screen must be a List.
		list.setSelectedIndex(row, true);
		GameUtil.midlet.commandAction(List.SELECT_COMMAND, list);
	}

	static void key(int keyCode) {
		// The key goes straight to the canvas's keyPressed, without the emulator's keypad.
		PokerMidlet.gameScreen.keyPressed(keyCode);
	}

	static String store(String name) throws Exception {
		// The store is opened with create set, so asking for a missing store creates it and gives
		// null.
		RecordStore rs = RecordStore.openRecordStore(name, true);
		String text = rs.getNumRecords() > 0 ? new String(rs.getRecord(1)) : null;
		rs.closeRecordStore();
		return text;
	}

	/** A field of the program's own, private ones too. */
	static Object get(Object owner, String name) throws Exception {
		// A Class reads a static field; getDeclaredField finds only fields declared in that class,
		// not inherited ones.
		Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass();
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner instanceof Class ? null : owner);
	}
}
