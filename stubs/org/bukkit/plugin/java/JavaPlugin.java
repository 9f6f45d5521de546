// Stand-in for Bukkit's JavaPlugin: a plug-in the server enables and disables, with a logger on the console.
package org.bukkit.plugin.java;

import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public abstract class JavaPlugin {

    private final Logger logger = Logger.getAnonymousLogger();
    private boolean enabled;

    /**
     * Any class can create a plug-in in this stub, unlike Bukkit, whose JavaPlugin constructor
     * throws unless Bukkit's plug-in class loader loaded it.
     */
    protected JavaPlugin() {
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override public void publish(LogRecord record) {
                System.out.println("[" + record.getLevel() + "] " + record.getMessage());
            }
            @Override public void flush() {}
            @Override public void close() {}
        });
    }

    public Logger getLogger() { return logger; }

    public void onEnable() {}

    public void onDisable() {}

    /** Enables or disables the plug-in as the server does, running onEnable or onDisable on a change. */
    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        logger.info((enabled ? "Enabling " : "Disabling ") + getClass().getSimpleName());
        if (enabled) onEnable();
        else onDisable();
    }
}
