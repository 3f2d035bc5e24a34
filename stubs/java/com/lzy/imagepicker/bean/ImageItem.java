// Stand-in for com.lzy.imagepicker.bean.ImageItem (the lzy ImagePicker photo picker, not served
// by any registry): one picked image file. isYuantu ("original image") is set when the user ticks
// "original" in the picker; the app then uploads the file as it is instead of a scaled copy.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
    public boolean isYuantu;
}
