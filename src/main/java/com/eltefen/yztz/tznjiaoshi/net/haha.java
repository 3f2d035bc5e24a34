/*
 * Declares the public class haha with no fields or methods.
 */
package com.eltefen.yztz.tznjiaoshi.net;

public class haha {

}
