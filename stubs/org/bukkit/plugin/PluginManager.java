// Stand-in for Bukkit's plug-in manager: only disabling a plug-in is called.
package org.bukkit.plugin;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * disablePlugin here only runs the plug-in's own disabling; Bukkit also cancels its tasks and
 * unregisters its listeners.
 */
public final class PluginManager {

    /** Disables the plug-in, running its onDisable when it was enabled. */
    public void disablePlugin(JavaPlugin plugin) { plugin.setEnabled(false); }
}
