// Stand-in for Bukkit 1.5.2, not the real API (see README.md).
package org.bukkit.configuration.file;

import java.util.Map;

public abstract class FileConfiguration {
    private final Map<String, Object> values;

    public FileConfiguration(Map<String, Object> values) {
        this.values = values;
    }

    public boolean getBoolean(String path, boolean def) {
        // Keys are looked up flat here, unlike Bukkit's dotted paths.
        Object value = values.get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }
}
