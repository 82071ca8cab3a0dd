import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * The pending AutoMsg list shows a list of all pending messages in the
 * AUTOMSGSTORE. An item may be selected to show detailed data in a
 * MessageEditor.
 */
public final class MessageListForm extends List implements Runnable, CommandListener {
	private AutoMsgMidlet midlet;
	private Displayable previousScreen;
	
	/** Command to go back to the main menu. */
	private Command backCommand;
	/** Command to edit a pending AutoSMS. */
	private Command editCommand;
	/** Command to delete AutoSMSs.	*/
	private Command deleteCommand;
	/** Command to delete all AutoSMSs. */
	private Command deleteAllCommand;
	/** Command to toggle active/inactive state of selected AutoSMS. */
	private Command toggleCommand;
	/** Command to create a new AutoSMS. */
	private Command newCommand;
	/** Command to send the selected AutoSMS now using SmsSender. */
	private Command sendCommand;
	/** Command to create a new AutoSMS using the MessageEditor with the same properties. */
	private Command doubleCommand;
	/** Asks for confirmation for record deletion. */
	private Alert deleteAlert;
	/** The editor for the selected or a new AutoSMS. */
	private MessageEditor messageEditor;
	/** Holds the AutoSMS currently being read or written. */
	private SmsMessage messageRecord;
	/** This RecordStore stores all pending AutoSMSs. */
	private RecordStoreWrapper messageStore;
	/** The icon representing an active AutoSMS. */
	private Image activeIcon;
	/** The icon representing an inactive AutoSMS. */
	private Image inactiveIcon;
	/** The current icon. */
	private Image currentIcon;
	/** Used as an internal flag to determine whether all AutoSMSs should be deleted. */
	private boolean deleteAllPending;
	/** Schedules the alarm according to the ON setting. */
	private AlarmScheduler alarmScheduler;
	/** This is called by the sendCommand to send a specific AutoSMS now. */
	private SmsSender smsSender;

	
	/**
	 * Create a new instance of MessageListForm.
	 * 
	 * @param midlet the application
	 * @param previousScreen the screen to go back to
	 */
	public MessageListForm(AutoMsgMidlet midlet, Displayable previousScreen) {
		// IMPLICIT lets selecting an item fire the select command, set to edit once records exist.
		super("AutoSMS", List.IMPLICIT);
		this.midlet = midlet;
		this.previousScreen = previousScreen;
		
		messageStore = new RecordStoreWrapper(AutoMsgMidlet.AUTOMSGSTORE);
		messageRecord = new SmsMessage();
		deleteAllPending = false;

		backCommand = new Command("Ortga", Command.BACK, 0);
		newCommand = new Command("Yangi", Command.OK, 3);
		editCommand = new Command("O`zgartirish", Command.OK, 2);
		toggleCommand = new Command("Ochiq/Yopiq", Command.OK, 1);
		deleteCommand = new Command("O`chirish", Command.OK, 5);
		deleteAllCommand = new Command("O`chirish hammasin", Command.OK, 6);
		sendCommand = new Command("Jo`natish", Command.OK, 7);
		doubleCommand = new Command("Ikki ta qilish", Command.OK, 8);

		addCommand(backCommand);
		addCommand(newCommand);
		addCommand(editCommand);
		addCommand(toggleCommand);
		addCommand(deleteCommand);
		addCommand(deleteAllCommand);
		addCommand(sendCommand);
		addCommand(doubleCommand);
        setCommandListener(this);
        setFitPolicy(List.TEXT_WRAP_ON);
        
        deleteAlert = new Alert("AutoSMS", "AutoSMS ni o`chirish", midlet.warnIcon,
				AlertType.WARNING);
		deleteAlert.addCommand(new Command("Ha", Command.OK, 0));
		deleteAlert.addCommand(new Command("Yo`q", Command.CANCEL, 0));
		deleteAlert.setCommandListener(this);
		deleteAlert.setTimeout(Alert.FOREVER);
        
        try {
			activeIcon = Image.createImage("/icons/Checked.png");
			inactiveIcon = Image.createImage("/icons/Unchecked.png");
		} catch (Exception e) {
			activeIcon = null;
			inactiveIcon = null;
		}
		alarmScheduler = new AlarmScheduler(midlet);
		smsSender = new SmsSender(midlet);
	}

	public final void run() {
		try {
			reloadList();
		} catch (Exception e) {
			midlet.reportException(e, this);
		}
	}

	public final void commandAction(Command command, Displayable displayable) {
		if (command == backCommand) {
			Display.getDisplay(midlet).setCurrent(previousScreen);
			return;
		} else if (command == editCommand) {
			// List indexes start at 0 while store positions start at 1, hence the +1.
			messageEditor = new MessageEditor(midlet, this, this.getSelectedIndex()+1);
			new Thread(messageEditor).start();
			Display.getDisplay(midlet).setCurrent(messageEditor);
			return;
		} else if (command == toggleCommand) {
			try {
				int index = this.getSelectedIndex()+1;
				// Toggling reads and writes by the same position, both with showDelivered false,
				// so the same record is hit.
				messageRecord.fromBytes(messageStore.readRecord(index, false));
				messageRecord.enabled = !messageRecord.enabled;
				messageStore.writeRecord(index, messageRecord.toBytes());
				reloadList();
				return;
			} catch (Exception e) {
				midlet.reportException(e, this);
			}
		} else if (command == newCommand) {
			messageEditor = new MessageEditor(midlet, this);
			new Thread(messageEditor).start();
			Display.getDisplay(midlet).setCurrent(messageEditor);
			return;
		} else if (command == deleteCommand) {
			deleteAllPending = false;
			String title = this.getString(this.getSelectedIndex());
			// Delete prompts cut titles over 13 characters and add "...".
			if (title.length() > 13) {
				title = title.substring(0, 13) + "...";
			}
			deleteAlert.setString("AutoSMS ni o`chirish" + title
					+ "\"?");
			Display.getDisplay(midlet).setCurrent(deleteAlert);
			return;
		} else if (command == deleteAllCommand) {
			deleteAllPending = true;
			deleteAlert.setString("Hamma AutoSMSlarni O`chirish?");
			Display.getDisplay(midlet).setCurrent(deleteAlert);
			return;
		} else if ((displayable == deleteAlert)
				& (command.getCommandType() == Command.OK)) {
			// Confirm AutoSMS deletion
			Alert alert = new Alert("AutoSMS", "Ochirishga xato", midlet.infoIcon, AlertType.INFO);
			try {
				if (deleteAllPending) {
					// Delete-all removes the whole store instead of its records one by one.
					messageStore.deleteStore();
					alert.setString("AutoSMS o`chirildi");
				} else {
					messageStore.deleteRecord(this.getSelectedIndex()+1, false);
					alert.setString("AutoSMS o`chirildi");
				}
			} catch (Exception e) {
				midlet.reportException(e, this);
			}
			// The result alert shows for three seconds, then returns to this list.
			alert.setTimeout(3000);
			Display.getDisplay(midlet).setCurrent(alert, this);
			// The list is reloaded while the alert is up, so it is current when the alert closes.
			reloadList();
			return;
		} else if ((displayable == deleteAlert)
				& (command.getCommandType() == Command.CANCEL)) {
			// Abort AutoSMS deletion
			Display.getDisplay(midlet).setCurrent(this);
		} else if (command == sendCommand) {
			sendSelected();
			reloadList();
			((MainMenu) previousScreen).startThreads();
		} else if (command == doubleCommand) {
			messageEditor = new MessageEditor(midlet, this, this.getSelectedIndex()+1);
			// The duplicate is opened as a new message, copying the selected record's properties.
			messageEditor.setNew(true);
			new Thread(messageEditor).start();
			Display.getDisplay(midlet).setCurrent(messageEditor);
		}
	}

	/**
	 * Reload the List component with the latest data.
	 */
	public final void reloadList() {
		this.deleteAll();
		int numRecords = 0;
		try {
			if ((numRecords = messageStore.countRecords(false)) != 0) {
				// Records are read by 1-based position in the same filter and order that
				// countRecords used.
				for (int i = 1; i <= numRecords; i++) {
					messageRecord.fromBytes(messageStore.readRecord(i, false));
					if (messageRecord.enabled) {
						currentIcon = activeIcon;
					} else {
						currentIcon = inactiveIcon;
					}
					String title = messageRecord.title;
					// Titles over 14 characters are cut to 15 and get "...".
					if (title.length() > 14) {
						title = title.substring(0, 15) + "...";
					}
					this.append(title + "\n" + messageRecord.repeatCount + " msg" 
							+ (messageRecord.repeatCount>1?"s":"") +
							" " + midlet.getTime(messageRecord.sendTime.getTime()), currentIcon);
				}
				// Record commands are re-added only when records exist and removed for an empty
				// list, so they never act on an empty selection.
				this.addCommand(editCommand);
				this.addCommand(toggleCommand);
				this.addCommand(deleteCommand);
				this.addCommand(deleteAllCommand);
				this.addCommand(sendCommand);
				this.addCommand(doubleCommand);
                this.setSelectCommand(editCommand);
			} else {
				this.removeCommand(editCommand);
				this.removeCommand(toggleCommand);
				this.removeCommand(deleteCommand);
				this.removeCommand(deleteAllCommand);
				this.removeCommand(sendCommand);
				this.removeCommand(doubleCommand);
			}
			// Reschedule the alarm according to the current setting.
			alarmScheduler.scheduleAlarm(AutoMsgMidlet.ON);
		} catch (ClassNotFoundException classNotFoundException) {
			// This might happen during deserialisation.
			midlet.reportException(classNotFoundException, previousScreen);
		} catch (Exception exception) {
			// This might happen if a record error occurs.
			midlet.reportException(exception, this);
		}
	}
	
	private void sendSelected() {
		// Setup the SmsSender to send the message
		smsSender.sendMessage(this.getSelectedIndex()+1, false);
	}
}
