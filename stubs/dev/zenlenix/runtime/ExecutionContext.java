// Stand-in for the ZenleNix engine's execution context: who runs the line, and where it is written.
package dev.zenlenix.runtime;

public final class ExecutionContext {

    /** The handler's own player; null when it has none. */
    public final Object player;
    public final String script;
    public final int line;

    public ExecutionContext(Object player, String script, int line) {
        this.player = player;
        this.script = script;
        this.line = line;
    }
}
