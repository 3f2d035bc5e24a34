/*
 * An empty Parcelable with no fields: it writes nothing to a parcel and reads nothing back.
 * Passing a list of these through a Bundle therefore keeps only how many there are and their
 * positions.
 */
package com.eltefen.yztz.tznjiaoshi.bean.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 日报发送对象选择中的一名员工（列表只按位置勾选，不读取其内容）。
 */
public class HomeRibaoFasongxuanzeYuangong implements Parcelable {

    public HomeRibaoFasongxuanzeYuangong() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<HomeRibaoFasongxuanzeYuangong> CREATOR = new Parcelable.Creator<HomeRibaoFasongxuanzeYuangong>() {
        @Override
        public HomeRibaoFasongxuanzeYuangong createFromParcel(Parcel source) {
            // Returns a fresh instance without reading the parcel, which matches the empty
            // writeToParcel; a new field would need both sides changed in the same order.
            return new HomeRibaoFasongxuanzeYuangong();
        }

        @Override
        public HomeRibaoFasongxuanzeYuangong[] newArray(int size) {
            return new HomeRibaoFasongxuanzeYuangong[size];
        }
    };
}
