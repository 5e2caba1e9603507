package biz.teldelor.example;

import static biz.teldelor.Emulator.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import biz.teldelor.billing.BillingMethod;
import biz.teldelor.billing.BillingMethods;
import biz.teldelor.billing.PriceBand;
import biz.teldelor.captcha.CaptchaForm;
import biz.teldelor.checkout.TransactionForm;
import biz.teldelor.protocol.PaymentRequest;
import biz.teldelor.ui.MessageHandler;
import biz.teldelor.ui.PaymentMethodCanvas;

import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import standin.StandInServers;

/** The rules and error paths the jobs rest on. */
public class BillingRulesTest {
    private static final String IMSI = "655011234567890";

    /** Which of the methods a bill of that amount, currency and operator list may use. */
    private static String fitting(String amount, String currency, String operators, BillingMethod[] methods)
            throws Exception {
        PaymentRequest request = new PaymentRequest();
        request.setOperation("BILL");
        request.setAmount(amount);
        request.setCurrency(currency);
        request.setOperators(operators);
        request.setAppId("example-app");
        Hashtable params = new Hashtable();
        params.put("request", request);
        PaymentMethodCanvas canvas = new PaymentMethodCanvas(new MessageHandler(null, display()), 1, params, display());
        BillingMethods all = new BillingMethods();
        for (int i = 0; i < methods.length; i++) {
            methods[i].available = false;
            all.addMethod(methods[i]);
        }
        canvas.onBillingMethods(all, 1);
        String ids = "";
        for (int i = 0; i < methods.length; i++) {
            ids += methods[i].available ? methods[i].id + " " : "";
        }
        assertEquals("cancel follows the listed methods", ids.trim().isEmpty() ? 0 : ids.trim().split(" ").length,
                read(canvas, "cancelIndex"));
        return ids.trim();
    }

    private static BillingMethod method(String id, String operator, String currency, String min, String max, String step) {
        BillingMethod method = new BillingMethod();
        method.id = id;
        method.operator = operator;
        PriceBand band = new PriceBand();
        band.currency = currency;
        band.min = min;
        band.max = max;
        band.step = step;
        method.priceBands = new PriceBand[] {band};
        return method;
    }

    @Test
    public void priceBandsMatchOperatorCurrencyBoundsAndStep() throws Exception {
        reset(IMSI);
        BillingMethod[] methods = {
            method("a", "65501", "ZAR", "1.00", "10.00", "0.50"),
            method("b", "65510", "ZAR", "1.00", "10.00", "0.50"),
            method("usd", "65501", "USD", "1.00", "10.00", "0.50"),
            method("fixed", "65501", "ZAR", "2.00", "2.00", "0"),
            method("free", "65501", "ZAR", "0.10", "3.00", "0")};
        assertEquals("a fixed free", fitting("2.00", "ZAR", "[65501]", methods));
        assertEquals("a b fixed free", fitting("2.00", "ZAR", "[65501;65510]", methods));
        assertEquals("a b fixed free", fitting("2.00", "ZAR", "[*]", methods));
        assertEquals("usd", fitting("2.00", "USD", "*", methods));
        assertEquals("free", fitting("1.75", "ZAR", "[65501]", methods));
        assertEquals("a free", fitting("1.00", "ZAR", "[65501]", methods));
        assertEquals("a", fitting("10.00", "ZAR", "[65501]", methods));
        assertEquals("", fitting("10.50", "ZAR", "[65501]", methods));
        assertEquals("", fitting("0.05", "ZAR", "[65501]", methods));

        BillingMethod cents = method("cents", "65501", "ZAR", "1.00", "10.00", "0.05");
        assertEquals("cents", fitting("1.15", "ZAR", "[65501]", new BillingMethod[] {cents}));
        cents.priceBands = new PriceBand[] {cents.priceBands[0], method("", "", "ZAR", "1.00", "2.00", "0").priceBands[0]};
        assertEquals("cents", fitting("1.50", "ZAR", "[65501]", new BillingMethod[] {cents}));
    }

    @Test
    public void updateFailsWhenThePricePointServerIsDownOrRefuses() throws Exception {
        reset(IMSI);
        StandInServers.stop();
        try {
            command("Update methods");
            waitForCallback("onMethodsUpdated: false");
        } finally {
            StandInServers.start();
        }
        reset("6550A1234567890");
        command("Update methods");
        waitForCallback("onMethodsUpdated: false");
        assertFalse(callbacks().contains("onMethodsUpdated: true"));
    }

    private static Form payForm(String method) throws Exception {
        command("Update methods");
        waitForCallback("onMethodsUpdated: true");
        bill();
        choose(method);
        waitForScreen(TransactionForm.class);
        return (Form) current();
    }

    private static void waitForAlert(final String text) throws Exception {
        waitFor("alert " + text, () -> current() instanceof Alert && ((Alert) current()).getTitle().equals(text));
    }

    @Test
    public void gatewayFieldErrorsAndDeclinesShowAnAlertAndNoResult() throws Exception {
        reset(IMSI);
        Form form = payForm("Credit card");
        ((TextField) item(form, "Name on card")).setString("Ann Smith");
        ((TextField) item(form, "Card number")).setString("4111");
        ((TextField) item(form, "CVV")).setString("123");
        ((TextField) item(form, "Secure code")).setString("s3cret");
        command("Pay");
        waitForAlert("Card number is not valid");

        display().setCurrent(form);
        waitFor("the form", () -> current() == form);
        ((TextField) item(form, "Card number")).setString("4111111111111111");
        command("Pay");
        waitForAlert("Expiry date is missing");

        display().setCurrent(form);
        waitFor("the form", () -> current() == form);
        ((DateField) item(form, DateField.class)).setDate(new java.util.Date());
        command("Pay");
        waitForAlert("Payment declined: the stand-in gateway takes no payments");
        Thread.sleep(300);
        assertFalse(callbacks().contains("onBillResult"));
    }

    @Test
    public void wrongCaptchaAnswerIsRefused() throws Exception {
        reset(IMSI);
        StandInServers.approvePayments(true);
        Form form = payForm("Bank transfer");
        ((TextField) item(form, "Account number")).setString("12345678");
        command("Pay");
        waitForScreen(CaptchaForm.class);
        ((TextField) ((Form) current()).get(1)).setString("not the words");
        command("Submit");
        waitForAlert("The words do not match the image");
        assertFalse(callbacks().contains("onBillResult"));
    }

    @Test
    public void severalPaymentMethodsAreListedAndBackReturns() throws Exception {
        reset(IMSI);
        command("Update methods");
        waitForCallback("onMethodsUpdated: true");
        final PaymentMethodCanvas methods = bill();
        choose("Mobile wallet");
        waitForScreen(List.class);
        List list = (List) current();
        assertEquals(2, list.size());
        assertEquals("Wallet PIN", list.getString(0));
        list.setSelectedIndex(1, true);
        access().commandAction(List.SELECT_COMMAND, list);
        settle();
        waitForScreen(TransactionForm.class);
        assertTrue(item((Form) current(), "Voucher code") instanceof TextField);
        command("Cancel");
        waitForScreen(List.class);
        command("Cancel");
        waitFor("payment methods again", () -> current() == methods);
        assertFalse(callbacks().contains("onBillResult"));
    }
}
