// Stand-in for the ZenleNix scripting engine's add-on API: the rules add-ons register, one script line run
// with them, and fired events reported on the console where the real engine would run their handlers.
package dev.zenlenix.api;

import dev.zenlenix.lang.Node;
import dev.zenlenix.runtime.ExecutionContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class ZenleNixAPI {

    /** Reads an expression, such as a property of a player. */
    public interface ExpressionRule {
        boolean matches(Reader line);
        Node.Expression parse(Reader line);
    }

    /** Reads a statement, a whole line that does something. */
    public interface StatementRule {
        boolean matches(Reader line);
        Node.Statement parse(Reader line);
    }

    /** What each add-on registered: event names and rules. */
    private static final Map<String, List<Object>> REGISTERED = new LinkedHashMap<>();

    private ZenleNixAPI() {}

    private static void add(String addon, Object registered) {
        REGISTERED.computeIfAbsent(addon, name -> new ArrayList<>()).add(registered);
    }

    public static void registerEvent(String addon, String... names) {
        for (String name : names) add(addon, name);
    }

    public static void registerExpression(String addon, ExpressionRule rule) { add(addon, rule); }

    public static void registerStatement(String addon, StatementRule rule) { add(addon, rule); }

    /** Removes all the add-on registered; an add-on that registered nothing is an error. */
    public static void unregister(String addon) {
        if (REGISTERED.remove(addon) == null) throw new IllegalStateException(addon + " registered nothing");
    }

    /** Everything registered of that type, in the order it was registered. */
    static <T> List<T> registered(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (List<Object> each : REGISTERED.values())
            for (Object registered : each) if (type.isInstance(registered)) found.add(type.cast(registered));
        return found;
    }

    /** Runs the handlers of a registered event; the stand-in has none, so it reports the event instead. */
    public static void fire(String event, String key, Map<String, Object> locals, UUID player) {
        if (!registered(String.class).contains(event)) return;
        String name = String.valueOf(player);
        for (Player online : Bukkit.getOnlinePlayers()) if (online.getUniqueId().equals(player)) name = online.getName();
        System.out.println("fired " + event + " \"" + key + "\" " + new TreeMap<>(locals) + " for " + name);
    }

    /** Host: runs one script line; a statement runs, and an expression's value is printed. */
    public static void run(ExecutionContext ctx, String line) {
        Reader reader = new Reader(line);
        for (StatementRule rule : registered(StatementRule.class)) {
            if (!rule.matches(reader)) continue;
            Node.Statement statement = rule.parse(reader);
            reader.end();
            statement.run(ctx);
            return;
        }
        Node.Expression expression = reader.value();
        reader.end();
        Object value = expression.eval(ctx);
        System.out.println(value == null ? "none" : value);
    }
}
