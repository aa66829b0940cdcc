// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.plugin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServicesManager {

    private final List<RegisteredServiceProvider<?>> providers = new CopyOnWriteArrayList<RegisteredServiceProvider<?>>();

    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        // Fires no ServiceRegisterEvent, which Bukkit's services manager does on register.
        providers.add(new RegisteredServiceProvider<T>(service, provider, priority, plugin));
    }

    /** The registration of highest priority, or null. */
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        RegisteredServiceProvider<T> best = null;
        for (RegisteredServiceProvider<?> provider : providers)
            if (provider.getService() == service && (best == null || provider.getPriority().compareTo(best.getPriority()) > 0))
                best = (RegisteredServiceProvider<T>) provider;
        return best;
    }

    public void unregisterAll(Plugin plugin) {
        // Fires no ServiceUnregisterEvent either.
        for (RegisteredServiceProvider<?> provider : providers)
            if (provider.getPlugin() == plugin)
                providers.remove(provider);
    }
}
