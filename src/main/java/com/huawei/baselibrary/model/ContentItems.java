/*
 * Holds one entry of a card's item list: images, a similarity string, an operate type, a link, an
 * id, a tag, a title and a list of Content. It is Parcelable, so ContentDef can write a typed list
 * of it. writeToParcel and the Parcel constructor must keep the same field order. The image and
 * content lists go through the generic writeList and readList; link and tag go through
 * writeSerializable.
 */
package com.huawei.baselibrary.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ContentItems implements Parcelable {

    private List<InquiryImageInfo> image;
    private String similarity;
    private String operateType;
    private Interaction link;
    private String id;
    private Tag tag;
    private String title;
    private List<Content> content;

    public List<InquiryImageInfo> getImage() {
        return image;
    }

    public void setImage(List<InquiryImageInfo> image) {
        this.image = image;
    }

    public String getSimilarity() {
        return similarity;
    }

    public void setSimilarity(String similarity) {
        this.similarity = similarity;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public Interaction getLink() {
        return link;
    }

    public void setLink(Interaction link) {
        this.link = link;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Tag getTag() {
        return tag;
    }

    public void setTag(Tag tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Content> getContent() {
        return content;
    }

    public void setContent(List<Content> content) {
        this.content = content;
    }

    /**
     * Used by ContentDef's createTypedArrayList to rebuild each item; newArray only allocates an
     * array of nulls.
     */
    public static final Creator<ContentItems> CREATOR = new Creator<ContentItems>() {
        @Override
        public ContentItems createFromParcel(Parcel in) {
            return new ContentItems(in);
        }

        @Override
        public ContentItems[] newArray(int size) {
            return new ContentItems[size];
        }
    };

    public ContentItems() {
    }

    /**
     * Both lists are created empty before readList fills them. A null list written by writeList
     * (length -1) therefore reads back as an empty list, not null, so a round trip turns null into
     * empty.
     */
    protected ContentItems(Parcel in) {
        image = new ArrayList<InquiryImageInfo>();
        // readList resolves each element's class with the given loader and adds elements with
        // whatever type was recorded. The list itself is not type-checked, so a wrong element type
        // fails only when an element is later used as InquiryImageInfo.
        in.readList(image, InquiryImageInfo.class.getClassLoader());

        similarity = in.readString();
        operateType = in.readString();

        link = (Interaction) in.readSerializable();
        id = in.readString();

        tag = (Tag) in.readSerializable();
        title = in.readString();

        content = new ArrayList<Content>();
        in.readList(content, Content.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes each element by its runtime type. Content is Serializable, and
        // InquiryImageInfo must be writable as well, or Parcel throws at this call.
        dest.writeList(image);
        dest.writeString(similarity);
        dest.writeString(operateType);

        dest.writeSerializable(link);
        dest.writeString(id);

        dest.writeSerializable(tag);
        dest.writeString(title);

        dest.writeList(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
