/*
 * Shows a scrollable screen listing the payment methods that fit the current request, and turns
 * the user's key or pointer choice into the next step of the payment. The constructor reads the
 * request from params and, for a BILL operation, starts a 200 ms busy animation and asks a
 * RecordSyncer built with this canvas to collect billing methods. onBillingMethods marks each
 * method whose operator is allowed and whose price band accepts the amount, counts them in
 * cancelIndex and stops the animation. paint lays out logo, title, description, price, the marked
 * methods and a cancel entry, saving each drawn image's region so pointerReleased can hit-test it.
 * selectedIndex counts only marked methods, with cancel at position cancelIndex, and selectCurrent
 * either opens a TransactionForm for the chosen method or reports cancellation back through the
 * navigator.
 */
package biz.teldelor.ui;

import biz.teldelor.billing.BillingMethod;
import biz.teldelor.billing.BillingMethods;
import biz.teldelor.billing.BillingResult;
import biz.teldelor.billing.PriceBand;
import biz.teldelor.checkout.TransactionForm;
import biz.teldelor.protocol.Base64Decoder;
import biz.teldelor.protocol.Region;
import biz.teldelor.protocol.LocalizedStrings;
import biz.teldelor.protocol.Logger;
import biz.teldelor.protocol.PaymentRequest;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Presents to the user the payment methods that are usable for the current request.
 */
public final class PaymentMethodCanvas extends Canvas implements PaymentListener, CommandListener {

    /**
     * Passed with every result sent to the navigator and to each RecordSyncer; reload replaces it.
     */
    private long requestId;
    /**
     * Shared parameter table: read for "request" and written with the operation, request, logo and
     * chosen billing method before it is handed to RecordSyncer or TransactionForm.
     */
    private Hashtable params;
    private BillingResult paymentResult = null;
    private MessageHandler navigator;
    private Image logoImage = null;
    /**
     * True from startAnimation until stopAnimation; while set, paint draws the splash once and
     * then only busy frames instead of the page.
     */
    private boolean animating = false;
    /**
     * Index of the busy frame shown, from 0 to frameCount - 1, advanced by advanceAnimation.
     */
    private int frame = 0;
    /**
     * busy.png is treated as a horizontal strip of this many equal frames, so one frame is the
     * image width divided by 12.
     */
    private int frameCount = 12;
    /**
     * Zero or negative vertical shift of the whole page, changed by 10 per up or down key and
     * clamped at 0 in keyPressed.
     */
    private int scrollOffset = 0;
    private int clipWidth = 0;
    private int clipHeight = 0;
    /**
     * These sizes are captured once at construction and used only to place the busy frame; page
     * layout calls getWidth and getHeight on each paint.
     */
    private int canvasWidth = this.getWidth();
    private int canvasHeight = this.getHeight();
    private int busyFrameWidth = 0;
    private int busyFrameHeight = 0;
    private Image busyImage = null;
    private Timer animTimer = null;
    private RefreshTask animTask = null;
    /**
     * Lets the first animating paint draw the splash logo; every later animating paint draws busy
     * frames.
     */
    private boolean splashShown = false;
    private Image cancelUnselImage = null;
    private Image cancelSelImage = null;
    /**
     * Starts as a default Region so pointerReleased can test it before the first page paint; paint
     * replaces it each time the cancel image is drawn.
     */
    private Region cancelRegion = new Region();
    /**
     * Position among available methods only, 0 for the first; equal to cancelIndex when the cancel
     * entry is selected.
     */
    private int selectedIndex = 0;

    private Display display = null;
    private BillingMethods billingMethods = null;
    private String title = "";
    /**
     * Operator codes from the request; a "*" entry lets every operator through.
     */
    private String[] allowedOperators = new String[0];
    /**
     * Incremented for each method that a price band matches and reset by reload; it is also the
     * position of the cancel entry after the available methods.
     */
    private int cancelIndex = 0;
    private PaymentRequest request = null;
    /**
     * Decoded image of the chosen method, also stored in params under "logo".
     */
    private Image selectedLogo = null;
    // The font used to display the text.
    private Font font;
    // The text to be drawn.
    private String text = "";
    // The length of the text.
    private int textLength = 0;
    // The current position in the text.
    private int textPos = 0;
    // The position in the text where the current line starts.
    private int lineStart = 0;
    // The maximum width allowed for text on a single line.
    private int maxWidth = 0;
    // The height of a row, set according to the graphics size
    private int rowHeight = 24;
    // Whether scrolling down is still allowed
    private boolean canScrollDown = true;

    private Command aboutCommand = new Command(LocalizedStrings.getInstance().getAbout(), Command.ITEM, 1);

    /**
     * Creates the canvas with the about command and, for a BILL operation, starts loading the billing methods<br>
     */
    public PaymentMethodCanvas(MessageHandler navigator,
                               long requestId,
                               Hashtable params, Display display) {
        Logger.log("Creating Payment methods");
        // If busy.png cannot be loaded busyImage stays null, and animating paints then draw
        // nothing after the splash.
        try {
            this.busyImage = Image.createImage("/busy.png");
            this.busyFrameWidth = this.busyImage.getWidth();
            this.busyFrameHeight = this.busyImage.getHeight();

        } catch (IOException ex) {
            Logger.log("ERROR " + ex.getMessage());
        }

        this.display = display;
        this.requestId = requestId;
        this.navigator = navigator;
        this.params = params;
        // The request must be present under "request": the next line reads its operators and a
        // missing request throws.
        this.request = (PaymentRequest) params.get("request");
        // The allowed operator list, for example "[a;b]".
        this.allowedOperators = parseOperators(this.request.getOperators());

        // A null operation is replaced so the equals below cannot throw and the request takes the
        // error branch.
        if (this.request.getOperation() == null)
            this.request.setOperation("INVALID_OPERATION");

        // Only BILL loads methods; any other operation is reported at once to the navigator as a
        // failed INVALID_OPERATION result, without showing this canvas.
        if (this.request.getOperation().equals("BILL")) {
            // The animation starts before the request is made so the busy frames run while the
            // methods load.
            this.startAnimation();
            this.doOperationBill();
        } else {
            this.showError("INVALID_OPERATION", true, true);
        }

        this.addCommand(this.aboutCommand);
        // commandAction receives the about command added above.
        this.setCommandListener(this);
    }

    /**
     * Receives the billing methods read from the server.<br>
     * Marks the methods whose price band matches the request.<br>
     */
    public void onBillingMethods(BillingMethods billingMethods, long requestId) {
        // Called with the fetched methods; the requestId argument is not compared with this
        // canvas's own.
        System.out.println("Got billingmethods");
        this.billingMethods = billingMethods;

        // A method is considered only if its operator appears in allowedOperators or the list
        // holds "*"; its price bands are then checked one by one.
        if (this.billingMethods != null) {
            for (int i = 0; i < this.billingMethods.methods.length; i++) {
                boolean found = false;
                BillingMethod bm = this.billingMethods.methods[i];
                for (int j = 0; j < this.allowedOperators.length; j++) {
                    String allowedOp = this.allowedOperators[j];
                    if (allowedOp.equals(bm.operator) || this.allowedOperators[j].equals("*")) {
                        found = true;
                    }
                }
                if (found) {
                    PriceBand[] priceBands = bm.priceBands;
                    if (priceBands.length > 0) {
                        for (int k = 0; k < priceBands.length; k++) {
                            PriceBand priceBand = priceBands[k];
                            System.out.println("Got currency :" + priceBand.getCurrency());
                            // Only bands in the request's currency are compared; a band in another
                            // currency is skipped without error.
                            if (this.request.getCurrency().equals(priceBand.getCurrency())) {
                                // A non-numeric amount throws NumberFormatException here, which
                                // is not caught.
                                double value = Double.valueOf(this.request.getAmount()).doubleValue();
                                // Amounts are compared in hundredths, rounded to the nearest, so 2.50
                                // becomes 250 and 1.15 (114.99999... hundredths) becomes 115.
                                int valueCents = (int) (value * 100 + 0.5);
                                // Min and step are also converted to hundredths with the same
                                // rounding, so all the step arithmetic below is in integers.
                                double min = Double.valueOf(priceBand.getMin()).doubleValue();
                                int minCents = (int) (min * 100 + 0.5);
                                double max = Double.valueOf(priceBand.getMax()).doubleValue();
                                int stepCents = (int) (Double.valueOf(priceBand.getStep()).doubleValue() * 100 + 0.5);
                                System.out.println("Comparing :" + value + " to " + min + " < " + max);
                                // The amount must lie within min and max inclusive, compared as
                                // doubles, before the step test is applied.
                                if (value <= max && value >= min) {
                                    // The amount must also sit on a whole step from min: range is
                                    // amount minus min plus one step, so with min 1.00, step 0.50
                                    // and amount 2.00, range is 200 - 100 + 50 = 150 and 150 % 50
                                    // is 0; an amount of 2.25 gives 175 % 50 = 25 and is rejected.
                                    int range = valueCents - (minCents - stepCents);
                                    int modVal = 0;
                                    // A zero step skips the remainder, which would divide by zero,
                                    // and accepts every amount in the range.
                                    if (stepCents != 0)
                                        modVal = range % stepCents;
                                    if (modVal == 0 && !this.billingMethods.methods[i].available) {
                                        // The flag is set on the shared array that paint,
                                        // selectCurrent and pointerReleased walk; a second
                                        // matching band does not count the method again.
                                        this.billingMethods.methods[i].available = true;
                                        this.cancelIndex++;
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }
        // A repaint requested here may still see animating set; stopAnimation at the end clears it
        // and repaints, so the page appears after that.
        repaint();
        // The cancel images are loaded only now, in the size chosen by graphicsSize; a failure is
        // printed and leaves the image null.
        try {
            this.cancelUnselImage = Image.createImage(
                    "/cancel_unsel_" + graphicsSize() + ".png");
            this.cancelSelImage = Image.createImage(
                    "/cancel_sel_" + graphicsSize() + ".png");

        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // The title is the name of the method at index 1, whether or not it is available; with one
        // or no methods it is "Application".
        if (billingMethods.methods.length > 1) {
            BillingMethod bm = billingMethods.methods[1];
            this.title = bm.name;
        } else {
            this.title = "Application";
        }
        // Ends the busy animation so the next paint lays out the page.
        stopAnimation();
    }

    /**
     * Displays a splash screen and the busy animation while loading, otherwise the page with the payment options.<br>
     * The page is laid out at runtime and can be scrolled.
     */
    protected void paint(Graphics g) {
        // bufferTop is the running y of the next item, 5 pixels from the top shifted by the scroll
        // offset; bufferBottom, taken from rowHeight, is passed to drawWrappedText as the x of
        // left-aligned lines.
        int bufferTop = 5 + this.scrollOffset;
        int bufferBottom = this.rowHeight;

        if (this.animating) {
            // The first animating paint fills the screen and draws the logo at the top; each later
            // one draws only the current busy frame.
            if (!this.splashShown) {
                g.setColor(78, 78, 78);
                g.fillRect(0, 0, this.getWidth(), this.getHeight());
                if (this.logoImage == null)
                    this.logoImage = loadLogo();
                if (this.logoImage != null) {
                    int x = (this.getWidth() / 2 - this.logoImage.getWidth() / 2);
                    g.drawImage(this.logoImage, x, 0, Graphics.TOP | Graphics.LEFT);
                }
                this.splashShown = true;
            } else {
                if (this.busyImage != null) {
                    // The frame is centred using the sizes captured at construction; for a strip
                    // 240 pixels wide with 12 frames, each frame is 20 wide and x is canvasWidth /
                    // 2 - 10.
                    int x = (this.canvasWidth / 2
                            - ((this.busyFrameWidth / this.frameCount) / 2));
                    int y = (this.canvasHeight / 2 - this.busyFrameHeight / 2);
                    this.clipWidth = this.busyFrameWidth / this.frameCount;
                    this.clipHeight = this.busyFrameHeight;

                    //	Set the clipping region to the frame dimensions at the correct screen location
                    g.setClip(x, y, this.clipWidth, this.clipHeight);

                    //	Draw the specified region of the image (the current frame) at the current location
                    g.drawRegion(
                            this.busyImage,
                            this.clipWidth * this.frame, 0,    //	upper left of src region
                            this.clipWidth, this.clipHeight,
                            0,    //	transform
                            x, y,            //	x,y coordinate of dest image to draw region into
                            Graphics.TOP | Graphics.LEFT
                    );
                    // Returning here skips the page layout, so nothing else is drawn while the
                    // methods load.
                    return;
                }

            }
        } else {
            g.setColor(78, 78, 78);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());

            if (this.logoImage == null)
                this.logoImage = loadLogo();
            if (this.logoImage != null) {
                int x = (this.getWidth() / 2 - this.logoImage.getWidth() / 2);
                g.drawImage(this.logoImage, x, bufferTop, Graphics.TOP | Graphics.LEFT);
            }
            // Leaves a 10 pixel gap below the logo, or only the 10 pixels when no logo loaded.
            bufferTop += (this.logoImage == null ? 0 : this.logoImage.getHeight()) + 10;
            g.setColor(255, 255, 255);

            // Each drawWrappedText returns the y below its last line, which becomes the top of the
            // next block; the title is quoted and text wraps 20 pixels narrower than the screen.
            bufferTop = drawWrappedText(g, "'" + this.title + "'", bufferBottom, bufferTop, this.getWidth() - 20, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM), Graphics.LEFT);
            bufferTop = drawWrappedText(g, this.request.getDescription(), bufferBottom, bufferTop, this.getWidth() - 20, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), Graphics.LEFT);
            bufferTop = drawWrappedText(g, LocalizedStrings.getInstance().getPurchaseAt() + " " + this.request.getCurrency() + " " + this.request.getAmount(), bufferBottom, bufferTop, this.getWidth() - 20, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), Graphics.LEFT);
            // Ten extra pixels separate this heading from the first method image.
            bufferTop = drawWrappedText(g, LocalizedStrings.getInstance().getSelectPaymentMethod() + ":", bufferBottom, bufferTop, this.getWidth() - 20, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM), Graphics.HCENTER) + 10;

            // bi counts available methods only, so it lines up with selectedIndex and cancelIndex,
            // which ignore unavailable methods.
            int bi = 0;
            for (int i = 0; i < this.billingMethods.methods.length; i++) {
                BillingMethod bm = this.billingMethods.methods[i];
                if (bm.available) {
                    Image img = null;
                    if (bi == this.selectedIndex) {
                        System.out.println("got selected " + i + " " + this.billingMethods.methods[i].operator);
                        // The image is held as Base64 text; a string of 10 characters or fewer is
                        // treated as no image, so that method is not drawn and gets no new region,
                        // yet it still takes a selection position.
                        if (this.billingMethods.methods[i].selectedImage.length() > 10) {
                            byte[] s = Base64Decoder.decode(this.billingMethods.methods[i].selectedImage);
                            img = Image.createImage(s, 0, s.length);
                        }
                    } else {
                        System.out.println("got unselected " + i + " " + this.billingMethods.methods[i].operator);
                        if (this.billingMethods.methods[i].unselectedImage.length() > 10) {
                            byte[] s = Base64Decoder.decode(this.billingMethods.methods[i].unselectedImage);
                            img = Image.createImage(s, 0, s.length);
                        }
                    }
                    if (img != null) {
                        int x = (this.getWidth() / 2
                                - ((img.getWidth()) / 2));
                        int y = bufferTop;
                        // The region saved here is what pointerReleased hit-tests, so a tap maps
                        // to where the image was last drawn, scroll offset included.
                        this.billingMethods.methods[i].setRegion(createRegion(x, y, img));
                        g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
                        bufferTop += img.getHeight() + 5;
                        System.out.println("drew image ");
                    } else {
                        System.out.println("got image null ");
                    }
                    bi++;
                }
            }
            // The cancel entry is drawn only when its unselected image loaded; the selected image
            // is used when selectedIndex equals cancelIndex.
            if (this.cancelUnselImage != null) {
                if (this.selectedIndex == this.cancelIndex) {
                    int x = (this.getWidth() / 2
                            - ((this.cancelSelImage.getWidth()) / 2));
                    int y = bufferTop;
                    this.cancelRegion = createRegion(x, y, this.cancelSelImage);
                    g.drawImage(this.cancelSelImage, x, y, Graphics.TOP | Graphics.LEFT);
                    bufferTop += this.cancelSelImage.getHeight();
                } else {
                    int x = (this.getWidth() / 2
                            - ((this.cancelUnselImage.getWidth()) / 2));
                    int y = bufferTop;
                    this.cancelRegion = createRegion(x, y, this.cancelUnselImage);
                    g.drawImage(this.cancelUnselImage, x, y, Graphics.TOP | Graphics.LEFT);
                    bufferTop += this.cancelUnselImage.getHeight();
                }
            }
            bufferTop = bufferTop + 20;
            g.setColor(78, 78, 78);
            String footer = "www.paymentsite.example";
            // draw the footer at the bottom
            int sty = drawWrappedText(g, footer, bufferBottom, bufferTop, this.getWidth(), Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL), Graphics.HCENTER);
            // If the page ends more than 10 pixels above the screen bottom, the footer top and end
            // both move down by the gap so it sits at the bottom, and scrolling down is turned
            // off; for a 320 pixel screen and sty 250 both shift by 60, leaving sty at 310.
            if (sty + 10 < this.getHeight()) {
                bufferTop += this.getHeight() - (sty + 10);
                sty += this.getHeight() - (sty + 10);
                this.canScrollDown = false;
            }
            g.setColor(0, 174, 239);
            // Fills a band from 5 pixels above the footer to 5 below its last line, then the
            // footer is drawn again over it in white.
            g.fillRect(0, bufferTop - 5, this.getWidth(), sty - bufferTop + 10);
            g.setColor(255, 255, 255);
            drawWrappedText(g, footer, bufferBottom, bufferTop, this.getWidth(), Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL), Graphics.HCENTER);

        }
    }

    /**
     * Builds the screen region covered by an image drawn at the given position<br>
     */
    private static Region createRegion(int x, int y, Image img) {
        // Right and bottom are one past the image's last pixel; pointerReleased tests them
        // inclusively.
        Region region = new Region();
        region.left = x;
        region.top = y;

        region.right = x + img.getWidth();
        region.bottom = y + img.getHeight();
        System.out.println("Got pointers : " + region.left + ";" + region.top + " and " + region.right + ";" + region.bottom + "  for " + region.toString());
        return region;
    }


    /**
     * Draws the text line by line from y, splitting it with doLayout at spaces and newlines to fit
     * maxWidth, and returns the y just below the last line. Left or right aligned lines use
     * bufferBottom as x with the given anchor, while HCENTER lines are centred by measuring each
     * one. It overwrites the shared layout fields, so the layout state is valid only during one
     * call.
     */
    private int drawWrappedText(Graphics g, String text, int bufferBottom, int y,
                                int maxWidth, Font font, int side) {

        this.font = font;
        this.text = text;
        // Store commonly used attributes for speed.
        this.textLength = text.length();
        this.maxWidth = maxWidth;
        this.textPos = 0;
        this.lineStart = 0;

        // Each line advances by the font height plus 1 pixel.
        int nextLineY = this.font.getHeight() + 1;
        g.setFont(this.font);

        // An empty text draws no line.
        while (this.textPos < this.textLength) {
            // Leading and trailing spaces are trimmed before the line is measured and drawn.
            String textOnLine = doLayout().trim();
            if (side == Graphics.HCENTER) {
                int lineWidth = this.font.stringWidth(textOnLine);
                int x = this.getWidth() / 2 - lineWidth / 2;
                System.out.println("*Text is " + textOnLine);
                System.out.println("*Align is center, putting at x" + x + " width " + lineWidth + " canvas width " + this.getWidth());
                g.drawString(textOnLine, x, y, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawString(textOnLine, bufferBottom, y, Graphics.TOP | side);
            }
            y += nextLineY;
        }
        return y;
    }


    /**
     * Lays out the next line of the text. Finds the break that is
     * closest to the maximum width, starting at the current text position,
     * and advances the text position past it.
     *
     * @return the text of the line, or null when there is nothing left
     */
    private String doLayout() {
        // width holds the full text length and bounds the substring taken below.
        int width = this.text.length();
        int space = -1;
        // shortestWidth is a character index, not pixels: the next space or newline at or after
        // textPos, or the text end.
        int shortestWidth = this.findLineBreak(this.textPos);
        int currWidthPx =
                this.font.stringWidth(this.text.substring(this.textPos, shortestWidth));
        // Extends the candidate line one break at a time while it still fits; space records the
        // last space reached that fit, and a newline ends the line at once.
        while ((shortestWidth < this.textLength && currWidthPx <= this.maxWidth)) {
            if (this.text.charAt(shortestWidth) == ' ') {
                space = shortestWidth;
            } else if (this.text.charAt(shortestWidth) == '\n') {
                space = shortestWidth;
                break;
            }
            shortestWidth++;
            if (shortestWidth < this.textLength) {
                shortestWidth = this.findLineBreak(shortestWidth);
                currWidthPx =
                        this.font.stringWidth(this.text.substring(this.textPos, shortestWidth));
            }
        }
        // The rest of the text fits on this line
        if (shortestWidth == this.textLength && currWidthPx <= this.maxWidth) {
            this.textPos = shortestWidth;
        } else {
            // A break found right at textPos moves the position on by one character.
            if (space == this.textPos) {
                this.textPos++;

            } else {
                // No space after textPos fit, as with a single word wider than maxWidth; the line
                // ends at the break just reached and is drawn over-long, so "abcdefgh ij" gives
                // "abcdefgh" first.
                if (space < this.textPos) {
                    this.textPos = shortestWidth;
                } else {
                    // Otherwise the line ends at the last space that fit; for "ab cd ef" when only
                    // "ab cd" fits, space is 5 and the line is "ab cd".
                    this.textPos = space;
                }
            }
        }

        int len = this.textPos;
        String lastLine;
        if (this.lineStart < width && len <= width) {
            lastLine = this.text.substring(this.lineStart, len);
            this.lineStart = len;
            // A space or newline right after the line is skipped so the next line does not start
            // with it; a break at the last character is not skipped.
            if ((this.text.length() - 1) > this.lineStart && (
                    this.text.charAt(this.lineStart) == '\n' ||
                            this.text.charAt(this.lineStart) == ' '
            )) {
                this.textPos++;
                this.lineStart++;
            }
        } else {
            lastLine = null;
        }
        return lastLine;

    }

    /**
     * Returns the index of the nearer of the next space or newline at or after currentPos, or
     * textLength when there is neither.
     */
    private int findLineBreak(int currentPos) {
        int spc = this.text.indexOf(' ', currentPos);

        int enl = this.text.indexOf('\n', currentPos);
        if (spc == -1)
            spc = this.textLength;
        if (enl == -1)
            enl = this.textLength;

        if (spc < enl)
            return spc;
        else
            return enl;
    }



    /**
     * Splits a bracketed, semicolon separated list of operator codes
     */
    private static String[] parseOperators(String line) {
        // Brackets are optional: "[a;b;c]" yields a, b and c, and "x" yields the single entry x.
        String[] array = new String[0];
        try {
            if (line.startsWith("["))
                line = line.substring(1);

            if (line.endsWith("]"))
                line = line.substring(0, line.length() - 1);
            // Splitting needs index above 0, so it stops at an empty item, which stays joined to
            // the rest: "a;;b" gives a and ";b", and ";a" is one entry.
            int index = line.indexOf(";");

            if (index > 0) {
                while (index > 0) {

                    String item = line.substring(0, index);
                    // add the selected operator
                    String[] tmp = array;
                    array = new String[array.length + 1];
                    for (int i = 0; i < tmp.length; i++) {
                        array[i] = tmp[i];
                    }
                    array[tmp.length] = item;

                    // next item please
                    line = line.substring(index + 1);
                    index = line.indexOf(";");
                }
                // The text after the last ';' becomes the final entry.
                String[] tmp = array;
                array = new String[array.length + 1];
                for (int i = 0; i < tmp.length; i++) {
                    array[i] = tmp[i];
                }
                array[tmp.length] = line;
            } else {
                // only one operator
                array = new String[1];
                array[0] = line;
            }

        } catch (Exception e) {
            // in case of any exception, all operators will be allowed
            array = new String[1];
            // A null operator list lands here too, so it allows every operator.
            array[0] = "*";
        }
        return array;
    }

    /**
     * Loads the logo matching the graphics size
     */
    private Image loadLogo() {
        // Returns null when the image for this graphics size cannot be loaded; paint then draws no
        // logo and keeps only the gap.
        Image ret = null;
        try {
            ret = Image.createImage(
                    "/trustpaylogo_" + graphicsSize() + ".png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * Signals that the billing transaction has ended
     */
    public void showResult(BillingResult result, boolean unused) {
        // The result receives the request through populateFrom and is then passed to the navigator
        // with requestId.
        stopAnimation();
        this.paymentResult = result;
        this.paymentResult.populateFrom(this.request);
        this.navigator.sendTransaction(this.paymentResult, this.requestId);
    }

    /**
     * Billing error
     */
    public void showError(String error, boolean stop, boolean backtoreceiver) {
        stopAnimation();
        // With backtoreceiver, a failed result carrying the error as its message and the reference
        // "XXX" is sent to the navigator; otherwise this canvas is shown again on the navigator's
        // display.
        if (backtoreceiver) {
            this.paymentResult = new BillingResult();
            this.paymentResult.populateFrom(this.request);
            this.paymentResult.teldeLorRef = "XXX";
            this.paymentResult.message = error;
            this.paymentResult.success = false;
            this.navigator.sendTransaction(this.paymentResult, this.requestId);
        } else {
            Display display = this.navigator.getDisplay();
            display.setCurrent(this);
        }
    }

    /**
     * Retrieves the graphics size
     */
    private String graphicsSize() {
        // Picks the asset size from height plus width: 800 or more is HIGH, under 800 MEDIUM,
        // under 600 LOW, under 300 LOWLOW; a 240 by 320 screen sums to 560 and gets LOW with
        // rowHeight 18, while HIGH leaves rowHeight unchanged.
        String ret = "HIGH";
        if (this.getHeight() + this.getWidth() < 800) {
            ret = "MEDIUM";
            this.rowHeight = 24;
        }
        if (this.getHeight() + this.getWidth() < 600) {
            ret = "LOW";
            this.rowHeight = 18;
        }
        if (this.getHeight() + this.getWidth() < 300) {
            ret = "LOWLOW";
            this.rowHeight = 12;
        }

        Logger.log("Got graphic size " + ret + ":" + this.getHeight() + ":" + this.getWidth());
        return ret;
    }

    /**
     * Stops the busy animation
     */
    private void stopAnimation() {
        // Clearing animating first makes the closing repaint draw the page; the null checks let
        // repeated calls pass without cancelling anything twice.
        this.animating = false;
        if (this.animTask != null) {
            this.animTask.cancel();
            this.animTask = null;
            System.out.println("Cancelled animate " + this.animating);
        }
        if (this.animTimer != null) {
            this.animTimer.cancel();
            this.animTimer = null;
            System.out.println("Cancelled timer " + this.animating);
        }
        this.repaint();
    }

    public void advanceAnimation() {
        // Steps the frame, wrapping from 11 back to 0, and repaints only the frame's rectangle,
        // the same one paint clips to.
        int x = (this.canvasWidth / 2
                - ((this.busyFrameWidth / this.frameCount) / 2));
        int y = (this.canvasHeight / 2 - this.busyFrameHeight / 2);
        this.frame = this.frame + 1;
        if (this.frame == this.frameCount)
            this.frame = 0;

        this.repaint(
                x, y, this.busyFrameWidth / this.frameCount, this.busyFrameHeight
        );
    }

    /**
     * Reloads the billing methods
     */
    public void reload(boolean force, long requestId) {
        this.requestId = requestId;
        // Lets the next onBillingMethods count the available methods from zero.
        this.cancelIndex = 0; // reset the count of available methods
        RecordSyncer rs = new RecordSyncer(this, this.params, this.requestId);
        rs.collectMethods();
    }

    /**
     * If the about command is clicked then the about screen is shown
     */
    public void commandAction(Command c, Displayable s) {
        if (c == this.aboutCommand) {
            // Stops the busy animation before the about screen replaces this canvas.
            stopAnimation();
            LocalizedStrings.getInstance().getAbout();
            LogoCanvas aboutCanvas = new LogoCanvas(this, display);
            display.setCurrent(aboutCanvas);
        }
    }

    /**
     * Start the animation going
     */
    private void startAnimation() {
        this.animating = true;
        this.animTimer = new Timer();
        this.animTask = new RefreshTask(this, (byte) 0);
        // Runs the refresh task at once and then every 200 ms on a new Timer; stopAnimation
        // cancels both.
        this.animTimer.schedule(this.animTask, 0, 200);
        System.out.println("Scheduled the timer ");
    }

    /**
     * Contact server for the billing methods
     */
    private void doOperationBill() {
        Logger.log("Do Operation Bill");
        // Nothing is requested unless app id, amount and currency are all set.
        if (this.request.getAppId() != null && this.request.getAmount() != null && this.request.getCurrency() != null) {
            // graphicsSize is recorded in the request and also sets rowHeight as a side effect.
            this.request.setGraphicsSize(this.graphicsSize());
            this.params.put("OPERATION", "BILLING_METHODS");
            this.params.put("request", this.request);
            // The params table, now holding the operation and request, is handed to a new
            // RecordSyncer together with this canvas and the request id.
            RecordSyncer rs = new RecordSyncer(this, this.params, this.requestId);
            rs.collectMethods();
        }
    }

    /**
     * UI key events
     */
    protected void keyPressed(int keyCode) {
        System.out.println("Clicked " + keyCode);
        // Keys are mapped to game actions so the arrow and fire keys of each device are handled
        // alike.
        int gameAction = getGameAction(keyCode);
        switch (gameAction) {
            case Canvas.DOWN:
                // Down moves the selection at most to cancel and scrolls 10 pixels up unless paint
                // found the page bottom already on screen.
                this.selectedIndex++;
                if (this.selectedIndex > this.cancelIndex)
                    this.selectedIndex = this.cancelIndex;
                if (this.canScrollDown)
                    this.scrollOffset -= 10;
                break;
            case Canvas.UP:
                // Up stops at the first method, scrolls back 10 pixels and allows scrolling down
                // again.
                this.selectedIndex--;
                if (this.selectedIndex < 0)
                    this.selectedIndex = 0;
                this.scrollOffset += 10;
                this.canScrollDown = true;
                break;
            case Canvas.FIRE:
                this.selectCurrent();
                break;
        }
        // The offset never rises above 0, so the page top cannot move below its starting position.
        if (this.scrollOffset > 0)
            this.scrollOffset = 0;
        repaint();
    }

    /**
     * Signal that a payment method or cancel has been selected
     */
    private void selectCurrent() {
        System.out.println("Clicked fire!");
        int bi = 0;
        // Walks the methods counting only available ones so selectedIndex can be matched to its
        // array position.
        if (this.selectedIndex < this.cancelIndex) {
            for (int i = 0; i < this.billingMethods.methods.length; i++) {
                BillingMethod bm = this.billingMethods.methods[i];

                if (bm.available) {
                    if (bi == this.selectedIndex) {

                        // The unselected image is decoded to become the logo passed to the
                        // transaction form.
                        byte[] s = Base64Decoder.decode(this.billingMethods.methods[i].unselectedImage);
                        System.out.println("Got byte array :" + s.length);
                        this.selectedLogo = Image.createImage(s, 0, s.length);
                        System.out.println("Got image :" + this.selectedLogo);
                        this.params.put("logo", this.selectedLogo);
                        this.params.put("billingmethod", this.billingMethods.methods[i]);
                        this.params.put("request", this.request);
                        // The form receives the params holding logo, method and request, plus the
                        // display and this canvas.
                        new TransactionForm(
                                this.params, this.display, this);

                    }
                    bi++;
                }

            }
        }
        // Cancel is reported to the navigator as a failed result with the localized cancelled
        // message.
        if (this.selectedIndex == this.cancelIndex) {
            System.out.println("Selected cancel!");
            this.showError(LocalizedStrings.getInstance().getCancelledByUser(), true, true);
        }
    }

    /**
     * If the pointer is released on a payment method or on cancel then simulate clicking on it.<br>
     * Uses the regions saved when painting.<br>
     */
    protected void pointerReleased(int x, int y) {
        System.out.println("Had pointer released : " + x + ";" + y);

        int bi = 0;
        // Tests the regions saved by the last paint; bounds are inclusive on all sides. No method
        // is tested while the methods are still loading.
        for (int i = 0; this.billingMethods != null && i < this.billingMethods.methods.length; i++) {
            BillingMethod bm = this.billingMethods.methods[i];
            if (bm.available) {
                Region region = this.billingMethods.methods[i].getRegion();
                if (region != null && x >= region.left && x <= region.right && y >= region.top && y <= region.bottom) {
                    this.selectedIndex = bi;
                    this.selectCurrent();
                }
                bi++;
            }
        }
        // The cancel region from the last paint is tested after the methods, with the same
        // inclusive bounds.
        if (x >= this.cancelRegion.left && x <= this.cancelRegion.right && y >= this.cancelRegion.top && y <= this.cancelRegion.bottom) {
            this.selectedIndex = this.cancelIndex;
            this.selectCurrent();
        }

    }
}
