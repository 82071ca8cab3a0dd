import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts AutoSMS once per test JVM in MicroEmulator's Headless runner, with the phone stand-in
 * and a fresh record store folder, and drives its screens as a user would.
 */
public abstract class AppHarness {
	protected static AutoMsgMidlet midlet;
	/** Everything printed on standard output since the start. */
	protected static ByteArrayOutputStream out = new ByteArrayOutputStream();

	@BeforeClass
	public static void startApp() throws Exception {
		if (midlet != null) return;
		File home = new File("target/home/" + System.currentTimeMillis());
		new File(home, ".microemulator/suite-null").mkdirs();
		System.setProperty("user.home", home.getAbsolutePath());
		System.setOut(new PrintStream(out, true));
		Headless.main(new String[] {"--usesystemclassloader", "--rms", "file", "AutoMsgMidlet"});
		midlet = (AutoMsgMidlet) MIDletBridge.getCurrentMIDlet();
		waitFor(MainMenu.class);
	}

	/** The screen shown now, after letting a pending setCurrent take effect. */
	protected static Displayable current() throws Exception {
		Thread.sleep(300);
		return Display.getDisplay(midlet).getCurrent();
	}

	protected static Displayable waitFor(Class screen) throws Exception {
		for (int i = 0; i < 50 && !screen.isInstance(current()); i++);
		return current();
	}

	/** Picks row index of the list shown and fires its select command. */
	protected static void select(int index) throws Exception {
		List list = (List) current();
		list.setSelectedIndex(index, true);
		Field field = List.class.getDeclaredField("selCommand");
		field.setAccessible(true);
		fire(list, (Command) field.get(list));
	}

	/** Fires the command with this label on the screen shown. */
	protected static void press(String label) throws Exception {
		Displayable screen = current();
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		Vector all = (Vector) commands.invoke(screen);
		for (int i = 0; i < all.size(); i++) {
			Command command = (Command) all.elementAt(i);
			if (command.getLabel().equals(label)) {
				fire(screen, command);
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + screen.getTitle());
	}

	/** Dismisses the alert shown, as its timeout would. */
	protected static void dismiss() throws Exception {
		fire((Alert) current(), Alert.DISMISS_COMMAND);
	}

	private static void fire(Displayable screen, Command command) throws Exception {
		Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
		listener.setAccessible(true);
		((CommandListener) listener.invoke(screen)).commandAction(command, screen);
	}

	protected static String rows(List list) {
		String text = "";
		for (int i = 0; i < list.size(); i++) text += list.getString(i) + "|";
		return text;
	}
}
