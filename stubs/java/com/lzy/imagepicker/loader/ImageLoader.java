// Stand-in for com.lzy.imagepicker.loader.ImageLoader (the lzy ImagePicker photo picker, not
// served by any registry): the image loader the app hands the picker; the picker's screens and
// the app's picked-image grids draw the local image files through it.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {

    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
