// Stand-in for com.lzy.imagepicker.view.CropImageView (the lzy ImagePicker photo picker, not
// served by any registry): only the crop frame's shape is named by the app, which never crops.
package com.lzy.imagepicker.view;

public class CropImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }
}
