/*
 * Screen that shows the captcha image with a text field and turns its three commands into
 * CaptchaController.handleAnswer calls: Submit passes the typed text with true, Get Another passes
 * an empty string with true, which restarts the round, and Cancel passes an empty string with
 * false.
 */
package biz.teldelor.captcha;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

public final class CaptchaForm extends Form implements CommandListener{
    private Image image = null;
    private Command submitCommand = new Command("Submit", Command.ITEM, 1);
    private Command getAnotherCommand = new Command("Get Another", Command.ITEM, 2);
    private Command cancelCommand = new Command("Cancel", Command.ITEM, 3);
    private TextField textField = null;
    private CaptchaController controller = null;
    
    public CaptchaForm(CaptchaController theController){
        super("Validation");
        controller = theController;
        this.addCommand(submitCommand);
        this.addCommand(getAnotherCommand);
        this.addCommand(cancelCommand);
        this.setCommandListener(this);
    }
    
    /**
     * Appends to the form, so each call adds another image and field; the controller builds a new
     * form for each image and calls this once.
     */
    public final void showCaptcha(Image captchaImage) {
        image = captchaImage;
        append(image);
        textField = new TextField("Enter the words in the image", "", 100, TextField.ANY);
        append(textField);
    }
    
    public final void commandAction(Command command, Displayable displayable) {
        if (command == submitCommand)
            controller.handleAnswer(textField.getString(), true);
        if (command == cancelCommand)
            controller.handleAnswer("", false);
        if (command == getAnotherCommand)
            controller.handleAnswer("", true);
    }
}
