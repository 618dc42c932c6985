/*
 * Stores one document as a Realm row keyed by fileId, holding its name, type, file path, text
 * content, photo paths, timestamps and tags. The Parcelable constructor and writeToParcel move all
 * fifteen fields in the same order, so a copy passed in an Intent keeps the fileId needed to look
 * the row up again. Screens read through the getX methods or the realmGet$ and realmSet$ pairs,
 * which read and write the same fields. Writes to a managed row must happen inside a Realm
 * transaction, as the callers' executeTransaction blocks do.
 */
package com.talralix.vfrj.eut.bean;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One document (PDF, WORD or TXT) in the default Realm file. photoPath and tags hold JSON lists
 * of strings. The Parcelable carries every field, so a screen can find the stored copy again by
 * fileId.
 */
public class ScannerDoc extends RealmObject implements Parcelable {

    /**
     * Unique per row; Realm refuses a second object with the same fileId.
     */
    @PrimaryKey
    public int fileId;
    public String fileName;
    public String fileType;
    public String filePath;
    public String fileContent;
    /**
     * A JSON array of photo path strings, kept next to pageCount.
     */
    public String photoPath;
    public int pageCount;
    /**
     * Epoch milliseconds. The callers set updateTime from System.currentTimeMillis, and the
     * document lists sort on it, newest first.
     */
    public long createTime;
    public long updateTime;
    public String originalFileName;
    public int repeatIndex;
    /**
     * A JSON array of tag strings, with tagsCount holding its length; the tag dialog writes both
     * in one transaction. For example, ["work","tax"] goes with tagsCount 2.
     */
    public String tags;
    public int tagsCount;
    public String previousContent;
    public String lastContent;

    /**
     * Realm needs a public no-argument constructor to build objects.
     */
    public ScannerDoc() {
    }

    /**
     * Field order must match writeToParcel exactly; a mismatch would shift every later value and
     * could misread strings as numbers.
     */
    protected ScannerDoc(Parcel in) {
        fileId = in.readInt();
        fileName = in.readString();
        fileType = in.readString();
        filePath = in.readString();
        fileContent = in.readString();
        photoPath = in.readString();
        pageCount = in.readInt();
        createTime = in.readLong();
        updateTime = in.readLong();
        originalFileName = in.readString();
        repeatIndex = in.readInt();
        tags = in.readString();
        tagsCount = in.readInt();
        previousContent = in.readString();
        lastContent = in.readString();
    }

    public static final Creator<ScannerDoc> CREATOR = new Creator<ScannerDoc>() {
        @Override
        public ScannerDoc createFromParcel(Parcel in) {
            return new ScannerDoc(in);
        }

        @Override
        public ScannerDoc[] newArray(int size) {
            return new ScannerDoc[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fileId);
        dest.writeString(fileName);
        dest.writeString(fileType);
        dest.writeString(filePath);
        dest.writeString(fileContent);
        dest.writeString(photoPath);
        dest.writeInt(pageCount);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        dest.writeString(originalFileName);
        dest.writeInt(repeatIndex);
        dest.writeString(tags);
        dest.writeInt(tagsCount);
        dest.writeString(previousContent);
        dest.writeString(lastContent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * fileId has a getter among these accessors but no setter.
     */
    public int realmGet$fileId() {
        return fileId;
    }

    public String realmGet$fileName() {
        return fileName;
    }

    public void realmSet$fileName(String fileName) {
        this.fileName = fileName;
    }

    public String realmGet$fileType() {
        return fileType;
    }

    public void realmSet$fileType(String fileType) {
        this.fileType = fileType;
    }

    public String realmGet$filePath() {
        return filePath;
    }

    public void realmSet$filePath(String filePath) {
        this.filePath = filePath;
    }

    public String realmGet$fileContent() {
        return fileContent;
    }

    public void realmSet$fileContent(String fileContent) {
        this.fileContent = fileContent;
    }

    public String realmGet$photoPath() {
        return photoPath;
    }

    public void realmSet$photoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public int realmGet$pageCount() {
        return pageCount;
    }

    public void realmSet$pageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void realmSet$createTime(long createTime) {
        this.createTime = createTime;
    }

    public long realmGet$updateTime() {
        return updateTime;
    }

    public void realmSet$updateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String realmGet$originalFileName() {
        return originalFileName;
    }

    public void realmSet$originalFileName(String originalFileName) {
        this.originalFileName = originalFileName;
    }

    public int realmGet$repeatIndex() {
        return repeatIndex;
    }

    public void realmSet$repeatIndex(int repeatIndex) {
        this.repeatIndex = repeatIndex;
    }

    public String realmGet$tags() {
        return tags;
    }

    public void realmSet$tags(String tags) {
        this.tags = tags;
    }

    public int realmGet$tagsCount() {
        return tagsCount;
    }

    public void realmSet$tagsCount(int tagsCount) {
        this.tagsCount = tagsCount;
    }

    /**
     * The plain getters return the same fields as the realmGet$ methods.
     */
    public String getFileName() {
        return fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFileContent() {
        return fileContent;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public int getPageCount() {
        return pageCount;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getTags() {
        return tags;
    }

    public int getTagsCount() {
        return tagsCount;
    }

    public String getPreviousContent() {
        return previousContent;
    }

    public String getLastContent() {
        return lastContent;
    }
}
