package text.shaping.bengali;

import app.document.core.base.Glyph;

import java.util.List;

/**
 * For a set of trigger glyphs, rearrange the glyphs so that each trigger glyph is
 * placed in front of the glyph that precedes it.
 */
public abstract class LigatureSubstitution implements GlyphSubstitution {

    public abstract List<String> getTriggers();

    @Override
    public void substitute(List<Glyph> glyphs) {
        for (int i = 0; i < glyphs.size(); i++) {
            Glyph ig = glyphs.get(i);
            Glyph next = nextGlyph(glyphs, i);
            // Triggers match the glyph's whole chars string. After a swap, i skips past the moved
            // glyph, so a glyph moves back at most one place per pass.
            if (next != null && getTriggers().contains(next.chars)) {
                glyphs.set(i, next);
                i++;
                glyphs.set(i, ig);
            }
        }
    }

    public final Glyph nextGlyph(List<Glyph> glyphs, int i) {
        // Returns null at the last index, so the last glyph is never swapped.
        return i + 1 < glyphs.size() ? glyphs.get(i + 1) : null;
    }

}
