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
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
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

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/** F4 boarding-pass scan: a code picked from the album, decoded, looked up for today; the boarding-pass text rule. */
@RunWith(RobolectricTestRunner.class)
public class BoardingPassScanTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /** PNG bytes of {@code text} drawn as a {@code format} code. */
    private static byte[] png(String text, BarcodeFormat format) throws Exception {
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, 600, 300,
                Collections.singletonMap(EncodeHintType.MARGIN, 10));
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * Runs the scan screen {@code scan} and picks {@code png} from the album it opens; returns the
     * screen's result once it has closed. The choreographer is paused while the screen is up, as
     * its scan line never stops animating. It stays paused: the frames held back (and the main
     * looper's messages waiting behind their sync barrier) run as {@link #waitWithFrames} moves the clock on.
     */
    private static Intent scanFromAlbum(Intent scan, byte[] png) {
        ShadowChoreographer.setPaused(true);
        ActivityController<QRCodeScanAtivity> controller = Robolectric.buildActivity(QRCodeScanAtivity.class, scan).setup();
        QRCodeScanAtivity scanner = controller.get();
        shadowOf((View) scanner.findViewById(R.id.capture_scan_photo)).checkedPerformClick();
        Intent pick = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(scanner.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(png));
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(200, shadowOf(scanner).getResultCode());
        assertTrue(scanner.isFinishing());
        controller.pause().stop().destroy();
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
    public void aBoardingPassFromTheAlbumOpensTodaysFlight() throws Exception {
        MainActivity main = standIn.launch();
        Intent scan = openScan(main);
        Intent result = scanFromAlbum(scan, png("M1ZHANG/SAN           EABC123 CANPEKCZ 3101 130Y032A0001 100", BarcodeFormat.PDF_417));
        shadowOf(main).receiveResult(scan, 200, result);
        waitWithFrames(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(FlightNewDeatailsActivity.class.getName(), details.getComponent().getClassName());
        JSONObject flight = new JSONObject(details.getStringExtra("json"));
        assertEquals("CZ3101", flight.getString("flightNo"));
        assertEquals("PEK", flight.getString("arrAirportCode"));
    }

    @Test
    public void aFlightNotFlyingTodayIsNotFound() throws Exception {
        MainActivity main = standIn.launch();
        Intent scan = openScan(main);
        shadowOf(main).receiveResult(scan, 200, scanFromAlbum(scan, png("HU780801", BarcodeFormat.CODE_128)));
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
