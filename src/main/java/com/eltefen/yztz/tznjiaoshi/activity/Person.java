/*
 * Object whose hash code is the fixed value given to its constructor.
 */
package com.eltefen.yztz.tznjiaoshi.activity;

public class Person {
    int hashValue;
    public Person(int hashValue){
        this.hashValue=hashValue;
    }
    @Override
    public int hashCode() {
        return hashValue;
    }
}
