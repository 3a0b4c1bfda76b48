/*
 * Stand-in for the Matisse image picker (com.zhihu.matisse), which no registry serves. It lists
 * the picture files under external storage's DCIM and Pictures folders, newest first; the camera
 * (a device) is not rebuilt.
 */
package com.zhihu.matisse.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MatisseActivity extends AppCompatActivity {
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_RESULT_ITEMS = "item_list";
    private static final int SPAN = 3;

    private final SelectionSpec mSpec = SelectionSpec.getInstance();
    private final List<File> mFiles = new ArrayList<>();
    private final ArrayList<File> mSelected = new ArrayList<>();
    private Button mApply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A themeId of 0 skips setTheme and keeps the activity's own theme, unlike Matisse, which
        // always applies the spec's theme, one of its own by default.
        if (mSpec.themeId != 0) {
            setTheme(mSpec.themeId);
        }
        super.onCreate(savedInstanceState);
        setRequestedOrientation(mSpec.orientation);
        // Gathers files by walking these folders on disk and filtering names through the spec's
        // MIME types, unlike Matisse, which queries MediaStore and groups the results into albums.
        File storage = Environment.getExternalStorageDirectory();
        collect(new File(storage, Environment.DIRECTORY_DCIM));
        collect(new File(storage, Environment.DIRECTORY_PICTURES));
        Collections.sort(mFiles, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });

        RecyclerView grid = new RecyclerView(this);
        grid.setLayoutManager(new GridLayoutManager(this, SPAN));
        grid.setAdapter(new Adapter());
        mApply = new Button(this);
        mApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply();
            }
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(mApply);
        setContentView(root);
        updateApply();
    }

    private void collect(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file);
            } else {
                for (MimeType type : mSpec.mimeTypeSet) {
                    if (type.checkType(file.getName())) {
                        mFiles.add(file);
                        break;
                    }
                }
            }
        }
    }

    private void toggle(File file) {
        if (mSelected.contains(file)) {
            mSelected.remove(file);
        } else if (mSelected.size() < mSpec.maxSelectable) {
            mSelected.add(file);
        } else {
            Toast.makeText(this, "最多只能选择 " + mSpec.maxSelectable + " 张", Toast.LENGTH_SHORT).show();
        }
        updateApply();
    }

    private void updateApply() {
        mApply.setText("Apply (" + mSelected.size() + ")");
        mApply.setEnabled(!mSelected.isEmpty());
    }

    private void apply() {
        ArrayList<Uri> uris = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<Item> items = new ArrayList<>();
        for (File file : mSelected) {
            Uri uri = Uri.fromFile(file);
            uris.add(uri);
            paths.add(file.getAbsolutePath());
            items.add(new Item(uri));
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, uris);
        data.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths);
        data.putParcelableArrayListExtra(EXTRA_RESULT_ITEMS, items);
        setResult(RESULT_OK, data);
        finish();
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int mSize = getResources().getDisplayMetrics().widthPixels / SPAN;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout cell = new FrameLayout(MatisseActivity.this);
            cell.setLayoutParams(new RecyclerView.LayoutParams(mSize, mSize));
            ImageView image = new ImageView(MatisseActivity.this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(mSize - 4, mSize - 4, Gravity.CENTER));
            TextView check = new TextView(MatisseActivity.this);
            check.setBackgroundColor(0xFF1E8AE8);
            check.setTextColor(0xFFFFFFFF);
            check.setPadding(12, 4, 12, 4);
            cell.addView(check, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final File file = mFiles.get(position);
            ViewGroup cell = (ViewGroup) holder.itemView;
            int size = (int) (mSize * mSpec.thumbnailScale);
            // Draws cells through loadImage at the scaled size, unlike Matisse's grid, which calls
            // the engine's thumbnail loader with a placeholder.
            mSpec.imageEngine.loadImage(MatisseActivity.this, size, size, (ImageView) cell.getChildAt(0), Uri.fromFile(file));
            int index = mSelected.indexOf(file);
            TextView check = (TextView) cell.getChildAt(1);
            check.setVisibility(index < 0 ? View.GONE : View.VISIBLE);
            check.setText(mSpec.countable ? String.valueOf(index + 1) : "✓");
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(file);
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mFiles.size();
        }
    }
}
