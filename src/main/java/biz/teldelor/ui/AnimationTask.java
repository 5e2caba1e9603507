package biz.teldelor.ui;

import java.util.TimerTask;

// Timer task that advances the diagnostics canvas
final class AnimationTask extends TimerTask {
    private final DiagnosticsCanvas owner;

    // Wrap the diagnostics canvas for timer callbacks
    private AnimationTask(DiagnosticsCanvas diagnosticsCanvas) {
        owner = diagnosticsCanvas;
    }

    // Timer callback that notifies the diagnostics canvas
    public final void run() {
        // This runs on the Timer's background thread, not the UI event thread.
        owner.advanceFrame();
    }

    /**
     * The byte argument only selects this package-visible constructor; its value is ignored.
     */
    AnimationTask(DiagnosticsCanvas diagnosticsCanvas, byte unused) {
        this(diagnosticsCanvas);
    }
}
