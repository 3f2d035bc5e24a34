/*
 * Subclass of Person whose constructor only forwards d to Person's constructor.
 */
package com.eltefen.yztz.tznjiaoshi.activity;

public class Teacher extends Person{
    int dd;

    public Teacher(int d) {
        super(d);
    }
}
