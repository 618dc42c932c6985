/*
 * Holds a file name with its original name and a repeat index, all set by the only constructor.
 */
package com.talralix.vfrj.eut.bean;

public class CustomDoc {

    public CustomDoc(String fileName, int repeatIndex, String originalFileName) {
        this.fileName = fileName;
        this.repeatIndex = repeatIndex;
        this.originalFileName = originalFileName;
    }

    public String fileName;
    public String originalFileName;
    public int repeatIndex;
}
