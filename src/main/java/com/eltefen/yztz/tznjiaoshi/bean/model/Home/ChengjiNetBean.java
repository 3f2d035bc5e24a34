package com.eltefen.yztz.tznjiaoshi.bean.model.Home;

import android.os.Parcel;
import android.os.Parcelable;

import com.eltefen.yztz.tznjiaoshi.db.BaseStudent;

/**
 * One child's result of one test item (messageId 10242). A blank result means not measured; the
 * reason then says why.
 */
public class ChengjiNetBean implements Parcelable, BaseStudent {
    private String name;
    private String result;
    private String reason;

    public String getName() {
        return name;
    }

    public String getResult() {
        return result;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public String fanhuiName() {
        return name;
    }

    /**
     * "" for a child without a result, so that the sorts never compare null.
     */
    @Override
    public String fanhuiChengji() {
        return result == null ? "" : result;
    }

    protected ChengjiNetBean(Parcel in) {
        name = in.readString();
        result = in.readString();
        reason = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(result);
        dest.writeString(reason);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChengjiNetBean> CREATOR = new Creator<ChengjiNetBean>() {
        @Override
        public ChengjiNetBean createFromParcel(Parcel in) {
            return new ChengjiNetBean(in);
        }

        @Override
        public ChengjiNetBean[] newArray(int size) {
            return new ChengjiNetBean[size];
        }
    };
}
