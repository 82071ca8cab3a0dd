/*
 * Shows a fixed help screen of three text sections with one back command that returns to whichever
 * screen the caller passed in. The form is its own command listener, so no other code has to
 * handle its commands.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * Display relevant help
 */
public final class HelpForm extends Form implements CommandListener {
	private AutoMsgMidlet midlet;
	/**
	 * Kept exactly as passed, so the caller decides which screen the back command restores.
	 */
	private Displayable previousScreen;
	
	private Command backCommand;
	
	private StringItem autoSectionItem;
	private StringItem settingsItem;
	private StringItem contactItem;


	public HelpForm(AutoMsgMidlet midlet, Displayable previousScreen) {
		super("Yordam");
		this.midlet = midlet;
		this.previousScreen = previousScreen;
		
		autoSectionItem = new StringItem("Auto xabar", "");
		settingsItem = new StringItem("Sozlash", "");
		contactItem = new StringItem("Aloqa","");
		// A BACK type lets the device put this command on its usual back key, but commandAction
		// matches it by identity, not by type.
		backCommand = new Command("Ortga", Command.BACK, 1);
		
		autoSectionItem.setText("\nAutoSMS - Bu dastur yordamida siz vaqtingiz bo`lmasa ma`lum vaqtiga qo`yasiz,sizning SMS ingiz o`zi auto jo`natiladi.");
		settingsItem.setText("\nBu yerda siz xabarlarni qo`shib yoqasiz");
		contactItem.setText("Dastur yaratuvchisi : John Doe\nAloqa : developer@mail.example\nDastur tarjimasi : Jane Roe \nAloqa : translator@mail.example\nSayt : http://www.site.example");
		
		
		append(autoSectionItem);
		append(settingsItem);
		append(contactItem);
		
		addCommand(backCommand);
        setCommandListener(this);
	}

	public final void commandAction(Command command, Displayable displayable) {
		// backCommand is the only command added, so every other command falls through and is
		// ignored.
		if (command == backCommand) {
			Display.getDisplay(midlet).setCurrent(previousScreen);
			return;
		}
	}

}
