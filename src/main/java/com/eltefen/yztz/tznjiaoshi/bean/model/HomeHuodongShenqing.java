package com.eltefen.yztz.tznjiaoshi.bean.model;

/**
 * One item row of an activity request (物品明细): its name and quantity as typed.
 */
public class HomeHuodongShenqing {
    private String name;
    private String number;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
