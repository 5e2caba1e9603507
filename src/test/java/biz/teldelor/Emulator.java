package biz.teldelor;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import biz.teldelor.billing.BillingMethods;
import biz.teldelor.protocol.LocalizedStrings;
import biz.teldelor.ui.PaymentMethodCanvas;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import standin.StandInServers;

/**
 * Test helper: the example MIDlet in MicroEmulator, headless and in this JVM, beside the stand-in
 * servers; drives its screens as a user would.
 */
public final class Emulator {
    private static MIDlet midlet;
    private static Form example;

    private Emulator() {
    }

    /** Starts the emulator and the stand-ins once, then forgets the operator and every RMS store. */
    public static synchronized void reset(String imsi) throws Exception {
        if (midlet == null) {
            StandInServers.start();
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "biz.teldelor.example.BillingExample"});
            midlet = MIDletBridge.getCurrentMIDlet();
            waitForScreen(Form.class);
            example = (Form) current();
        }
        StandInServers.approvePayments(false);
        if (imsi == null) {
            System.clearProperty("IMSI");
        } else {
            System.setProperty("IMSI", imsi);
        }
        LocalizedStrings.getInstance().setSimOperator("");
        String[] stores = RecordStore.listRecordStores();
        for (int i = 0; stores != null && i < stores.length; i++) {
            RecordStore.deleteRecordStore(stores[i]);
        }
        display().setCurrent(example);
        waitForExample();
        clearCallbacks();
    }

    public static void clearCallbacks() {
        while (example.size() > 6) {
            example.delete(6);
        }
    }

    public static Display display() {
        return Display.getDisplay(midlet);
    }

    public static Displayable current() {
        return display().getCurrent();
    }

    public static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** Fires the command of that label on the current screen. */
    public static void command(String label) throws Exception {
        Displayable screen = current();
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        Vector all = (Vector) commands.invoke(screen);
        for (int i = 0; i < all.size(); i++) {
            Command c = (Command) all.elementAt(i);
            if (c.getLabel().equals(label)) {
                access().commandAction(c, screen);
                settle();
                return;
            }
        }
        fail("no command " + label + " on " + screen);
    }

    /** Presses the key of a game action (Canvas.UP, DOWN, FIRE) on the current canvas. */
    public static void gameKey(int action) throws Exception {
        access().keyPressed(((Canvas) current()).getKeyCode(action));
        settle();
    }

    /** Taps the current screen. */
    public static void tap(int x, int y) throws Exception {
        access().pointerReleased(x, y);
        settle();
    }

    /** Waits until the events queued so far have been handled. */
    public static void settle() throws Exception {
        final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        display().callSerially(done::countDown);
        assertTrue("events handled", done.await(10, java.util.concurrent.TimeUnit.SECONDS));
    }

    /** Paints the current screen as the device would, into an image. */
    public static void paint() throws Exception {
        final Displayable screen = current();
        display().callSerially(() -> access().paint(Image.createImage(screen.getWidth(), screen.getHeight()).getGraphics()));
        settle();
    }

    /** Bills with the example's fields, then waits for the payment methods screen and paints it. */
    public static PaymentMethodCanvas bill() throws Exception {
        command("Bill");
        waitForScreen(PaymentMethodCanvas.class);
        paint();
        return (PaymentMethodCanvas) current();
    }

    /** The labels of the methods the payment methods screen lists, in their order. */
    public static String listed() throws Exception {
        BillingMethods methods = (BillingMethods) read(current(), "billingMethods");
        StringBuffer labels = new StringBuffer();
        for (int i = 0; i < methods.methods.length; i++) {
            if (methods.methods[i].available) {
                labels.append(methods.methods[i].label).append(";");
            }
        }
        return labels.toString();
    }

    /** Chooses the listed method of that label with DOWN and FIRE, from the top of the list. */
    public static void choose(String label) throws Exception {
        String[] labels = listed().split(";");
        for (int i = 0; labels[i].length() > 0 && !labels[i].equals(label); i++) {
            gameKey(Canvas.DOWN);
        }
        gameKey(Canvas.FIRE);
    }

    /** The callbacks the example has shown since it was reset. */
    public static String callbacks() {
        StringBuffer text = new StringBuffer();
        for (int i = 6; i < example.size(); i++) {
            text.append(((StringItem) example.get(i)).getText());
        }
        return text.toString();
    }

    /** The form's item of that label, or of that class (a DateField here has no label). */
    public static Item item(Form form, Object label) {
        for (int i = 0; i < form.size(); i++) {
            if (label.equals(form.get(i).getLabel()) || label.equals(form.get(i).getClass())) {
                return form.get(i);
            }
        }
        StringBuffer labels = new StringBuffer();
        for (int i = 0; i < form.size(); i++) {
            labels.append(form.get(i).getLabel()).append("|");
        }
        throw new AssertionError("no item " + label + " in " + labels);
    }

    public static Object read(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    public interface Check {
        boolean holds() throws Exception;
    }

    /** Waits up to ten seconds for what runs on other threads. */
    public static void waitFor(String what, Check check) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!check.holds()) {
            assertTrue("timed out waiting for " + what + "; callbacks: " + (example == null ? "" : callbacks())
                    + "; screen: " + current(),
                    System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    public static void waitForScreen(final Class<?> type) throws Exception {
        waitFor(type.getSimpleName(), () -> type.isInstance(current()));
    }

    public static void waitForExample() throws Exception {
        waitFor("the example", () -> current() == example);
    }

    public static void waitForCallback(final String text) throws Exception {
        waitFor(text, () -> callbacks().contains(text));
    }
}
