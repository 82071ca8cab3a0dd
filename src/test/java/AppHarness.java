import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.util.RecordStoreImpl;

/**
 * Starts AutoSMS once per test JVM in MicroEmulator's Headless runner, with the phone stand-in
 * and a fresh record store folder, and drives its screens as a user would.
 */
public abstract class AppHarness {
	protected static AutoMsgMidlet midlet;
	protected static MainMenu menu;
	/** Everything printed on standard output since the start. */
	protected static ByteArrayOutputStream out = new ByteArrayOutputStream();

	@BeforeClass
	public static void startApp() throws Exception {
		// The app starts only once per JVM; later test classes reuse it as the earlier ones left
		// it.
		if (midlet != null) return;
		// A folder named by the clock gives each JVM empty record stores.
		File home = new File("target/home/" + System.currentTimeMillis());
		File suite = new File(home, ".microemulator/suite-null");
		suite.mkdirs();
		// The app's start and its list loader thread both create a missing AutoSMS store, and the
		// emulator may then read the file while the other thread writes it; so it is made first.
		DataOutputStream store = new DataOutputStream(new FileOutputStream(new File(suite, "AutoSMS.rs")));
		new RecordStoreImpl(null, "AutoSMS").write(store);
		store.close();
		// Set only after the store file exists and before the emulator starts, so the emulator
		// finds that file under this home.
		System.setProperty("user.home", home.getAbsolutePath());
		System.setOut(new PrintStream(out, true));
		Headless.main(new String[] {"--usesystemclassloader", "--rms", "file", "--impl", "PhoneStandIn",
				"AutoMsgMidlet"});
		midlet = (AutoMsgMidlet) MIDletBridge.getCurrentMIDlet();
		// The splash comes first, so the menu is waited for.
		menu = (MainMenu) waitFor(MainMenu.class);
	}

	/** Each test starts at the main menu. */
	@Before
	public void showMenu() {
		Display.getDisplay(midlet).setCurrent(menu);
	}

	/** The screen shown now, after letting a pending setCurrent take effect. */
	protected static Displayable current() throws Exception {
		// Commands are fired on the test thread, and setCurrent may take effect later, so every
		// read waits 300 ms.
		Thread.sleep(300);
		return Display.getDisplay(midlet).getCurrent();
	}

	protected static Displayable waitFor(Class screen) throws Exception {
		// The loop has an empty body and gives up after 50 tries, about 15 s, without failing; the
		// caller's cast or assert reports a wrong screen.
		for (int i = 0; i < 50 && !screen.isInstance(current()); i++);
		return current();
	}

	/** Picks row index of the list shown and fires its select command. */
	protected static void select(int index) throws Exception {
		List list = (List) current();
		list.setSelectedIndex(index, true);
		// The list's select command is read from its private field, then fired like any other
		// command.
		Field field = List.class.getDeclaredField("selCommand");
		field.setAccessible(true);
		fire(list, (Command) field.get(list));
	}

	/** Fires the command with this label on the screen shown. */
	protected static void press(String label) throws Exception {
		Displayable screen = current();
		Command command = find(screen, label);
		if (command == null) throw new AssertionError("no command " + label + " on " + screen.getTitle());
		fire(screen, command);
	}

	/** The command with this label on the screen, or null. */
	protected static Command find(Displayable screen, String label) throws Exception {
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		Vector all = (Vector) commands.invoke(screen);
		for (int i = 0; i < all.size(); i++) {
			// Labels must match exactly and the first match wins.
			if (((Command) all.elementAt(i)).getLabel().equals(label)) return (Command) all.elementAt(i);
		}
		return null;
	}

	/** Dismisses the alert shown, as its timeout would. */
	protected static void dismiss() throws Exception {
		// Sends DISMISS_COMMAND straight to the alert's listener instead of waiting for its
		// timeout.
		fire((Alert) current(), Alert.DISMISS_COMMAND);
	}

	private static void fire(Displayable screen, Command command) throws Exception {
		Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
		listener.setAccessible(true);
		((CommandListener) listener.invoke(screen)).commandAction(command, screen);
	}

	/** Fills the message editor shown, as the user types. */
	protected static Form fill(String title, long time, String phone, String body, String count)
			throws Exception {
		Form editor = (Form) current();
		((TextField) editor.get(0)).setString(title);
		((DateField) editor.get(1)).setDate(new Date(time));
		((TextField) editor.get(2)).setString(phone);
		((TextField) editor.get(3)).setString(body);
		((TextField) editor.get(4)).setString(count);
		return editor;
	}

	/** In "Auto Xabar", makes a new message with "Yangi", saves it and returns the alert's text. */
	protected static String saveNew(String title, long time, String phone, String body, int count)
			throws Exception {
		press("Yangi");
		fill(title, time, phone, body, String.valueOf(count));
		press("Saqlash");
		String text = ((Alert) current()).getString();
		dismiss();
		return text;
	}

	/** The last line printed on standard output that starts with prefix. */
	protected static String last(String prefix) {
		// The leading newline lets the first line match too: for "SMS to 1: a\n" the text becomes
		// "\nSMS to 1: a\n", start is 0, and the result is "SMS to 1: a".
		String text = "\n" + out.toString();
		int start = text.lastIndexOf("\n" + prefix);
		return start < 0 ? null : text.substring(start + 1, text.indexOf('\n', start + 1));
	}

	/** The row of the list that starts with prefix, or -1. */
	protected static int indexOf(List list, String prefix) {
		for (int i = 0; i < list.size(); i++) {
			if (list.getString(i).startsWith(prefix)) return i;
		}
		return -1;
	}

	protected static String rows(List list) {
		String text = "";
		// Every row ends with "|", the last included; an empty list gives "".
		for (int i = 0; i < list.size(); i++) text += list.getString(i) + "|";
		return text;
	}
}
