package biz.teldelor.ui;

import java.util.TimerTask;

// Timer task that drives the payment methods canvas
final class RefreshTask extends TimerTask {
    private final PaymentMethodCanvas owner;

    // Wrap the owning canvas for timer callbacks
    private RefreshTask(PaymentMethodCanvas screen) {
        owner = screen;
    }

    // Timer callback that notifies the owning canvas
    public final void run() {
        System.out.println("Timer ran");
        // This runs on the Timer's background thread, not the UI event thread.
        owner.advanceAnimation();
    }

    /**
     * The byte argument only selects this package-visible constructor; its value is ignored.
     */
    RefreshTask(PaymentMethodCanvas screen, byte unused) {
        this(screen);
    }
}
