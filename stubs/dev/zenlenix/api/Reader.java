// Stand-in for the ZenleNix engine's reader: one script line in words, quoted texts, numbers and symbols.
package dev.zenlenix.api;

import dev.zenlenix.lang.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Reader {

    private static final Pattern TOKEN = Pattern.compile("\"[^\"]*\"|-?\\d+(?:\\.\\d+)?|\\w+|\\S");

    private final List<String> tokens = new ArrayList<>();
    private int position;

    Reader(String line) {
        for (Matcher token = TOKEN.matcher(line); token.find(); ) tokens.add(token.group());
    }

    public boolean peekWordAt(int offset, String word) {
        return position + offset < tokens.size() && tokens.get(position + offset).equals(word);
    }

    public boolean peekWord(String word) { return peekWordAt(0, word); }

    public boolean matchWord(String word) {
        if (!peekWord(word)) return false;
        position++;
        return true;
    }

    public void expectWord(String word) {
        if (!matchWord(word)) throw error("Expected '" + word + "'" + where());
    }

    public boolean matchSymbol(String symbol) { return matchWord(symbol); }

    /** The word after the last {@code word} of the rest of the line; null when there is none. */
    public String wordAfterLast(String word) {
        for (int i = tokens.size() - 2; i >= position; i--)
            if (tokens.get(i).equals(word)) return tokens.get(i + 1);
        return null;
    }

    /** A quoted text, a number, or any registered expression. */
    public Node.Expression value() {
        for (ZenleNixAPI.ExpressionRule rule : ZenleNixAPI.registered(ZenleNixAPI.ExpressionRule.class))
            if (rule.matches(this)) return rule.parse(this);
        String token = position < tokens.size() ? tokens.get(position) : "";
        if (token.matches("\".*\"")) {
            position++;
            String text = token.substring(1, token.length() - 1);
            return ctx -> text;
        }
        if (token.matches("-?\\d.*")) {
            position++;
            double number = Double.parseDouble(token);
            return ctx -> number;
        }
        throw error("Expected a value" + where());
    }

    /** The word {@code player}, the handler's own player (null), or a value naming a player. */
    public Node.Expression audience() { return matchWord("player") ? ctx -> null : value(); }

    public RuntimeException error(String message) { return new IllegalArgumentException(message); }

    /** Fails when words are left over. */
    void end() {
        if (position < tokens.size()) throw error("Unexpected '" + tokens.get(position) + "'");
    }

    private String where() {
        return position < tokens.size() ? " at '" + tokens.get(position) + "'" : " at the end of the line";
    }
}
