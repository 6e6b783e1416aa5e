/*
 * Tests the Mine tab of HomeActivity: avatar change by camera or gallery through crop and upload,
 * logout, the header links and the student info editor. openMine logs in, saves the user and a
 * school to preferences, starts HomeActivity with the school as an extra and switches to the Mine
 * tab. The activity and fragment are kept in fields for each test. Activity results are fed back
 * through ShadowActivity, and server effects are checked by asking the server for the student info
 * or by fetching the uploaded file.
 */
package com.welbeza.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.welbeza.education.global.Global;
import com.welbeza.education.global.GlobalMethord;
import com.welbeza.education.home.HomeActivity;
import com.welbeza.education.home.MineFragment;
import com.welbeza.education.home.SchoolModel;
import com.welbeza.education.home.StudentInfoActivity;
import com.welbeza.education.login.PasswordLoginActivity;
import com.welbeza.education.manager.PreferceManager;
import com.welbeza.education.qrcode.TechnologySupportActivity;
import com.welbeza.education.utils.JsonUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

public class MineTest extends AppTestSupport {
    private HomeActivity home;
    private MineFragment mine;

    /** Logged in and a school chosen as SchoolListActivity leaves it, HomeActivity open on the Mine tab. */
    private void openMine() {
        login();
        SchoolModel school = firstSchool();
        PreferceManager.getInsance().saveObjectByKey("StudentModel", Global.mUser);
        PreferceManager.getInsance().saveObjectByKey("SchoolInfo", school);
        home = start(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("SchoolInfo", school));
        home.llMine.performClick();
        idle();
        // Finds the MineFragment among the fragments present after the tab switch. If none is
        // found, mine stays null and later calls fail.
        for (Object f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                mine = (MineFragment) f;
            }
        }
    }

    private static void idle() {
        // The condition holds at once, so this only gives pending main-thread work the single pass
        // waitFor makes.
        waitFor(() -> true);
    }

    private static void pick(int position) {
        // Clicks the row at the given position in the list picker of the latest dialog, passing
        // the position as the row id too.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_dict_ios_picker);
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    private String studentInfo(String key) {
        // Asks the server for the student info and reads one key, so assertions compare against
        // what the server stores.
        return JsonUtils.getStringValue(JsonUtils.pareseData(post(GlobalMethord.get_student_info, new HashMap<>())), key);
    }

    /** The crop app writes a small JPEG to the crop intent's output; the app uploads it. */
    /** The crop is given the photo, writes its output; the app uploads that. */
    private void cropAndUpload(Uri photo) throws Exception {
        // The crop request must carry the photo as its data and an output Uri. A 40 by 40 JPEG at
        // quality 90 is written to that path as the crop's result.
        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(photo, crop.intent.getData());
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream stream = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
        // The result is OK with an empty intent, so the upload must come from the file at the
        // output Uri.
        shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The avatar URL in Global.mUser must equal the server's stored img and sit under the
        // files path. For example, a base ending in api/ becomes one ending in files/.
        assertEquals(Global.mUser.getImg(), studentInfo("img"));
        assertTrue(Global.mUser.getImg().startsWith(server.getBaseUrl().replace("api/", "files/")));
        try (InputStream in = new URL(Global.mUser.getImg()).openStream()) { // the stand-in serves the JPEG
            // 0xFF followed by 0xD8 is the JPEG start-of-image marker, so the uploaded file is
            // served back as a JPEG.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }

    @Test // avatar by camera: picker, permission, camera, crop, upload
    public void avatarByCamera() throws Exception {
        openMine();
        mine.ivHead.performClick();
        // Row 0 of the avatar picker is the camera, which first asks for CAMERA.
        pick(0);
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // Granted on the application before the callback, so the app's own permission check also
        // sees it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The capture result carries no data. The photo is at the capture intent's EXTRA_OUTPUT
        // Uri, which the crop must receive.
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        idle();
        cropAndUpload(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }

    @Test // A camera refused for good ("don't ask again") is not asked for again
    public void cameraRefusedForGood() {
        openMine();
        mine.ivHead.performClick();
        pick(0);
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // Denied in the callback. With no new request afterwards, the last request is still the
        // same object.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertSame(asked, shadowOf(home).getLastRequestedPermission());
    }

    @Test // avatar by gallery: picker, pick, crop, upload
    public void avatarByGallery() throws Exception {
        openMine();
        ContentValues photo = new ContentValues(); // a photo in the gallery
        photo.put(MediaStore.MediaColumns.DISPLAY_NAME, "picked.jpg");
        // Inserting a row gives a content Uri to return from the gallery pick.
        Uri picked = home.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        mine.ivHead.performClick();
        // Row 1 is the gallery. The pick result carries the inserted Uri as its data, and the crop
        // must receive that Uri.
        pick(1);
        ShadowActivity.IntentForResult gallery = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(picked));
        idle();
        cropAndUpload(picked);
    }

    @Test // logout clears the token and school and opens password login
    public void logout() throws Exception {
        openMine();
        // Logout finishes home, empties the token and removes the saved school, and password login
        // is the next screen started.
        mine.btnQuite.performClick();
        assertTrue(home.isFinishing());
        assertEquals("", PreferceManager.getInsance().getValueBYkey("userToken"));
        assertNull(PreferceManager.getInsance().getObjectByKey("SchoolInfo", SchoolModel.class));
        assertTrue(next(home) instanceof PasswordLoginActivity);
    }

    @Test // the header, back to the home tab, technology support
    public void headerBackHomeAndSupport() throws Exception {
        openMine();
        assertEquals("张小明", mine.tvName.getText().toString());
        // Sex and birthday are joined with a bar, from the user saved at login.
        assertEquals("男 | 2008-09-01", mine.tvSexAndBirth.getText().toString());
        // Back-home hides the Mine fragment and moves the tab selection from Mine to navigation.
        mine.llBackHome.performClick();
        idle();
        assertTrue(mine.isHidden());
        assertTrue(home.tvNavigation.isSelected());
        assertFalse(home.tvMine.isSelected());
        mine.tvTechnology.performClick();
        assertTrue(next(home) instanceof TechnologySupportActivity);
    }

    @Test // view, edit name / sex / birthday, save, Mine refreshed from the server
    public void editStudentInfo() throws Exception {
        openMine();
        mine.llInfo.performClick();
        StudentInfoActivity view = (StudentInfoActivity) next(home);
        assertEquals(PHONE, view.tvPhone.getText().toString());
        assertEquals("张小明", view.etName.getText().toString());
        assertEquals("男", view.tvSex.getText().toString());
        assertEquals("2008-09-01", view.tvBirth.getText().toString());
        assertEquals("1.0.0", view.tvVersion.getText().toString());
        // This first StudentInfoActivity is read-only, with the name field disabled; ivEdit opens
        // a second one for editing.
        assertFalse(view.etName.isEnabled());

        view.ivEdit.performClick();
        StudentInfoActivity edit = (StudentInfoActivity) next(view);
        edit.etName.setText("张小红");
        edit.tvSex.performClick();
        // Row 1 of the sex picker sets the second value shown in tvSex.
        pick(1);
        assertEquals("女", edit.tvSex.getText().toString());
        edit.tvBirth.performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        ((NumberPicker) date.findViewById(R.id.np_year)).setValue(2009);
        ((NumberPicker) date.findViewById(R.id.np_month)).setValue(3);
        ((NumberPicker) date.findViewById(R.id.np_day)).setValue(15);
        // Year 2009, month 3 and day 15 are shown as 2009-03-15, with the month padded to two
        // digits.
        date.findViewById(R.id.tv_confirm_date).performClick();
        assertEquals("2009-03-15", edit.tvBirth.getText().toString());

        // The update goes to the server and the edit screen finishes. The Mine header is then
        // awaited until it shows the new name, and sex and birthday are checked after it.
        edit.btnUpdate.performClick();
        waitFor(edit::isFinishing);
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "张小红".equals(mine.tvName.getText().toString()));
        assertEquals("女 | 2009-03-15", mine.tvSexAndBirth.getText().toString());
    }
}
