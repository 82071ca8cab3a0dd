import java.util.Date;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;

/**
 * AutoMsgMidlet is the main class in this application.
 */
public class AutoMsgMidlet extends MIDlet {
	/** The main menu is created once at startup. */
	private MainMenu mainMenu;
	/** The icons are loaded once at startup. */
	public Image stopIcon;
	public Image infoIcon;
	public Image warnIcon;
	public Image fatalIcon;
	public Image splashIcon;

	/** These are the record store names */
	public static String AUTOMSGSTORE = "AutoSMS";
	public static String SETTINGSSTORE = "Settings";
	public static String SENTMSGSTORE = "SentMsgs";
	public static String LOGSTORE = "Logs";

	/** Whether automatic sending of AutoSMSs is switched on ("status" setting). */
	public static boolean ON = true;
	public static boolean AUDIO = true;
	
	private SplashCanvas	splashCanvas;
	private SmsSender smsSender;
	private Alert sendingAlert;
	private SmsMessage messageRecord;
	private RecordStoreWrapper autoMsgStore;

	/**
	 * Create a new instance of AutoMsgMidlet.
	 */
	public AutoMsgMidlet() {

		// If any icon fails to load, the icons already assigned stay set while the four status
		// icons are reset to null; alerts then show no icon.
		try {
			stopIcon = Image.createImage("/icons/Stop.png");
			fatalIcon = Image.createImage("/icons/Fatal.png");
			infoIcon = Image.createImage("/icons/Info.png");
			warnIcon = Image.createImage("/icons/Warn.png");
			splashIcon = Image.createImage("/icons/AutoMsgSplash.png");
		} catch (Exception e) {
			stopIcon = null;
			infoIcon = null;
			warnIcon = null;
			fatalIcon = null;
		}
		
		splashCanvas = new SplashCanvas(Display.getDisplay(this));
		splashCanvas.setFullScreenMode(true);
		// Splash display time is in milliseconds, so 5000 keeps the splash up for five seconds
		// before nextScreen.
		splashCanvas.displayTime = 5000;
		splashCanvas.setTitle("AutoSMS1.0 SITE.EXAMPLE");
		splashCanvas.setImage(splashIcon);
		
		mainMenu = new MainMenu(this);
		smsSender = new SmsSender(this);
		sendingAlert = new Alert("AutoMsg", "Sending message", infoIcon,
				AlertType.INFO);
		// The splash hands over to the main menu once its display time ends.
		splashCanvas.nextScreen=mainMenu;
		messageRecord = new SmsMessage();
		autoMsgStore = new RecordStoreWrapper(AUTOMSGSTORE, true);
	}

	public void startApp() {
		try {
			loadSettings();
			messageRecord.fromBytes(autoMsgStore.readRecord(1, true));
			long diff;
			// Auto-send only when the first record's send time lies between one second ahead and
			// 59 seconds behind now, e.g. a send time 30000 ms ago gives diff 30000 and sends.
			if ((diff = (System.currentTimeMillis()
					- messageRecord.sendTime.getTime())) <= 59000
					&& diff >= -1000 && ON) {
				Display.getDisplay(this).setCurrent(sendingAlert);
				// The send runs on its own thread so that startApp returns at once; that thread exits
				// the app only after the send attempt.
				new Thread(new Runnable() {
					public void run() {
						smsSender.run();
						exit();
					}
				}).start();
			} else {
				Display.getDisplay(this).setCurrent(splashCanvas);
			}
		} catch (InvalidRecordIDException e) {
			// No AutoSMS record to read
			Display.getDisplay(this).setCurrent(splashCanvas);
		} catch (NullPointerException e) {
			// A null sendTime or record field lands here and is reported through the sending
			// alert.
			Display.getDisplay(this).setCurrent(sendingAlert);
			sendingAlert.setString("AutoMsg not sent");
		} catch (Exception e) {
			reportException(e, mainMenu);
		}
	}

	public void pauseApp() {
		// Pausing runs the whole startup again, including the auto-send check.
		startApp();
	}

	/**
	 * Shut down the application.
	 * 
	 * @param forceDestroy not used
	 */
	public void destroyApp(boolean forceDestroy) {
		notifyDestroyed();
	}

	public void exit() {
		destroyApp(true);
	}

	/**
	 * Report to the user that an Exception has occurred.
	 * 
	 * @param exception the exception to show
	 * @param nextScreen the screen shown after the alert
	 */
	public void reportException(Exception exception, Displayable nextScreen) {
		Alert alert = new Alert("Error", exception.getMessage() + "\n"
				+ exception.toString(), stopIcon, AlertType.ERROR);
		alert.setTimeout(Alert.FOREVER);
		Display.getDisplay(this).setCurrent(alert, nextScreen);
	}
	
	/**
	 * loadSettings treats a zero return from loadFromPrimary as "settings present"; any other
	 * value writes the default "on" and saves it.
	 */
	private void loadSettings() {
			// Here, we load the app settings from the record store.
			StringStore settingsStore = new StringStore(SETTINGSSTORE);
			try {
				if (settingsStore.loadFromPrimary() == 0) {
					// Only the exact value "off" clears ON; any other stored value leaves it as it
					// was.
					if (settingsStore.getValue("status").equals("off")) {
						ON = false;
					}
				} else {
					settingsStore.putValue("status", "on");
					settingsStore.saveToPrimary();
				}
			} catch (Exception e) {
				reportException(e, splashCanvas);
			}
		}
	public String getCurrentTime() {
		return getTime(0);
	}

	/**
	 * @param time time in milliseconds
	 * @return String time
	 */
	public String getTime(long time) {
		// Passing zero means "now", so a real timestamp of exactly zero cannot be formatted.
		Date date = new Date();
		if (time == 0) {
			date.setTime(System.currentTimeMillis());
		} else {
			date.setTime(time);
		}
		String str = date.toString();
		// Date.toString gives e.g. "Mon Jan 05 14:30:00 GMT 2009"; this yields "Jan 05, '09
		// 14:30:00" from month/day, the last two year digits and the time.
		str = str.substring(4, 10) + ", '" + str.substring(str.length() - 2)
				+ str.substring(10, 19);
		return str;
	}
}
