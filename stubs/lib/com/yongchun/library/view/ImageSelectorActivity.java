// Stand-in for the image selector library (com.yongchun.library), which no registry serves: a small working replacement.
package com.yongchun.library.view;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Stand-in for the image selector com.yongchun.library (not served by any registry): a small working
 * replacement that lists the paths of the device's images (MediaStore) and returns the chosen ones
 * as an ArrayList&lt;String&gt; under "outputList", for request code 66. In MODE_MULTIPLE up to
 * maxSelectNum rows can be checked and OK returns them; in MODE_SINGLE a tap returns that image.
 * The camera, preview and crop options are not provided.
 */
public class ImageSelectorActivity extends Activity {

    public static final int REQUEST_IMAGE = 66;
    public static final String REQUEST_OUTPUT = "outputList";
    public static final int MODE_MULTIPLE = 1;
    public static final int MODE_SINGLE = 2;

    private static final String EXTRA_MAX_SELECT_NUM = "MaxSelectNum";
    private static final String EXTRA_SELECT_MODE = "SelectMode";

    private final ArrayList<String> paths = new ArrayList<String>();
    private ListView listView;
    private Button okButton;
    private int maxSelectNum;

    /**
     * The enableCamera, enablePreview and enableCrop arguments are never put in the intent, so
     * this stub ignores them, while the library's own start passes them on to its selector screen.
     */
    public static void start(Activity activity, int maxSelectNum, int mode, boolean enableCamera,
                             boolean enablePreview, boolean enableCrop) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(EXTRA_MAX_SELECT_NUM, maxSelectNum);
        intent.putExtra(EXTRA_SELECT_MODE, mode);
        activity.startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxSelectNum = getIntent().getIntExtra(EXTRA_MAX_SELECT_NUM, 1);
        int mode = getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTIPLE);
        loadImagePaths();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        if (mode == MODE_SINGLE) {
            listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, paths));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ArrayList<String> chosen = new ArrayList<String>();
                    chosen.add(paths.get(position));
                    finishWith(chosen);
                }
            });
        } else {
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, paths));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listView.getCheckedItemCount() > maxSelectNum) {
                        listView.setItemChecked(position, false);
                    }
                    updateOkButton();
                }
            });
            okButton = new Button(this);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> chosen = new ArrayList<String>();
                    SparseBooleanArray checked = listView.getCheckedItemPositions();
                    for (int i = 0; i < paths.size(); i++) {
                        if (checked.get(i)) {
                            chosen.add(paths.get(i));
                        }
                    }
                    finishWith(chosen);
                }
            });
            layout.addView(okButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            updateOkButton();
        }
        setContentView(layout);
    }

    private void loadImagePaths() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
    }

    private void updateOkButton() {
        int count = listView.getCheckedItemCount();
        okButton.setText(getString(android.R.string.ok) + " (" + count + "/" + maxSelectNum + ")");
        okButton.setEnabled(count > 0);
    }

    private void finishWith(ArrayList<String> chosen) {
        Intent data = new Intent();
        data.putExtra(REQUEST_OUTPUT, chosen);
        setResult(RESULT_OK, data);
        finish();
    }
}
