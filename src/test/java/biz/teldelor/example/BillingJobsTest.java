package biz.teldelor.example;

import static biz.teldelor.Emulator.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import biz.teldelor.billing.BillingMethod;
import biz.teldelor.billing.NetworkSelectForm;
import biz.teldelor.captcha.CaptchaForm;
import biz.teldelor.checkout.TransactionForm;
import biz.teldelor.protocol.LocalizedStrings;
import biz.teldelor.ui.DiagnosticsCanvas;
import biz.teldelor.ui.LogoCanvas;
import biz.teldelor.ui.PaymentMethodCanvas;
import biz.teldelor.ui.RecordSyncer;

import java.util.Date;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import standin.Records;
import standin.StandInServers;

/** The ten jobs, each run from the example MIDlet against the stand-ins. */
public class BillingJobsTest {
    private static final String IMSI = "655011234567890";

    private static void update() throws Exception {
        command("Update methods");
        waitForCallback("onMethodsUpdated");
    }

    private static String last(String kind) {
        List<String> lines = Records.of(kind);
        return lines.isEmpty() ? "" : lines.get(lines.size() - 1);
    }

    private static void waitForRecord(final String kind, final String text) throws Exception {
        waitFor(kind + " " + text, () -> last(kind).contains(text));
    }

    @Test
    public void bindLetsTheFirstRequestGoOutAndWithoutOperatorGivesStatus2() throws Exception {
        reset(null);
        command("Price points");
        waitForCallback("onPricePoints: status 2 fPricePoints=[]");
    }

    @Test
    public void updateStoresTheSitesAndSendsTheirAnchorsNextTime() throws Exception {
        reset(IMSI);
        update();
        assertTrue(callbacks(), callbacks().contains("onMethodsUpdated: true"));
        assertTrue(last("pricepoints").startsWith("operator=65501 graphics=LOW {\"methods\":[]}"));
        RecordStore anchors = RecordStore.openRecordStore("demo_anchor", false);
        assertEquals("example-app#2026-12-01", new String(anchors.getRecord(anchors.getNextRecordID() - 1)));
        anchors.closeRecordStore();

        clearCallbacks();
        update();
        assertTrue(callbacks().contains("onMethodsUpdated: true"));
        assertTrue(last("pricepoints"), last("pricepoints").matches(".*\\{(\"name\":\"demo\",|)\"anchor\":\"2026-12-01\"(,\"name\":\"demo\"|)\\}.*"));
    }

    @Test
    public void pricePointsListTheStoredMethodsOfTheOperator() throws Exception {
        reset(IMSI);
        update();
        command("Price points");
        waitForCallback("onPricePoints: status 0");
        String points = callbacks();
        assertTrue(points, points.contains("PricePoint[fId=sms-5,fPrice=5.00,fCurrency=ZAR,fOperation=BILL,fOperator=65501]"));
        assertTrue(points.contains("fId=card-usd"));
        assertTrue(points.contains("fId=wallet-zar"));
    }

    @Test
    public void operatorComesFromTheNetworkFormForABillAndWhenForced() throws Exception {
        reset(null);
        System.setProperty("com.nokia.mid.imsi", "");
        command("Bill");
        waitForScreen(NetworkSelectForm.class);
        System.clearProperty("com.nokia.mid.imsi");
        NetworkSelectForm form = (NetworkSelectForm) current();
        ChoiceGroup networks = (ChoiceGroup) form.get(1);
        networks.setSelectedIndex(2, true);
        form.itemStateChanged(networks);
        waitForScreen(PaymentMethodCanvas.class);
        assertEquals("65510", RecordSyncer.getMccmnc());
        assertEquals("65510", LocalizedStrings.getInstance().getSimOperator());

        gameKey(Canvas.FIRE);
        waitForCallback("fMessage=Cancelled by user");
        waitForExample();

        command("Operator");
        waitForScreen(NetworkSelectForm.class);
        form = (NetworkSelectForm) current();
        ChoiceGroup countries = (ChoiceGroup) form.get(0);
        countries.setSelectedIndex(1, true);
        form.itemStateChanged(countries);
        networks = (ChoiceGroup) form.get(1);
        assertEquals("Safaricom", networks.getString(0));
        networks.setSelectedIndex(1, true);
        form.itemStateChanged(networks);
        waitForCallback("onError");
        assertEquals("63903", RecordSyncer.getMccmnc());
        waitForExample();
        networks.setSelectedIndex(0, true);
        form.itemStateChanged(networks);
        assertEquals("63902", RecordSyncer.getMccmnc());
        assertEquals(3, callbacks().split("onError").length);
    }

    @Test
    public void billShowsTheFittingMethodsAndCancelComesBack() throws Exception {
        reset(IMSI);
        update();
        bill();
        assertEquals(4, listed().split(";").length);
        assertTrue(listed(), listed().contains("Pay by SMS;"));
        for (int i = 0; i < 6; i++) {
            gameKey(Canvas.DOWN);
        }
        gameKey(Canvas.UP);
        gameKey(Canvas.DOWN);
        gameKey(Canvas.FIRE);
        waitForCallback("onBillResult");
        waitForExample();
        assertTrue(callbacks(), callbacks().contains("onBillResult: BillingResult[fAppid=example-app,fOperation=BILL,"
                + "fAmount=5.00,fCurrency=ZAR,fAppref=player-1,fIsTest=false,fTeldeLorRef=XXX,"
                + "fMessage=Cancelled by user,fSuccess=false]"));
    }

    @Test
    public void payOverHttpRegistersAndRemembersPersistedFields() throws Exception {
        reset(IMSI);
        StandInServers.approvePayments(true);
        update();
        PaymentMethodCanvas methods = bill();
        BillingMethod card = null;
        BillingMethod[] all = ((biz.teldelor.billing.BillingMethods) read(methods, "billingMethods")).methods;
        for (int i = 0; i < all.length; i++) {
            if (all[i].label.equals("Credit card")) {
                card = all[i];
            }
        }
        tap(card.getRegion().left + 2, card.getRegion().top + 2);
        waitForScreen(TransactionForm.class);
        Form form = (Form) current();
        ((TextField) item(form, "Name on card")).setString("Ann Smith");
        ((TextField) item(form, "Card number")).setString("4111111111111111");
        ((ChoiceGroup) item(form, "Card type")).setSelectedIndex(1, true);
        ((DateField) item(form, DateField.class)).setDate(new Date());
        ((TextField) item(form, "CVV")).setString("123");
        ((TextField) item(form, "Secure code")).setString("s3cret");
        command("Pay");
        waitForCallback("onBillResult");
        assertTrue(callbacks(), callbacks().contains("fAmount=5.00,fCurrency=ZAR,fAppref=player-1,fIsTest=false,"
                + "fTeldeLorRef=TP"));
        assertTrue(callbacks().contains("fMessage=APPROVED,fSuccess=true]"));
        assertTrue(last("gateway"), last("gateway").contains("brand=MC"));
        assertTrue(last("gateway").contains("holder=Ann Smith"));
        waitForRecord("registration", "<Amount>5.00</Amount><Currency>ZAR</Currency><SimOperator>65501</SimOperator>");

        bill();
        choose("Credit card");
        waitForScreen(TransactionForm.class);
        assertEquals("Ann Smith", ((TextField) item((Form) current(), "Name on card")).getString());
    }

    @Test
    public void payBySmsSendsTheShortcodeAndKeyword() throws Exception {
        reset(IMSI);
        update();
        bill();
        choose("Pay by SMS");
        waitForScreen(TransactionForm.class);
        command("Pay");
        waitForCallback("onBillResult");
        assertTrue(callbacks(), callbacks().contains("fSuccess=true"));
        assertEquals("to=31234 text=GOLD5 Gold+coins", last("sms"));
    }

    @Test
    public void captchaAnswerIsAcceptedWithThePayment() throws Exception {
        reset(IMSI);
        StandInServers.approvePayments(true);
        update();
        bill();
        choose("Bank transfer");
        waitForScreen(TransactionForm.class);
        ((TextField) item((Form) current(), "Account number")).setString("12345678");
        command("Pay");
        waitForScreen(CaptchaForm.class);
        String word = last("captcha").substring(last("captcha").indexOf("word=") + 5);
        ((TextField) ((Form) current()).get(1)).setString(word);
        command("Submit");
        waitForCallback("onBillResult");
        assertTrue(callbacks(), callbacks().contains("fSuccess=true"));
        assertTrue(last("gateway"), last("gateway").contains("captcha=" + word));
    }

    @Test
    public void aboutScrollsAndGoesBack() throws Exception {
        reset(IMSI);
        PaymentMethodCanvas methods = bill();
        command("About");
        waitForScreen(LogoCanvas.class);
        gameKey(Canvas.DOWN);
        gameKey(Canvas.DOWN);
        gameKey(Canvas.UP);
        assertEquals(-10, read(current(), "scrollOffset"));
        gameKey(Canvas.UP);
        gameKey(Canvas.UP);
        assertEquals(0, read(current(), "scrollOffset"));
        paint();
        command("Done");
        waitFor("payment methods again", () -> current() == methods);
    }

    @Test
    public void diagnosticsPostsTheReportAndGoesBack() throws Exception {
        reset(IMSI);
        update();
        bill();
        command("About");
        waitForScreen(LogoCanvas.class);
        final LogoCanvas about = (LogoCanvas) current();
        command("Diagnostics");
        waitForScreen(DiagnosticsCanvas.class);
        paint();
        command("Submit");
        waitForRecord("diagnostics", "BuildVersion: 1.2");
        assertTrue(last("diagnostics"), last("diagnostics").startsWith("name=j2mephone Sim MCCMNC: 65501\\n"
                + "Stored MCCMNC: 65501\\nIsSim: "));
        waitFor("about again", () -> current() == about);
        command("Diagnostics");
        waitForScreen(DiagnosticsCanvas.class);
        command("Done");
        waitFor("about again", () -> current() == about);
    }
}
