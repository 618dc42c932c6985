/*
 * Pairs a page Bitmap with an int selection marker, exposed through simple getters and setters.
 */
package com.talralix.vfrj.eut.bean;

import android.graphics.Bitmap;

public class PDFBean {
    public Bitmap pageBitmap;
    public int isSelect;

    public Bitmap getPageBitmap() {
        return pageBitmap;
    }
    public int isSelect() {
        return isSelect;
    }
    public void setPageBitmap(Bitmap bitmap) {
        pageBitmap = bitmap;
    }

    public void setSelect(int select) {
        isSelect = select;
    }
}
