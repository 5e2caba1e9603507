/*
 * Shows a diagnostics screen that, while idle, paints device, platform and version details as text
 * lines and rebuilds the same lines into the report string. Submit switches to a busy state: a
 * Timer runs an AnimationTask every 200 ms, and a new thread POSTs the report over HTTP. When the
 * upload ends, that thread clears the busy state, cancels the timer and returns the display to the
 * parent screen. The running flag, frame index, timer and task are shared between the UI
 * callbacks, the timer and the upload thread.
 */
package biz.teldelor.ui;

import biz.teldelor.protocol.DeviceInfo;
import biz.teldelor.protocol.LocalizedStrings;
import biz.teldelor.billing.BillingSession;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Timer;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class DiagnosticsCanvas extends Canvas implements Runnable, CommandListener {
	private LogoCanvas parentScreen = null;
	private Display display = null;
	private Command backCommand = new Command(LocalizedStrings.getInstance().getDone(), Command.EXIT, 1);
	private Command sendCommand = new Command(LocalizedStrings.getInstance().getSubmit(), Command.OK, 1);
    private String report = "";
    /**
     * Static, so every instance shares this one 512-byte array; only run uses it, as the chunk
     * buffer for reading the response body.
     */
    private static byte[] buffer = new byte[512];
	private boolean running = false;
	private int frame = 0;
	/**
	 * The busy image is treated as a horizontal strip of 12 equal frames, so a 240-pixel-wide
	 * image gives 20-pixel frames.
	 */
	private int frameCount = 12;
	private int frameWidth = 0;
	private int frameHeight = 0;
	/**
	 * Read once at construction; the spinner position uses these stored sizes, while the
	 * background fills use the live getWidth and getHeight.
	 */
	private int canvasWidth = this.getWidth();
	private int canvasHeight = this.getHeight();
	private int imageWidth = 0;
	private int imageHeight = 0;
	private Image busyImage = null;
	private Timer timer = null;
	private AnimationTask animationTask = null;
	/**
	 * The first busy paint fills the whole background once, and later busy paints draw only the
	 * spinner cell over it.
	 */
	private boolean backgroundPainted = false;
    private String logVersion = "1.0";
	
	public DiagnosticsCanvas(LogoCanvas parent, Display display) {
		parentScreen = parent;
		this.display = display;
        this.addCommand(backCommand);
        this.addCommand(sendCommand);
		this.setCommandListener(this);
		try {
			// If loading fails, the exception is printed and the image sizes stay 0.
			busyImage = Image.createImage("/busy.png");
			imageWidth = busyImage.getWidth();
			imageHeight = busyImage.getHeight();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
	
	protected final void paint(Graphics g) {
		if ( running ) { // Animate the progress spinner indicator
			if ( !backgroundPainted ) {
				g.setColor(78, 78, 78);
				g.fillRect(0, 0, this.getWidth(), this.getHeight());
				backgroundPainted = true;
			} else {
				// Centres one frame: a 240-wide canvas with a 240x20 strip gives frame width 20
				// and xPos 120 - 10 = 110.
				int xPos = canvasWidth / 2 - (imageWidth / frameCount) / 2;
				int yPos = canvasHeight / 2 - imageHeight / 2;
				frameWidth = imageWidth / frameCount;
				frameHeight = imageHeight;
				g.setClip(xPos ,yPos, frameWidth, frameHeight);
		        // The source x offset selects the current frame, so frame 3 of 20-pixel frames
		        // starts at x = 60.
		        g.drawRegion(busyImage, frameWidth * frame, 0, frameWidth, frameHeight, Sprite.TRANS_NONE, xPos, yPos, Graphics.TOP | Graphics.LEFT);
			}
		} else { // Print the stats on the screen
			g.setColor(78, 78, 78);
			g.fillRect(0, 0, this.getWidth(), this.getHeight());
			g.setColor(255, 255, 255);
	        int yDiff = 15; 
	        int screenY = 10;

	        DeviceInfo deviceInfo = new DeviceInfo();
			String simId = deviceInfo.getImsi(false);
			
			g.drawString("Sim MCCMNC: " + simId, 10, screenY, Graphics.TOP | Graphics.LEFT);
			// Assigning here rather than appending resets the report, so each idle repaint
			// rebuilds it from scratch.
			report =  "Sim MCCMNC: " + simId;
			screenY = screenY + yDiff;
			
			RecordSyncer rs = new RecordSyncer();
			String mccmnc = rs.getMccmnc();
			
			g.drawString("Stored MCCMNC: " + mccmnc, 10, screenY, Graphics.TOP | Graphics.LEFT);
			report = report + "\n" + "Stored MCCMNC: " + mccmnc;
			screenY = screenY + yDiff;
			
			mccmnc = rs.getMccmncSim();
			
			g.drawString("IsSim: " + mccmnc, 10, screenY, Graphics.TOP | Graphics.LEFT);
			report = report + "\n" + "IsSim: " + mccmnc;
			screenY = screenY + yDiff;
			
      String system = System.getProperty("microedition.platform");
      
      g.drawString("Platform: " + system, 10, screenY, Graphics.TOP | Graphics.LEFT);
      report = report + "\n" + "Platform: " + system;
      screenY = screenY + yDiff;  
      
      system = System.getProperty("microedition.profiles");
      
      g.drawString("Profile: " + system, 10, screenY, Graphics.TOP | Graphics.LEFT);
      report = report + "\n" + "Profile: " + system;
      screenY = screenY + yDiff;  
      
      system = System.getProperty("microedition.configuration");
      
      g.drawString("Config: " + system, 10, screenY, Graphics.TOP | Graphics.LEFT);
      report = report + "\n" + "Config: " + system;
      screenY = screenY + yDiff;
      
			String text = "APIVersion: " + BillingSession.version;
			g.drawString(text, 10, screenY, Graphics.TOP | Graphics.LEFT);
			screenY = screenY + yDiff;
			report = report + "\n" + text;
			
			text = "LogVersion: " + logVersion;
			g.drawString(text, 10, screenY, Graphics.TOP | Graphics.LEFT);
			screenY = screenY + yDiff;
			report = report + "\n" + text;
			
			// The resource is read again on every idle repaint.
			String version = readBuildVersion();
			text = "BuildVersion: " + version;
			g.drawString(text, 10, screenY, Graphics.TOP | Graphics.LEFT);
			screenY = screenY + yDiff;
			report = report + "\n" + text;
		}
	}
	
	public final void commandAction(Command command, Displayable displayable) {
		// Back does not stop an upload in progress; that thread keeps running and later sets the
		// parent screen itself.
		if(command == backCommand) {
			display.setCurrent(parentScreen);
		}
	    // Send is ignored while an upload is still running.
	    if (command == sendCommand && !running) {
			// Set before the thread starts, so repaints show the spinner and a second Submit is
			// ignored.
			running = true;
	        timer = new Timer();
	        animationTask = new AnimationTask(this, (byte) 0);
	        // Zero delay starts the animation at once, repeating every 200 ms.
	        timer.schedule(animationTask, 0, 200);
	        System.out.println("Scheduled the timer ");
			new Thread(this).start();			
	    }
	}
	
	public final void run() {
		HttpConnection c = null;
		InputStream is = null;
		OutputStream os = null;
		
		try {
			// The request body is the report as last built by paint, encoded with the platform
			// default charset.
			c = (HttpConnection)Connector.open("http://diagnostics.example/Diagnostics/Diagnostics?name=j2mephone");
			c.setRequestMethod("POST");
			
			os = c.openOutputStream();
			os.write(report.getBytes());
			os.flush();
			
			// Only a 200 response is read, and its body is just printed; any other status is
			// passed over silently.
			int responseCode = c.getResponseCode();

			if ( responseCode == HttpConnection.HTTP_OK ) {
				is = c.openInputStream();
				
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int len = 0;
	
				// Copies the response in chunks of up to 512 bytes until end of stream.
				while ( (len = is.read(buffer)) != -1 ) {
					baos.write(buffer, 0, len);
				}
	
				String response = new String(baos.toByteArray());
				System.out.println("Got back: " + response);
				
			} // We should check for errors
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			// Each resource is closed in its own try, so a failure closing one does not skip the
			// others.
			if ( os != null ) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
	
			if ( is != null ) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if ( c != null ) {
				try {
					c.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	    // Reached whether or not the upload succeeded, because IOExceptions are caught above;
	    // clearing running makes the next paint draw the statistics again.
	    running = false;
	    if ( animationTask != null ) {
	    	animationTask.cancel();
	    	animationTask = null;
	    	System.out.println("Cancelled animate " + running);
	    }
	    
	    if ( timer != null ) {
	    	timer.cancel();
	    	timer = null;
	    	System.out.println("Cancelled timer " + running);
	    }
	    repaint();

		// Called from the upload thread, not the UI thread.
		display.setCurrent(parentScreen);
	}
	  
    public final void advanceFrame() {
		// Uses the same centring as paint, so only the spinner cell is invalidated.
		int xPos = canvasWidth / 2 - (imageWidth / frameCount) / 2;
		int yPos = canvasHeight / 2 - imageHeight / 2;
        frame++;
        // Wraps the index, so frame 11 steps back to 0.
        if ( frame == frameCount) {
            frame = 0;
        }
        
        repaint(xPos, yPos, (imageWidth / frameCount), imageHeight);
    }
    
    private String readBuildVersion() {
    	String result = "";
    	Reader reader = null;
    	
    	try {
            // Any exception while opening or reading is printed, and the method then returns
            // whatever result holds, an empty string if reading never completed.
            reader = new InputStreamReader(this.getClass().getResourceAsStream("/version"));
            StringBuffer s = new StringBuffer(1024);
            char[] buf = new char[1024];
            int bytes;
            
            // Decodes with the default charset in chunks of up to 1024 characters and appends
            // until end of stream.
            while ((bytes = reader.read(buf, 0, buf.length)) != -1) {
               s.append(buf, 0, bytes);
            }
            
            result = s.toString();
         } catch (Exception ex) {
        	 ex.printStackTrace();
         } finally {
        	 if (reader != null) {
        		 try {
        			 reader.close();
        		 } catch (IOException ioe) {
        			 ioe.printStackTrace();
        		 }
        	 }
         }
    	
    	return result;
    }
}
