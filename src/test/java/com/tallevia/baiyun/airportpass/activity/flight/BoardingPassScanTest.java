package com.tallevia.baiyun.airportpass.activity.flight;

import static com.tallevia.baiyun.airportpass.StandIn.tab;
import static org.junit.Assert.assertEquals;
import static com.tallevia.baiyun.airportpass.StandIn.waitFor;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.StandIn;
import com.tallevia.baiyun.airportpass.activity.MainActivity;
import com.tallevia.baiyun.airportpass.activity.flightSchedule.FlightNewDeatailsActivity;
import com.tallevia.baiyun.airportpass.bean.flight.FlightQRCodeBean;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Boarding-pass scan: a code in the camera's preview, decoded, looked up for today; the boarding-pass text rule. */
@RunWith(RobolectricTestRunner.class)
public class BoardingPassScanTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /** An NV21 frame of the camera's 640×480 preview showing {@code text} as a {@code format} code. */
    private static byte[] frame(String text, BarcodeFormat format) throws Exception {
        int width = 640, height = 480;
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, 600, 300,
                Collections.singletonMap(EncodeHintType.MARGIN, 10));
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                nv21[y * width + x] = (byte) (x < matrix.getWidth() && y < matrix.getHeight() && matrix.get(x, y) ? 0 : 255);
            }
        }
        return nv21;
    }

    /**
     * Runs the scan screen {@code scan} with a back camera, whose preview shows {@code frame} once
     * the surface is there; returns the screen's result once it has closed. The choreographer is
     * paused while the screen is up, as its scan line never stops animating. It stays paused: the
     * frames held back (and the main looper's messages waiting behind their sync barrier) run as
     * {@link #waitWithFrames} moves the clock on.
     */
    private static Intent scanWithCamera(Intent scan, byte[] frame) throws InterruptedException {
        ShadowChoreographer.setPaused(true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ActivityController<QRCodeScanAtivity> controller = Robolectric.buildActivity(QRCodeScanAtivity.class, scan).setup();
        QRCodeScanAtivity scanner = controller.get();
        assertEquals(View.GONE, scanner.findViewById(R.id.capture_scan_photo).getVisibility());
        SurfaceView preview = scanner.findViewById(R.id.capture_preview);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        shadowOf(camera).invokePreviewCallback(frame);
        waitWithFrames(scanner::isFinishing);
        assertEquals(200, shadowOf(scanner).getResultCode());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(camera).isReleased());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(scanner).getResultIntent();
    }

    /** waitFor with the clock moving on a frame each turn, so the paused choreographer's frames run. */
    private static void waitWithFrames(BooleanSupplier condition) throws InterruptedException {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /** Tab 1 at CAN, camera allowed: the scan button opens the scan screen for a result. */
    private static Intent openScan(MainActivity main) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FlightFragment tab = tab(main, R.id.navigation_flight, FlightFragment.class);
        tab.getView().findViewById(R.id.ff_flt_qrcode).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(QRCodeScanAtivity.class.getName(), scan.getComponent().getClassName());
        return scan;
    }

    @Test
    public void aBoardingPassInTheCameraOpensTodaysFlight() throws Exception {
        MainActivity main = standIn.launch();
        byte[][] frames = {frame("M1ZHANG/SAN           EABC123 CANPEKCZ 3101 130Y032A0001 100", BarcodeFormat.PDF_417),
                frame("CZ310105", BarcodeFormat.CODE_128)};
        for (byte[] frame : frames) {
            Intent scan = openScan(main);
            shadowOf(main).receiveResult(scan, 200, scanWithCamera(scan, frame));
            waitWithFrames(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent details = shadowOf(main).getNextStartedActivity();
            assertEquals(FlightNewDeatailsActivity.class.getName(), details.getComponent().getClassName());
            JSONObject flight = new JSONObject(details.getStringExtra("json"));
            assertEquals("CZ3101", flight.getString("flightNo"));
            assertEquals("PEK", flight.getString("arrAirportCode"));
        }
    }

    @Test
    public void aFlightNotFlyingTodayIsNotFound() throws Exception {
        MainActivity main = standIn.launch();
        Intent scan = openScan(main);
        shadowOf(main).receiveResult(scan, 200, scanWithCamera(scan, frame("HU780801", BarcodeFormat.CODE_128)));
        waitWithFrames(() -> "查无此航班".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("查无此航班", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The text rule: a BCBP "M1…" string gives airports and flight, other text the flight number before a two-digit leg. */
    @Test
    public void boardingPassTextGivesTheFlight() {
        ShadowChoreographer.setPaused(true);
        QRCodeScanAtivity scanner = Robolectric.buildActivity(QRCodeScanAtivity.class).setup().get();
        String[][] cases = {
                {"M1ZHANG/SAN           EABC123 CANPEKCZ 3101 130Y032A0001 100", "CAN", "PEK", "CZ3101"},
                {"M1LI/SI               EXYZ789 PEKCAN3U 8731A130Y011C0002 100", "PEK", "CAN", "3U8731A"},
                {"  CZ 3101 05  ", "", "", "CZ3101"},
                {"HU780801", "", "", "HU7808"},
        };
        for (String[] c : cases) {
            scanner.handleDecodeResult(c[0], new Bundle());
            FlightQRCodeBean bean = (FlightQRCodeBean) shadowOf(scanner).getResultIntent().getSerializableExtra("fltBean");
            assertEquals(c[0], c[1] + "/" + c[2] + "/" + c[3], bean.getDep() + "/" + bean.getDes() + "/" + bean.getFlt());
        }
        for (String text : new String[]{"M1ZHANG/SAN", "hello", ""}) {
            scanner.handleDecodeResult(text, new Bundle());
            assertEquals(200, shadowOf(scanner).getResultCode());
            assertNull(text, shadowOf(scanner).getResultIntent().getSerializableExtra("fltBean"));
        }
    }
}
