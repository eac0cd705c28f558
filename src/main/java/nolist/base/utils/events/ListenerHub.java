/*
 * Broadcasts a parameterless change signal to every registered listener, in the order they were
 * added. getInstance lazily creates one shared hub, but the public constructor also allows
 * separate hubs with their own lists.
 */
package nolist.base.utils.events;

import java.util.ArrayList;
import java.util.List;

public class ListenerHub {

    private static ListenerHub instance;

    public static ListenerHub getInstance() {
        if ( instance == null ) {
            instance = new ListenerHub();
        }
        return instance;
    }

    private List<Listener> listeners;

    public ListenerHub() {
        listeners = new ArrayList<>();
    }

    /**
     * Duplicates are allowed: a listener added twice is notified twice, and removeListener drops
     * only one occurrence.
     */
    public void addListener( Listener listener ) {
        listeners.add( listener );
    }

    public void removeListener( Listener listener ) {
        listeners.remove( listener );
    }

    public void notifyListeners() {
        for ( Listener listener : listeners ) {
            listener.onChanged();
        }
    }

    public interface Listener {
        void onChanged();
    }

}
