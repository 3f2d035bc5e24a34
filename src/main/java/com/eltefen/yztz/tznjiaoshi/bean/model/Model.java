package com.eltefen.yztz.tznjiaoshi.bean.model;

/**
 * One cell of BanjiexueshengView's paged grid: a name and its icon resource (0 when none).
 */
public class Model {
    private String name;
    private int iconRes;

    public Model(String name, int iconRes) {
        this.name = name;
        this.iconRes = iconRes;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }
}
