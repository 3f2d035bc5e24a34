// Stand-in for com.lzy.imagepicker.ui.ImageGridActivity (the lzy ImagePicker photo picker, not
// served by any registry). Shows the image files of the device's pictures folder (Pictures under
// external storage, subfolders included), newest first; a tap ticks or unticks one, up to
// ImagePicker's select limit, and "done" returns the ticked ones (with isYuantu from the "original"
// box) as RESULT_CODE_ITEMS. With the "TAKE" extra it opens the device's camera app instead, with
// a new file in that folder as its output (through the app's FileProvider), and returns that file
// when a camera app answers and writes it.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.eltefen.yztz.tznjiaoshi.R;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The library's grid finds images through the MediaStore across all folders. This stub only walks
 * the files under the Pictures folder.
 */
public class ImageGridActivity extends Activity {
    public static final String EXTRAS_TAKE_PICKERS = "TAKE";
    private static final int REQUEST_CAMERA = 1;

    private final List<File> files = new ArrayList<>();
    /**
     * Ticked files live only in this activity and start empty each time it opens. The library
     * keeps the selection in ImagePicker's shared selected-image list across its screens.
     */
    private final ArrayList<File> chosen = new ArrayList<>();
    private File photo;
    private Button doneButton;
    private CheckBox yuantuBox;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(EXTRAS_TAKE_PICKERS, false)) {
            takePhoto();
            return;
        }
        setContentView(R.layout.imagepicker_activity_grid);
        findViewById(R.id.imagepicker_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        doneButton = (Button) findViewById(R.id.imagepicker_done);
        yuantuBox = (CheckBox) findViewById(R.id.imagepicker_yuantu);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ImageItem> items = new ArrayList<>();
                for (File file : chosen) {
                    ImageItem item = new ImageItem();
                    item.path = file.getAbsolutePath();
                    item.isYuantu = yuantuBox.isChecked();
                    items.add(item);
                }
                returnItems(items);
            }
        });
        addImages(picturesDir());
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        GridView grid = (GridView) findViewById(R.id.imagepicker_grid);
        grid.setEmptyView(findViewById(R.id.imagepicker_empty));
        adapter = new GridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = files.get(position);
                int limit = ImagePicker.getInstance().getSelectLimit();
                if (chosen.contains(file)) {
                    chosen.remove(file);
                } else if (chosen.size() >= limit) {
                    Toast.makeText(ImageGridActivity.this, getString(R.string.imagepicker_zuiduo, limit), Toast.LENGTH_SHORT).show();
                } else {
                    chosen.add(file);
                }
                showChosen();
            }
        });
        showChosen();
    }

    /** The device's pictures folder (on a device, the same as the public Pictures directory). */
    private static File picturesDir() {
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
    }

    private void addImages(File dir) {
        File[] list = dir.listFiles();
        if (list == null) {
            return;
        }
        for (File file : list) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                addImages(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".gif") || name.endsWith(".webp") || name.endsWith(".bmp")) {
                files.add(file);
            }
        }
    }

    private void showChosen() {
        doneButton.setEnabled(!chosen.isEmpty());
        doneButton.setText(getString(R.string.imagepicker_wancheng, chosen.size(), ImagePicker.getInstance().getSelectLimit()));
        adapter.notifyDataSetChanged();
    }

    private void takePhoto() {
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (camera.resolveActivity(getPackageManager()) == null) {
            finish();
            return;
        }
        File dir = picturesDir();
        dir.mkdirs();
        photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", photo);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(camera, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        if (resultCode == RESULT_OK && photo.length() > 0) {
            ImageItem item = new ImageItem();
            item.path = photo.getAbsolutePath();
            ArrayList<ImageItem> items = new ArrayList<>();
            items.add(item);
            returnItems(items);
        } else {
            photo.delete();
            finish();
        }
    }

    private void returnItems(ArrayList<ImageItem> items) {
        Intent result = new Intent();
        result.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items);
        setResult(ImagePicker.RESULT_CODE_ITEMS, result);
        finish();
    }

    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.imagepicker_item_grid, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.imagepicker_image);
            CheckBox check = (CheckBox) convertView.findViewById(R.id.imagepicker_check);
            File file = files.get(position);
            check.setChecked(chosen.contains(file));
            ImagePicker.getInstance().getImageLoader().displayImage(ImageGridActivity.this, file.getAbsolutePath(), image, 0, 0);
            return convertView;
        }
    }
}
