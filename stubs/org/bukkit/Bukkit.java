// Stand-in for the Bukkit API's server entry point: the players online, the plug-in manager and the scheduler.
package org.bukkit;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    private static final PluginManager PLUGINS = new PluginManager();
    private static final BukkitScheduler SCHEDULER = new BukkitScheduler();
    /** The players online, by lowercased name. */
    private static final Map<String, Player> PLAYERS = new LinkedHashMap<>();

    private Bukkit() {}

    public static PluginManager getPluginManager() { return PLUGINS; }

    public static BukkitScheduler getScheduler() { return SCHEDULER; }

    public static Collection<Player> getOnlinePlayers() { return Collections.unmodifiableCollection(PLAYERS.values()); }

    /** The online player of that name, whatever its case; null when none is. */
    public static Player getPlayerExact(String name) { return PLAYERS.get(name.toLowerCase(Locale.ROOT)); }

    /** Host: a player joins the server. */
    public static Player join(String name) {
        Player player = new Player(name);
        PLAYERS.put(name.toLowerCase(Locale.ROOT), player);
        return player;
    }

    /** Host: the server stops and every player leaves. */
    public static void stop() { PLAYERS.clear(); }
}
