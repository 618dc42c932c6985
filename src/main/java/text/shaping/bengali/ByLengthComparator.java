package text.shaping.bengali;

import java.util.Comparator;

/**
 * A Comparator to sort Strings by descending length (and alphabetically for strings of equal length)
 */
public class ByLengthComparator implements Comparator<String> {
    /**
     * Longer strings sort first, e.g. "abc" before "ab".
     */
    @Override
    public int compare(String s1, String s2) {
        if (s2.length() > s1.length()) {
            return 1;
        }
        if (s1.length() > s2.length()) {
            return -1;
        }

        // Equal lengths fall back to natural String order, so only equal strings compare as 0.
        return s1.compareTo(s2);
    }
}
