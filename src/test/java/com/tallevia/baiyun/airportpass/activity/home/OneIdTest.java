/*
 * Drives OneID passport binding under Robolectric against the StandIn rule's seed data. openOneId
 * turns NFC hardware on, launches the app, taps the home menu entry and builds the OneID home. It
 * takes the permission request off the started-activity queue, so later checks see only the
 * screens each test causes. Member state comes from standIn.seed edits, each made before the logIn
 * and openOneId that should see it. passportPhoto, recognise and confirm chain the photo, OCR and
 * confirm screens. MRZ is the single test passport, also used by OneIdNfcTest.
 */
package com.tallevia.baiyun.airportpass.activity.home;

import static com.tallevia.baiyun.airportpass.StandIn.fragment;
import static com.tallevia.baiyun.airportpass.StandIn.text;
import static com.tallevia.baiyun.airportpass.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.provider.MediaStore;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.StandIn;
import com.tallevia.baiyun.airportpass.activity.MainActivity;
import com.tallevia.baiyun.airportpass.activity.me.LoginActivity;
import com.tallevia.baiyun.airportpass.activity.ui.CommonDialog;
import com.tallevia.baiyun.airportpass.util.UserInfoUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

/** OneID passport binding, from the home menu against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OneIdTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /** Second MRZ line of a test passport: E12345678, born 1990-01-01, expires 2031-05-20. */
    static final String MRZ = "E123456782CHN9001011M3105205<<<<<<<<<<<<<<00";

    /** The app started, NFC on or off, and the home menu's OneID button tapped: the OneID home. */
    private OneIdMainActivity openOneId(boolean nfc) throws Exception {
        // NFC hardware is always present before launch; only the adapter's enabled flag varies
        // afterwards. So nfc=false models NFC switched off rather than missing.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        MainActivity main = standIn.launch();
        shadowOf(NfcAdapter.getDefaultAdapter(main)).setEnabled(nfc);
        fragment(main, HomeFragment.class).getView().findViewById(R.id.home_menu_6).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(OneIdMainActivity.class.getName(), intent.getComponent().getClassName());
        OneIdMainActivity home = Robolectric.buildActivity(OneIdMainActivity.class, intent).setup().get();
        // the storage/NFC/camera permission request, made last in onCreate
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
        return home;
    }

    /** The CommonDialog shown last (the home tab may open its own dialogs meanwhile). */
    private static CommonDialog latestCommonDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks back from the newest shown dialog. It returns null if no CommonDialog was shown,
        // and a caller's getMessage would then throw.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof CommonDialog) return (CommonDialog) shown.get(i);
        }
        return null;
    }

    @Test
    public void oneIdHomeOpensThePassportPhotoForAMemberWithNfc() throws Exception {
        standIn.logIn(0, "standin-token-0001");
        OneIdMainActivity home = openOneId(true);
        // A logged-in member with NFC on and no binding sees 立即开通, and tapping it starts the photo
        // screen.
        assertEquals("立即开通", text(home, R.id.oneid_tv_passport));
        home.findViewById(R.id.oneid_tv_passport).performClick();
        assertEquals(OneIdOcrActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oneIdHomeSendsOthersToLoginWeChatOrNfcSettings() throws Exception {
        // Without logIn, the OneID home finishes, starts the login screen and shows the login
        // toast.
        OneIdMainActivity anonymous = openOneId(true);
        assertTrue(anonymous.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(anonymous).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        // An empty unionId blocks OneID: a dialog explains why, and its OK button closes the
        // screen.
        standIn.seed.getAsJsonArray("members").get(0).getAsJsonObject().addProperty("unionId", "");
        standIn.logIn(0, "standin-token-0001");
        OneIdMainActivity noUnionId = openOneId(true);
        CommonDialog dialog = latestCommonDialog();
        assertEquals(noUnionId.getString(R.string.oneid_uninid_disenable), dialog.getMessage());
        dialog.findViewById(R.id.dialog_tv_ok).performClick();
        assertTrue(noUnionId.isFinishing());

        // With the unionId restored but NFC off, the passport entry shows the NFC dialog instead
        // of starting the photo screen. The ID-card entry only shows a toast.
        standIn.seed.getAsJsonArray("members").get(0).getAsJsonObject().addProperty("unionId", "uSTANDIN0000000000000000001");
        standIn.logIn(0, "standin-token-0001");
        OneIdMainActivity nfcOff = openOneId(false);
        nfcOff.findViewById(R.id.oneid_tv_passport).performClick();
        assertEquals(nfcOff.getString(R.string.oneid_nfc_disenable), latestCommonDialog().getMessage());
        nfcOff.findViewById(R.id.oneid_tv_idcard).performClick();
        assertEquals("该服务正在升级，敬请期待", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noticesShowTheAgreementFromTheAsset() throws Exception {
        standIn.logIn(0, "standin-token-0001");
        OneIdMainActivity home = openOneId(true);
        home.findViewById(R.id.oneid_home_tv_notices).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("《人脸识别用户使用协议》", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("欢迎使用OneID刷脸乘机服务"));
        // isCancelable is false, so back presses and outside taps do not dismiss the agreement.
        assertFalse(shadowOf(dialog).isCancelable());
    }

    /** PNG bytes of a passport photo: here only its machine-readable line, drawn as a code. */
    static byte[] passportPhoto(String mrz) throws Exception {
        // Encodes the given text as a 400×400 QR code and paints it pixel by pixel: 0 (black) for
        // set modules, 0xFFFFFF (white) otherwise, returned as PNG. Any text is accepted, so
        // passportPhoto("not a passport") gives a readable code that holds no MRZ line.
        BitMatrix m = new QRCodeWriter().encode(mrz, BarcodeFormat.QR_CODE, 400, 400);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** On the photo screen: China or other passport, the camera app hands back the photo, OK; the screen started next. */
    private static Intent recognise(OneIdOcrActivity ocr, boolean china, byte[] photo) throws Exception {
        // A camera activity with an IMAGE_CAPTURE filter and the default category is registered,
        // so the capture intent resolves to an activity in the shadow package manager.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(ocr.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(ocr.getPackageManager()).addIntentFilterForActivity(camera, filter);
        ocr.findViewById(china ? R.id.oneid_ocr_btn_china : R.id.oneid_ocr_btn_others).performClick();
        ocr.findViewById(R.id.oneid_lin_ocr_camera).performClick();
        Intent capture = shadowOf(ocr).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The photo is served from the EXTRA_OUTPUT uri the screen chose, not from the result
        // data. That is why receiveResult passes null data.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(ocr.getContentResolver()).registerInputStreamSupplier(output, () -> new ByteArrayInputStream(photo));
        shadowOf(ocr).receiveResult(capture, Activity.RESULT_OK, null);
        // Clearing the toasts keeps an earlier toast from satisfying the wait below.
        ShadowToast.reset();
        ocr.findViewById(R.id.oneid_ocr_btn_ok).performClick();
        // Returns once a screen has started or a toast has shown. On the failure path no screen
        // starts, so the method returns null.
        waitFor(() -> shadowOf(ocr).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        return shadowOf(ocr).getNextStartedActivity();
    }

    /** The confirm screen of that recognition: its three fields, then OK gives the NFC screen's extras. */
    private static String confirm(Intent confirmed) {
        OneIdConfirmedActivity screen = Robolectric.buildActivity(OneIdConfirmedActivity.class, confirmed).setup().get();
        String fields = text(screen, R.id.oneid_confirmed_et_num) + " " + text(screen, R.id.oneid_confirmed_et_birth)
                + " " + text(screen, R.id.oneid_confirmed_et_vilitiy);
        screen.findViewById(R.id.oneid_confirmed_btn_ok).performClick();
        Intent nfc = shadowOf(screen).getNextStartedActivity();
        assertEquals(NFCResultActivity.class.getName(), nfc.getComponent().getClassName());
        // The result reads as fields, an arrow, then extras. For a China passport this is
        // "E12345678 19900101 20310520 -> E12345678 900101 310520": dates shown as yyyyMMdd are
        // sent as yyMMdd.
        return fields + " -> " + nfc.getStringExtra("num") + " " + nfc.getStringExtra("birth") + " " + nfc.getStringExtra("vality");
    }

    @Test
    public void aChinaPassportPhotoIsRecognisedAndConfirmedForTheChipRead() throws Exception {
        standIn.logIn(0, "standin-token-0001");
        OneIdMainActivity home = openOneId(true);
        home.findViewById(R.id.oneid_tv_passport).performClick();
        // Built from the intent that the passport tap started, so the photo screen gets whatever
        // the OneID home passed to it.
        OneIdOcrActivity ocr = Robolectric.buildActivity(OneIdOcrActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Intent confirmed = recognise(ocr, true, passportPhoto(MRZ));
        assertEquals(OneIdConfirmedActivity.class.getName(), confirmed.getComponent().getClassName());
        assertEquals("E12345678 19900101 20310520 -> E12345678 900101 310520", confirm(confirmed));
    }

    /** The OCR field choice: another passport comes back under its own keys, yyMMdd dates kept as they are; no code read → retry. */
    @Test
    public void otherPassportsKeepTheirDatesAndUnreadablePhotosAskForAnother() throws Exception {
        standIn.start();
        // The photo screen is built directly, without the OneID home or a logged-in member.
        OneIdOcrActivity ocr = Robolectric.buildActivity(OneIdOcrActivity.class).setup().get();
        // For another passport the confirm fields already hold 900101 and 310520, and OK passes
        // them on unchanged.
        assertEquals("E12345678 900101 310520 -> E12345678 900101 310520", confirm(recognise(ocr, false, passportPhoto(MRZ))));
        OneIdOcrActivity again = Robolectric.buildActivity(OneIdOcrActivity.class).setup().get();
        // The code decodes but holds no MRZ, so no screen starts and recognise returns null,
        // leaving the retry toast.
        assertEquals(null, recognise(again, true, passportPhoto("not a passport")));
        assertEquals("识别出错，请重新拍照上传", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unbindingCancelsTheRegistrationAndTheNextStartShowsIt() throws Exception {
        JsonObject member = standIn.seed.getAsJsonArray("members").get(0).getAsJsonObject();
        // The member starts bound: verified, holding the passport number, and with a registration
        // for that same number. The passport entry therefore offers 取消绑定.
        member.addProperty("passportVerified", 1);
        member.addProperty("clientPassportNumber", "E12345678");
        JsonObject registration = new JsonObject();
        registration.addProperty("wxClientId", 100001);
        registration.addProperty("certNo", "E12345678");
        standIn.seed.getAsJsonArray("oneidRegistrations").add(registration);
        standIn.logIn(0, "standin-token-0001");
        OneIdMainActivity home = openOneId(true);
        assertEquals("取消绑定", text(home, R.id.oneid_tv_passport));
        home.findViewById(R.id.oneid_tv_passport).performClick();
        CommonDialog dialog = latestCommonDialog();
        assertEquals(home.getString(R.string.oneid_cancle_conntent), dialog.getMessage());
        dialog.findViewById(R.id.dialog_tv_ok).performClick();
        UserInfoUtil user = UserInfoUtil.getmInstance(home);
        assertTrue(waitFor(() -> "立即开通".equals(text(home, R.id.oneid_tv_passport))));   // the stored member is refreshed at once
        assertEquals(0, user.getUserInfo().getPassportVerified());
        // The stored member is back to 0, and a new OneID home from a fresh launch also shows
        // 立即开通. So the unbinding reached the data that the next start reads.
        assertEquals("立即开通", text(openOneId(true), R.id.oneid_tv_passport));
    }
}
