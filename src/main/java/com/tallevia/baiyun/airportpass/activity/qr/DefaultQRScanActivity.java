package com.tallevia.baiyun.airportpass.activity.qr;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.tallevia.baiyun.airportpass.R;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the scan screens. It lays out the frame (getContainerLayout) with the scan view
 * (getScanLayoutId) inside it, wires the back, flash-light and album buttons, then calls
 * initScanViewEvents() once those views exist. While the screen is resumed and the camera
 * permission is granted, the back camera previews into the scan view's surface (capture_preview)
 * and its frames are decoded (ZXing, QR codes and 1D/2D barcodes) until the first text found goes
 * to handleDecodeResult; the camera is released on pause. An image picked from the album is
 * decoded the same way and its text handed to onAlbumResult, which by default passes it on to
 * handleDecodeResult.
 */
public abstract class DefaultQRScanActivity extends AppCompatActivity
        implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /** Request code of the album pick; onAlbumResult receives it. */
    protected static final int REQUEST_CODE_ALBUM = 0x0101;
    /** Bundle key of the decoded format name (e.g. "QR_CODE", "PDF_417", "CODE_128"). */
    public static final String KEY_FORMAT = "format";
    /** Longest side an album image is scaled down to before decoding. */
    private static final int MAX_DECODE_SIDE = 1280;

    /** Title bar of the frame (back button + title). */
    protected View titleRelativLayout;
    /** Scan line of the scan view; set by initScanViewEvents(). */
    protected ImageView scanLine;

    private View captureFlashLight;
    private View captureScanPhoto;
    private TextView titleTextView;
    private boolean flashLightOn;
    private String lastFormat;
    private SurfaceHolder previewHolder;
    private boolean hasSurface;
    private Camera camera;
    private Camera.Size previewSize;
    /** A frame is being decoded, or a code was found: later frames are skipped. */
    private volatile boolean decoding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContainerLayout());
        ViewGroup scanContainer = (ViewGroup) findViewById(R.id.qrscan_scan_container);
        getLayoutInflater().inflate(getScanLayoutId(), scanContainer, true);

        titleRelativLayout = findViewById(R.id.qrscan_title_layout);
        titleTextView = (TextView) findViewById(R.id.qrscan_title);
        captureFlashLight = findViewById(R.id.capture_flash_light);
        captureScanPhoto = findViewById(R.id.capture_scan_photo);
        previewHolder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
        previewHolder.addCallback(this);

        findViewById(R.id.qrscan_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        captureFlashLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFlashLight(!flashLightOn);
            }
        });
        captureScanPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlbum();
            }
        });

        initScanViewEvents();
    }

    /**
     * Called at the end of onCreate, after the title, flash-light and album views exist. The
     * default finds the scan line and then calls initCustomViewAndEvents(); subclasses that
     * override it call initCustomViewAndEvents() themselves.
     */
    protected void initScanViewEvents() {
        scanLine = (ImageView) findViewById(R.id.capture_scan_line);
        initCustomViewAndEvents();
    }

    /**
     * Hook for subclasses to adjust the views (hide the title, buttons ...). Empty by default.
     */
    protected void initCustomViewAndEvents() {
    }

    /** Frame layout; it must hold the ids qrscan_scan_container, qrscan_title_layout,
     * qrscan_title and qrscan_back. */
    protected int getContainerLayout() {
        return R.layout.qrscan_container;
    }

    /** Scan view inflated into the frame; it must hold capture_preview (a SurfaceView),
     * capture_scan_line, capture_flash_light and capture_scan_photo. */
    protected int getScanLayoutId() {
        return R.layout.qrscan_scanview;
    }

    protected View getCaptureFlashLight() {
        return captureFlashLight;
    }

    protected View getCaptureScanPhoto() {
        return captureScanPhoto;
    }

    protected TextView getTitleTextView() {
        return titleTextView;
    }

    /**
     * Receives the text decoded from a picked album image (never null or empty); requestCode
     * is REQUEST_CODE_ALBUM and resultCode the picker's RESULT_OK. The default hands the text to
     * handleDecodeResult with a bundle holding the barcode format under KEY_FORMAT.
     */
    protected void onAlbumResult(int requestCode, int resultCode, String rawResult) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_FORMAT, lastFormat);
        handleDecodeResult(rawResult, bundle);
    }

    /**
     * Receives a decoded code's text and a bundle of details (KEY_FORMAT).
     */
    protected abstract void handleDecodeResult(String rawResult, Bundle bundle);

    /**
     * Opens the gallery to pick an image, falling back to any app that provides images.
     */
    protected void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        if (intent.resolveActivity(getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
        }
        try {
            startActivityForResult(intent, REQUEST_CODE_ALBUM);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "无法打开相册", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_ALBUM) {
            return;
        }
        // A cancelled pick leaves the scan screen as it is.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String rawResult = decodeImage(data.getData());
        if (rawResult == null || "".equals(rawResult)) {
            Toast.makeText(this, "未识别到二维码或条形码", Toast.LENGTH_SHORT).show();
            return;
        }
        onAlbumResult(requestCode, resultCode, rawResult);
    }

    /**
     * Decodes the code in the image at uri; null when the image cannot be read or holds no code.
     */
    protected String decodeImage(Uri uri) {
        Bitmap bitmap = loadBitmap(uri);
        if (bitmap == null) {
            return null;
        }
        Result result = decodeBitmap(bitmap);
        if (result == null) {
            return null;
        }
        lastFormat = result.getBarcodeFormat() == null ? null : result.getBarcodeFormat().toString();
        return result.getText();
    }

    /**
     * Decodes the bitmap's pixels with ZXing (all formats, trying harder); null when none is found.
     */
    public static Result decodeBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels));
    }

    /** Decodes a code in the source with ZXing (all formats, trying harder); null when none is found. */
    private static Result decode(LuminanceSource source) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (ReaderException e) {
            return null;
        }
    }

    /**
     * Reads the image, scaled down so that its longer side is at most MAX_DECODE_SIDE.
     */
    private Bitmap loadBitmap(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                BitmapFactory.decodeStream(in, null, bounds);
            } finally {
                in.close();
            }
            int sampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / sampleSize > MAX_DECODE_SIDE) {
                sampleSize *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasSurface) {
            openCamera();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * Opens the back camera (with the camera permission only), turned like the screen, and starts
     * its preview with this screen as the frame callback.
     */
    private void openCamera() {
        if (camera != null || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int id = 0; id < Camera.getNumberOfCameras() && camera == null; id++) {
                Camera.getCameraInfo(id, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    camera = Camera.open(id);
                }
            }
            if (camera == null) {
                throw new UnsupportedOperationException("no back camera");
            }
            int degrees = getWindowManager().getDefaultDisplay().getRotation() * 90;
            camera.setDisplayOrientation((info.orientation - degrees + 360) % 360);
            previewSize = camera.getParameters().getPreviewSize();
            camera.setPreviewDisplay(previewHolder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            releaseCamera();
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decodes a preview frame (NV21: its first width × height bytes are the luminance) on a
     * background thread; the first code found goes to handleDecodeResult on the main thread.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (decoding) {
            return;
        }
        decoding = true;
        final int width = previewSize.width;
        final int height = previewSize.height;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Result result = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            decoding = false;
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString(KEY_FORMAT, result.getBarcodeFormat().toString());
                        handleDecodeResult(result.getText(), bundle);
                    }
                });
            }
        }).start();
    }

    /** Stops the preview and releases the camera (its torch goes off with it). */
    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        flashLightOn = false;
        captureFlashLight.setSelected(false);
    }

    /**
     * Turns the open camera's torch on or off; the button shows the state as selected.
     */
    protected void switchFlashLight(boolean on) {
        try {
            if (camera == null) {
                throw new IllegalStateException("camera not open");
            }
            Camera.Parameters parameters = camera.getParameters();
            List<String> flashModes = parameters.getSupportedFlashModes();
            if (flashModes == null || !flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                throw new UnsupportedOperationException("no torch");
            }
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            flashLightOn = on;
            captureFlashLight.setSelected(on);
        } catch (Exception e) {
            e.printStackTrace();
            if (on) {
                Toast.makeText(this, "无法打开手电筒", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }
}
