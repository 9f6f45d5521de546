// Stand-in for Bukkit's Player: a name and the id the server gives the player when it joins.
package org.bukkit.entity;

import java.util.UUID;

public final class Player {

    private final String name;
    private final UUID id = UUID.randomUUID();

    public Player(String name) { this.name = name; }

    public String getName() { return name; }

    public UUID getUniqueId() { return id; }
}
