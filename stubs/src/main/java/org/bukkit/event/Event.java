// Stand-in for the Bukkit API's Event, with the event types and priorities that listeners register for.
package org.bukkit.event;

public abstract class Event {
    public enum Type { PLUGIN_ENABLE, PLUGIN_DISABLE }

    public enum Priority { Monitor }
}
