/*
 * Carries one person record (image, name, phone, role, id, organisation) that can be passed
 * through an Android Parcel. Identity is defined by tznteacher_id alone: equals and hashCode both
 * ignore every other field, so hashed collections treat records with the same id as duplicates.
 * writeToParcel and the Parcel constructor move the seven fields in one fixed order, and CREATOR
 * uses that constructor to rebuild instances.
 */
package com.eltefen.yztz.tznjiaoshi.bean.model.Home;

import android.os.Parcel;
import android.os.Parcelable;

public class RibaoFSRBean implements Parcelable {
    private String headimg;
    private String tznteacher_name;
    private String phone;
    private String role_name;
    private String tznteacher_id;
    private String organ_name;
    private String organid;

    /**
     * Derived only from tznteacher_id, which keeps it consistent with equals; a null id gives
     * 74313, and an id of "7" gives 74313 + 55 = 74368. Changing the id of a bean already stored
     * in a HashSet or HashMap leaves it in the wrong bucket.
     */
    @Override
    public int hashCode() {
        return 74313 + ((tznteacher_id == null) ? 0 : tznteacher_id.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The getClass comparison means a subclass instance never equals a plain RibaoFSRBean,
        // even when both share the same id.
        if (getClass() != obj.getClass())
            return false;
        RibaoFSRBean other = (RibaoFSRBean) obj;
        // Two null ids count as equal, so any two beans without an id match each other regardless
        // of name or phone.
        if (tznteacher_id == null) {
            if (other.tznteacher_id != null)
                return false;
        } else if (!tznteacher_id.equals(other.tznteacher_id))
            return false;
        return true;
    }


    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getTznteacher_name() {
        return tznteacher_name;
    }

    public void setTznteacher_name(String tznteacher_name) {
        this.tznteacher_name = tznteacher_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getTznteacher_id() {
        return tznteacher_id;
    }

    public void setTznteacher_id(String tznteacher_id) {
        this.tznteacher_id = tznteacher_id;
    }

    public String getOrgan_name() {
        return organ_name;
    }

    public void setOrgan_name(String organ_name) {
        this.organ_name = organ_name;
    }

    public String getOrganid() {
        return organid;
    }

    public void setOrganid(String organid) {
        this.organid = organid;
    }

    /**
     * Returning 0 declares that the parcel contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order has to match the read order in the Parcel constructor exactly; swapping any
     * two lines silently puts values into the wrong fields on the receiving side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.headimg);
        dest.writeString(this.tznteacher_name);
        dest.writeString(this.phone);
        dest.writeString(this.role_name);
        dest.writeString(this.tznteacher_id);
        dest.writeString(this.organ_name);
        dest.writeString(this.organid);
    }

    public RibaoFSRBean() {
    }

    protected RibaoFSRBean(Parcel in) {
        this.headimg = in.readString();
        this.tznteacher_name = in.readString();
        this.phone = in.readString();
        this.role_name = in.readString();
        this.tznteacher_id = in.readString();
        this.organ_name = in.readString();
        this.organid = in.readString();
    }

    /**
     * Android looks for this static field by name when unmarshalling the type, and each instance
     * it creates comes from the Parcel constructor.
     */
    public static final Parcelable.Creator<RibaoFSRBean> CREATOR = new Parcelable.Creator<RibaoFSRBean>() {
        @Override
        public RibaoFSRBean createFromParcel(Parcel source) {
            return new RibaoFSRBean(source);
        }

        @Override
        public RibaoFSRBean[] newArray(int size) {
            return new RibaoFSRBean[size];
        }
    };
}
