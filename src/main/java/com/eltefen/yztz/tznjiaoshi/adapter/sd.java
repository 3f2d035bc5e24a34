/*
 * Declares an empty public class sd with no fields or methods.
 */
package com.eltefen.yztz.tznjiaoshi.adapter;

public class sd {
}
