/*
 * Lists the entries of the log store newest first and lets the user clear them. Both run and the
 * clear command rebuild the form through reloadLog, which reads the store again each time. Until
 * run is called, the form shows only the placeholder item. After a successful clear, the main
 * menu's threads are started again.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStoreException;

/**
 * The LogForm class displays the entries of the log store, newest first.
 */
public final class LogForm extends Form implements CommandListener, Runnable {
	private AutoMsgMidlet midlet;
	private MainMenu mainMenu;
	private StringStore logStore;
	
	private Command backCommand;
	private Command clearCommand;
	
	private StringItem emptyItem;

	public LogForm(AutoMsgMidlet midlet, MainMenu mainMenu) {
		super("Tarix");
		this.midlet = midlet;
		this.mainMenu = mainMenu;
		
		logStore = new StringStore(AutoMsgMidlet.LOGSTORE);

		backCommand = new Command("Ortaga", Command.BACK, 1);
		clearCommand = new Command("Tozalash", Command.OK, 2);
		addCommand(backCommand);
		addCommand(clearCommand);
        setCommandListener(this);
        
        // The placeholder is created once and reused, so it has to be appended again after each
        // deleteAll.
        emptyItem = new StringItem("", "(bosh)");
        emptyItem.setLayout(Item.LAYOUT_CENTER);
        emptyItem.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
		append(emptyItem);
	}

	public final void commandAction(Command command, Displayable displayable) {
		if (command == backCommand) {
			Display.getDisplay(midlet).setCurrent(mainMenu);
			return;
		} else if (command == clearCommand) {
			try {
				// A failed clear is reported, and its alert is not replaced by this form.
				logStore.clearRecords();
			} catch (RecordStoreException e) {
				midlet.reportException(e, this);
				return;
			}
			// Only reached when the clear succeeded, because the catch returns first.
			mainMenu.startThreads();
			
			reloadLog();
			Display.getDisplay(midlet).setCurrent(this);
		}
	}
	
	public final void run() {
		reloadLog();
	}
	
	private void reloadLog() {
		try {
			this.deleteAll();
			int numRecords = 0;
			logStore.readRecords(true);
			if ((numRecords = logStore.size()) != 0) {
				// Entries are read by the keys "1" to size, so counting down puts the highest key
				// first; with three entries the order is 3, 2, 1.
				for (int i = numRecords; i > 0; i--) {
					append(logStore.getValue(String.valueOf(i))+"\n");
				}
				// The clear command is offered only while there are entries to clear; the empty
				// branch removes it.
				addCommand(clearCommand);
			} else {
				removeCommand(clearCommand);
				append(emptyItem);
			}
		} catch (RecordStoreException e) {
			midlet.reportException(e, this);
		}
	}

}
