package common.lib.core.event;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives the base's bus events on the main thread; a page forwards them to itself.
 */
public class EventListener {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Events.Event event) {
    }

    public void onRetry() {
    }
}
