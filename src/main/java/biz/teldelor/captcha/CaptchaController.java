/*
 * Runs a captcha round for a TransactionForm. start shows a busy screen and fetches the challenge
 * page on a background thread. handleResponse parses that page, fetches the image it names, then
 * scales the image into a CaptchaForm and shows it. The form reports back through handleAnswer,
 * which either restarts the round or passes the result to the listener's submit. display,
 * challenge and progress are set during the round and read by later callbacks, so start must run
 * first; handleResponse runs on the fetcher's thread, not the caller's.
 */
package biz.teldelor.captcha;

import biz.teldelor.checkout.BusyIndicator;
import biz.teldelor.checkout.TransactionForm;
import biz.teldelor.protocol.UrlEncoder;
import biz.teldelor.ui.RecordSyncer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

public class CaptchaController {
    /**
     * Kept from start so that a "Get Another" request can restart the round on the same display.
     */
    private Display display = null;
    private CaptchaForm form = null;
    /**
     * Set by handleResponse from the parsed page and read by handleAnswer when the answer is sent.
     */
    private ChallengeInfo challenge = null;
    private TransactionForm listener = null;
    private BusyIndicator progress = null;
    
    /**
     * status true with an empty field restarts the round. status true with text sends the
     * challenge value and the typed answer as URL-encoded query parameters. status false passes
     * field as the error text with an empty first argument, so a cancel from the form submits two
     * empty strings.
     */
    public void handleAnswer(String field, boolean status){
        if (status == true) {
            if (field.equals("")){
                start(display);
            } else {
                System.out.println(field);
                System.out.println(challenge.challengeField);
                listener.submit("&challenge=" + UrlEncoder.encode(challenge.challengeField) + "&captcha=" + UrlEncoder.encode(field), "");
            }
        } else
            listener.submit("", field);
    }
    
    /**
     * A response that contains "<html>" is the challenge page, and its image URL is fetched next;
     * anything else is taken as image bytes. The response holds the fetched bytes as ISO-8859-1
     * characters, so they are turned back into the same bytes.
     */
    public void handleResponse(String response, boolean status){
        if (status) {
            int pos = response.indexOf("<html>");
            if (pos >= 0){
                String body = response.substring(pos);
                challenge = new ChallengeInfo();
                try {
                    ByteArrayInputStream chStream = new ByteArrayInputStream(body.getBytes("ISO-8859-1"));
                    DataInputStream in = new DataInputStream(chStream);
                    challenge = ChallengeParser.parse(in);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Each failure path stops the busy indicator before handing over to the
                    // listener.
                    progress.stop();
                    this.handleAnswer("Could not connect to provider.", false);
                    return;
                }
                // The image request runs on its own thread and comes back into this method through
                // the else branch, since an image body holds no "<html>".
                CaptchaFetcher fetcher = new CaptchaFetcher(this, challenge.getSrc(), "GET");
                new Thread(fetcher).start();
            } else {
                form = new CaptchaForm(this);
                try {
                    byte[] encodedBytes = response.getBytes("ISO-8859-1");
                    Image captchaImage = Image.createImage(new ByteArrayInputStream(encodedBytes));
                    float width = form.getWidth();
                    float height = form.getHeight();
                    float captchaWidth = captchaImage.getWidth();
                    // The shown width is the form width, capped at twice the image's own width,
                    // and the height keeps the aspect ratio. For a 240-wide form and a 300×57
                    // image, scale is 0.8 and the result is 240×45. For a 100×57 image, the width
                    // is capped to 200 and the height becomes 114.
                    if (width > captchaWidth * 2) {
                        width = captchaWidth * 2;
                    }
                    float scale = width / captchaImage.getWidth();
                    float scaledHeight = captchaImage.getHeight() * scale;
                    Image image = RecordSyncer.scaleImage((int)width, (int)scaledHeight, captchaImage);
                    // showCaptcha runs before the form is made current, so its text field exists
                    // by the time Submit can fire.
                    form.showCaptcha(image);
                    progress.stop();
                    display.setCurrent(form);
                } catch (IOException ex) {
                    ex.printStackTrace();
                    progress.stop();
                    this.handleAnswer("Could not read the image.", false);
                }
            }
        } else
            this.handleAnswer("Could not connect to provider.", false);
    }
    
    public CaptchaController(TransactionForm theListener){
        listener = theListener;
    }

    public void start(Display theDisplay){
        display = theDisplay;
        String challengePage = "https://www.google.com/recaptcha/api/noscript?k=YOUR_RECAPTCHA_PUBLIC_KEY";
        CaptchaFetcher fetcher = new CaptchaFetcher(this, challengePage, "POST");
        // A fresh indicator is made each round; handleResponse stops it on success and on each
        // failure.
        progress = new BusyIndicator();
        display.setCurrent(progress);
        progress.start();
        new Thread(fetcher).start();
    }

}
