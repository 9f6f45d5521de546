// Stand-in for Bukkit's ChatColor: only the translation of alternate colour codes.
package org.bukkit;

public final class ChatColor {

    /** The character the client reads before a colour or format code. */
    private static final char COLOR_CHAR = '\u00A7';
    private static final String CODES = "0123456789abcdefklmnorx";

    private ChatColor() {}

    /** Puts the client's character in place of {@code alt} wherever it stands before a code. */
    public static String translateAlternateColorCodes(char alt, String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i + 1 < chars.length; i++) {
            if (chars[i] != alt || CODES.indexOf(Character.toLowerCase(chars[i + 1])) < 0) continue;
            chars[i] = COLOR_CHAR;
            chars[i + 1] = Character.toLowerCase(chars[i + 1]);
        }
        return new String(chars);
    }
}
