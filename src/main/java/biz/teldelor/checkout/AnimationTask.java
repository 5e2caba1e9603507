/*
 * Timer task that makes its BusyIndicator advance one animation frame each time the timer fires.
 */
package biz.teldelor.checkout;

import java.util.TimerTask;

final class AnimationTask
extends TimerTask {

    private final BusyIndicator form;

    private AnimationTask(final BusyIndicator form)
    {
        this.form = form;
    }

    public final void run()
    {
        form.advanceFrame();
    }

    /**
     * Only delegates to the private constructor and ignores the byte argument.
     */
    AnimationTask(BusyIndicator form, byte unused)
    {
        this(form);
    }
}
