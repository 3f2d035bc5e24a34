/*
 * Sends debug text to System.out, gated by the constant lock so all printing can be switched off
 * in one place.
 */
package com.eltefen.yztz.tznjiaoshi.utils;

public class PrintUtils {
    public static final boolean lock = true;              //                	信号量
    
    /**
     * 功能：打印简化符
     * @param _CONTENT
     */
    public static void printl(String _CONTENT)
    {
        if(lock == true){
            System.out.println(_CONTENT);
        }
    }
}
