package biz.teldelor.checkout;

import java.util.TimerTask;

final class TimeoutTask
extends TimerTask {

    private final BusyIndicator form;

    private TimeoutTask(final BusyIndicator form)
    {
        this.form = form;
    }

    public final void run()
    {
        form.advanceFrame();
    }

    TimeoutTask(BusyIndicator timeoutObject1, byte byte0)
    {
        this(timeoutObject1);
    }
}
