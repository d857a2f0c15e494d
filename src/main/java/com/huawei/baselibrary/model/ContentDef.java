/*
 * Carries one card's display data: shared fields such as type, name, brief, image and link, a list
 * of ContentItems, and groups of fields used by particular card categories. It implements
 * Parcelable, so instances can pass through a Parcel. writeToParcel writes every field in a fixed
 * order, and the Parcel constructor reads them back in that same order. Fields of type
 * InquiryImageInfo, Interaction, Location and AbilityCardDisplay travel through writeSerializable.
 * contentItems uses the typed-list calls with ContentItems.CREATOR.
 */
package com.huawei.baselibrary.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ContentDef implements Parcelable {
    /**
     * 业务中其中一个卡片的type都可以共用
     */
    private String type;
    /**
     * 卡片样式为纯卡片时，显示的结构对象  纯卡片要展示的列表
     */
    private List<ContentItems> contentItems;

    private String brief;
    /**
     * image, link, mainImage, detailUrl, location and dataSource are passed to writeSerializable,
     * so their types must implement Serializable for this class to compile.
     */
    private InquiryImageInfo image;
    private Interaction link;
    private String name;
    /**
     * similarity is a double here but a String in ContentItems. Values copied between the two need
     * a conversion.
     */
    private double similarity;
    private String profession;
    /**
     * box starts as an empty string while the other String fields start null. A card built by hand
     * therefore has a non-null box until setBox is given null.
     */
    private String box ="";

    /** sports start  **/
    private String priceUnit;//价格单位
    private InquiryImageInfo mainImage;//封面图
    private String selfSupport;//官方商标
    private String provider;//赛事提供商
    private double minPrice;//最小规格价格
    private String storeName;//经营商家
    private Interaction detailUrl;//进入店铺
    private double maxPrice;//最大规格价格
    private String storeId;
    /** sports end **/

    /** beauty **/
    private String area;//服务地址
    private String supportReserved;//是否支持预约
    private String businessHours;//营业时间

    /** movie **/
    private String recommend;//推荐度
    private String shopCategory;//商户分类名称

    /** knows start **/
    private String supportTakeout;//是否支持外卖
    private Location location;//地址

    /** knows end  **/

    /** pay start **/
    private String averagePrice;//折后价
    private String shopId;//店铺id
    /** pay end **/

    /** grocery **/
    private double wmPoiScore;//商家评分
    /**局部能力  data_source 字段**/
    private AbilityCardDisplay dataSource;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<ContentItems> getContentItems() {
        return contentItems;
    }

    public void setContentItems(List<ContentItems> contentItems) {
        this.contentItems = contentItems;
    }


    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public InquiryImageInfo getImage() {
        return image;
    }

    public void setImage(InquiryImageInfo image) {
        this.image = image;
    }

    public Interaction getLink() {
        return link;
    }

    public void setLink(Interaction link) {
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getSimilarity() {
        return similarity;
    }

    public void setSimilarity(double similarity) {
        this.similarity = similarity;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getBox() {
        return box;
    }

    public void setBox(String box) {
        this.box = box;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public InquiryImageInfo getMainImage() {
        return mainImage;
    }

    public void setMainImage(InquiryImageInfo mainImage) {
        this.mainImage = mainImage;
    }

    public String getSelfSupport() {
        return selfSupport;
    }

    public void setSelfSupport(String selfSupport) {
        this.selfSupport = selfSupport;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public double getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(double minPrice) {
        this.minPrice = minPrice;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public Interaction getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(Interaction detailUrl) {
        this.detailUrl = detailUrl;
    }

    public double getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(double maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getSupportReserved() {
        return supportReserved;
    }

    public void setSupportReserved(String supportReserved) {
        this.supportReserved = supportReserved;
    }

    public String getBusinessHours() {
        return businessHours;
    }

    public void setBusinessHours(String businessHours) {
        this.businessHours = businessHours;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public String getShopCategory() {
        return shopCategory;
    }

    public void setShopCategory(String shopCategory) {
        this.shopCategory = shopCategory;
    }

    public String getSupportTakeout() {
        return supportTakeout;
    }

    public void setSupportTakeout(String supportTakeout) {
        this.supportTakeout = supportTakeout;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getAveragePrice() {
        return averagePrice;
    }

    public void setAveragePrice(String averagePrice) {
        this.averagePrice = averagePrice;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public double getWmPoiScore() {
        return wmPoiScore;
    }

    public void setWmPoiScore(double wmPoiScore) {
        this.wmPoiScore = wmPoiScore;
    }

    public AbilityCardDisplay getDataSource() {
        return dataSource;
    }

    public void setDataSource(AbilityCardDisplay dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Android reads this static CREATOR field to rebuild ContentDef objects from a Parcel.
     * newArray only allocates an array of the requested size filled with nulls.
     */
    public static final Creator<ContentDef> CREATOR = new Creator<ContentDef>() {
        @Override
        public ContentDef createFromParcel(Parcel in) {
            return new ContentDef(in);
        }

        @Override
        public ContentDef[] newArray(int size) {
            return new ContentDef[size];
        }
    };

    public ContentDef() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. The order is brief, image,
     * link, name, type and profession, then the priced-item fields, contentItems, and the later
     * groups, ending with wmPoiScore and dataSource. contentItems is rebuilt with
     * createTypedArrayList and ContentItems.CREATOR; a null list written by writeTypedList reads
     * back as null. Adding, removing or moving a field on one side only shifts every later read,
     * so values land in the wrong fields or the read fails.
     */
    protected ContentDef(Parcel in) {
        brief = in.readString();
        // readSerializable returns the stored object, or null if null was written. The cast holds
        // only while writeToParcel writes an InquiryImageInfo at this same position.
        image = (InquiryImageInfo) in.readSerializable();
        link = (Interaction) in.readSerializable();
        name = in.readString();
        type = in.readString();
        profession = in.readString();

        /** sports  **/
        priceUnit = in.readString();
        mainImage = (InquiryImageInfo) in.readSerializable();
        selfSupport = in.readString();
        provider = in.readString();
        // similarity is read here, after provider, not next to profession where it is declared,
        // because writeToParcel writes it at this point.
        similarity = in.readDouble();
        minPrice = in.readDouble();
        // box follows minPrice in the stream even though its declaration sits with the shared
        // fields.
        box = in.readString();

        /** weddings start **/
        storeName = in.readString();
        detailUrl = (Interaction) in.readSerializable();
        maxPrice = in.readDouble();
        storeId = in.readString();

        /** weddings end */

        contentItems = in.createTypedArrayList(ContentItems.CREATOR);

        /** beauty **/
        area = in.readString();
        supportReserved = in.readString();
        businessHours = in.readString();

        /** movie **/
        recommend = in.readString();
        shopCategory = in.readString();

        /** knows start **/
        supportTakeout = in.readString();
        location = (Location) in.readSerializable();

        /** knows end  **/

        averagePrice = in.readString();
        shopId = in.readString();

        // wmPoiScore and dataSource are the last two values on both sides. A new field must take
        // the same position in this constructor and in writeToParcel, for example right after
        // dataSource.
        wmPoiScore = in.readDouble();
        dataSource = (AbilityCardDisplay) in.readSerializable();
    }

    /**
     * flags is ignored, and every field is written unconditionally. The sequence of calls below is
     * the layout the Parcel constructor depends on.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(brief);
        dest.writeSerializable(image);

        dest.writeSerializable(link);
        dest.writeString(name);

        dest.writeString(type);
        dest.writeString(profession);

        /** sports start **/
        dest.writeString(priceUnit);
        dest.writeSerializable(mainImage);

        dest.writeString(selfSupport);
        dest.writeString(provider);

        // similarity and minPrice are two doubles written back to back. If the reader swapped
        // them, a similarity of 0.9 and a minPrice of 120.0 would come back exchanged with no
        // error raised.
        dest.writeDouble(similarity);
        dest.writeDouble(minPrice);
        dest.writeString(box);

        /** weddings start **/
        dest.writeString(storeName);
        dest.writeSerializable(detailUrl);
        dest.writeDouble(maxPrice);
        dest.writeString(storeId);

        /** weddings end **/
        dest.writeTypedList(contentItems);

        /**beauty **/
        dest.writeString(area);
        // supportReserved and businessHours follow area, which comes right after the typed
        // contentItems list. The list length written first lets the reader find where area starts.
        dest.writeString(supportReserved);
        dest.writeString(businessHours);

        /** movie **/
        dest.writeString(recommend);
        dest.writeString(shopCategory);

        /** knows start **/
        dest.writeString(supportTakeout);//是否支持外卖
        dest.writeSerializable(location);//地址

        /** knows end  **/
        dest.writeString(averagePrice);
        dest.writeString(shopId);

        dest.writeDouble(wmPoiScore);
        dest.writeSerializable(dataSource);
    }

    /**
     * Returns 0 because no field is a file descriptor, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
