/*
 * Shows the saved picture and video records from DatabaseUtil as square cells a third of the
 * screen width, and lets the user open or delete them. LoadTask runs the query off the main thread
 * on each resume and replaces the images list. The adapter, both click handlers and askDelete all
 * index that one list, and refresh keeps the grid and the empty text in step with it. A tap hands
 * the file to any app that views its type. A confirmed delete removes the database record, the
 * file and any thumbnail.
 */
package com.hikvision.hikconnect.filesmgt;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.videogo.main.RootActivity;
import com.videogo.util.DatabaseUtil;
import com.videogo.widget.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ImageItem;

/**
 * The pictures and recordings saved on the phone, newest first. A tap opens one in the system
 * viewer; a long press offers to delete it.
 */
public class ImagesManagerActivity extends RootActivity {
    /**
     * Backs the adapter. It changes only on the main thread, in LoadTask.onPostExecute and the
     * delete dialog, and each change is followed by refresh.
     */
    private final List<ImageItem> images = new ArrayList<ImageItem>();
    private ImagesAdapter adapter;
    private TextView emptyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.images_manager_page);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.kImageManage);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        emptyText = (TextView) findViewById(R.id.images_empty_tv);
        emptyText.setText(R.string.kNoImage);
        GridView gridView = (GridView) findViewById(R.id.images_gv);
        adapter = new ImagesAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes images directly, matching the adapter's getItem.
                open(images.get(position));
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                askDelete(images.get(position));
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so files added or removed elsewhere appear when the user
        // returns to the screen.
        new LoadTask().execute();
    }

    private void open(ImageItem item) {
        File file = new File(item.filePath);
        String type = item.filePath.toLowerCase().endsWith(".mp4") ? "video/*" : "image/*";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToastRes(R.string.load_image_fail);
        }
    }

    private void askDelete(final ImageItem item) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.kConformDelete)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.kDelete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the database record first, then the file and the thumbnail when
                        // a path is recorded. The item leaves the list whatever File.delete
                        // returns.
                        DatabaseUtil.deleteImage(ImagesManagerActivity.this, item.filePath);
                        new File(item.filePath).delete();
                        if (!TextUtils.isEmpty(item.thumbPath)) {
                            new File(item.thumbPath).delete();
                        }
                        images.remove(item);
                        refresh();
                    }
                })
                .create()
                .show();
    }

    private void refresh() {
        adapter.notifyDataSetChanged();
        // The empty text shows whenever the list is empty, including when the query returned null.
        emptyText.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private final class LoadTask extends AsyncTask<Void, Void, List<ImageItem>> {
        @Override
        protected List<ImageItem> doInBackground(Void... params) {
            // Runs the database query off the main thread. onPostExecute treats a null result as
            // no images.
            return DatabaseUtil.queryImageItems(ImagesManagerActivity.this);
        }

        @Override
        protected void onPostExecute(List<ImageItem> result) {
            images.clear();
            if (result != null) {
                images.addAll(result);
            }
            refresh();
        }
    }

    private final class ImagesAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled ImageView when one is given, and otherwise creates one.
            ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
            // The cell side is a third of the screen width in pixels. For example, a screen 1080
            // px wide gives 360 × 360 cells.
            int size = parent.getResources().getDisplayMetrics().widthPixels / 3;
            view.setLayoutParams(new GridView.LayoutParams(size, size));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageItem item = images.get(position);
            // Prefers the thumbnail path and decodes the full file only when no thumbnail is
            // recorded.
            String path = TextUtils.isEmpty(item.thumbPath) ? item.filePath : item.thumbPath;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 4 decodes a quarter of each dimension, 1/16 of the pixels. For
            // example, a 1920 × 1080 picture becomes 480 × 270.
            options.inSampleSize = 4;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            } else {
                // decodeFile gives null for a missing file or a video path, so a stock gallery
                // icon fills the cell.
                view.setImageResource(android.R.drawable.ic_menu_gallery);
            }
            return view;
        }
    }
}
