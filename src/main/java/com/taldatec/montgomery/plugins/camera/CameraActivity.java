package com.taldatec.montgomery.plugins.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.prinelix.relativity.storage.Mirrors;
import com.prinelix.relativity.util.DensityUtil;
import com.taldatec.montgomery.R;
import com.taldatec.montgomery.widget.MaskView;

/**
 * Takes one photo of a card: a camera preview under a MaskView that marks the card's frame, and a
 * shutter. The picture is saved with Mirrors and returned as RESULT_OK with its file's Uri as the
 * data; going back returns RESULT_CANCELED.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback {

    private static final String TAG = "Plugin-Camera";

    private Camera camera;
    private SurfaceHolder holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera);
        holder = ((SurfaceView) findViewById(R.id.cameraSurfaceView)).getHolder();
        holder.addCallback(this);

        // The frame keeps the 251:153 card shape at 9/10 of the screen width, centered.
        Point screen = DensityUtil.getScreenMetrics(this);
        int w = screen.x * 9 / 10;
        int h = w * 153 / 251;
        ((MaskView) findViewById(R.id.cameraMaskView)).setCenterRect(
                new Rect((screen.x - w) / 2, (screen.y - h) / 2, (screen.x + w) / 2, (screen.y + h) / 2));

        findViewById(R.id.cameraShutterBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (camera != null) {
                    v.setEnabled(false);
                    camera.takePicture(null, null, new Camera.PictureCallback() {
                        @Override
                        public void onPictureTaken(byte[] data, Camera c) {
                            Uri uri = Mirrors.save(data);
                            setResult(RESULT_OK, new Intent().setData(uri));
                            finish();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "camera not opened", e);
        }
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The camera is opened in onResume, usually before the surface exists: show the preview now.
        if (camera != null) {
            try {
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
            } catch (Exception e) {
                Log.e(TAG, "preview not started", e);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }
}
