/*
 * Room maps each private field, through its getter and setter, to a column of the same name in the
 * file table, and the columns that AppDatabase_Impl creates and validates follow these fields one
 * for one.
 */
package com.dormevo.scan.speed.dao;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A row of the `file` table: a document (images holds its page paths as a JSON array) or a folder
 * (fileDaoBeans holds its children as a JSON array of FileDaoBean).
 */
@Entity(tableName = "file")
public final class FileDaoBean {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private boolean isFolder;
    private String title;
    private String fileDaoBeans;
    /**
     * A boxed Long, so the creation and update times may be null and map to nullable INTEGER
     * columns, while the int and boolean fields map to NOT NULL columns.
     */
    private Long creatTime;
    private Long updateTime;
    private String images;
    private int type;
    private int level;
    private String cardType;
    /**
     * Stored as an INTEGER 0 or 1, like isFolder.
     */
    private boolean isChoose;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public boolean isFolder() { return isFolder; }
    public void setFolder(boolean folder) { isFolder = folder; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getFileDaoBeans() { return fileDaoBeans; }
    public void setFileDaoBeans(String fileDaoBeans) { this.fileDaoBeans = fileDaoBeans; }
    public Long getCreatTime() { return creatTime; }
    public void setCreatTime(Long creatTime) { this.creatTime = creatTime; }
    public Long getUpdateTime() { return updateTime; }
    public void setUpdateTime(Long updateTime) { this.updateTime = updateTime; }
    public String getImages() { return images; }
    public void setImages(String images) { this.images = images; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public String getCardType() { return cardType; }
    public void setCardType(String cardType) { this.cardType = cardType; }
    public boolean isChoose() { return isChoose; }
    public void setChoose(boolean choose) { isChoose = choose; }
}
