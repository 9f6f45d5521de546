// Stand-in for the ZenleNix engine's conversions of script values.
package dev.zenlenix.lang;

public final class Values {

    private Values() {}

    /** The value as text; none stays null. */
    public static String str(Object value) { return value == null ? null : String.valueOf(value); }

    /** The value as text; none is empty. */
    public static String text(Object value) { return value == null ? "" : String.valueOf(value); }

    public static double toNumber(Object value) {
        return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(text(value).trim());
    }
}
