/*
 * Shows a busy screen: the first paint fills the whole canvas grey, and every later paint draws
 * one cell of the busy.png sprite sheet, centred. start runs an AnimationTask on a new Timer every
 * 200 ms, advanceFrame steps the cell and repaints just that area, and stop cancels both and
 * repaints.
 */
package biz.teldelor.checkout;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/** Obscuring screen with a timer for indicating busy */
public final class BusyIndicator extends Canvas {

	/** Dead simple animation operation */
	private boolean animating = false;
	
	private int frame = 0;
	
	/** frame count is the number of sub frames in the busy spinner */
	private int frameCount = 12;
	
	/** Size of the frame to be used for drawing */
	private int frameWidth = 0;
	private int frameHeight = 0;
	
	/**
	 * Read once as the object is built, so the centring below uses the size the canvas had then.
	 */
	private int canvasWidth = getWidth();
	private int canvasHeight = getHeight();
	
	private int sheetWidth = 0;
	private int sheetHeight = 0;
	
	/** Spinner with different frames */
	private Image spinner = null;
	
	/* UI resources like timer */
	private Timer timer = null;
	private AnimationTask task = null;
	/* background cleared */
	private boolean painted = false;
	
	public void start() {
		animating = true;
		// A fresh Timer each time, since a cancelled Timer cannot take new tasks and stop cancels
		// it.
		timer = new Timer();
		task = new AnimationTask(this, (byte) 0);
		timer.schedule(task, 0, 200);
		System.out.println("Scheduled the timer ");
	}
	
	
	public void stop() {
		animating = false;
		if (task != null){
			task.cancel();
			task = null;
			System.out.println("Cancelled animate "+animating);
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
			System.out.println("Cancelled timer "+animating);
		}
		repaint();
	}
	
	protected void paint(Graphics g) {
		if (painted == true) {
			// The sheet holds frameCount cells side by side; a 240 by 20 sheet on a 240 by 320
			// canvas gives 20-wide cells drawn at x 110, y 150.
			int x = canvasWidth/2-sheetWidth/frameCount/2;
			int y = canvasHeight/2-sheetHeight/2;
			frameWidth = sheetWidth/frameCount;
			frameHeight = sheetHeight;
			g.setClip(x,y,frameWidth,frameHeight);
			g.drawRegion(spinner,frameWidth*frame,0,frameWidth,frameHeight,Sprite.TRANS_NONE,x,y,Graphics.TOP|Graphics.LEFT);
		}
		else {
			g.setColor(78,78,78);
			g.fillRect(0,0,getWidth(),getHeight());
			painted = true;
		}
	}

	public BusyIndicator() {
		try {
			spinner = Image.createImage("/busy.png");
			sheetWidth = spinner.getWidth();
			sheetHeight = spinner.getHeight();
		}
		catch(IOException ee) { ee.printStackTrace(); }
	}


	public void advanceFrame() {
		int x = canvasWidth/2-sheetWidth/frameCount/2;
		int y = canvasHeight/2-sheetHeight/2;
		frame++;
		if (frame == frameCount) {
			frame = 0;
		}
		// Repaints only the rectangle paint draws into, so the grey laid by the first paint stays.
		repaint(x,y,sheetWidth/frameCount,sheetHeight);
	}
}
