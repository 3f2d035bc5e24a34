/*
 * Shows a post's images as square thumbnails in a custom ViewGroup. setImagesData replaces the
 * children with one ImageView per name, up to nine, and starts each image load. onMeasure and
 * onLayout then work out the column count and cell size from the child count alone, so all three
 * must agree on it. Tapping a thumbnail starts PhotoGridViewViewPagerActivity with the names and
 * the tapped position.
 */
package com.eltefen.yztz.tznjiaoshi.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eltefen.yztz.tznjiaoshi.TznjsApplication;
import com.eltefen.yztz.tznjiaoshi.yulan.PhotoGridViewViewPagerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The photos of one class album post: up to nine thumbnails in rows of three (two for four
 * photos, one larger for a single photo). A tap opens the viewer at the tapped photo.
 */
public class NineGridlayout extends ViewGroup {
    /**
     * Each name is appended to this prefix; the viewer activity builds its URLs with the same
     * literal prefix.
     */
    private static final String IMAGE_URL = "http://203.0.113.10/ywtznimg/smallImage/";
    private final int gap;

    public NineGridlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp converted to pixels and truncated, so at density 2.0 the gap is 8 px.
        gap = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    /** names: the server's image names of the post */
    public void setImagesData(final List<String> names) {
        // Clears the thumbnails of an earlier call, so a reused view shows only the new post.
        removeAllViews();
        for (int i = 0; i < names.size() && i < 9; i++) {
            final int index = i;
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setBackgroundColor(0xFFDDDDDD);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), PhotoGridViewViewPagerActivity.class);
                    // The viewer gets every name, including any past the ninth, along with the
                    // index of the tapped thumbnail.
                    intent.putExtra("image_urls", names.toArray(new String[0]));
                    intent.putExtra("image_index", index);
                    getContext().startActivity(intent);
                }
            });
            addView(iv);
            ImageLoader.getInstance().displayImage(IMAGE_URL + names.get(i), iv, TznjsApplication.options);
        }
        requestLayout();
    }

    private int columns() {
        int n = getChildCount();
        // One photo gets one column and four get a 2 by 2 block; any other count, 0 included, gets
        // three columns.
        return n == 1 ? 1 : n == 4 ? 2 : 3;
    }

    private int cell(int width) {
        // Three cells and two gaps fill the width. At width 300 and gap 8, third = (300 - 16) / 3
        // = 94, and a single photo gets 2 * 94 + 8 = 196, the span of two cells and their gap.
        int third = (width - 2 * gap) / 3;
        return getChildCount() == 1 ? 2 * third + gap : third;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int n = getChildCount();
        int cell = cell(width);
        // Ceiling division: 7 photos in 3 columns give (7 + 2) / 3 = 3 rows, and 0 photos give 0
        // rows.
        int rows = (n + columns() - 1) / columns();
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < n; i++) getChildAt(i).measure(spec, spec);
        // The height is the rows of cells plus the gaps between them, or 0 when empty; 3 rows of
        // 94 with gap 8 give 298.
        setMeasuredDimension(width, n == 0 ? 0 : rows * cell + (rows - 1) * gap);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cell(r - l);
        int columns = columns();
        for (int i = 0; i < getChildCount(); i++) {
            // Children are placed row by row, so with four photos in two columns the third column
            // stays empty.
            int left = (i % columns) * (cell + gap), top = (i / columns) * (cell + gap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
