package dev.zenlenix.bedrock;

import dev.zenlenix.api.ZenleNixAPI;
import dev.zenlenix.api.Reader;
import dev.zenlenix.lang.Node;
import dev.zenlenix.lang.Values;
import dev.zenlenix.runtime.ExecutionContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The Bedrock keywords. Nothing here references Floodgate.
 */
final class BedrockSyntax {

    static final String ADDON = "HyperBedrock";

    /**
     * Separates a button's text from the picture shown beside it.
     */
    static final String IMAGE = "\u0001";

    /** The server side the keywords call into. */
    interface Bedrock {
        Object ask(ExecutionContext ctx, String what, Object who);

        /**
         * Shows the form. For an input form {@code buttons} is null and
         * {@code parts} describes the fields; otherwise {@code parts} is null
         * and a button may carry a picture after {@link #IMAGE}.
         */
        void form(ExecutionContext ctx, Object who, String id, String kind,
                String title, String text, List<String> buttons, List<Object[]> parts);

        /**
         * Sends the player to another server; does nothing by default.
         */
        default void transfer(ExecutionContext ctx, Object who, String address, int port) {}
    }

    private BedrockSyntax() {}

    // Properties read as `<word> of <player>` and `bedrock <word> of <player>`.
    private static final String[] OF = {"platform", "device", "input", "xuid"};
    private static final String[] BEDROCK_OF = {"name", "version", "language"};

    /** Whether one of the words, followed by `of`, stands at the offset. */
    private static boolean wordOf(Reader line, String[] words, int offset) {
        for (String word : words)
            if (line.peekWordAt(offset, word) && line.peekWordAt(offset + 1, "of")) return true;
        return false;
    }

    static void register(Bedrock bedrock) {
        ZenleNixAPI.registerEvent(ADDON, "form", "form closed");

        ZenleNixAPI.registerExpression(ADDON, new ZenleNixAPI.ExpressionRule() {
            @Override public boolean matches(Reader line) {
                return (line.peekWord("bedrock")
                        && (line.peekWordAt(1, "players") || wordOf(line, BEDROCK_OF, 1)))
                    || wordOf(line, OF, 0);
            }
            @Override public Node.Expression parse(Reader line) {
                if (line.matchWord("bedrock")) {
                    if (line.matchWord("players")) return ctx -> bedrock.ask(ctx, "players", null);
                    for (String word : BEDROCK_OF) {
                        if (line.peekWord(word) && line.peekWordAt(1, "of")) {
                            line.expectWord(word);
                            line.expectWord("of");
                            Node.Expression who = line.audience();
                            return ctx -> bedrock.ask(ctx, word, who.eval(ctx));
                        }
                    }
                    throw line.error("Expected 'bedrock players', 'bedrock name of', "
                            + "'bedrock version of' or 'bedrock language of'");
                }
                for (String word : OF) {
                    if (line.matchWord(word)) {
                        line.expectWord("of");
                        Node.Expression who = line.audience();
                        return ctx -> bedrock.ask(ctx, word, who.eval(ctx));
                    }
                }
                throw line.error("Expected 'platform of', 'device of', 'input of' or 'xuid of'");
            }
        });

        ZenleNixAPI.registerStatement(ADDON, new ZenleNixAPI.StatementRule() {
            @Override public boolean matches(Reader line) {
                // Only the destination marks this as ours.
                return line.peekWord("transfer") && "bedrock".equals(line.wordAfterLast("to"));
            }
            @Override public Node.Statement parse(Reader line) {
                line.expectWord("transfer");
                Node.Expression who = line.audience();
                line.expectWord("to");
                line.expectWord("bedrock");
                line.expectWord("server");
                Node.Expression address = line.value();
                Node.Expression port = line.matchWord("port") ? line.value() : null;
                return ctx -> {
                    // The address may carry its own port after a colon.
                    String where = Values.text(address.eval(ctx)).trim();
                    int number = port == null ? 19132 : (int) Math.round(Values.toNumber(port.eval(ctx)));
                    // A trailing colon and up to five digits is taken as the
                    // port when none was given.
                    int colon = where.lastIndexOf(':');
                    if (port == null && colon > 0 && where.substring(colon + 1).matches("\\d{1,5}")) {
                        number = Integer.parseInt(where.substring(colon + 1));
                        where = where.substring(0, colon);
                    }
                    bedrock.transfer(ctx, who.eval(ctx), where, number);
                };
            }
        });

        ZenleNixAPI.registerStatement(ADDON, new ZenleNixAPI.StatementRule() {
            @Override public boolean matches(Reader line) {
                return line.peekWord("show") && (line.peekWordAt(1, "form")
                    || (line.peekWordAt(1, "question") || line.peekWordAt(1, "input"))
                        && line.peekWordAt(2, "form"));
            }
            @Override public Node.Statement parse(Reader line) {
                line.expectWord("show");
                String kind = line.matchWord("question") ? "question"
                    : line.matchWord("input") ? "input" : "buttons";
                line.expectWord("form");
                Node.Expression id = line.value();
                line.expectWord("to");
                Node.Expression who = line.audience();
                line.expectWord("titled");
                Node.Expression title = line.value();
                line.expectWord("with");

                if (kind.equals("input")) {
                    List<Part> parts = new ArrayList<>();
                    do parts.add(part(line)); while (line.matchSymbol(","));
                    return ctx -> {
                        List<Object[]> made = new ArrayList<>();
                        for (Part part : parts) made.add(part.eval(ctx));
                        bedrock.form(ctx, who.eval(ctx), Values.text(id.eval(ctx)),
                            "input", Values.str(title.eval(ctx)), null, null, made);
                    };
                }

                // The optional text above the buttons; a question form requires it.
                Node.Expression text = null;
                if (line.matchWord("text")) { text = line.value(); line.expectWord("with"); }
                else if (kind.equals("question"))
                    throw line.error("A question form asks something: write "
                        + "'with text \"...\"' before 'with buttons'");
                line.expectWord("buttons");
                List<Node.Expression> buttons = new ArrayList<>();
                List<Node.Expression> pictures = new ArrayList<>();
                do {
                    buttons.add(line.value());
                    Node.Expression picture = null;
                    if (line.peekWord("with") && line.peekWordAt(1, "image")) {
                        if (kind.equals("question"))
                            throw line.error("The two buttons of a question form cannot have a picture");
                        line.expectWord("with");
                        line.expectWord("image");
                        picture = line.value();
                    }
                    pictures.add(picture);
                } while (line.matchSymbol(","));
                if (kind.equals("question") && buttons.size() != 2)
                    throw line.error("A question form has exactly two buttons, such as "
                        + "\"Yes\", \"No\"");
                Node.Expression above = text;
                return ctx -> {
                    List<String> said = new ArrayList<>();
                    for (int index = 0; index < buttons.size(); index++) {
                        // A list value adds one button per element; a picture
                        // is dropped then.
                        Object value = buttons.get(index).eval(ctx);
                        if (pictures.get(index) == null || value instanceof List) {
                            if (value instanceof List)
                                for (Object each : (List<?>) value) said.add(Values.str(each));
                            else said.add(Values.str(value));
                            continue;
                        }
                        said.add(Values.str(value) + IMAGE
                            + Values.text(pictures.get(index).eval(ctx)));
                    }
                    bedrock.form(ctx, who.eval(ctx), Values.text(id.eval(ctx)), kind,
                        Values.str(title.eval(ctx)),
                        above == null ? null : Values.str(above.eval(ctx)), said, null);
                };
            }
        });
    }

    // --------------------------------------------------------------------
    // Input forms
    // --------------------------------------------------------------------

    private interface Part { Object[] eval(ExecutionContext ctx); }

    private static Part part(Reader line) {
        if (line.matchWord("input")) {
            Node.Expression label = line.value();
            Node.Expression hint = line.matchWord("hint") ? line.value() : null;
            return ctx -> new Object[]{"input", Values.str(label.eval(ctx)),
                hint == null ? "" : Values.str(hint.eval(ctx))};
        }
        if (line.matchWord("toggle")) {
            Node.Expression label = line.value();
            boolean on = line.matchWord("on");
            return ctx -> new Object[]{"toggle", Values.str(label.eval(ctx)), on};
        }
        if (line.matchWord("dropdown")) {
            Node.Expression label = line.value();
            line.expectWord("of");
            Node.Expression options = line.value();
            return ctx -> {
                Object value = options.eval(ctx);
                List<String> names = new ArrayList<>();
                if (value instanceof List) for (Object each : (List<?>) value) names.add(Values.str(each));
                else if (value != null) names.add(Values.str(value));
                return new Object[]{"dropdown", Values.str(label.eval(ctx)), names};
            };
        }
        if (line.matchWord("slider")) {
            Node.Expression label = line.value();
            line.expectWord("from");
            Node.Expression low = line.value();
            line.expectWord("to");
            Node.Expression high = line.value();
            Node.Expression step = line.matchWord("step") ? line.value() : null;
            return ctx -> new Object[]{"slider", Values.str(label.eval(ctx)),
                Values.toNumber(low.eval(ctx)), Values.toNumber(high.eval(ctx)),
                step == null ? 1.0 : Values.toNumber(step.eval(ctx))};
        }
        if (line.matchWord("label")) {
            Node.Expression text = line.value();
            return ctx -> new Object[]{"label", Values.str(text.eval(ctx))};
        }
        throw line.error("An input form is made of 'input \"...\"', "
            + "'toggle \"...\"', 'dropdown \"...\" of <list>', 'slider \"...\" from <n> to <n>' and 'label \"...\"', with commas between them");
    }
}
