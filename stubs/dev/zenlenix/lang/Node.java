// Stand-in for the ZenleNix engine's parsed script nodes.
package dev.zenlenix.lang;

import dev.zenlenix.runtime.ExecutionContext;

public interface Node {

    interface Expression { Object eval(ExecutionContext ctx); }

    interface Statement { void run(ExecutionContext ctx); }
}
