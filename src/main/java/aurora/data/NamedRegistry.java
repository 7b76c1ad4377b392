package aurora.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Maintains a list of named objects that can be accessed from anywhere
 * 
 */
public final class NamedRegistry implements Tickable {

    private String key = "";
    private static Map instances;
    public volatile ArrayList items = new ArrayList();

    private NamedRegistry() {
    }

    /**
     * register item under given key
     * 
     * @param key
     *            identifies the item(s) in the list
     * @return the item(s) that may be stored
     */
    public static NamedRegistry getInstance(String key) {
        if (instances == null) {
            instances = new HashMap(2);
        }

        if (!instances.containsKey(key)) {
            NamedRegistry registry = new NamedRegistry();
            registry.key = key;

            instances.put(key, registry);
        }

        return (NamedRegistry) instances.get(key);
    }

    /**
     * Splits a string of four or more characters into groups of three,
     * counted from the end and separated by spaces.
     * 
     * @param number
     *            the string to format
     * @return the grouped string
     */
    public static String formatGrouped(String number) {
        // Strings shorter than four characters come back unchanged.
        if (number.length() >= 4) {
            int offset = 0, token = 3;
            String result = "";

            // The leading group holds length % 3 characters; "1234567" gives "1 234 567".
            offset = number.length() % 3;

            while (offset < number.length()) {
                // When length is a multiple of three offset starts at 0, so the first pass appends
                // an empty substring and the space before the first group is trimmed below.
                if (offset > number.length() % 3) {
                    result += " " + number.substring(offset - token, offset);
                } else {
                    result += number.substring(0, offset);
                }
                offset += token;
            }

            // account for any remaining digits
            if (offset <= number.length()) {
                result += " " + number.substring(offset - token, offset);
            }
            return result.trim();
        }
        return number;
    }

    /**
     * After release a later getInstance with the same key builds a fresh, empty registry.
     */
    public final void release() {
        items.clear();
        instances.remove(key);
    }

    public final void add(Entity item) {
        items.add(item);
    }
}
