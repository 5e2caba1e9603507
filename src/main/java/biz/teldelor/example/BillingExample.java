package biz.teldelor.example;

import biz.teldelor.billing.BillingController;
import biz.teldelor.billing.BillingListener;
import biz.teldelor.billing.BillingResult;
import biz.teldelor.billing.PricePoints;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * Example MIDlet: lets a person call each BillingController call and shows each callback.
 */
public class BillingExample extends MIDlet implements BillingListener, CommandListener {
    private final Form form = new Form("Billing example");
    private final TextField amount = new TextField("Amount", "5.00", 10, TextField.ANY);
    private final TextField currency = new TextField("Currency", "ZAR", 3, TextField.ANY);
    private final TextField operators = new TextField("Operators", "[65501;65510]", 60, TextField.ANY);
    private final TextField reference = new TextField("Reference", "Gold coins", 40, TextField.ANY);
    private final TextField description = new TextField("Description", "100 gold coins", 80, TextField.ANY);
    private final TextField appRef = new TextField("App reference", "player-1", 40, TextField.ANY);
    private final Command updateCommand = new Command("Update methods", Command.SCREEN, 1);
    private final Command pricesCommand = new Command("Price points", Command.SCREEN, 2);
    private final Command billCommand = new Command("Bill", Command.SCREEN, 3);
    private final Command operatorCommand = new Command("Operator", Command.SCREEN, 4);
    private final Command exitCommand = new Command("Exit", Command.EXIT, 5);
    private BillingController controller;

    protected void startApp() {
        if (controller == null) {
            form.append(amount);
            form.append(currency);
            form.append(operators);
            form.append(reference);
            form.append(description);
            form.append(appRef);
            form.addCommand(updateCommand);
            form.addCommand(pricesCommand);
            form.addCommand(billCommand);
            form.addCommand(operatorCommand);
            form.addCommand(exitCommand);
            form.setCommandListener(this);
            Display.getDisplay(this).setCurrent(form);
            controller = new BillingController(this, this, "example-app");
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == updateCommand) {
            controller.updateMethods();
        } else if (command == pricesCommand) {
            controller.requestMethods();
        } else if (command == billCommand) {
            controller.requestBill(amount.getString(), currency.getString(), operators.getString(),
                    reference.getString(), description.getString(), appRef.getString());
        } else if (command == operatorCommand) {
            controller.showOperatorForm();
        } else if (command == exitCommand) {
            notifyDestroyed();
        }
    }

    public void onPricePoints(PricePoints points) {
        form.append("onPricePoints: status " + points.status + " " + points + "\n");
    }

    public void onBillResult(BillingResult result) {
        form.append("onBillResult: " + result + "\n");
        Display.getDisplay(this).setCurrent(form);
    }

    public void onError() {
        form.append("onError\n");
        Display.getDisplay(this).setCurrent(form);
    }

    public void onMethodsUpdated(Boolean updated) {
        form.append("onMethodsUpdated: " + updated + "\n");
    }

    public void onComplete() {
        form.append("onComplete\n");
    }
}
