/*
 * Keeps its own copy of the chosen images in mData. While there is room left, it adds one extra
 * empty ImageItem at the end to stand for the add tile, and isAdded records whether that tile is
 * present. setImages rebuilds both, getImages strips the tile again, and each view holder
 * remembers the position it was bound to so a click can report it.
 */
package com.eltefen.yztz.tznjiaoshi.adapter.home;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.eltefen.yztz.tznjiaoshi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of chosen images on a form. While fewer than maxImgCount are chosen, an "add" tile
 * follows them; a click reports the image's position, or -1 for the add tile.
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.SelectedPicViewHolder> {
    private Activity mContext;
    private List<ImageItem> mData;
    private int maxImgCount;
    private boolean isAdded;
    private OnRecyclerViewItemClickListener listener;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public ImagePickerAdapter(Activity mContext, List<ImageItem> data, int maxImgCount) {
        this.mContext = mContext;
        // maxImgCount is set before setImages, because setImages compares the image count against
        // it.
        this.maxImgCount = maxImgCount;
        setImages(data);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public void setImages(List<ImageItem> data) {
        mData = new ArrayList<>(data);
        // getItemCount reads the copy before the tile is added. With maxImgCount 9, three images
        // give 3 < 9, so a tile is appended and the grid shows 4 cells; nine images give no tile.
        isAdded = getItemCount() < maxImgCount;
        if (isAdded) {
            mData.add(new ImageItem());
        }
        notifyDataSetChanged();
    }

    /** The chosen images, without the add tile. */
    public List<ImageItem> getImages() {
        // Works on a copy, so removing the tile leaves the adapter's own list intact.
        ArrayList<ImageItem> images = new ArrayList<>(mData);
        if (isAdded) {
            images.remove(images.size() - 1);
        }
        return images;
    }

    @Override
    public SelectedPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedPicViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectedPicViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class SelectedPicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iv_img;
        private int clickPosition;

        public SelectedPicViewHolder(View itemView) {
            super(itemView);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
        }

        public void bind(int position) {
            itemView.setOnClickListener(this);
            if (isAdded && position == getItemCount() - 1) {
                // Clears any Glide request still tied to the recycled view, so a late image load
                // cannot cover the add icon.
                Glide.clear(iv_img);
                iv_img.setImageResource(R.drawable.selector_image_add);
                clickPosition = -1;
            } else {
                ImagePicker.getInstance().getImageLoader().displayImage(mContext, mData.get(position).path, iv_img, 0, 0);
                // clickPosition is fixed at bind time, and it is the value onClick passes to the
                // listener.
                clickPosition = position;
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, clickPosition);
            }
        }
    }
}
