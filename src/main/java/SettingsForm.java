import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

/**
 * Form for the application settings.
 */
public final class SettingsForm extends Form 
	implements Runnable, CommandListener, ItemStateListener {
	private AutoMsgMidlet midlet;
	/** Command to save settings. */
	private Command saveCommand;
	/** Command to go back to the previous screen. */
	private Command backCommand;
	/** The screen to go back to. */
	private Displayable previousScreen;
	
	/** Switches the "status" setting on or off. */
	private ChoiceGroup statusChoice;
	private StringStore settingsStore;
	/** Set to true if the user changed any of the settings. */
	private boolean changed;
		/** Set to false when the user changes a setting. */
	private boolean saved;
	/** Asks to save changes. */
	private Alert unsavedAlert;
	private AlarmScheduler alarmScheduler;
	
	/**
	 * Create a new instance of SettingsForm.
	 * 
	 * @param midlet the application
	 * @param previousScreen the screen to go back to
	 */
	public SettingsForm(AutoMsgMidlet midlet, Displayable previousScreen) {
		super("Sozlash");
		this.midlet = midlet;
		this.previousScreen = previousScreen;
		
		changed = false;
		saved = true;
		settingsStore = new StringStore(AutoMsgMidlet.SETTINGSSTORE);
		
		// Both commands share priority 0; the command type decides where the device places them.
		saveCommand = new Command("Saqlash", Command.OK, 0);
		backCommand = new Command("Ortga", Command.CANCEL, 0);
		addCommand(saveCommand);
		addCommand(backCommand);

		statusChoice = new ChoiceGroup("Jo`natildi AutoSMS:", ChoiceGroup.EXCLUSIVE);
		statusChoice.append("Ochiq.", null);
		statusChoice.append("Yopiq.", null);
        append(statusChoice);
        setCommandListener(this);
        
        // The unsaved-changes alert waits for a choice because its timeout is FOREVER.
        unsavedAlert = new Alert("Auto SMS", "O`zgartirish saqlash?", midlet.warnIcon, AlertType.WARNING);
		unsavedAlert.addCommand(new Command("Ha", Command.OK, 0));
		unsavedAlert.addCommand(new Command("Yo`q", Command.CANCEL, 0));
		unsavedAlert.setCommandListener(this);
		unsavedAlert.setTimeout(Alert.FOREVER);
        
		setItemStateListener(this);
		alarmScheduler = new AlarmScheduler(midlet);

	}
	
	/**
	 * Initialise the settings, i.e. read their values from the SETTINGSSTORE.
	 */
	public final void run() {
		try {
			// A zero return means stored settings were loaded; otherwise "on" is written as the
			// default and the choice is left unselected.
			if (settingsStore.loadFromPrimary() == 0) {
				// Any stored value other than "on" selects the second option.
				if (settingsStore.getValue("status").equals("on")) {
					statusChoice.setSelectedIndex(0, true);
				} else {
					statusChoice.setSelectedIndex(1, true);
				}
			} else {
				settingsStore.putValue("status", "on");
				settingsStore.saveToPrimary();
			}
		} catch (Exception e) {
			midlet.reportException(e, this);
		}
	}
	
	public final void commandAction(Command command, Displayable displayable) {
		if (command == backCommand) {
			// Leaving without asking is allowed when nothing changed since opening or since the
			// last save.
			if (saved || !changed) {
				Display.getDisplay(midlet).setCurrent(previousScreen);
			} else {
				Display.getDisplay(midlet).setCurrent(unsavedAlert);
			}
		} else if (command == saveCommand) {
			saveSettings();
		} else if ((displayable == unsavedAlert)
				& (command.getCommandType() == Command.OK)) {
			saveSettings();
		} else if ((displayable == unsavedAlert)
				& (command.getCommandType() == Command.CANCEL)) {
			Display.getDisplay(midlet).setCurrent(previousScreen);
			return;
		}
	}

	/**
	 * Save the setting(s).
	 */
	private void saveSettings() {
		try {
			String value = null;
			// Index 0 means "on"; ON and the alarm are updated before the value is put into the
			// store.
			if (statusChoice.getSelectedIndex() == 0) {
				 value = "on";
				 AutoMsgMidlet.ON = true;
				 alarmScheduler.scheduleAlarm(true);
			} else {
				value = "off";
				AutoMsgMidlet.ON = false;
				alarmScheduler.scheduleAlarm(false);
			}
			settingsStore.putValue("status", value);
			Alert alert = new Alert("Auto SMS", "Sozlashlar saqlanmadi joyi yetmaydi.", midlet.stopIcon, AlertType.ERROR);
			// A non-zero result from saveToPrimary means the store is full.
			if (settingsStore.saveToPrimary() != 0)
				Display.getDisplay(midlet).setCurrent(alert, previousScreen);
			else
				Display.getDisplay(midlet).setCurrent(previousScreen);
		} catch (Exception e) {
			midlet.reportException(e, this);
		}
	}

	public final void itemStateChanged(Item item) {
		if (item == statusChoice) {
			// Any change to the choice marks the form dirty until saved.
			saved = false;
			changed = true;
		}
	}
}
