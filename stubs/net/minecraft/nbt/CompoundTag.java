// Stand-in for Minecraft's CompoundTag (Minecraft can't be had here): named strings and ints.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public final class CompoundTag {
    private final Map<String, Object> values = new HashMap<>();

    /** getString: "" when absent or not a string. */
    public String m_128461_(String key) {
        return values.get(key) instanceof String value ? value : "";
    }

    /** getInt: 0 when absent or not an int. */
    public int m_128451_(String key) {
        return values.get(key) instanceof Integer value ? value : 0;
    }

    /** contains */
    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }

    /** putString */
    public void m_128359_(String key, String value) {
        values.put(key, value);
    }

    /** putInt */
    public void m_128405_(String key, int value) {
        values.put(key, value);
    }
}
