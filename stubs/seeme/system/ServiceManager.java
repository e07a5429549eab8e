package seeme.system;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the host's service manager: services by name, higher ranking first; a service is
 * unregistered by an equal one. Listeners hear of both.
 */
public class ServiceManager {

    /**
     * Wird bei An- und Abmeldung eines Dienstes benachrichtigt.
     */
    public interface ServiceListener {

        /**
         * @param service der Dienst
         * @param registered true beim Anmelden, false beim Abmelden
         */
        void serviceChanged(Object service, boolean registered);
    }

    private record Entry(String name, Object service, int ranking) {
    }

    private record Listener(String name, ServiceListener listener) {
    }

    private final List<Entry> itsEntries = new ArrayList<Entry>();
    private final List<Listener> itsListeners = new CopyOnWriteArrayList<Listener>();

    /**
     * Meldet einen Dienst an.
     * @param name Dienstname
     * @param service Dienst
     * @param ranking Rang, höhere zuerst
     */
    public void registerService(final String name, final Object service, final int ranking) {
        synchronized (itsEntries) {
            int i = 0;
            while (i < itsEntries.size() && itsEntries.get(i).ranking() >= ranking) {
                i++;
            }
            itsEntries.add(i, new Entry(name, service, ranking));
        }
        notifyListeners(name, service, true);
    }

    /**
     * Meldet den ersten gleichen Dienst ab.
     * @param name Dienstname
     * @param service ein Dienst, der dem angemeldeten gleicht
     */
    public void unregisterService(final String name, final Object service) {
        Entry removed = null;
        synchronized (itsEntries) {
            for (final Entry entry : itsEntries) {
                if (entry.name().equals(name) && entry.service().equals(service)) {
                    removed = entry;
                    break;
                }
            }
            itsEntries.remove(removed);
        }
        if (removed != null) {
            notifyListeners(name, removed.service(), false);
        }
    }

    /**
     * Liefert alle Dienste eines Namens.
     * @param <T> Typ
     * @param name Dienstname
     * @param type Typ
     * @return Dienste, höchster Rang zuerst
     */
    public <T> List<T> getServices(final String name, final Class<T> type) {
        final List<T> services = new ArrayList<T>();
        synchronized (itsEntries) {
            for (final Entry entry : itsEntries) {
                if (entry.name().equals(name)) {
                    services.add(type.cast(entry.service()));
                }
            }
        }
        return services;
    }

    /**
     * Registriert einen Listener für Dienste eines Namens.
     * @param name Dienstname
     * @param listener Listener
     */
    public void addServiceListener(final String name, final ServiceListener listener) {
        itsListeners.add(new Listener(name, listener));
    }

    private void notifyListeners(final String name, final Object service, final boolean registered) {
        for (final Listener listener : itsListeners) {
            if (listener.name().equals(name)) {
                listener.listener().serviceChanged(service, registered);
            }
        }
    }
}
