import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.StringItem;

/**
 * Displays the details of sent messages.
 */
public final class MessageViewer extends Form implements CommandListener {

	/* This MIDlet */
	private AutoMsgMidlet midlet;
	private SentMessagesList sentMessagesList;

	private Command backCommand;
	private SmsMessage message;
	private StringItem messageItem;
	private RecordStoreWrapper messageStore;

    /**
	 * Default constructor.
	 * @param midletInstance This MIDlet.
	 * @param sentMessagesListInstance the screen to go to upon exit.
	 */
	public MessageViewer(AutoMsgMidlet midletInstance,
						 SentMessagesList sentMessagesListInstance) {
		super ("View");
	
		// Store the references of MIDlets
		midlet = midletInstance;
		sentMessagesList = sentMessagesListInstance;
	
		// Initialize components
		message = new SmsMessage();
		// Reads from the sent-messages store, not the auto-messages store.
		messageStore = new RecordStoreWrapper(AutoMsgMidlet.SENTMSGSTORE);
		messageItem = new StringItem("", "");
	
		backCommand = new Command("Back", Command.BACK, 1);
		addCommand(backCommand);
		setCommandListener(this);
		} /* MessageViewer */

	/**
	 * Shows the details of the given message.
	 * @param index the index of the message to be shown.
	 */
	public void showMessage(int index) {
		
		try {
			// Clears the previous message's item before appending it again, so the form never
			// holds it twice.
			deleteAll();
			// The index is a store position as counted by the wrapper; callers pass list index
			// plus one.
			message.fromBytes(messageStore.readRecord(index, false) );
			setTitle(message.title);
			
			messageItem.setText("Title: " + message.title +
				                "\n\nTo: " + message.recipient +
				                "\n\nDate: " +message.sendTime.toString() +
								"\n\nMessage:\n" + message.body +
								"\n\nNo. of messages: " + message.repeatCount );
			append(messageItem);
		} catch(Exception ex) {}
	}
	
	/**  
	 * Called by the system to indicate that a command has been invoked on
	 * a particular screen.
	 * @param command The command that was invoked.
	 * @param screen On which screen the Command was invoked on
	 */
	public void commandAction(Command command, Displayable screen) {
		
		if ( command == backCommand ) {
			// Go back to sent messages
			Display.getDisplay(midlet).setCurrent(sentMessagesList);
		}
	} /* commandAction */
} /* MessageViewer */
