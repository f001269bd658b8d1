// Stand-in for Minecraft's Item (Minecraft can't be had here): an item kind and its properties.
package net.minecraft.world.item;

public class Item {
    public Item(Properties properties) {
    }

    public static class Properties {
        private int maxStackSize = 64;

        /** stacksTo */
        public Properties m_41487_(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }
    }
}
