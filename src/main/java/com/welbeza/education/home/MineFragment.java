/*
 * Shows the signed-in student's profile card and lets them log out, open other screens, or change
 * their head photo. initData fills the views from Global.mUser, wires the click handlers and
 * registers with EventBus, and onDestroy unregisters. A sticky "student updated" event triggers
 * getCurrentUser, which refetches the student and redraws the card. A photo comes from the camera
 * (after a camera permission request) or from the gallery. It is passed to the system crop
 * activity, and the cropped file is decoded and uploaded. The fields absoluteFileName,
 * uritempFile, uploadFile and photo carry the state between the separate activity-result
 * callbacks.
 */
package com.welbeza.education.home;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.welbeza.education.R;
import com.welbeza.education.base.BaseFragment;
import com.welbeza.education.global.Global;
import com.welbeza.education.global.GlobalMethord;
import com.welbeza.education.helper.BitmapHelper;
import com.welbeza.education.helper.ImageLoaderHelper;
import com.welbeza.education.login.PasswordLoginActivity;
import com.welbeza.education.manager.PreferceManager;
import com.welbeza.education.model.StudentModel;
import com.welbeza.education.request.StringRequest;
import com.welbeza.education.request.StringResponseCallBack;
import com.welbeza.education.utils.IntentUtils;
import com.welbeza.education.utils.JsonUtils;
import com.welbeza.education.utils.ViewHelper;
import com.welbeza.education.utils.android.DialogUtils;
import com.welbeza.education.utils.android.ToastUtils;
import com.welbeza.education.view.DictIosPickerBottomDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class MineFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {
    private Context mContext;
    /**
     * The request codes 1 to 3 tell onActivityResult which step has returned, so they must stay
     * distinct from each other and from RC_CAMERA.
     */
    private static final int CAMERA_WITH_DATA = 1;//相机拍照代码
    /**
     * Despite the name, this code is given to the crop activity by both doCropPhoto and the
     * gallery branch, and is not used for a picker; pickPhoto uses CHOOSE_PHOTO.
     */
    private static final int PICKED_PHOTO_WITH_DATA = 2;
    private static final int CHOOSE_PHOTO = 3;//相册内选取位图
    /**
     * The order matters: onSelected treats index 0 as the camera and index 1 as the gallery.
     */
    private String[] choices = new String[]{"拍照","相册中选择"};
    private String filePath = Environment.getExternalStorageDirectory() + "/DCIM";
    private String fileName;
    /**
     * This is set by doTakePhoto and read back when the camera result arrives. The path is kept in
     * a field because the CAMERA_WITH_DATA branch does not read the result Intent.
     */
    private String absoluteFileName;
    /**
     * This is decoded in the crop-result branch and shown in both head views once the upload
     * succeeds, so it must be set before uploadHead is called.
     */
    private Bitmap photo;
    /**
     * This is set each time getCropImageIntent builds an intent, and the crop-result branch reads
     * it to find the cropped file.
     */
    private Uri uritempFile;
    private File uploadFile;


    @BindView(R.id.btn_quite)
    public TextView btnQuite;

    @BindView(R.id.iv_qr_code)
    public ImageView ivQrCode;

    @BindView(R.id.ll_info)
    public LinearLayout llInfo;

    @BindView(R.id.iv_head)
    public ImageView ivHead;

    @BindView(R.id.iv_small_head)
    public ImageView ivSmallHead;

    @BindView(R.id.tv_name)
    public TextView tvName;

    @BindView(R.id.tv_sex_and_birth)
    public TextView tvSexAndBirth;

    @BindView(R.id.ll_back_home)
    public LinearLayout llBackHome;

    @BindView(R.id.tv_technology)
    public TextView tvTechnology;

    private DictIosPickerBottomDialog dialog;
    @Override
    protected void initData() {
        // The picker must exist before setOnEvent, because setOnEvent attaches listeners to it and
        // would throw a NullPointerException on a null field.
        dialog = new DictIosPickerBottomDialog(mActivity);
        mContext = getActivity();
        initShowData();
        setOnEvent();
        // EventBus throws if the same subscriber registers twice, so the check keeps a second
        // initData call from failing.
        if (!EventBus.getDefault().isRegistered(this)) {//加上判断
            EventBus.getDefault().register(this);
        }
    }

    /**
     * This reads everything from Global.mUser, so it must be non-null here; getCurrentUser calls
     * this again after it replaces the user.
     */
    private void initShowData(){
        tvName.setText(Global.mUser.getRealname());
        ImageLoaderHelper.displyImage(Global.mUser.getImg(),ivSmallHead);
        ImageLoaderHelper.displyImage(Global.mUser.getImg(),ivHead);
        String sex = "";
        // Codes 1, 2 and 3 each get their own label; any other code leaves sex empty, so the line
        // then starts with " | ".
        if(Global.mUser.getSex() == 1){
            sex = "性别";
        }else if(Global.mUser.getSex() == 2){
            sex = "男";
        }else if(Global.mUser.getSex() == 3){
            sex = "女";
        }
        tvSexAndBirth.setText(sex + " | " +
                ViewHelper.convertStrToFormatDateStr(Global.mUser.getBirthday(), "yyyy-MM-dd"));
    }

    /**
     * Because the event is sticky, the last posted string is still delivered on registration, even
     * when it was posted before this fragment existed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveStudentUpdate(String msg) {
        // Only this exact string triggers a refetch, and any other String event posted on the bus
        // is ignored.
        if("更新学生信息成功".equals(msg)){
            getCurrentUser();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed step returns a result code other than RESULT_OK and does nothing,
        // so the stored paths from earlier steps stay as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CAMERA_WITH_DATA:
                    getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);

                    if (!TextUtils.isEmpty(absoluteFileName)) {
                        // 拍照得到的文件交给裁剪
                        uploadFile = new File(absoluteFileName);
                        //裁剪该图片
                        doCropPhoto(absoluteFileName);
                    }
                    break;
                // Crop result, from either the camera flow or the gallery flow, which both use
                // request code 2. The crop app wrote the cropped image to uritempFile.
                case PICKED_PHOTO_WITH_DATA:
                    fileName = getPhotoFileName();
                    // With a null Intent the cropped file is not read, and only a toast is shown.
                    if (data == null) {
                        Toast.makeText(mContext, "图片系统异常..", Toast.LENGTH_SHORT).show();
                    } else {
                        // Decodes at half width and height (inSampleSize 2), so a 300x300 crop
                        // gives a 150x150 bitmap, written back over the file that is uploaded.
                        uploadFile = new File(uritempFile.getPath());
                        photo = BitmapFactory.decodeFile(uploadFile.getAbsolutePath(),
                                getBitmapOption(2));
                        BitmapHelper.createThumBitmap(uploadFile.getAbsolutePath(),photo);
                        uploadHead(uploadFile);
                    }
                    break;
                case CHOOSE_PHOTO:
                    // This requires a non-null data Intent; a picker result with RESULT_OK is
                    // expected to carry the chosen image's Uri.
                    Uri uri = data.getData(); // 获得图片的uri
                    // Building the intent also sets uritempFile, which the PICKED_PHOTO_WITH_DATA
                    // branch reads when the crop returns.
                    Intent intent = getCropImageIntent(uri);
                    // 根据Uri获取对应的文件
                    uploadFile = getFileFromUri(uri, getActivity());
                    // The gallery crop result goes through the same upload branch as the camera flow.
                    startActivityForResult(intent, PICKED_PHOTO_WITH_DATA);
                    break;
                default:
                    break;
            }}
    }


    /**
     * This posts an empty parameter map. On success it replaces Global.mUser, saves the student
     * under "StudentModel" and redraws the card. A failure or an error code leaves the shown data
     * unchanged.
     */
    private void getCurrentUser() {
        StringRequest.postAsyn(Global.baseUrl + GlobalMethord.get_student_info, new HashMap<>(),
                new StringResponseCallBack() {
                    @Override
                    public void onResponse(String response) {
                        StudentModel model = JsonUtils.fromJson(JsonUtils.pareseData(response),
                                StudentModel.class);
                        // A response that does not parse gives null here, and the current user and
                        // the views are left as they were.
                        if(model != null){
                            Global.mUser = model;
                            PreferceManager.getInsance().saveObjectByKey("StudentModel",
                                    model);
                            initShowData();
                        }
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {

                    }

                    @Override
                    public void onResponseCodeErro(String response) {

                    }
                });
    }

    private void uploadHead(File file) {
        // This local dialog hides the picker field of the same name inside this method and its
        // callbacks. Each of the three callbacks dismisses it.
        final Dialog dialog = DialogUtils.createProgressDiaolg(getActivity(), "上传中...", false);
        dialog.show();
        StringRequest.uploadFile(Global.baseUrl + GlobalMethord.upload_photo, file,
                new StringResponseCallBack() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        ToastUtils.showShort("头像上传成功");
                        // The views show the local bitmap straight away, not the returned URL, so
                        // the next image load is the first to use the server copy.
                        ivHead.setImageBitmap(photo);
                        ivSmallHead.setImageBitmap(photo);
                        String img = JsonUtils.getStringValue(JsonUtils.pareseData(response),"url");
                        // The in-memory user and the stored "StudentModel" copy both get the new
                        // URL, so a later start from the stored copy shows the same head.
                        if(!TextUtils.isEmpty(img)){
                            Global.mUser.setImg(img);
                            StudentModel model = PreferceManager.getInsance().getObjectByKey("StudentModel",StudentModel.class);
                            model.setImg(img);
                            PreferceManager.getInsance().saveObjectByKey("StudentModel",model);
                        }
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        ToastUtils.showShort("上传失败");
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponseCodeErro(String response) {
                        ToastUtils.showShort("上传失败");
                        dialog.dismiss();

                    }
                });

    }

    @Override
    protected void initViews(View view, @Nullable Bundle savedInstanceState) {

    }

    /**
     * This must run after the views are bound and the picker is created, since it dereferences all
     * of them.
     */
    private void setOnEvent() {
        btnQuite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logging out clears the saved school and the token, then replaces the host
                // activity with the login screen.
                PreferceManager.getInsance().saveObjectByKey("SchoolInfo", null);
                PreferceManager.getInsance().saveValueBYkey("userToken", "");
                startActivity(new Intent(getActivity(), PasswordLoginActivity.class));
                getActivity().finish();
            }
        });
        ivQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.startErCodeActivity(mActivity);
            }
        });

        llInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mActivity,StudentInfoActivity.class));
            }
        });

        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the large head opens the two-item picker; the onSelected listener below
                // handles the choice.
                dialog.show(choices);
            }
        });

        dialog.setOnSelectedListener(new DictIosPickerBottomDialog.OnSelectedListener() {
            @Override
            public void onSelected(int position) {
                // The camera is not opened here. It opens from onPermissionsGranted once
                // EasyPermissions reports the camera permission as granted.
                if(position == 0){
                    EasyPermissions.requestPermissions(MineFragment.this,"请开启相关权限",
                            RC_CAMERA,Manifest.permission.CAMERA);
                }else if(position == 1){
                    pickPhoto();
                }
            }
        });

        // The fragment assumes a HomeActivity host; any other host makes this cast throw a
        // ClassCastException, as in the back-home handler below.
        dialog.setOnDismissListener(new DictIosPickerBottomDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((HomeActivity)getActivity()).setFullScreen();
            }
        });

        llBackHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity)getActivity()).changeTab(0);
            }
        });

        tvTechnology.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.startTechnologySupptortActivity(mContext);
            }
        });
    }

    /**
     * 构建裁剪图片的Intent
     */
    public Intent getCropImageIntent(Uri uri) {
        // The crop request carries a 1:1 aspect ratio, a 300x300 output, JPEG format and a new
        // output file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        /**
         * Android N 及以上授予读取Uri的权限
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android 7.0 the input is a content Uri from FileProvider, so the crop app needs
            // read access to open it.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
        // 特别适配华为 荣耀
        if("huawei".equalsIgnoreCase(Build.BRAND) || "honor".equalsIgnoreCase(Build.BRAND)){
            // For the two brands checked, 999:999 is passed instead of 1:1; both are square
            // ratios.
            intent.putExtra("aspectX", 999);
            intent.putExtra("aspectY", 999);
        }else{
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        // outputX，outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        // The crop output is 300 by 300 pixels, which the crop-result branch then decodes at half
        // size.
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        // The output name has one-second resolution, so two crops started in the same second would
        // write to the same file.
        final String IMAGE_FILE_NAME = "photo_" +
                new SimpleDateFormat("yyyyMMddHHmmss",
                        Locale.CHINA).format(new Date());
        File file = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME +
                ".jpeg");
        // This creates any missing parent folders of the output file, here the external storage
        // root.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // The output stays a file Uri on every API level, so the crop-result branch can read its
        // path with getPath().
        uritempFile = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                uritempFile);
        intent.putExtra("outputFormat", Bitmap
                .CompressFormat.JPEG.toString());
        return intent;
    }

    private void delFile(File file){
        if(file.exists()){
            file.delete();
        }
    }

    // 7.0相机适配
    protected void doTakePhoto(){
        // The camera writes the full image to a file named here, and the path is kept in
        // absoluteFileName for the CAMERA_WITH_DATA branch.
        Intent openCameraIntent= new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //将拍取的照片保存到指定Uri，其实就是Intent中的MediaStore.EXTRA_OUTPUT参数
        fileName = getPhotoFileName();
        // An example result is filePath + "/IMG" + timestamp + ".jpg", in the DCIM folder under
        // external storage.
        absoluteFileName = filePath + File.separator + fileName;
        File file = new File(absoluteFileName);
        Uri fileUri;
        // From Android 7.0 the file Uri goes through FileProvider. The authority string must match
        // the one used in doCropPhoto.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(
                    mContext, "com.welbeza.education.fileprovider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        // The empty file is created before the camera runs; if creation fails, the trace is
        // printed and the camera is still launched.
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(openCameraIntent, CAMERA_WITH_DATA);
    }

    /**
     * The picked image returns under CHOOSE_PHOTO, and that branch sends it on to be cropped.
     */
    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CHOOSE_PHOTO);
    }

    protected void doCropPhoto(String protraitPath) {
        try {
            File file = new File(protraitPath);
            // This chooses the Uri the same way as doTakePhoto, so on Android 7.0 and later the
            // crop app gets a content Uri with a read grant.
            Intent intent = getCropImageIntent(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                    FileProvider.getUriForFile(mContext, "com.welbeza.education.fileprovider", file) :
                    Uri.fromFile(file));
            startActivityForResult(intent, PICKED_PHOTO_WITH_DATA);
        } catch (Exception e) {
            // FileProvider.getUriForFile throws IllegalArgumentException for a path outside its
            // configured roots; that case, or a failed launch, ends in the toast.
            e.printStackTrace();
            Toast.makeText(mContext, "failure", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only content and file schemes give a File; any other scheme and a null Uri give null. The
     * scheme must not be null, because a switch on a null String throws a NullPointerException.
     */
    public File getFileFromUri(Uri uri, Context context){
        if (uri == null) {
            return null;
        }
        switch (uri.getScheme()) {
            case ContentResolver.SCHEME_CONTENT:
                return getFileFromContentUri(uri, context);
            case ContentResolver.SCHEME_FILE:
                return new File(uri.getPath());
            default:
                return null;
        }
    }
    /**
     * This reads the MediaStore DATA column for the Uri. A null cursor or an empty path gives
     * null.
     */
    private File getFileFromContentUri(Uri contentUri, Context context){
        if (contentUri == null){
            return null;
        }
        File file = null;
        String filePath;
        String[] filePathColumn = {MediaStore.MediaColumns.DATA};
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(contentUri, filePathColumn, null, null, null);
        if (cursor != null){
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            filePath = cursor.getString(columnIndex);
            cursor.close();
            if (!TextUtils.isEmpty(filePath)){
                file = new File(filePath);
            }
        }
        return file;
    }

    /**
     * inSampleSize is a divisor on each side, so 2 gives a quarter of the pixels, for example
     * 300x300 decodes to 150x150.
     */
    private BitmapFactory.Options getBitmapOption(int inSampleSize) {
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize; //设定缩放比例
        return options;
    }

    /**
     * Two calls in the same second return the same name.
     */
    private String getPhotoFileName() {
        // HH is the 24-hour clock, so 01:00 and 13:00 on the same day give different names.
        return "IMG" + DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
    }


    /**
     * This is the permission request code. It is separate from the activity codes 1 to 3, and both
     * camera permission requests in this class use it.
     */
    private static final int RC_CAMERA = 4;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result to EasyPermissions is what calls onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Camera is the only permission requested here, so any grant starts the camera without
        // checking requestCode.
        doTakePhoto();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial asks again straight away, unless the user has refused for good ("don't ask
        // again"), when the system would answer every request with a denial at once.
        if (!EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            EasyPermissions.requestPermissions(this, "请开启相关权限", RC_CAMERA,
                    Manifest.permission.CAMERA);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This undoes the register in initData; the check avoids calling unregister on a fragment
        // that never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected int getLayoutId() {
        // This layout supplies every id bound by the @BindView fields above.
        return R.layout.fragment_mine;
    }
}
