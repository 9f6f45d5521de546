/*
 * Connects the script keywords to Floodgate on a Bukkit server: ask answers property lookups, form
 * builds and sends a Cumulus form, and transfer sends a player to another server. Each call first
 * resolves a name, or the running player, to an online Player and then to its FloodgatePlayer, and
 * a null at either step makes the call return null or do nothing. Form results come back through
 * the builders' handlers, which raise the "form" or "form closed" script event through fire.
 * onEnable registers the keywords only after both of its checks pass, and the registered flag lets
 * onDisable unregister only what was registered.
 */
package dev.zenlenix.bedrock;

import dev.zenlenix.api.ZenleNixAPI;
import dev.zenlenix.runtime.ExecutionContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.geysermc.cumulus.form.CustomForm;
import org.geysermc.cumulus.form.ModalForm;
import org.geysermc.cumulus.form.SimpleForm;
import org.geysermc.cumulus.response.CustomFormResponse;
import org.geysermc.cumulus.util.FormImage;
import org.geysermc.floodgate.api.FloodgateApi;
import org.geysermc.floodgate.api.player.FloodgatePlayer;

/**
 * HyperBedrock. Ask a player whether they play from Bedrock, what they play
 * on and what is written in their profile, then show Bedrock's own forms.
 */
public final class HyperBedrockPlugin extends JavaPlugin implements BedrockSyntax.Bedrock {

    /**
     * Set only after register returns without an error; onDisable reads it to decide whether there
     * is anything to unregister.
     */
    private boolean registered;

    @Override public void onEnable() {
        // Floodgate is required; without it the plugin disables itself.
        try {
            // The count is thrown away; the call only proves the Floodgate API can be reached,
            // with a missing class showing up as LinkageError and an unready instance as
            // RuntimeException.
            FloodgateApi.getInstance().getPlayerCount();
        } catch (RuntimeException | LinkageError missing) {
            getLogger().severe("HyperBedrock needs Floodgate, which is not running. "
                + "Install Floodgate (and Geyser) and restart.");
            Bukkit.getPluginManager().disablePlugin(this);
            return;
        }
        // An older ZenleNix lacks the fire method this addon needs.
        try {
            // Looks up the four-argument fire by its exact signature before registering, so an
            // engine without it fails here instead of when the first form answer arrives.
            ZenleNixAPI.class.getMethod("fire", String.class, String.class,
                Map.class, UUID.class);
            BedrockSyntax.register(this);
            registered = true;
        } catch (ReflectiveOperationException | LinkageError olderEngine) {
            getLogger().severe("HyperBedrock needs ZenleNix 1.7.4 or newer. "
                + "Update ZenleNix and restart.");
            Bukkit.getPluginManager().disablePlugin(this);
            return;
        }
        getLogger().info("Scripts can now use 'platform of player', 'device of player', "
            + "'show form' and 'on form'.");
    }

    @Override public void onDisable() {
        if (registered) ZenleNixAPI.unregister(BedrockSyntax.ADDON);
    }

    /** The player a property is written of, defaulting to whoever runs the handler. */
    private static Player online(ExecutionContext ctx, Object who) {
        // With no name, the context's player is used only when it is a Player; otherwise the value
        // is turned to text and matched exactly against online names, giving null when nobody
        // matches.
        return who == null ? ctx.player instanceof Player ? (Player) ctx.player : null
                           : Bukkit.getPlayerExact(String.valueOf(who));
    }

    private static FloodgatePlayer bedrock(Player player) {
        if (player == null) return null;
        try {
            FloodgateApi api = FloodgateApi.getInstance();
            // Returns null for Java players, which is how every caller tells Bedrock players
            // apart.
            return api.isFloodgatePlayer(player.getUniqueId()) ? api.getPlayer(player.getUniqueId()) : null;
        } catch (RuntimeException | LinkageError notOnline) {
            return null;
        }
    }

    /** Calls the getter by reflection; null when it is missing or fails. */
    private static String described(FloodgatePlayer player, String getter) {
        try {
            // Reflection lets a getter that is absent count as no answer; a non-null result, such
            // as an enum constant, is turned to text with String.valueOf.
            Object value = FloodgatePlayer.class.getMethod(getter).invoke(player);
            return value == null ? null : String.valueOf(value);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError unsupported) {
            return null;
        }
    }

    /** Turns &amp; colour codes into the ones the client reads. */
    private static String colours(String text) {
        // Null becomes an empty string, so every builder call receives text.
        return ChatColor.translateAlternateColorCodes('&', text == null ? "" : text);
    }

    @Override
    public Object ask(ExecutionContext ctx, String what, Object who) {
        // "players" ignores who and lists the names of every online Bedrock player, in the
        // server's own order.
        if (what.equals("players")) {
            List<Object> names = new ArrayList<>();
            for (Player player : Bukkit.getOnlinePlayers())
                if (bedrock(player) != null) names.add(player.getName());
            return names;
        }
        Player player = online(ctx, who);
        FloodgatePlayer on = bedrock(player);
        // A Java player only has a platform.
        if (what.equals("platform")) return player == null ? null : on == null ? "java" : "bedrock";
        if (on == null) return null;
        switch (what) {
            case "xuid":     return on.getXuid();
            case "device":   return described(on, "getDeviceOs");
            case "input":    {
                String input = described(on, "getInputMode");
                // Lowercased and with underscores turned to spaces, so a value such as ABC_DEF is
                // returned as "abc def".
                return input == null ? null : input.toLowerCase(Locale.ROOT).replace('_', ' ');
            }
            case "name":     return on.getUsername();
            case "version":  return on.getVersion();
            case "language": return on.getLanguageCode();
            default:         return null;
        }
    }

    /**
     * Fires the event on the server thread, keyed by the lowercased form id.
     */
    private void fire(String event, String id, UUID player, Map<String, Object> locals) {
        // The form local keeps the id as written, while the event key is trimmed and lowercased,
        // so " Shop " fires under "shop"; runTask runs the firing on the server thread at its next
        // tick.
        locals.put("form", id);
        Bukkit.getScheduler().runTask(this, () ->
            ZenleNixAPI.fire(event, id.trim().toLowerCase(Locale.ROOT), locals, player));
    }

    @Override
    public void transfer(ExecutionContext ctx, Object who, String address, int port) {
        Player player = online(ctx, who);
        // Java players and empty addresses are ignored without a message.
        if (bedrock(player) == null || address.isEmpty()) return;
        try {
            // The port is clamped into 1..65535, so 70000 is sent as 65535 and 0 as 1; a false
            // result is logged with the script name and line.
            if (!FloodgateApi.getInstance().transferPlayer(player.getUniqueId(), address, Math.max(1, Math.min(port, 65535))))
                getLogger().warning(ctx.script + ":" + ctx.line + " " + player.getName()
                    + " could not be sent to " + address);
        } catch (RuntimeException | LinkageError olderFloodgate) {
            getLogger().warning(ctx.script + ":" + ctx.line + " this version of Floodgate cannot "
                + "send a player to another server");
        }
    }

    @Override
    public void form(ExecutionContext ctx, Object who, String id, String kind,
            String title, String text, List<String> buttons, List<Object[]> parts) {
        Player player = online(ctx, who);
        if (bedrock(player) == null) return;
        UUID uuid = player.getUniqueId();
        // Shared by all three kinds; a closed or invalid answer fires "form closed" with only the
        // form local set.
        Runnable closed = () -> fire("form closed", id, uuid, new HashMap<>());
        FloodgateApi api = FloodgateApi.getInstance();
        switch (kind) {
            case "question": {
                // A list value can leave fewer than the two buttons counted when the line was read.
                if (buttons.size() < 2) {
                    getLogger().warning(ctx.script + ":" + ctx.line + " a question form needs two "
                        + "buttons, not " + buttons.size());
                    return;
                }
                api.sendForm(uuid, ModalForm.builder().title(colours(title))
                    .content(colours(text)).button1(colours(buttons.get(0)))
                    .button2(colours(buttons.get(1))).closedOrInvalidResultHandler(closed)
                    .validResultHandler(response -> {
                        Map<String, Object> locals = new HashMap<>();
                        // The index local is one-based and a double, so the second button gives
                        // 2.0 and its own text as button.
                        int index = response.clickedFirst() ? 0 : 1;
                        locals.put("button", buttons.get(index));
                        locals.put("index", (double) (index + 1));
                        fire("form", id, uuid, locals);
                    }));
                break;
            }
            case "input": {
                CustomForm.Builder builder = CustomForm.builder().title(colours(title));
                for (Object[] part : parts) {
                    // Each part is [kind, label, ...] as built in BedrockSyntax.part; part[2] is
                    // the hint for an input and the starting state for a toggle.
                    String label = colours((String) part[1]);
                    switch ((String) part[0]) {
                        case "input":    builder.input(label, colours((String) part[2])); break;
                        case "toggle":   builder.toggle(label, (Boolean) part[2]); break;
                        case "dropdown": {
                            List<String> options = new ArrayList<>();
                            for (Object option : (List<?>) part[2]) options.add(colours(String.valueOf(option)));
                            // An empty option list gets a single "-" entry; picking it maps back
                            // against the empty original list in answers, so the answer is null.
                            if (options.isEmpty()) options.add("-");
                            builder.dropdown(label, options);
                            break;
                        }
                        case "slider": {
                            float low = ((Double) part[2]).floatValue();
                            // A high below low is raised to low, so from 10 to 5 gives a 10..10
                            // slider, and the step is at least 0.01.
                            float high = Math.max(low, ((Double) part[3]).floatValue());
                            builder.slider(label, low, high, Math.max(0.01f, ((Double) part[4]).floatValue()));
                            break;
                        }
                        default: builder.label(label); break;
                    }
                }
                api.sendForm(uuid, builder.closedOrInvalidResultHandler(closed)
                    .validResultHandler(response -> fire("form", id, uuid, answers(parts, response))));
                break;
            }
            default: {
                SimpleForm.Builder builder = SimpleForm.builder().title(colours(title));
                if (text != null) builder.content(colours(text));
                List<String> named = new ArrayList<>();
                for (String button : buttons) {
                    // A picture starting with http:// or https:// is loaded as
                    // a URL, anything else as a resource pack path.
                    int cut = button.indexOf(BedrockSyntax.IMAGE);
                    // Splits at the first IMAGE separator; a button with none keeps its whole text
                    // and no picture, and named keeps the uncoloured text for the button local.
                    String says = cut < 0 ? button : button.substring(0, cut);
                    String picture = cut < 0 ? "" : button.substring(cut + 1).trim();
                    named.add(says);
                    if (picture.isEmpty()) builder.button(colours(says));
                    else builder.button(colours(says),
                        picture.matches("(?i)https?://.*") ? FormImage.Type.URL : FormImage.Type.PATH,
                        picture);
                }
                api.sendForm(uuid, builder.closedOrInvalidResultHandler(closed)
                    .validResultHandler(response -> {
                        Map<String, Object> locals = new HashMap<>();
                        int index = response.clickedButtonId();
                        // An id outside the button list gives an empty button text while index is
                        // still id plus one.
                        locals.put("button", index >= 0 && index < named.size() ? named.get(index) : "");
                        locals.put("index", (double) (index + 1));
                        fire("form", id, uuid, locals);
                    }));
                break;
            }
        }
    }

    /** One answer per input, dropdowns turned back from the chosen position. */
    private static Map<String, Object> answers(List<Object[]> parts, CustomFormResponse response) {
        // Labels produce no answer, so the list lines up, in order, with the non-label parts only.
        List<Object> answers = new ArrayList<>();
        for (Object[] part : parts) {
            String kind = (String) part[0];
            if (kind.equals("label")) continue;
            Object value;
            // A missing or failing read gives null, keeping one entry per field so later positions
            // do not shift.
            try { value = response.hasNext() ? response.next() : null; }
            catch (RuntimeException unexpected) { value = null; }
            if (kind.equals("dropdown") && value instanceof Number) {
                List<?> options = (List<?>) part[2];
                int index = ((Number) value).intValue();
                // The chosen position is mapped back to the uncoloured option text, so position 1
                // of [a, b, c] gives "b" and an out-of-range position gives null.
                value = index >= 0 && index < options.size() ? String.valueOf(options.get(index)) : null;
            } else if (value instanceof Number) {
                // Other numbers, such as slider values, become doubles; text and booleans pass
                // through unchanged.
                value = ((Number) value).doubleValue();
            }
            answers.add(value);
        }
        Map<String, Object> locals = new HashMap<>();
        locals.put("answers", answers);
        return locals;
    }
}
