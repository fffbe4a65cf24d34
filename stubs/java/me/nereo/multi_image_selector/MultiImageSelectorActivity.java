// Stand-in for the multi-image-selector library: a plain list of the image files on external
// storage (MediaStore, or a walk of the storage directory when MediaStore has none). In multi
// mode the user ticks up to EXTRA_SELECT_COUNT images and presses 完成; in any other mode one tap
// picks one image. An optional 拍照 button takes a photo with the camera app and returns it. The
// chosen paths come back as an ArrayList<String> in EXTRA_RESULT with RESULT_OK; leaving without
// choosing returns RESULT_CANCELED and no data.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class MultiImageSelectorActivity extends Activity {

    /** boolean: offer a button that takes a new photo. */
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    /** int: most images that may be chosen in multi mode. */
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    /** int: MODE_MULTI, or anything else for a single image. */
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final int MODE_MULTI = 1;
    /** ArrayList<String>: paths shown as already chosen. */
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    /** ArrayList<String>: the chosen paths, in the result intent. */
    public static final String EXTRA_RESULT = "select_result";

    private static final int REQUEST_CAMERA = 100;
    private static final int MAX_WALK_DEPTH = 6;

    private final List<String> images = new ArrayList<String>();
    private final LinkedHashSet<String> selected = new LinkedHashSet<String>();
    private boolean multi;
    private int maxCount;
    private File photoFile;
    private ListView listView;
    private Button btnDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        boolean showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, false);
        maxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
        multi = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI) == MODE_MULTI;
        ArrayList<String> defaults = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        if (multi && defaults != null) {
            selected.addAll(defaults);
        }
        loadImages();
        initView(showCamera);
    }

    private void initView(boolean showCamera) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(this);
        if (showCamera) {
            Button btnCamera = new Button(this);
            btnCamera.setText("拍照");
            btnCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takePhoto();
                }
            });
            bar.addView(btnCamera);
        }
        if (multi) {
            btnDone = new Button(this);
            btnDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishWith(new ArrayList<String>(selected));
                }
            });
            bar.addView(btnDone);
        }
        layout.addView(bar);

        if (images.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("没有找到图片");
            layout.addView(empty);
        }
        listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, multi
                ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_1, images));
        if (multi) {
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            for (int i = 0; i < images.size(); i++) {
                listView.setItemChecked(i, selected.contains(images.get(i)));
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onImageClick(position);
            }
        });
        layout.addView(listView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
        updateDoneText();
    }

    private void onImageClick(int position) {
        String path = images.get(position);
        if (!multi) {
            ArrayList<String> result = new ArrayList<String>();
            result.add(path);
            finishWith(result);
            return;
        }
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= maxCount) {
            Toast.makeText(this, "最多选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
        } else {
            selected.add(path);
        }
        listView.setItemChecked(position, selected.contains(path));
        updateDoneText();
    }

    private void updateDoneText() {
        if (btnDone != null) {
            btnDone.setText("完成(" + selected.size() + "/" + maxCount + ")");
        }
    }

    private void takePhoto() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        photoFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            return;
        }
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && photoFile != null
                && photoFile.exists()) {
            ArrayList<String> result = new ArrayList<String>(selected);
            if (result.size() >= maxCount || !multi) {
                result.clear();
            }
            result.add(photoFile.getAbsolutePath());
            finishWith(result);
        }
    }

    private void finishWith(ArrayList<String> paths) {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, paths);
        setResult(RESULT_OK, data);
        finish();
    }

    private void loadImages() {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] { MediaStore.Images.Media.DATA }, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) {
                    images.add(path);
                }
            }
        } catch (Exception e) {
            // No media provider: fall back to walking the storage directory.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (images.isEmpty()) {
            walk(Environment.getExternalStorageDirectory(), 0);
        }
    }

    private void walk(File dir, int depth) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (depth < MAX_WALK_DEPTH && !file.getName().startsWith(".")) {
                    walk(file, depth + 1);
                }
            } else if (isImage(file.getName())) {
                images.add(file.getAbsolutePath());
            }
        }
    }

    private static boolean isImage(String name) {
        String lower = name.toLowerCase();
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".gif") || lower.endsWith(".bmp") || lower.endsWith(".webp");
    }
}
