/*
 * Builds one string from any Iterable: the prefix, then each element converted by transform or
 * String.valueOf with separators between them, then the postfix.
 */
package collectionutils;

import kotlin.jvm.functions.Function1;

/**
 * Joins elements into text. Each set bit of defaults replaces the matching argument with its
 * default: 1 separator ", ", 2 prefix "", 4 postfix "", 32 no transform; 63 takes every default.
 */
public final class Joining {
    private Joining() {
    }

    public static String join(Iterable items, CharSequence separator, CharSequence prefix,
                              CharSequence postfix, Function1 transform, int defaults) {
        if ((defaults & 1) != 0) separator = ", ";
        if ((defaults & 2) != 0) prefix = "";
        if ((defaults & 4) != 0) postfix = "";
        if ((defaults & 32) != 0) transform = null;
        StringBuilder builder = new StringBuilder(prefix);
        int count = 0;
        for (Object item : items) {
            // Puts a separator before every element but the first; with defaults 63, items 1 and 2
            // give "1, 2", and no items give only the prefix and postfix.
            if (count++ > 0) builder.append(separator);
            // A transform result that is not a CharSequence fails the cast.
            builder.append(transform != null ? (CharSequence) transform.invoke(item) : String.valueOf(item));
        }
        return builder.append(postfix).toString();
    }
}
