// Stand-in for Matisse 0.5.x (com.zhihu.android:matisse, not served on Maven Central): the picker screen, built in code.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the image files found in the picture folders of this device and takes the path or uri
 * of the image to use, typed into the field or filled in by tapping a listed file. "使用" returns
 * it as the real picker does: a list of paths under {@link #EXTRA_RESULT_SELECTION_PATH} and a
 * list of uris under {@link #EXTRA_RESULT_SELECTION}. Several paths may be typed, one per line,
 * up to the number the caller allows. Back cancels.
 */
public class MatisseActivity extends Activity {

    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_RESULT_ORIGINAL_ENABLE = "extra_result_original_enable";

    // Options handed over by SelectionCreator.forResult.
    public static final String EXTRA_MIME_TYPES = "extra_mime_types";
    public static final String EXTRA_MAX_SELECTABLE = "extra_max_selectable";
    public static final String EXTRA_THEME = "extra_theme";
    public static final String EXTRA_ORIENTATION = "extra_orientation";

    /**
     * The list is capped at this many files, whereas the real picker's gallery shows every image
     * the MediaStore holds.
     */
    private static final int MAX_LISTED = 100;

    private final List<MimeType> mMimeTypes = new ArrayList<>();
    private int mMaxSelectable;
    private EditText mPathEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        int themeId = intent.getIntExtra(EXTRA_THEME, 0);
        if (themeId != 0) {
            setTheme(themeId);
        }
        super.onCreate(savedInstanceState);
        setRequestedOrientation(intent.getIntExtra(EXTRA_ORIENTATION, -1));
        mMaxSelectable = intent.getIntExtra(EXTRA_MAX_SELECTABLE, 1);
        ArrayList<String> names = intent.getStringArrayListExtra(EXTRA_MIME_TYPES);
        if (names != null) {
            for (String name : names) {
                mMimeTypes.add(MimeType.valueOf(name));
            }
        } else {
            mMimeTypes.addAll(MimeType.ofImage());
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(this);
        title.setText("选择图片（最多 " + mMaxSelectable + " 张）");
        title.setTextSize(18);
        root.addView(title);

        mPathEdit = new EditText(this);
        mPathEdit.setId(android.R.id.edit);
        mPathEdit.setHint("图片路径或 URI");
        root.addView(mPathEdit, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        Button apply = new Button(this);
        apply.setId(android.R.id.button1);
        apply.setText("使用");
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply();
            }
        });
        root.addView(apply);

        LinearLayout list = new LinearLayout(this);
        list.setId(android.R.id.list);
        list.setOrientation(LinearLayout.VERTICAL);
        List<File> images = findImages();
        if (images.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setId(android.R.id.empty);
            empty.setText("没有找到图片");
            list.addView(empty);
        }
        for (final File image : images) {
            TextView row = new TextView(this);
            row.setText(image.getAbsolutePath());
            row.setPadding(0, 16, 0, 16);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPathEdit.setText(image.getAbsolutePath());
                }
            });
            list.addView(row);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        root.addView(scroll, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        setContentView(root);
    }

    private void apply() {
        ArrayList<Uri> uris = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        for (String line : mPathEdit.getText().toString().split("\n")) {
            String text = line.trim();
            // Lines past the allowed count are dropped without notice, whereas the real picker
            // refuses the extra selection and tells the user the limit.
            if (TextUtils.isEmpty(text) || paths.size() == mMaxSelectable) {
                continue;
            }
            Uri uri = text.contains("://") ? Uri.parse(text) : Uri.fromFile(new File(text));
            uris.add(uri);
            paths.add("file".equals(uri.getScheme()) ? uri.getPath() : text);
        }
        if (paths.isEmpty()) {
            return;
        }
        Intent result = new Intent();
        result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, uris);
        result.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths);
        // This is always false because this screen has no original-size toggle, while the real
        // picker reports whether the user turned it on.
        result.putExtra(EXTRA_RESULT_ORIGINAL_ENABLE, false);
        setResult(RESULT_OK, result);
        finish();
    }

    /** Image files of the chosen types in the picture folders, one sub-folder deep. */
    private List<File> findImages() {
        List<File> found = new ArrayList<>();
        File[] folders = {
                getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        };
        for (File folder : folders) {
            collect(folder, 1, found);
        }
        return found;
    }

    private void collect(File folder, int depth, List<File> found) {
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (found.size() == MAX_LISTED) {
                return;
            }
            if (file.isDirectory()) {
                if (depth > 0) {
                    collect(file, depth - 1, found);
                }
            } else if (isChosenType(file.getName())) {
                found.add(file);
            }
        }
    }

    private boolean isChosenType(String name) {
        for (MimeType mimeType : mMimeTypes) {
            if (mimeType.checkType(name)) {
                return true;
            }
        }
        return false;
    }
}
