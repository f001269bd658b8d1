// Stand-in for Forge's IEventBus (Forge can't be had here).
package net.minecraftforge.eventbus.api;

public interface IEventBus {
    /**
     * A class registers its static @SubscribeEvent methods; an object registers its instance ones.
     */
    void register(Object target);

    /** Calls every registered method whose parameter type the event is. */
    void post(Event event);
}
