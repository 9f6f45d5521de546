// The start: plays the server, the Bedrock client and the script engine around the plug-in, none of which
// can be had here. It reads console lines from standard input: "join NAME", "join NAME bedrock USERNAME
// DEVICE INPUT VERSION LANGUAGE XUID", "answer NAME DATA", "close NAME", or a script line for the engine.
package start;

import dev.zenlenix.api.ZenleNixAPI;
import dev.zenlenix.runtime.ExecutionContext;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Properties;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.geysermc.floodgate.api.FloodgateApi;
import org.geysermc.floodgate.api.player.FloodgatePlayer;

public final class Start {

    private static JavaPlugin plugin;
    /** The console's script lines, counted as the engine numbers a script's lines. */
    private static int lines;

    private Start() {}

    public static void main(String[] args) throws Exception {
        start(true);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) line(line);
        stop();
    }

    /** Starts the server, with Floodgate or without, and enables the plug-in that plugin.yml names. */
    public static void start(boolean floodgate) throws Exception {
        FloodgateApi.start(floodgate);
        // plugin.yml's top-level "key: value" lines read as properties.
        Properties yml = new Properties();
        // Bukkit reads plugin.yml as YAML; Properties does not, so a quoted or nested main value
        // fails here.
        yml.load(Start.class.getResourceAsStream("/plugin.yml"));
        plugin = (JavaPlugin) Class.forName(yml.getProperty("main")).getDeclaredConstructor().newInstance();
        plugin.setEnabled(true);
    }

    /** Stops the server: the plug-in is disabled and the players leave. */
    public static void stop() {
        plugin.setEnabled(false);
        Bukkit.stop();
    }

    /** Runs one console line, then one tick of the server; an error's message is printed. */
    public static void line(String line) {
        String[] words = line.trim().split("\\s+", 3);
        try {
            switch (words[0]) {
                case "join": join(words[1], words.length > 2 ? words[2].split("\\s+") : null); break;
                case "answer": client(words[1], words[2]); break;
                case "close": client(words[1], null); break;
                default: ZenleNixAPI.run(new ExecutionContext(null, "console", ++lines), line);
            }
        } catch (RuntimeException error) {
            System.out.println(error.getMessage());
        }
        // Time advances one tick per console line, where a server ticks twenty times a second.
        Bukkit.getScheduler().tick();
    }

    private static void join(String name, String[] bedrock) {
        if (bedrock != null && (bedrock.length != 7 || !bedrock[0].equals("bedrock")))
            throw new IllegalArgumentException("join NAME bedrock USERNAME DEVICE INPUT VERSION LANGUAGE XUID");
        Player player = Bukkit.join(name);
        if (bedrock != null) FloodgateApi.getInstance().join(player.getUniqueId(),
            new FloodgatePlayer(bedrock[1], bedrock[2], bedrock[3], bedrock[4], bedrock[5], bedrock[6]));
    }

    /** The player's client answers its open form with the data, or closes it when data is null. */
    private static void client(String name, String data) {
        Player player = Bukkit.getPlayerExact(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        FloodgateApi.getInstance().answer(player.getUniqueId(), data);
    }
}
