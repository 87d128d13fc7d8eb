/*
 * Carries a document's page paths and details between screens as a Parcelable. writeToParcel and
 * the private Parcel constructor must keep the same field order, with qrtext written last and read
 * after the constructor's six fields, so a new field has to be added to both at the same place.
 */
package com.dormevo.scan.speed.dao;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a document on their way between the screens (intent extra "photos"), with the
 * text of a scanned QR code in qrtext.
 */
public final class Photo implements Parcelable {
    private List<String> paths;
    private String type;
    private String title;
    private String cardType;
    private int level;
    private long creatTime;
    /**
     * The public constructor does not set this field, so it stays null until setQrtext is called.
     */
    private String qrtext;

    public Photo(List<String> paths, String type, String title, String cardType, int level, long creatTime) {
        this.paths = paths;
        this.type = type;
        this.title = title;
        this.cardType = cardType;
        this.level = level;
        this.creatTime = creatTime;
    }

    private Photo(Parcel in) {
        // Kotlin and Java evaluate the arguments left to right, so the reads follow the order of
        // the writes: paths, type, title, cardType, level, creatTime.
        this(in.createStringArrayList(), in.readString(), in.readString(), in.readString(), in.readInt(), in.readLong());
        qrtext = in.readString();
    }

    public List<String> getPaths() { return paths; }
    public void setPaths(List<String> paths) { this.paths = paths; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getCardType() { return cardType; }
    public int getLevel() { return level; }
    public long getCreatTime() { return creatTime; }
    public String getQrtext() { return qrtext; }
    public void setQrtext(String qrtext) { this.qrtext = qrtext; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes a copy of the list as an ArrayList; a null list is written as null, and
        // createStringArrayList reads it back as null.
        dest.writeStringList(paths == null ? null : new ArrayList<>(paths));
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(cardType);
        dest.writeInt(level);
        dest.writeLong(creatTime);
        dest.writeString(qrtext);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
