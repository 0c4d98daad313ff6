/*
 * Carries one advertised product between the SDK's components: identifiers, text, price, image
 * URLs, impression and cpc counts, and decoded bitmaps. The constructors fill different subsets of
 * the fields and leave the rest null or zero, and setters can fill them later. As a Parcelable,
 * writeToParcel and the Parcel constructor handle eighteen fields in one fixed order. seqKeyword,
 * seqUrl, targetingSequence and the three bitmaps are never written, so a copy rebuilt from a
 * parcel has them at zero or null.
 */
package com.fennera.sdk;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.fennera.manager.LogPrint;

public class ProductModel implements Parcelable {

    private int seq;
    private String date;
    private int seqKeyword;
    private int seqUrl;
    private String keyword;
    private String url;
    private String title;
    /**
     * Kept as text; RotationFragment hides the price view when this is exactly "0".
     */
    private String price;
    private String bannerPhotoURL;
    private String logoPhotoURL;
    private String logoPhotoURL2;
    private String siteCode;
    private String content;
    private String id; //프로덕트 아이디
    /**
     * impression and cpc are plain ints carried through the parcel; this class only stores them.
     */
    private int impression;
    private int cpc;
    /**
     * productCode and pcode are separate fields, each with its own accessors and parcel slot.
     */
    private String productCode;
    private String pcode;

    /**
     * Passed to TargetingUtils.isTargetingProductType by RotationFragment to choose between the
     * product card and the plain banner image.
     */
    private String gubun;
    /**
     * Has a getter but no setter; only the thirteen-argument constructor and the Parcel
     * constructor assign it.
     */
    private String category;

    /**
     * Only set and read through its accessors; not included in the parcel.
     */
    private String targetingSequence;

    /**
     * Held in memory only and not parcelled; RotationFragment draws bitmapPhoto and bitmapLogo2
     * and skips any that are null.
     */
    private Bitmap bitmapLogo1;
    private Bitmap bitmapLogo2;
    private Bitmap bitmapPhoto;

    /**
     * Logs a fixed subset of fields under their names, then a separator line; date, keyword, id,
     * the counters, productCode and gubun are left out.
     */
    public void print() {

        LogPrint.d("seq",seq);
        LogPrint.d("seqKeyword",seqKeyword);
        LogPrint.d("seqUrl",seqUrl);
        LogPrint.d("url",url);
        LogPrint.d("title",title);
        LogPrint.d("siteCode",siteCode);
        LogPrint.d("content",content);
        LogPrint.d("price",price);
        LogPrint.d("pcode",pcode);

        LogPrint.d("bannerPhotoURL",bannerPhotoURL);
        LogPrint.d("logoPhotoURL",logoPhotoURL);
        LogPrint.d("logoPhotoURL2",logoPhotoURL2);

        LogPrint.d("category",category);

        LogPrint.line();
    }

    public ProductModel() {

    }

    /**
     * Fills only seq, keyword and date; every other field stays null or zero.
     */
    public ProductModel(int seq, String keyword,String date) {
        this.seq = seq;
        this.keyword = keyword;
        this.date = date;
    }

    /**
     * Fills seq, url, id, pcode and date.
     */
    public ProductModel(int seq, String url,String id,String pcode,String date) {
        this.seq = seq;
        this.url = url;
        this.id = id;
        this.pcode = pcode;
        this.date = date;
    }

    /**
     * Sets the banner fields and counters but leaves id, siteCode, pcode and category null.
     */
    public ProductModel(int seq, String url,String title,String price,String bannerPhotoURL,int impression,int cpc,String productCode,String date) {
        this.seq = seq;
        this.url = url;
        this.title = title;
        this.price = price;
        this.bannerPhotoURL = bannerPhotoURL;
        this.date = date;
        this.impression = impression;
        this.cpc = cpc;
        this.productCode = productCode;
    }

    /**
     * Only constructor that sets category; content, both logo URLs, keyword and gubun stay null.
     */
    public ProductModel(int seq, String url,String id,String siteCode,String pcode,String title,String price,String bannerPhotoURL,int impression,int cpc,String productCode, String date, String category) {
        super();
        this.seq = seq;
        this.url = url;
        this.title = title;
        this.price = price;
        this.id = id;
        this.siteCode = siteCode;
        this.pcode = pcode;
        this.bannerPhotoURL = bannerPhotoURL;
        this.date = date;
        this.impression = impression;
        this.cpc = cpc;
        this.productCode = productCode;
        this.category = category;
    }

    /**
     * Sets every parcelled field except category, which stays null; the argument order differs
     * from the field order, with siteCode after title and logoPhotoURL2 last.
     */
    public ProductModel(int seq,String url, String title, String siteCode, String content, String price,
                        String pcode,
                        String bannerPhotoURL,String logoPhotoURL,String id,int impression,int cpc,
                        String productCode,String keyword,String gubun,String date,String logoPhotoURL2) {
        super();
        this.seq = seq;
        this.url = url;
        this.title = title;
        this.siteCode = siteCode;
        this.content = content;
        this.price = price;
        this.pcode = pcode;

        this.bannerPhotoURL = bannerPhotoURL;
        this.logoPhotoURL = logoPhotoURL;
        this.id = id;
        this.impression = impression;
        this.cpc = cpc;
        this.productCode = productCode;
        this.keyword = keyword;
        this.gubun = gubun;
        this.date = date;
        this.logoPhotoURL2 = logoPhotoURL2;
    }
    /**
     * A null source leaves all fields at their defaults.
     */
    public ProductModel(Parcel source) {
        super();
        if(source == null) {
            return;
        }

        // Reads follow exactly the order writeToParcel writes, since parcel values are read by
        // position; changing one side without the other shifts every later value.
        this.seq = source.readInt();
        this.url = source.readString();
        this.title = source.readString();
        this.siteCode = source.readString();
        this.content = source.readString();
        this.price = source.readString();
        this.pcode = source.readString();
        this.bannerPhotoURL = source.readString();
        this.logoPhotoURL = source.readString();

        this.logoPhotoURL2 = source.readString();
        this.id = source.readString();
        this.impression = source.readInt();
        this.cpc = source.readInt();
        this.productCode = source.readString();
        this.keyword = source.readString();
        this.gubun = source.readString();
        this.date = source.readString();

        this.category = source.readString();

    }

    /**
     * Android rebuilds instances through this public static CREATOR field, so its name and type
     * must stay as they are.
     */
    public static final Creator<ProductModel> CREATOR = new Creator<ProductModel>() {
        @Override
        public ProductModel createFromParcel(Parcel source) {
            return new ProductModel(source);
        }

        @Override
        public ProductModel[] newArray(int size) {
            return new ProductModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination writes nothing and returns.
        if(dest == null) {
            return;
        }

        // This order is the layout shared with the Parcel constructor; a new field has to be added
        // in both places at the same position.
        dest.writeInt(this.seq);
        dest.writeString(this.url);
        dest.writeString(this.title);
        dest.writeString(this.siteCode);
        dest.writeString(this.content);
        dest.writeString(this.price);
        dest.writeString(this.pcode);

        dest.writeString(this.bannerPhotoURL);
        dest.writeString(this.logoPhotoURL);

        dest.writeString(this.logoPhotoURL2);
        dest.writeString(this.id);
        dest.writeInt(this.impression);
        dest.writeInt(this.cpc);
        dest.writeString(this.productCode);
        dest.writeString(this.keyword);
        dest.writeString(this.gubun);
        dest.writeString(this.date);
        dest.writeString(this.category);
    }

    public String getTargetingSequence() {

        return targetingSequence;
    }

    public void setTargetingSequence(String targetingSequence) {

        this.targetingSequence = targetingSequence;
    }

    public Bitmap getBitmapLogo1() {

        return bitmapLogo1;
    }

    public void setBitmapLogo1(Bitmap bitmapLogo1) {

        this.bitmapLogo1 = bitmapLogo1;
    }

    public Bitmap getBitmapLogo2() {

        return bitmapLogo2;
    }

    public void setBitmapLogo2(Bitmap bitmapLogo2) {

        this.bitmapLogo2 = bitmapLogo2;
    }

    public Bitmap getBitmapPhoto() {

        return bitmapPhoto;
    }

    public void setBitmapPhoto(Bitmap bitmapPhoto) {

        this.bitmapPhoto = bitmapPhoto;
    }

    public String getGubun() {

        return gubun;
    }

    public void setGubun(String gubun) {

        this.gubun = gubun;
    }

    public String getSiteCode() {

        return siteCode;
    }

    public void setSiteCode(String siteCode) {

        this.siteCode = siteCode;
    }

    public String getContent() {

        return content;
    }

    public void setContent(String content) {

        this.content = content;
    }

    public String getLogoPhotoURL() {

        return logoPhotoURL;
    }

    public void setLogoPhotoURL(String logoPhotoURL) {

        this.logoPhotoURL = logoPhotoURL;
    }

    public String getKeyword() {

        return keyword;
    }

    public void setKeyword(String keyword) {

        this.keyword = keyword;

    }

    public String getId() {

        return id;
    }

    public void setId(String id) {

        this.id = id;
    }

    public String getPcode() {

        return pcode;
    }

    public void setPcode(String pcode) {

        this.pcode = pcode;
    }

    public String getProductCode() {

        return productCode;
    }

    public void setProductCode(String productCode) {

        this.productCode = productCode;
    }

    public int getCpc() {

        return cpc;
    }

    public void setCpc(int cpc) {

        this.cpc = cpc;
    }

    public int getImpression() {

        return impression;
    }

    public void setImpression(int impression) {

        this.impression = impression;
    }

    public int getSeq() {

        return seq;
    }

    public void setSeq(int seq) {

        this.seq = seq;
    }

    /**
     * The parameter is named seq but sets seqKeyword, which is not parcelled.
     */
    public void setSeqKeyword(int seq) {

        this.seqKeyword = seq;
    }

    public int getSeqKeyword() {

        return this.seqKeyword;
    }

    /**
     * Sets seqUrl, which is also left out of the parcel.
     */
    public void setSeqUrl(int seq) {

        this.seqUrl = seq;
    }

    public int getSeqUrl() {

        return this.seqUrl;
    }

    public String getUrl() {

        return url;
    }

    public void setUrl(String url) {

        this.url = url;
    }

    public String getTitle() {

        return title;
    }

    public void setTitle(String title) {

        this.title = title;
    }

    public String getPrice() {

        return price;
    }

    public void setPrice(String price) {

        this.price = price;
    }

    public String getBannerPhotoURL() {

        return bannerPhotoURL;
    }

    public void setBannerPhotoURL(String bannerPhotoURL) {

        this.bannerPhotoURL = bannerPhotoURL;
    }

    public String getDate() {

        return date;
    }

    public void setDate(String date) {

        this.date = date;

    }

    public String getCategory() {

        return this.category;
    }

    public String getLogoPhotoURL2() {

        return logoPhotoURL2;
    }

    public void setLogoPhotoURL2(String logoPhotoURL2) {

        this.logoPhotoURL2 = logoPhotoURL2;
    }
}
