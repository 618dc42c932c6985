package text.shaping.bengali;

import app.document.core.base.Glyph;

import java.util.List;

/**
 * Apply a series of substitutions to the input in the form of
 * a list of the corresponding glyphs to be drawn.
 */
public interface GlyphSubstitution {

    /**
     * Works in place: implementations may replace, reorder or insert entries of the given list.
     */
    void substitute(List<Glyph> glyphs);

}
