/*
 * Runs the OneID passport chip read from start to finish. The @Before method builds a chip image
 * with JMRTD: the MRZ group, a face group, a signed security object over their hashes, and a COM
 * file listing both. It places these bytes, plus the passport number and dates, in static fields
 * of the PassportChip shadow. holdPassport types data into the confirm screen, starts the NFC
 * screen, checks that foreground dispatch is armed, and delivers a mock ISO-DEP tag through
 * onNewIntent. One test reads the chip and registers a logged-in member; the other types a wrong
 * birth date, then opens the screen without NFC.
 */
package com.tallevia.baiyun.airportpass.activity.home;

import static com.tallevia.baiyun.airportpass.StandIn.text;
import static com.tallevia.baiyun.airportpass.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.StandIn;
import com.tallevia.baiyun.airportpass.activity.ui.CommonDialog;
import com.tallevia.baiyun.airportpass.util.UserInfoUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import net.sf.scuba.data.Gender;

import org.jmrtd.lds.COMFile;
import org.jmrtd.lds.DG1File;
import org.jmrtd.lds.DG2File;
import org.jmrtd.lds.FaceImageInfo;
import org.jmrtd.lds.FaceInfo;
import org.jmrtd.lds.LDSFile;
import org.jmrtd.lds.MRZInfo;
import org.jmrtd.lds.SODFile;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The passport chip read over NFC (BAC with the confirmed number and dates), then OneID registration. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PassportChip.class)
public class OneIdNfcTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /** A China passport chip: ZHANG SAN, E12345678, born 1990-01-01, expires 2031-05-20, with a face photo. */
    @Before
    public void passportOnTheChip() throws Exception {
        // MRZInfo parses the two lines joined together: the name line written here and the
        // number-and-dates line from OneIdTest.MRZ. Both test classes therefore describe the same
        // passport.
        byte[] dg1 = new DG1File(new MRZInfo("P<CHNZHANG<<SAN<<<<<<<<<<<<<<<<<<<<<<<<<<<<<" + OneIdTest.MRZ)).getEncoded();
        // A blank 60×80 image is encoded as JPEG. The width, height and byte length passed to
        // FaceImageInfo below match this image.
        BufferedImage face = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(face, "jpg", jpeg);
        FaceImageInfo image = new FaceImageInfo(Gender.MALE, FaceImageInfo.EyeColor.UNSPECIFIED, 0, 0, 0, new int[3], new int[3],
                FaceImageInfo.FACE_IMAGE_TYPE_FULL_FRONTAL, FaceImageInfo.IMAGE_COLOR_SPACE_RGB24, 0, 0, 0,
                new FaceImageInfo.FeaturePoint[0], 60, 80, new ByteArrayInputStream(jpeg.toByteArray()), jpeg.size(),
                FaceImageInfo.IMAGE_DATA_TYPE_JPEG);
        byte[] dg2 = new DG2File(Collections.singletonList(new FaceInfo(Collections.singletonList(image)))).getEncoded();
        // The security object is signed with the key and certificate from a keystore file, read
        // relative to the working directory, so the test needs that file at this path.
        KeyStore ks = KeyStore.getInstance("JKS");
        ks.load(new FileInputStream("stubs/server/standin-server.jks"), "standin".toCharArray());
        // Each hash is SHA-256 over exactly the encoded bytes stored on the chip below, keyed by
        // data group number. Changing dg1 or dg2 after this point would leave the security object
        // out of step with the files.
        Map<Integer, byte[]> hashes = new HashMap<>();
        hashes.put(1, MessageDigest.getInstance("SHA-256").digest(dg1));
        hashes.put(2, MessageDigest.getInstance("SHA-256").digest(dg2));
        byte[] sod = new SODFile("SHA-256", "SHA256withRSA", hashes, (PrivateKey) ks.getKey("standin", "standin".toCharArray()),
                (X509Certificate) ks.getCertificate("standin")).getEncoded();
        // The COM file lists DG1 and DG2, the only groups put on the chip. The four byte arrays
        // are served under these file identifiers.
        PassportChip.files.put(0x011E, new COMFile("1.7", "4.0.0", new int[]{LDSFile.EF_DG1_TAG, LDSFile.EF_DG2_TAG}).getEncoded());
        PassportChip.files.put(0x011D, sod);
        PassportChip.files.put(0x0101, dg1);
        PassportChip.files.put(0x0102, dg2);
        // The number and the yyMMdd dates that the chip's access check is built from. Typed values
        // that differ, as in the wrong-date test, leave the chip shut.
        PassportChip.number = "E12345678";
        PassportChip.birth = "900101";
        PassportChip.expiry = "310520";
        // Both the shadow adapter's hardware flag and the package manager's NFC feature are turned
        // on, so NfcAdapter.getDefaultAdapter returns an adapter in holdPassport.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
    }

    /** The passport data typed into the confirm screen (China passport), OK, and the chip held to the phone. */
    private static NFCResultActivity holdPassport(String num, String birth, String vality) throws Exception {
        // The dates go into the confirm screen as yyyyMMdd. OneIdTest shows that screen passing
        // them on as yyMMdd.
        OneIdConfirmedActivity confirm = Robolectric.buildActivity(OneIdConfirmedActivity.class).setup().get();
        ((TextView) confirm.findViewById(R.id.oneid_confirmed_et_num)).setText(num);
        ((TextView) confirm.findViewById(R.id.oneid_confirmed_et_birth)).setText(birth);
        ((TextView) confirm.findViewById(R.id.oneid_confirmed_et_vilitiy)).setText(vality);
        confirm.findViewById(R.id.oneid_confirmed_btn_ok).performClick();
        Intent intent = shadowOf(confirm).getNextStartedActivity();
        // Kept as a controller so the tag can later be delivered through newIntent to the same
        // running activity.
        ActivityController<NFCResultActivity> controller = Robolectric.buildActivity(NFCResultActivity.class, intent).setup();
        NFCResultActivity screen = controller.get();
        // The shadow adapter returns the PendingIntent given when foreground dispatch was enabled.
        // It must target an activity and be mutable, since the system fills the discovered tag
        // into that intent.
        PendingIntent dispatch = shadowOf(NfcAdapter.getDefaultAdapter(screen)).getIntent();   // foreground dispatch is on
        assertTrue(shadowOf(dispatch).isActivity() && (shadowOf(dispatch).getFlags() & PendingIntent.FLAG_MUTABLE) != 0);
        // createMockTag is a hidden method, so it is called by reflection. The arguments are tag
        // id bytes 1 to 4, a single technology (ISO-DEP), one empty extras bundle matching that
        // one technology, and a service handle of 0.
        Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ClassParameter.from(byte[].class, new byte[]{1, 2, 3, 4}),
                ClassParameter.from(int[].class, new int[]{TagTechnology.ISO_DEP}),
                ClassParameter.from(Bundle[].class, new Bundle[]{new Bundle()}),
                ClassParameter.from(long.class, 0L));
        // The tag arrives as a tech-discovered intent carrying it in EXTRA_TAG, the shape
        // foreground dispatch delivers to onNewIntent.
        controller.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        return screen;
    }

    @Test
    public void thePassportChipIsReadAndOneIdRegistered() throws Exception {
        standIn.logIn(0, "standin-token-0001");
        standIn.start();
        NFCResultActivity screen = holdPassport("E12345678", "19900101", "20310520");
        // The result button appears only after the read; assertTrue turns a timeout into a failure
        // here.
        assertTrue(waitFor(() -> screen.findViewById(R.id.oneid_result_btn).getVisibility() == View.VISIBLE));
        // The fields are compared as one string: the name parts joined with no space, the sex, the
        // number, both dates in yyMMdd as on the chip, and the issuing state.
        assertEquals("ZHANGSAN M E12345678 900101 310520 CHN", text(screen, R.id.oneid_result_name) + " " + text(screen, R.id.oneid_result_sex)
                + " " + text(screen, R.id.oneid_result_passport_num) + " " + text(screen, R.id.oneid_result_birth)
                + " " + text(screen, R.id.oneid_result_valitiy) + " " + text(screen, R.id.oneid_result_organization));
        screen.findViewById(R.id.oneid_result_btn_ok).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog));
        // Confirming sends the registration. The success dialog, then the stored member with
        // passportVerified 1 and the passport number, show that it went through.
        assertEquals(screen.getString(R.string.oneid_succed_conntent), ((CommonDialog) ShadowDialog.getLatestDialog()).getMessage());
        UserInfoUtil user = UserInfoUtil.getmInstance(screen);
        assertTrue(waitFor(() -> user.getUserInfo().getPassportVerified() == 1));
        assertEquals("E12345678", user.getUserInfo().getClientPassportNumber());
    }

    /** The access key comes from number and dates: one wrong date and the chip stays shut → a new photo. No NFC adapter: the screen still runs. */
    @Test
    public void aWrongDateKeepsTheChipShutAndAPhoneWithoutNfcStillOpensTheScreen() throws Exception {
        // The birth date is typed as 19900102 against 900101 on the chip. The chip stays shut, so
        // the screen toasts, finishes and starts the photo screen for a new picture.
        NFCResultActivity screen = holdPassport("E12345678", "19900102", "20310520");
        String failed = "NFC读取失败，请重新拍护照，注意护照清晰，信息完整";
        assertTrue(waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(screen.isFinishing());
        assertEquals(OneIdOcrActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // With NFC hardware gone, the screen built with valid yyMMdd extras must get through its
        // whole lifecycle to destroy without an adapter.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NFCResultActivity.class)
                .putExtra("num", "E12345678").putExtra("birth", "900101").putExtra("vality", "310520");
        Robolectric.buildActivity(NFCResultActivity.class, intent).setup().pause().stop().destroy();
        // Built with no extras at all, the screen finishes at once.
        assertTrue(Robolectric.buildActivity(NFCResultActivity.class).setup().get().isFinishing());
    }
}
