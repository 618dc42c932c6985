/*
 * Plain data holder for one stored file: names, content snippets, paths, type, selection, page
 * count, timestamps, tags and repeat index.
 */
package com.talralix.vfrj.eut.bean;

public class FileResult {
    public int fileId;
    public String fileName;
    public String lastContent;
    public String previousContent;

    public String photoPath;
    public String fileType;
    public String filePath;

    public boolean isSelect;
    public int pageCount;


    public long createTime;
    public long updateTime;

    public String originalFileName;
    public int repeatIndex;

    public String tags;
    public int tagsCount;

    /**
     * Only five fields are set; the rest keep Java defaults (null, 0, false) until assigned.
     */
    public FileResult(long createTime, String fileType, String fileName, int pageCount, String filePath) {
        this.createTime = createTime;
        this.fileType = fileType;
        this.fileName = fileName;
        this.pageCount = pageCount;
        this.filePath = filePath;
    }
}
