/*
 * Parcelable advertisement record with an id, title, description, link, image and an int type.
 * toString puts each field on its own line, and writeToParcel and CREATOR move the fields through
 * a Parcel in one fixed order.
 */
package wxsh.cardmanager.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Advs implements Parcelable {
    /**
     * Type constants 1, 2 and 3 are declared next to adv_type, but nothing in this class compares
     * adv_type with them.
     */
    public static final int ADVS_TYPE_CARDPARK=1;
    public static final int ADVS_TYPE_MEG=2;
    public static final int ADVS_TYPE_CARD=3;
    private  long id;
    private  String adv_title;
    private  String adv_desc;
    private  String adv_link;
    private  String adv_img;
    private  int adv_type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAdv_title() {
        return adv_title;
    }

    public void setAdv_title(String adv_title) {
        this.adv_title = adv_title;
    }

    public String getAdv_desc() {
        return adv_desc;
    }

    public void setAdv_desc(String adv_desc) {
        this.adv_desc = adv_desc;
    }

    public String getAdv_link() {
        return adv_link;
    }

    public void setAdv_link(String adv_link) {
        this.adv_link = adv_link;
    }

    public String getAdv_img() {
        return adv_img;
    }

    public void setAdv_img(String adv_img) {
        this.adv_img = adv_img;
    }

    public int getAdv_type() {
        return adv_type;
    }

    public void setAdv_type(int adv_type) {
        this.adv_type = adv_type;
    }

    @Override
    public String toString() {
        // StringBuffer appends a null field as the text null, so toString works on a partly filled
        // object.
        StringBuffer buffer=new StringBuffer();
        buffer.append("").append(id).append("\n");
        buffer.append("").append(adv_title).append("\n");
        buffer.append("").append(adv_desc).append("\n");
        buffer.append("").append(adv_link).append("\n");
        buffer.append("").append(adv_img).append("\n");
        buffer.append("").append(adv_type).append("\n");
        return buffer.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(adv_title);
        dest.writeString(adv_desc);
        dest.writeString(adv_link);
        dest.writeString(adv_img);
        dest.writeInt(adv_type);
    }
    /**
     * Rebuilds an Advs by calling each setter in the order writeToParcel wrote the fields.
     */
    public static Creator<Advs> CREATOR = new Creator<Advs>() {
        @Override
        public Advs createFromParcel(Parcel source) {
            Advs ad = new Advs();
            ad.setId(source.readLong());
            ad.setAdv_title(source.readString());
            ad.setAdv_desc(source.readString());
            ad.setAdv_link(source.readString());
            ad.setAdv_img(source.readString());
            ad.setAdv_type(source.readInt());
            return ad;
        }

        @Override
        public Advs[] newArray(int size) {
            return new Advs[size];
        }
    };
}
