/*
 * Holds one contact as a nullable Long id plus name, phone and url strings, all set by the
 * constructor and exposed through getters and setters.
 */
package com.eltefen.yztz.tznjiaoshi.db;

/**
 * 本地保存的通讯录联系人：姓名、电话和头像文件名（url，位于 ywtznimg/smallImage/ 下），供联系人搜索使用。
 */
public class Tongxunlu {

    /**
     * A Long object, so unlike a primitive long the id may be null.
     */
    private Long id;
    private String name;
    private String phone;
    private String url;

    public Tongxunlu(Long id, String name, String phone, String url) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.url = url;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
