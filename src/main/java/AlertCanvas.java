import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class AlertCanvas extends Canvas {

	public Display display;
	private Displayable savedScreen;
	public Displayable nextScreen;
	
	private Font font = Font.getFont(Font.FONT_STATIC_TEXT);
	private String text;
	private Image image;

	public AlertCanvas(Display display) throws IllegalArgumentException {
		if(display == null){
			throw new IllegalArgumentException("Display parameter cannot be null.");
		}
		this.display = display;
	}
	
	public final void setImage(Image image) {
		this.image = image;
		this.repaint();
	}

	public final void paint(Graphics g){
		// Clear the canvas
		g.setColor(display.getColor(Display.COLOR_BACKGROUND));
		g.fillRect(0,0,getWidth(),getHeight());
		// Paint the image in the middle of the screen
		g.setColor(display.getColor(Display.COLOR_FOREGROUND));
		// Centre of the canvas, whatever the clip; a 240x320 canvas gives 120,160.
		int x = getWidth()/2;
		int y = getHeight()/2;
		if(image != null)
			g.drawImage(image,x,y,Graphics.HCENTER | Graphics.VCENTER);
		if(text != null)
			g.drawString(text, x, y, Graphics.BASELINE | Graphics.HCENTER);
	}
	
	/**
	 * Repaint so the image and text are centred for the new size.
	 */
	public final void sizeChanged(int w, int h) {
		this.repaint();
	}

	private Alert alert;
	
	/**
	 * nextScreen takes precedence over the saved screen; if both are null the current screen
	 * stays.
	 */
	public final void showScreen(){
		if(nextScreen != null){
			setCurrentScreen(display,alert,nextScreen);
		}else{
			if(savedScreen != null) display.setCurrent(savedScreen);
		}
	}
	
	// Displays nextScreen using the supplied Display, using Display#setCurrent(alert,displayable)
	// if an Alert is provided. 
	public static void setCurrentScreen(Display display, Alert alert, Displayable nextScreen){
		if(nextScreen != null){
			if(alert != null) display.setCurrent(alert,nextScreen);
			else display.setCurrent(nextScreen);
		}
	}

	// Remember the screen that was current before this canvas was shown
	
	public void showNotify(){
		// Captured on every showNotify, so it holds the screen current just before this canvas was
		// last shown.
		savedScreen = display.getCurrent();
		super.showNotify();
	}
}
