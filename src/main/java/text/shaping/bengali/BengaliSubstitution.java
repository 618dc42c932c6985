/*
 * Splits the two-part Bengali vowel signs U+09CB and U+09CC into their component glyphs, then lets
 * LigatureSubstitution move the trigger signs U+09BF, U+09C7 and U+09C8 in front of the glyph
 * before them.
 */
package text.shaping.bengali;

import app.document.core.base.Glyph;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class BengaliSubstitution extends LigatureSubstitution {

    public static final String[] vowelSigns = new String[] {
            "\u09bf", // kar-i
            "\u09c7", // kar-e
            "\u09c8", // kar-ai
    };

    /**
     * Maps a code point to an int array whose first two values build a Glyph when glyphMap has no
     * entry for that char.
     */
    public final Map<Integer, int[]> glyphIndex;
    public final Map<String, Glyph> glyphMap;

    public BengaliSubstitution(Map<Integer, int[]> glyphIndex, Map<String, Glyph> glyphMap) {
        this.glyphIndex = glyphIndex;
        this.glyphMap = glyphMap;
    }

    @Override
    public void substitute(List<Glyph> glyphs) {
        for (int i = 0; i < glyphs.size(); i++) {
            Glyph ig = glyphs.get(i);
            // For example, [ka, U+09CB] becomes [ka, U+09C7, U+09BE] here, and the parent then
            // swaps it to [U+09C7, ka, U+09BE].
            if (ig.chars.equals("\u09cb")) { // ko
                // The list grows by one, so the loop next visits the inserted second glyph, which
                // matches neither case.
                replaceWithPair(i, glyphs, '\u09c7', '\u09be');
            } else if(ig.chars.equals("\u09cc")) { // kou
                replaceWithPair(i, glyphs, '\u09c7', '\u09d7');
            }
        }
        super.substitute(glyphs);
    }

    @Override
    public List<String> getTriggers() {
        return Arrays.asList(vowelSigns);
    }

    public final Glyph glyphFor(char c) {
        // glyphMap is consulted first and wins; glyphIndex is used only when it has no glyph for
        // the char.
        Glyph ig = glyphMap.get(String.valueOf(c));
        if (ig == null) {
            int[] values = glyphIndex.get((int) c);
            ig = new Glyph(values[0], values[1], String.valueOf(c));
        }
        return ig;
    }

    public final void replaceWithPair(int index, List<Glyph> glyphs, char first, char second) {
        Glyph igFirst = glyphFor(first);
        Glyph igSecond = glyphFor(second);
        glyphs.set(index, igFirst);
        glyphs.add(index + 1, igSecond);
    }
}
