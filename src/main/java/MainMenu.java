import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * Main menu window for the Auto SMS MIDlet. 
 */
public final class MainMenu extends List implements CommandListener {

	/* This MIDlet */
	private AutoMsgMidlet midlet;
	
	private Command selectCommand;
	private Command exitCommand;
	private Image largeIcon;
	private Image autoMessagesIcon;
	private Image helpIcon;
	private Image settingsIcon;
	private Image aboutIcon;
	private Image logIcon;
	private Image sentIcon;

	private SettingsForm settingsScreen;
	private MessageListForm autoMessageList;
	private SentMessagesList sentMessagesList;
	private Thread autoMessageThread;
	private Thread sentMessagesThread;
	private Thread logThread;
	private Thread settingsThread;
	private HelpForm helpScreen;
	private LogForm logScreen;
	
    /**
	 * Default constructor.
	 * @param midletInstance This MIDlet.
	 */
	public MainMenu(AutoMsgMidlet midletInstance) {
		// IMPLICIT list: the select command fires when the user picks an item, so the item index
		// alone decides the action below.
		super ("AutoSMS", List.IMPLICIT);
	
		midlet = midletInstance;
	
		// Initialize the commands
		selectCommand = new Command("Tanlash", null, Command.OK, 0);
		exitCommand = new Command("Chiqish", null, Command.EXIT, 0);
		setSelectCommand(selectCommand);
		addCommand(exitCommand);
		setCommandListener(this);
		
		// Create the forms
		helpScreen = new HelpForm(midlet, this);

		// Initialize the images
		try {
			// All icons are loaded in one try, so if any one fails every icon is cleared and the
			// menu shows text-only items.
			largeIcon = Image.createImage("/icons/AutoMsgLarge.png");
			autoMessagesIcon = Image.createImage("/icons/AutoMsgs.png");
			helpIcon = Image.createImage("/icons/Help.png");
			settingsIcon = Image.createImage("/icons/Settings.png");
			aboutIcon = Image.createImage("/icons/AutoMsg.png");
			sentIcon = Image.createImage("/icons/Sent.png");
			logIcon = Image.createImage("/icons/Log.png");
		} catch(Exception ex) {
			largeIcon = null;
			autoMessagesIcon = null;
			helpIcon = null;
			settingsIcon = null;
			aboutIcon = null;
			sentIcon = null;
			logIcon = null;
		}
	
		// Add menu items
		append("Auto Xabar", autoMessagesIcon);
		append("Jo`natilgan xabar", sentIcon);
		append("Tarix", logIcon);
		append("Sozlash", settingsIcon);
		append("Yordam", helpIcon);
		append("Dastur haqida", aboutIcon);
	
		// Start the threads
		startThreads();
	} /* MainMenu */

	/**  
	 * Called by the system to indicate that a command has been invoked on
	 * a particular displayable screen.
	 * @param command The command that was invoked.
	 * @param screen On which screen the Command was invoked on screen.
	 */
	public void commandAction(Command command, Displayable screen) {
		
		if ( command == exitCommand ) {
			// Exit the MIDlet
			midlet.exit();
		} else if (command == selectCommand) {
			// Cases follow the order of the appended menu items.
			switch( getSelectedIndex() ) {
			case 0: // View Auto Messages
				Display.getDisplay(midlet).setCurrent(autoMessageList);
				break;
			case 1: // Sent messages
				Display.getDisplay(midlet).setCurrent(sentMessagesList);
				break;
			case 2: // Log
				Display.getDisplay(midlet).setCurrent(logScreen);
				break;
			case 3: // Settings
				// A fresh settings form and thread are created on every visit rather than reused.
				settingsScreen = new SettingsForm(midlet,this);
				settingsThread = new Thread(settingsScreen);
				settingsThread.start();
				Display.getDisplay(midlet).setCurrent(settingsScreen);
				break;
			case 4: // Help
				Display.getDisplay(midlet).setCurrent(helpScreen);
				break;
			case 5: // About
				{
					Alert aboutAlert;
					
					aboutAlert = new Alert("AutoSMS",
							"AutoMsg v1.0"+
							"\nSam Rivers" ,
							largeIcon, AlertType.INFO);
					aboutAlert.setTimeout(Alert.FOREVER);
					// The about alert never times out and returns to this menu when dismissed.
					Display.getDisplay(midlet).setCurrent(aboutAlert, this);
					}
					break;
			} /* switch */
		} /* if */
	} /* commandAction */

	/**
	 * Starts the threads.
	 */
	public void startThreads() {
		// Rebuilding these screens is how other screens refresh the lists; each call replaces the
		// old instances and starts new loader threads.
		autoMessageList = new MessageListForm(midlet, this);
		sentMessagesList = new SentMessagesList(midlet, this);
		logScreen = new LogForm(midlet, this);

		// Start the threads
		autoMessageThread = new Thread(autoMessageList);
		// Each screen loads its contents on its own thread so the menu stays responsive.
		autoMessageThread.start();
		sentMessagesThread = new Thread(sentMessagesList);
		sentMessagesThread.start();
		logThread = new Thread(logScreen);
		logThread.start();
	} /* startThreads */
} /* MainMenu */
