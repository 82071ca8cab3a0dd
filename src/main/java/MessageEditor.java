import java.util.Date;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.TextField;

/**
 * Screen to edit messages.
 */
public final class MessageEditor extends Form
	implements CommandListener, Runnable, ItemStateListener {

	/* This MIDlet */
	private AutoMsgMidlet midlet;
	private MessageListForm autoMessageList;

	private Command cancelCommand;
	private Command saveCommand;
	private Command saveAsNewCommand;
	private TextField nameField;
	private TextField phoneField;
	private TextField messageField;
	private TextField countField;
	private DateField dateField;
	private SmsMessage message;
	private RecordStoreWrapper messageStore;
	/**
	 * True means save overwrites record editIndex; false means save adds a new record.
	 */
	private boolean editing;
	private boolean changed;
	/**
	 * Kept as the inverse of changed; both flip together in initComponents and itemStateChanged.
	 */
	private boolean unchanged;
	private int editIndex;
	private ChoiceGroup sentInfoGroup;
	private Alert confirmAlert;
	private Alert errorAlert;

	/**
	 * Default constructor.
	 * @param midletInstance This MIDlet.
	 * @param autoMessageListInstance the screen to go to upon exit.
	 */
	public MessageEditor(AutoMsgMidlet midletInstance,
						 MessageListForm autoMessageListInstance) {
		super ("Yangi AutoSMS");
	
		// Initialize components
		midlet = midletInstance;
		autoMessageList = autoMessageListInstance;

		editing = false;
		
		initComponents();
		
		try {
			// If the store cannot be opened the error is reported and messageStore stays null, so
			// a later save ends in reportException.
			messageStore = new RecordStoreWrapper(AutoMsgMidlet.AUTOMSGSTORE);
		} catch(Exception ex) {
			midlet.reportException(ex, autoMessageListInstance);
		}
		
	} /* MessageEditor */

	/**
	 * Constructor for existing messages.
	 * @param midletInstance This MIDlet.
	 * @param autoMessageListInstance the screen to go to upon exit.
	 * @param index the index of the message to be edited.
	 */
	public MessageEditor(AutoMsgMidlet midletInstance,
						 MessageListForm autoMessageListInstance,
						 int index) {
		// Title is replaced from the loaded message in loadMessage.
		super ("Yangi AutoSMS");
	
		// Initialize components
		midlet = midletInstance;
		autoMessageList = autoMessageListInstance;
		editIndex = index;

		editing = true;
		
		initComponents();
		
		loadMessage();
	} /* MessageEditor */
	
	/**  
	 * Called by the system to indicate that a command has been invoked on
	 * a particular screen.
	 * @param command The command that was invoked.
	 * @param screen On which screen the Command was invoked on
	 */
	public void commandAction(Command command, Displayable screen) {
		
		if ( command == cancelCommand ) {
			// Only asks for confirmation once a form item has changed; otherwise leaves straight
			// away.
			if (changed && !unchanged)
				Display.getDisplay(midlet).setCurrent(confirmAlert);
			else
				Display.getDisplay(midlet).setCurrent(autoMessageList);
		} else if (command == saveCommand) {
			saveMessage();
		} else if ((screen == confirmAlert) & ( command.getCommandType() == Command.OK ) ) {
			saveMessage();
		} else if ((screen == confirmAlert) & ( command.getCommandType() == Command.CANCEL ) ) {
			Display.getDisplay(midlet).setCurrent(autoMessageList);
		} else if (command == saveAsNewCommand) {
			// Forces an add even when an existing message is open, leaving the original record in
			// place.
			editing = false;
			saveMessage();
		}
	} /* commandAction */

	/**
	 * Called when an item in the form is modified
	 * @param item the form item that has been modified
	 */
	public void itemStateChanged(Item item) {
		
		if ( item == sentInfoGroup ) {
			// Index 0 is the first choice appended in initComponents.
			if (sentInfoGroup.getSelectedIndex() == 0) {
				// Notify me when message has been sent.
				message.enabled = true;
			} else {
				// No notification.
				message.enabled = false;
			}
		}
		
		// Any item change, including the choice group, marks the form as changed.
		changed = true;
		unchanged = false;
	} /* itemStateChanged */

	/**
	 * Implements the Runnable.run() method.
	 */
	public void run() {
	}
	
	/**
	 * Create the components of this screen.
	 */
	private void initComponents() {
		
		cancelCommand = new Command("Bekor qilish", Command.CANCEL, 0);
		saveCommand = new Command("Saqlash", Command.OK, 0);
		saveAsNewCommand = new Command("Saqlandi yangisi", Command.OK, 1);
		addCommand(saveCommand);
		addCommand(cancelCommand);
		addCommand(saveAsNewCommand);
		setCommandListener(this);
		setItemStateListener(this);
		
		nameField = new TextField("Nomi:", "", 64, TextField.ANY | TextField.INITIAL_CAPS_WORD);
		phoneField = new TextField("Telefon raqam:", "", 24, TextField.PHONENUMBER);
		messageField = new TextField("Xabar:", "", 160, TextField.INITIAL_CAPS_SENTENCE);
		// Maximum size 1 limits the repeat count to a single digit, 0 to 9.
		countField = new TextField("Jo`natishlar soni:", "1", 1, TextField.NUMERIC);
		dateField = new DateField("Vaqti:", DateField.DATE_TIME);
		// Defaults to now; validateInput rejects times that are already past.
		dateField.setDate(new Date(System.currentTimeMillis()));
		sentInfoGroup = new ChoiceGroup("Jo`natilgani haqida ma`lumot:", Choice.EXCLUSIVE);
		sentInfoGroup.append("Ochiq.", null);
		sentInfoGroup.append("Yopiq", null);
		sentInfoGroup.setSelectedIndex(0, true);
		
		// The title begins with a non-Latin character written as a Unicode escape, so it differs
		// from a plain "AutoSMS" string.
		confirmAlert = new Alert("\u0410utoSMS", "O`zgartirishni saqlash?",
				midlet.warnIcon, AlertType.WARNING );
		confirmAlert.addCommand(new Command("Ha", Command.OK, 0));
		confirmAlert.addCommand(new Command("Yo`q", Command.CANCEL, 0));
		confirmAlert.setCommandListener(this);
		confirmAlert.setTimeout(Alert.FOREVER);
		
		// The message text is replaced by validateInput before each display.
		errorAlert = new Alert(getTitle(), "Xato", midlet.warnIcon, AlertType.WARNING);
		errorAlert.setTimeout(Alert.FOREVER);
		
		append(nameField);
		append(dateField);
		append(phoneField);
		append(messageField);
		append(countField);
		append(sentInfoGroup);
		
		// Set after the items are appended, so the form starts unchanged.
		changed = false;
		unchanged = true;
		
		// Create the message object
		message = new SmsMessage();
	} // initComponents

	/**
	 * Saves the messages to record store.
	 */
	private void saveMessage() {
		
		try {
			if (!validateInput()) {
				// Show the error alert
				Display.getDisplay(midlet).setCurrent(errorAlert, this);
			} else {
				int result;
				
				// Extract data
				message.sendTime = dateField.getDate();
				message.title = nameField.getString();
				message.recipient = phoneField.getString();
				message.body = messageField.getString();
				// Safe to parse because validateInput rejects an empty count and the field is
				// numeric; a count of 0 still passes.
				message.repeatCount = Integer.parseInt(countField.getString());
				
				// Add or update record
				if (!editing) // Add new message
					result = messageStore.addRecord( message.toBytes() );
				else // edit mode
					result = messageStore.writeRecord(editIndex, message.toBytes());
				
				// -1 from the wrapper is treated as a full store.
				if (result != -1) {
					Alert savedAlert = new Alert("\u0410utoSMS", "Xabar saqlandi",
							midlet.infoIcon, AlertType.INFO);
					Display.getDisplay(midlet).setCurrent(savedAlert, autoMessageList);
					
					// Refresh the auto messages list
					autoMessageList.reloadList();
				} else {
					Alert errorAlert = new Alert("\u0410utoSMS", "Joyi yetmaydi",
							midlet.fatalIcon, AlertType.ERROR);
					Display.getDisplay(midlet).setCurrent(errorAlert, autoMessageList);
				} /* if..else */
			} /* if..else */
		} catch(Exception ex) {
			midlet.reportException(ex, this);
		}
	} /* saveMessage */

	/**
	 * Loads the currently edited message.
	 */
	private void loadMessage() {
		
		try {
			// Opened here too because this constructor does not open the store.
			messageStore = new RecordStoreWrapper(AutoMsgMidlet.AUTOMSGSTORE);
			
			// Load the message
			message.fromBytes( messageStore.readRecord(editIndex, false) );
		} catch(Exception ex) {
			midlet.reportException(ex, this);
		}
		
		// Show it to the interface
		nameField.setString(message.title);
		phoneField.setString(message.recipient);
		messageField.setString(message.body);
		dateField.setDate(message.sendTime);
		countField.setString( String.valueOf(message.repeatCount) );
		
		// Titles over 18 characters are cut to 17 plus "...", e.g. 25 characters become 20.
		if ( message.title.length() > 18 )
			super.setTitle(message.title.substring(0, 17) +"...");
		else
			super.setTitle(message.title);
		
		if (message.enabled)
			sentInfoGroup.setSelectedIndex(0, true);
		else
			sentInfoGroup.setSelectedIndex(1, true);
	} /* loadMessage */

	/**
	 * Validates the input in form fields.
	 * @return true if the input is valid; false otherwise.
	 */
	private boolean validateInput() {
		boolean result = true;

		if (nameField.getString().length() == 0) {
			errorAlert.setString("Nomini kiriting");
			result = false;
		} else if ( phoneField.getString().length() == 0 ) {
			errorAlert.setString("Telefon raqamini kiriting");
			result = false;
		} else if (dateField.getDate() == null) {
			errorAlert.setString("Vaqtini kiriting");
			dateField.setDate(new Date(System.currentTimeMillis()));
			result = false;
		} else if ( System.currentTimeMillis() > dateField.getDate().getTime() ) {
			errorAlert.setString("Bu dan ortiq vaqt bo`lmaydi");
			dateField.setDate(new Date(System.currentTimeMillis()));
			result = false;
		} else if (countField.getString().length() == 0) {
			errorAlert.setString("Kamida bir xabar jo`natish kerak");
			countField.setString("1");
			result = false;
		} else {
			result = true;
		}
					
		return result;
	} /* validateInput */

	/**
	 * Sets if the message editor is in edit mode or add new mode.
	 * @param newMode true if adding new message; false if editing old ones.
	 */
	public void setNew(boolean newMode) {
		
		// Inverts the argument: true means add a new record.
		editing = !newMode;
	} /* setNew */
} /* MessageEditor */
