/*
 * Page that lets the user take a photo with the camera or pick stored images, then returns a
 * result bundle to the page that opened it. A button tap starts an activity for result with
 * request code 1 (camera) or 2 (multi-pick, limited to maxSelectedItems). doActivityResult adds
 * the slot position to the reply bundle and finishes with it. For a camera reply it first saves
 * the bitmap through Mirrors and puts its path under "all_path". Cancel, or a touch release
 * reaching onTouch, finishes without a bundle.
 */
package com.taldatec.montgomery.fragment.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.prinelix.relativity.app.RFragmentActivity;
import com.prinelix.relativity.storage.Mirrors;
import com.taldatec.montgomery.MPage;
import com.taldatec.montgomery.R;

public class SelectPhotoPage extends MPage  implements View.OnClickListener {
	// 拍摄
	private Button btn_take_photo;
	// 从图片中选择
	private Button btn_pick_photo;
	// 取消
	private Button btn_cancel;
	/**
	 * Largest number of images the picker may return; it is sent as the MAX_SELECT_ITEMS extra.
	 */
	private int maxSelectedItems;
    /**
     * Slot in the caller's image list to replace, or -1 when results should be appended; it is put
     * into both result bundles.
     */
    private int position;

	public SelectPhotoPage(RFragmentActivity activity, int maxSelectedItems) {
		this(activity,maxSelectedItems,-1);
	}

	public SelectPhotoPage(RFragmentActivity activity, int maxSelectedItems,int position) {
		super(activity);
		this.maxSelectedItems = maxSelectedItems;
        this.position=position;
	}

	@Override
	protected void doPageCreateView() {
		btn_take_photo = (Button) this.findViewById(R.id.btn_take_photo);
		btn_pick_photo = (Button) this.findViewById(R.id.btn_pick_photo);
		btn_cancel = (Button) this.findViewById(R.id.btn_cancel);
	}

	@Override
	protected void doPageActivityCreated() {
		btn_cancel.setOnClickListener(this);
		btn_pick_photo.setOnClickListener(this);
		btn_take_photo.setOnClickListener(this);
	}


    @Override
    public void doActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no data intent or no extras is ignored, and the page stays open.
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                if (requestCode == 1) {
                    // The camera's "data" extra is a bitmap. Mirrors.save stores it, and its URI
                    // path becomes a one-element "all_path" array, the key AddDiscoveryPage reads
                    // paths from.
                    Bitmap bitmap = (Bitmap) bundle.get("data");
                    Uri uri = Mirrors.save(bitmap);
                    String[] all_path = {uri.getPath()};
                    bundle.putStringArray("all_path", all_path);
                    bundle.putInt("position",position);
                    finish(bundle);
                } else if (requestCode == 2) {
                    bundle.putInt("position",position);
                    finish(bundle);
                }
            }
        }
    }

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			finish();
		}
		// Returns true for every action, so each event counts as handled, not only the release
		// that finishes the page.
		return true;
	}

	@Override
	public int getResource() {
		return R.layout.select_photo;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			try {
				// 拍照
				Intent getImageByCamera = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				getImageByCamera
						.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				// Request code 1 is what doActivityResult matches to treat the reply as a camera
				// bitmap.
				startActivityForResult(getImageByCamera, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_pick_photo:
			try {
				// If no app handles this action, the ActivityNotFoundException is caught and the
				// tap does nothing.
				Intent i = new Intent("luminous.ACTION_MULTIPLE_PICK");
				i.putExtra("MAX_SELECT_ITEMS", maxSelectedItems);
				startActivityForResult(i, 2);
			} catch (ActivityNotFoundException e) {
			}
			break;
		case R.id.btn_cancel:
			finish();
			break;
		default:
			break;
		}
	}

}
