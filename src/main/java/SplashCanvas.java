import javax.microedition.lcdui.Display;

/**
 * The splash screen shown at startup; it hands over to nextScreen once its display time ends.
 */
public final class SplashCanvas extends AlertCanvas implements Runnable {

	/** How long the splash stays up, in milliseconds. */
	public int displayTime;

	public SplashCanvas(Display display) {
		super(display);
	}

	/**
	 * Starts the countdown each time the splash is shown.
	 */
	public void showNotify() {
		super.showNotify();
		// Each showing starts another thread, so two showings call showScreen twice.
		new Thread(this).start();
	}

	public void run() {
		try {
			Thread.sleep(displayTime);
		} catch (InterruptedException e) {}
		// An interrupted sleep also ends here, handing over early.
		showScreen();
	}
}
