/*
 * Wraps one process-wide greenrobot EventBus in static methods so every caller posts, registers
 * and unregisters on the same bus. It is its own instance, not EventBus.getDefault(), so
 * subscribers on the default bus do not receive these events.
 */
package nolist.base.utils.EventBus;

import org.greenrobot.eventbus.EventBus;

public class EventBusHelper {

    private static EventBus bus = new EventBus();

    public static void post( Object event ){
        bus.post( event );
    }

    public static void register(Object subscriber) {
        bus.register( subscriber );
    }

    public static void unregister(Object subscriber) {
        bus.unregister( subscriber );
    }

    public static boolean isRegistered(Object subscriber) {
        return bus.isRegistered( subscriber );
    }
}
