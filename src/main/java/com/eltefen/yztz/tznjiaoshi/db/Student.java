/*
 * Holds a nullable Long id and a name, set by the constructor and then read or changed through
 * plain getters and setters.
 */
package com.eltefen.yztz.tznjiaoshi.db;

/**
 * 学生表的一行（id 和姓名）。DaoSession 登记了这张表，但应用里没有读写它的地方。
 */
public class Student {

    private Long id;
    private String name;

    public Student(Long id, String name) {
        this.id = id;
        this.name = name;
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
}
