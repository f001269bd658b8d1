// Stand-in for Forge's ClientPlayerNetworkEvent (Forge can't be had here).
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {
    /** Posted when the client leaves its world. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
