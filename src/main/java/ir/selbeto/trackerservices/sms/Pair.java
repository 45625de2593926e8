/*
 * Immutable holder binding a compiled regex to the type key that the decode switches dispatch on.
 */
package ir.selbeto.trackerservices.sms;

import java.util.regex.Pattern;

public class Pair {
    private final Pattern pattern;
    /**
     * Boxed; switching on it unboxes, so a null key would throw NullPointerException.
     */
    private final Integer key;

    public static Pair createPair(Pattern pattern, Integer type) {
        return new Pair(pattern, type);
    }

    public Pair(Pattern pattern, Integer key) {
        this.pattern = pattern;
        this.key = key;
    }

    public Pattern getPattern() {
        return pattern;
    }

    public Integer getKey() {
        return key;
    }
}
