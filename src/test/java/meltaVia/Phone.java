package meltaVia;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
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
	private static final File HOME;

	static {
		try {
			HOME = Files.createTempDirectory("phone").toFile();
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
		System.setProperty("user.home", HOME.getPath());
	}

	/** A first start: the phone's record stores are empty. */
	static void start(String midlet, String... args) throws Exception {
		File[] suites = new File(HOME, ".microemulator").listFiles();
		for (int i = 0; suites != null && i < suites.length; i++)
			for (File f : suites[i].listFiles()) f.delete();
		restart(midlet, args);
	}

	/** The next start: the record stores of the last run stay. */
	static void restart(String midlet, String... args) {
		String[] all = new String[args.length + 4];
		all[0] = "--rms";
		all[1] = "file";
		System.arraycopy(args, 0, all, 2, args.length);
		all[args.length + 2] = "--usesystemclassloader";
		all[args.length + 3] = midlet;
		Headless.main(all);
	}

	static Displayable current() {
		return Display.getDisplay(GameUtil.midlet).getCurrent();
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	static void await(String what, Condition condition) throws Exception {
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
		if (d == null) return "";
		StringBuilder s = new StringBuilder(String.valueOf(d.getTitle()));
		if (d instanceof List)
			for (int i = 0; i < ((List) d).size(); i++) s.append('|').append(((List) d).getString(i));
		if (d instanceof Form)
			for (int i = 0; i < ((Form) d).size(); i++)
				if (((Form) d).get(i) instanceof StringItem) s.append('|').append(((StringItem) ((Form) d).get(i)).getText());
				else s.append('|').append(((Form) d).get(i).getLabel());
		return s.toString();
	}

	/** The labels of the commands the current screen offers. */
	static String commands() throws Exception {
		StringBuilder s = new StringBuilder();
		for (Object c : commandList(current())) s.append('|').append(((Command) c).getLabel());
		return s.toString();
	}

	/** Presses the command with this label on the current screen. */
	static void command(String label) throws Exception {
		Displayable d = current();
		for (Object c : commandList(d))
			if (((Command) c).getLabel().equals(label)) {
				GameUtil.midlet.commandAction((Command) c, d);
				return;
			}
		fail("no command " + label + " on " + text(d));
	}

	private static Vector commandList(Displayable d) throws Exception {
		Method m = Displayable.class.getDeclaredMethod("getCommands");
		m.setAccessible(true);
		return (Vector) m.invoke(d);
	}

	/** Chooses a row of the current List. */
	static void select(int row) {
		List list = (List) current();
		list.setSelectedIndex(row, true);
		GameUtil.midlet.commandAction(List.SELECT_COMMAND, list);
	}

	static void key(int keyCode) {
		PokerMidlet.gameScreen.keyPressed(keyCode);
	}

	static String store(String name) throws Exception {
		RecordStore rs = RecordStore.openRecordStore(name, true);
		String text = rs.getNumRecords() > 0 ? new String(rs.getRecord(1)) : null;
		rs.closeRecordStore();
		return text;
	}

	/** A field of the program's own, private ones too. */
	static Object get(Object owner, String name) throws Exception {
		Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass();
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner instanceof Class ? null : owner);
	}
}
