/*
 * Five filter choices; ORIGINAL comes first, so its ordinal is zero.
 */
package com.talralix.vfrj.eut.interfaces;

public enum FilterType {
    //原图
    ORIGINAL,
    ENHANCE,
    SHARPEN,
    GRAY,
    BLACK_WHITE,
}
