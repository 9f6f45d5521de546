// Stand-in for Floodgate's API: the Bedrock players' profiles, their open forms and transfers.
package org.geysermc.floodgate.api;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.geysermc.cumulus.form.util.FormBuilder;
import org.geysermc.floodgate.api.player.FloodgatePlayer;

public final class FloodgateApi {

    private static FloodgateApi instance;

    private final Map<UUID, FloodgatePlayer> players = new HashMap<>();
    /** Each player's open form, until its client answers or closes it. */
    private final Map<UUID, FormBuilder<?, ?>> forms = new HashMap<>();

    /** The running Floodgate; fails, as when Floodgate is absent, until the server has started it. */
    public static FloodgateApi getInstance() {
        if (instance == null) throw new IllegalStateException("Floodgate is not running");
        return instance;
    }

    /** Host: the server starts Floodgate, or runs without it. */
    public static void start(boolean running) { instance = running ? new FloodgateApi() : null; }

    public int getPlayerCount() { return players.size(); }

    public boolean isFloodgatePlayer(UUID player) { return players.containsKey(player); }

    public FloodgatePlayer getPlayer(UUID player) { return players.get(player); }

    /** Sends a Bedrock player to another server; false for any other player. */
    public boolean transferPlayer(UUID player, String address, int port) {
        if (!isFloodgatePlayer(player)) return false;
        System.out.println(players.get(player).getUsername() + " is sent to " + address + ":" + port);
        return true;
    }

    /** Shows the form on the Bedrock player's client, in place of any form open there. */
    public boolean sendForm(UUID player, FormBuilder<?, ?> form) {
        if (!isFloodgatePlayer(player)) return false;
        forms.put(player, form);
        System.out.println(players.get(player).getUsername() + " sees " + form);
        return true;
    }

    /** Host: a Bedrock player joins through Floodgate with the profile its client gives. */
    public void join(UUID player, FloodgatePlayer profile) { players.put(player, profile); }

    /** Host: the player's client answers its open form with response data, or closes it when data is null. */
    public void answer(UUID player, String data) {
        FormBuilder<?, ?> form = forms.remove(player);
        if (form != null) form.answer(data);
    }
}
