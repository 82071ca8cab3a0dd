import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * A screen that shows a list of the sent messages.
 */
public final class SentMessagesList extends List
	implements CommandListener, Runnable {

	private Command restoreCommand;
	private Command backCommand;
	private Command deleteCommand;
	private Command deleteAllCommand;
	private Command viewCommand;

	private SmsMessage message;
	private RecordStoreWrapper messageStore;
	/* This MIDlet */
	private AutoMsgMidlet midlet;
	private MainMenu mainMenu;
	
	private Alert confirmAlert;
	private boolean deleteAllPending;
	private MessageViewer viewScreen;
	
	/**
	 * Default constructor.
	 * @param midletInstance This MIDlet.
	 * @param mainMenuInstance the screen that calls this choice.
	 */
	public SentMessagesList(AutoMsgMidlet midletInstance, MainMenu mainMenuInstance) {
		super("Yuborilyotgan xabar", List.IMPLICIT);
	
		// Store the references of MIDlets and MainMenu
		midlet = midletInstance;
		mainMenu = mainMenuInstance;
	
		messageStore = new RecordStoreWrapper(AutoMsgMidlet.SENTMSGSTORE);

		message = new SmsMessage();
	
		deleteAllPending = false;
		
		// Initialize the commands
		backCommand = new Command("Ortga", Command.BACK, 0);
		deleteCommand = new Command("O`chirish", Command.OK, 1);
		viewCommand = new Command("Ko`rish", Command.OK, 2);
		restoreCommand = new Command("Qaytarish", Command.OK, 3);
		deleteAllCommand = new Command("O`chirish hammasin", Command.OK, 4);
		addCommand(backCommand);
		addCommand(viewCommand);
		addCommand(restoreCommand);
		addCommand(deleteCommand);
		addCommand(deleteAllCommand);
		setCommandListener(this);
	
		setFitPolicy(List.TEXT_WRAP_ON);
	
		// Confirm alert
		confirmAlert = new Alert("Auto Xabar",
				"O`chirish AutoSMS?",
				midlet.warnIcon, AlertType.WARNING );
		confirmAlert.addCommand(new Command("Ha", Command.OK, 0));
		confirmAlert.addCommand(new Command("Yo`q", Command.CANCEL, 0));
		confirmAlert.setCommandListener(this);
		confirmAlert.setTimeout(Alert.FOREVER);
		
		// Viewer screen
		viewScreen = new MessageViewer(midlet, this);
	
	} /* SentMessagesList */

	/**
	 * Runs this screen on a separate thread.
	 */
	public void run() {
		try {
			refreshList();
		} catch (Exception ex) {
			midlet.reportException(ex, this);
		}
	} /* run */
	
	/**
	 * Called by the system to indicate that a command has been invoked on
	 * a particular displayable screen.
	 * @param command The command that was invoked.
	 * @param screen On which screen the Command was invoked on
	 */
	public void commandAction(Command command, Displayable screen) {
		
		if (command == backCommand) {
			// Go back to the main menu
			Display.getDisplay(midlet).setCurrent(mainMenu);
		} else if (command == restoreCommand) {
			try {
				RecordStoreWrapper autoStore;

				// Move messages from SENTMSGSTORE to AUTOMSGSTORE
				autoStore = new RecordStoreWrapper(AutoMsgMidlet.AUTOMSGSTORE);
				// The list index is zero-based and store positions are one-based, hence the plus
				// one.
				message.fromBytes( messageStore.readRecord(getSelectedIndex()+1, false));
				// Restored messages come back disabled.
				message.enabled = false;

				// The copy is added before the sent record is removed, so a failed add keeps the
				// message.
				autoStore.addRecord( message.toBytes() );
				messageStore.deleteRecord(getSelectedIndex()+1, false);

				// Refresh the lists
				refreshList();
				// Rebuilds the main menu screens so the auto messages list shows the restored
				// item.
				mainMenu.startThreads();
			} catch (Exception ex) {
				midlet.reportException(ex, this);
			}
		} else if (command == deleteCommand) {
			deleteAllPending = false;
			confirmAlert.setString("O`chirish AutoSMS \"" +
					this.getString(this.getSelectedIndex()) +"\"?");
			Display.getDisplay(midlet).setCurrent(confirmAlert);
		} else if (command == deleteAllCommand) {
			deleteAllPending = true;
			confirmAlert.setString("O`chirish hamma Auto Xabar");	
			Display.getDisplay(midlet).setCurrent(confirmAlert);
		} else if ((screen == confirmAlert) & ( command.getCommandType() == Command.OK )) {
			Alert msg = new Alert("Auto Xabar", "O`chirish xato!",
						midlet.infoIcon, AlertType.INFO);

			try {
				// deleteAllPending is set by whichever delete command raised the alert.
				if (deleteAllPending) {
					messageStore.deleteStore();
					msg.setString("Hamma AutoXabar o`chirildi");
				} else {
					messageStore.deleteRecord(getSelectedIndex()+1, false);
					msg.setString("Hamma Auto Xabar o`chirildi");
				}
			} catch (Exception ex) {
				midlet.reportException(ex, this);
			}

			msg.setTimeout( 3000 );
			// A 3-second notice, then back to this list, which is refreshed below.
			Display.getDisplay(midlet).setCurrent(msg, this);

			// Refresh the lists
			refreshList();
			mainMenu.startThreads();
		} else if ((screen == confirmAlert) & ( command.getCommandType() == Command.CANCEL)) {
			Display.getDisplay(midlet).setCurrent(this);
		} else if (command == viewCommand) {
			viewScreen.showMessage(getSelectedIndex()+1);
			Display.getDisplay(midlet).setCurrent(viewScreen);
		}
	} /* commandAction */

	/**
	 * Called from run on a background thread and again after every change.
	 */
	private void refreshList() {
	
		// Delete screen contents
		deleteAll();
		
		try {
			int count = messageStore.countRecords(false);
			// Show new list if not empty
			if ( count != 0 ) {
				// Store positions are one-based, so list item i-1 is record i.
				for (int i=1; i<=count; i++) {
					String title;
					
					message.fromBytes( messageStore.readRecord(i, false) );
					
					// Titles over 11 characters are cut to 9 plus "...", e.g. 15 characters become
					// 12.
					if ( message.title.length() > 11 )
						title = message.title.substring(0,9) + "...";
					else
						title = message.title;
					
					append(title +" "+ message.repeatCount
					       +" msg"+
					       (message.repeatCount > 1 ? "s" : ""), null );
				}
				
				// Add the items commands
				addCommand(restoreCommand);
				addCommand(viewCommand);
				addCommand(deleteCommand);
				addCommand(deleteAllCommand);
				// Selecting an item triggers delete, not view.
				setSelectCommand(deleteCommand);
			} else {
				// Remove items commands
				removeCommand(viewCommand);
				removeCommand(restoreCommand);
				removeCommand(deleteCommand);
				removeCommand(deleteAllCommand);
			}
		} catch (ClassNotFoundException ex) {
			midlet.reportException(ex, mainMenu);
		} catch (Exception ex) {
			midlet.reportException(ex, this);
		}
	} /* refreshList */
} /* SentMessagesList */
