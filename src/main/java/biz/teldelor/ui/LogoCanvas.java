package biz.teldelor.ui;

import biz.teldelor.billing.BillingSession;
import biz.teldelor.protocol.LocalizedStrings;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Show the logo and product information with return and diagnostics commands
public final class LogoCanvas extends Canvas implements CommandListener {
    // Command that returns to the payment methods screen
    private Command backCommand = new Command(LocalizedStrings.getInstance().getDone(),
                                              Command.EXIT, 1);
    // Diagnostics command to open diagnostics view
    private Command diagnosticsCommand = new Command(LocalizedStrings.getInstance().getDiagnostics(),
                                             Command.OK, 1);

    // Loaded logo
    private Image logo = null;
    // Font for the text currently being wrapped
    private Font font;
    // Text currently being wrapped for display
    private String text = "";
    // Length of text currently being wrapped
    private int textLength = 0;
    // Current read position in the text
    private int textPos = 0;
    // Start index for the next output line
    private int lineStart = 0;
    // Maximum text width for wrapping
    private int maxWidth = 0;
    // Vertical scroll offset applied to all rendered content
    private int scrollOffset = 0;
    // Payment methods screen to return to
    private PaymentMethodCanvas previousScreen = null;
    // Display used to switch screens
    private Display display = null;

    // Store the payment methods screen and the display
    public LogoCanvas(PaymentMethodCanvas screen, Display displayScreen) {
        previousScreen = screen;
        display = displayScreen;
        // Add the return and diagnostics commands
        addCommand(backCommand);
        addCommand(diagnosticsCommand);
        setCommandListener(this);
    }

    // Return to payment methods or open the diagnostics view
    public final void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            display.setCurrent(previousScreen);
        }
        if (c == diagnosticsCommand) {
            LocalizedStrings.getInstance().getDiagnostics();
            DiagnosticsCanvas diagnostics = new DiagnosticsCanvas(this,
                                                                  display);
            display.setCurrent(diagnostics);
        }
    }

    // Load the logo size that best matches the display
    private Image loadLogo() {
        Image loaded = null;
        try {
            String name = "HIGH";
            // Each later check overrides the earlier one, so the smallest matching size wins.
            // Example: a 240x320 screen sums to 560, which gives MEDIUM.
            if ((this.getHeight() + this.getWidth()) < 600) {
                name = "MEDIUM";
            }
            if ((this.getHeight() + this.getWidth()) < 400) {
                name = "LOW";
            }
            if ((this.getHeight() + this.getWidth()) < 200) {
                name = "LOWLOW";
            }
            System.out.println("Screen no is " + this.getHeight() + this.getWidth());
            // This loads a resource such as "/trustpaylogo_MEDIUM.png". If the load throws
            // IOException the method returns null.
            loaded = Image.createImage("/trustpaylogo_" + name + ".png");
        } catch (IOException ex) {
            loaded = null;
            ex.printStackTrace();
        }

        return loaded;
    }

    // Draw the information screen
    protected final void paint(Graphics g) {
        // keyPressed keeps scrollOffset at zero or below, so content only moves up from the 5
        // pixel top margin.
        int y = 5 + scrollOffset;
        // Clear the canvas to the dark grey
        g.setColor(78, 78, 78);
        g.fillRect(0, 0, getWidth(), getHeight());
        
        // The logo is loaded on the first paint and kept. While it is null, each paint tries the
        // load again.
        if(logo == null)
        	logo = loadLogo();
        
        if(logo!=null)
        {
	        // Center the logo horizontally
	        int x = getWidth() / 2 - logo.getWidth() / 2;
	        // Draw the logo near the top
	        g.drawImage(logo, x, y, Graphics.LEFT | Graphics.TOP);
        }
        
        // Position the first text block under the logo, if there is one
        y += (logo == null ? 0 : logo.getHeight()) + 25;
        // Use white text for the information copy
        g.setColor(255, 255, 255);
                
        // Each drawWrapped call returns the y below its last line, and the added 10 spaces the
        // blocks apart. For centered text the x argument is replaced for each line.
        y = drawWrapped(g, LocalizedStrings.getInstance().getWelcome(), 55, y, getWidth() - 20,
                        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM),
                        Graphics.HCENTER) + 10;
        // Draw the short feature description
        y = drawWrapped(g, LocalizedStrings.getInstance().getBillingDescription(), 10, y,
                        getWidth() - 20,
                        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                                     Font.SIZE_SMALL),
                        Graphics.LEFT);
        // Draw the warning about checking official site URL
        y = drawWrapped(g, LocalizedStrings.getInstance().getEnsureText(), 10, y,
                        getWidth() - 20,
                        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                                     Font.SIZE_SMALL),
                        Graphics.LEFT) + 10;
        // Draw the official site instruction
        y = drawWrapped(g, LocalizedStrings.getInstance().getClickUrl(), 10, y,
                        getWidth(),
                        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
                                     Font.SIZE_SMALL),
                        Graphics.HCENTER) + 10;
        //Version Information
        y = drawWrapped(g, BillingSession.version, 10, y,
                getWidth(),
                Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
                             Font.SIZE_SMALL),
                Graphics.HCENTER) + 10;
        
        // Draw the contact line in the background color to measure it
        g.setColor(78, 78, 78);
        //Support Information
        int barBottom = drawWrapped(g, "www.paymentsite.example", 10, y,
                getWidth(),
                Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
                             Font.SIZE_SMALL),
                Graphics.HCENTER);

        // If the contact line ends more than 10 pixels above the screen bottom, the line and the
        // bar move down by that gap. Example: height 320 and barBottom 250 give a shift of 60, so
        // barBottom becomes 310.
        if ((barBottom + 10) < getHeight()) {
            // Move the contact line and the blue bar down to the bottom of the screen
            y += (getHeight() - (barBottom + 10));
            barBottom += (getHeight() - (barBottom + 10));
        }

        // Draw the blue rectangle
        g.setColor(0, 174, 239);
        // The bar reaches 5 pixels above the contact text and 5 pixels below it.
        g.fillRect(0, y - 5, getWidth(), barBottom - y + 10);

        // Use the white text color for the highlighted contact line
        g.setColor(255, 255, 255);
        //Support Information
        drawWrapped(g, "www.paymentsite.example", 10, y,
                getWidth(),
                Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
                             Font.SIZE_SMALL),
                Graphics.HCENTER);
    }

    // Scroll the information screen with the joystick
    protected final void keyPressed(int keyCode) {
        // Game actions map device-specific key codes onto UP and DOWN.
        int action = getGameAction(keyCode);
        switch (action) {
        // Scroll up
        case Canvas.UP:

            // UP moves the offset toward zero, which shifts the content down.
            scrollOffset = scrollOffset + 10;
             

            break;
        // Scroll down
        case Canvas.DOWN:
            scrollOffset = scrollOffset - 10;
            

            break;
        default:
        }

        // This clamp stops content from moving below its top position. Scrolling down has no
        // limit.
        if (scrollOffset > 0) {
            scrollOffset = 0;
        }

        // Redraw the screen with the new scroll offset
        repaint();
    }

    // Draw wrapped text and return the next y position
    private int drawWrapped(Graphics g, String newText, int x, int y,
                            int wrapWidth, Font newFont, int anchor) {
        // Wrapping state lives in fields shared with findBreak, so each call resets them before
        // use.
        font = newFont;
        text = newText;
        textLength = text.length();
        maxWidth = wrapWidth;
        textPos = 0;
        lineStart = 0;
        // Leave one pixel between lines
        int stride = font.getHeight() + 1;

        g.setFont(font);

        // An empty text draws nothing and returns y unchanged.
        while (textPos < textLength) {
            int textLen = text.length();
            int fit = findBreak(textPos);
            int fitspace = -1;
            String fitLine = text.substring(textPos, fit);
            int fitWidth = font.stringWidth(fitLine);

            // The candidate line grows one word at a time while it fits. A newline ends the line
            // at once.
            while (fit < textLength && fitWidth <= maxWidth) {
                if (text.charAt(fit) == ' ') {
                    fitspace = fit;
                } else if (text.charAt(fit) == '\n') {
                    fitspace = fit;

                    break;
                }

                fit++;

                if (fit < textLength) {
                    fit = findBreak(fit);
                    fitLine = text.substring(textPos, fit);
                    fitWidth = font.stringWidth(fitLine);
                }
            }

            // If the whole rest fits, it is consumed. Otherwise the line breaks at the last space
            // or newline seen. With no break before the overflow, the word is taken whole, even
            // past maxWidth.
            if ((fit == textLength)
                    && (fitWidth <= maxWidth)) {
                textPos = fit;
            } else {
                if (fitspace == textPos) {
                    textPos++;
                } else if (fitspace < textPos) {
                    textPos = fit;
                } else {
                    textPos = fitspace;
                }
            }

            int end = textPos;
            String curLine = null;

            // The break character after the line is skipped, so the next line does not start with
            // it. The skip only happens when more text follows it.
            if (lineStart < textLen && end <= textLen) {
                curLine = text.substring(lineStart, end);
                lineStart = end;

                if (text.length() - 1 > lineStart
                        && (text.charAt(lineStart) == '\n' || text.charAt(
                                    lineStart) == ' ')) {
                    textPos++;
                    lineStart++;
                }
            }

            curLine = curLine.trim();

            if (anchor == Graphics.HCENTER) {
                // Center each wrapped line before drawing it
                int width = font.stringWidth(curLine);
                // Centered lines get x = (canvas width - line width) / 2. Example: 240 - 100 gives
                // x 70.
                x = getWidth() / 2 - width / 2;
                System.out.println("*Text is " + curLine);
                System.out.println("*Align is center, putting at x" + x +
                                   " width " + width + " canvas width " +
                                   getWidth());
                g.drawString(curLine, x, y,
                             Graphics.LEFT | Graphics.TOP);
            } else {
                g.drawString(curLine, x, y,
                             anchor | Graphics.TOP);
            }

            // The stride is the font height plus one pixel.
            y += stride;
        }

        return y;
    }

    // Find the next space or newline after the current position
    private int findBreak(int pos) {
        // This returns the earlier of the next space or newline at or after pos. If neither exists
        // it returns textLength.
        int space = text.indexOf(' ', pos);
        int newline = text.indexOf('\n', pos);

        if (space == -1) {
            space = textLength;
        }

        if (newline == -1) {
            newline = textLength;
        }

        if (space < newline) {
            return space;
        } else {
            return newline;
        }
    }
}
