// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** Plugins by name, and the @EventHandler methods of registered listeners. */
public class PluginManager {

    private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
    private final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();

    private static class Handler {
        final Plugin plugin;
        final Listener listener;
        final Method method;
        final EventHandler annotation;

        Handler(Plugin plugin, Listener listener, Method method) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
            this.annotation = method.getAnnotation(EventHandler.class);
        }
    }

    /** Adds a loaded plugin (the server's part of loading). */
    public synchronized void standinAdd(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    public synchronized Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public synchronized Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    public void enablePlugin(Plugin plugin) {
        if (plugin.isEnabled())
            return;
        Bukkit.getLogger().info("[" + plugin.getName() + "] Enabling " + plugin.getDescription().getFullName());
        // Bukkit also registers the plugin.yml commands on enabling, which this method does not.
        try {
            ((JavaPlugin) plugin).standinSetEnabled(true);
        } catch (Throwable ex) {
            Bukkit.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getDescription().getFullName() + " (Is it up to date?)", ex);
            disablePlugin(plugin);
        }
    }

    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled())
            return;
        Bukkit.getLogger().info("[" + plugin.getName() + "] Disabling " + plugin.getDescription().getFullName());
        try {
            ((JavaPlugin) plugin).standinSetEnabled(false);
        } catch (Throwable ex) {
            Bukkit.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getDescription().getFullName() + " (Is it up to date?)", ex);
        }
        Bukkit.getScheduler().cancelTasks(plugin);
        Bukkit.getServicesManager().unregisterAll(plugin);
        Bukkit.getMessenger().unregisterOutgoingPluginChannel(plugin);
        for (Handler handler : handlers)
            if (handler.plugin == plugin)
                handlers.remove(handler);
    }

    public void disablePlugins() {
        Plugin[] all = getPlugins();
        for (int i = all.length - 1; i >= 0; i--)
            disablePlugin(all[i]);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        if (!plugin.isEnabled())
            throw new IllegalPluginAccessException("Plugin attempted to register " + listener + " while not enabled");
        Set<Method> methods = new LinkedHashSet<Method>();
        for (Method method : listener.getClass().getMethods())
            methods.add(method);
        for (Method method : listener.getClass().getDeclaredMethods())
            methods.add(method);
        for (Method method : methods) {
            // Bad signatures are skipped silently here, whereas Bukkit logs a severe error for
            // each.
            if (method.getAnnotation(EventHandler.class) == null || method.isBridge() || method.isSynthetic()
                    || method.getParameterTypes().length != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0]))
                continue;
            method.setAccessible(true);
            handlers.add(new Handler(plugin, listener, method));
        }
    }

    /** Hands the event to every matching handler, by priority (Bukkit's order: LOWEST first). */
    public void callEvent(Event event) {
        // There is no thread check here, whereas Bukkit throws IllegalStateException for an async
        // event fired on the main thread or a sync one fired elsewhere.
        List<Handler> matching = new ArrayList<Handler>();
        for (Handler handler : handlers)
            if (handler.method.getParameterTypes()[0].isInstance(event))
                matching.add(handler);
        matching.sort((a, b) -> a.annotation.priority().compareTo(b.annotation.priority()));
        for (Handler handler : matching) {
            if (!handler.plugin.isEnabled() || handler.annotation.ignoreCancelled()
                    && event instanceof Cancellable && ((Cancellable) event).isCancelled())
                continue;
            try {
                handler.method.invoke(handler.listener, event);
            } catch (InvocationTargetException ex) {
                Bukkit.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to "
                        + handler.plugin.getDescription().getFullName(), ex.getCause());
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }
}
