/*
 * Shows a full-screen gallery of images that a caller passes in as a list of string maps, and
 * returns the chosen image's path. skipToForResult packs the list and a starting index into the
 * launching intent. onCreate reads both back, feeds the list to the gallery adapter and moves to
 * the starting item. A select control, placed either in the bottom bar or as a menu entry
 * depending on platform level, calls onClick, which reads the selected entry's "data" value and
 * hands it back as the "path" result.
 */
package com.norlarex.mdm.select_picture;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.norlarex.mdm.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageGalleryActivity extends FullscreenActivity {

    private ImageGallery gallery;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gallery = (ImageGallery) findViewById(R.id.gallery);
        gallery.setVerticalFadingEdgeEnabled(false);
        gallery.setHorizontalFadingEdgeEnabled(false);
        // onClick reads the same list again from the intent, so the gallery's selected position
        // indexes the same maps the adapter shows.
        gallery.setAdapter(new ImageGalleryAdapter(this,
                (List<HashMap<String, String>>) getIntent()
                        .getSerializableExtra(INTENT_IMAGE)));
        // With no starting index in the intent, the gallery opens on the first item.
        gallery.setSelection(getIntent().getIntExtra(INTENT_CUTTENT, 0));
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

            }
        });

        // The select control is an inflated button in the bottom bar only below API level 13; from
        // 13 on, the same handler runs from a menu entry.
        if (Build.VERSION.SDK_INT < 13) {
            FrameLayout bottom = getBottomBar();
            bottom.removeAllViews();
            View inflate = getLayoutInflater().inflate(R.layout.view_select_pic, null);
            bottom.addView(inflate);
            inflate.findViewById(R.id.btn_select).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageGalleryActivity.this.onClick(v);
                }
            });
        } else {
            addMenu("选择", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageGalleryActivity.this.onClick(v);
                }
            });
        }
    }


    public void onClick(View v) {
        List<HashMap<String, String>> hashMaps =
                (List<HashMap<String, String>>) getIntent()
                        .getSerializableExtra(INTENT_IMAGE);
        // A selected position of 2 picks the third map, and its "data" value becomes the returned
        // path.
        String path = hashMaps.get(gallery
                .getSelectedItemPosition()).get("data");
        Intent intent = new Intent();
        intent.putExtra("path", path);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_select_pic_gallery;
    }

    @Override
    public void findView() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void afterCreate() {

    }

    private static final String INTENT_IMAGE = "IMAGE";
    private static final String INTENT_CUTTENT = "CURRENT";

    /**
     * tag is the index of the image shown first; the caller gets the result in onActivityResult
     * under requestCode, with the path in the "path" extra.
     */
    public static void skipToForResult(Activity activity,
                                       ArrayList<HashMap<String, String>> list, int tag,
                                       int requestCode) {
        Intent intent = new Intent(activity, ImageGalleryActivity.class);
        intent.putExtra(INTENT_IMAGE, list);
        intent.putExtra(INTENT_CUTTENT, tag);
        activity.startActivityForResult(intent, requestCode);
    }
}
