/*
 * Binds the eleven StudentInfoActivity view fields (back and edit icons, phone, name, sex,
 * birthday, update button, avatar, protocol links and version label) and nulls them all on unbind.
 * The single-argument constructor uses the window's decor view as the search root. Each lookup is
 * required: the quoted field name is used in the error raised when an id is missing or has another
 * view type.
 */
package com.welbeza.education.home;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welbeza.education.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class StudentInfoActivity_ViewBinding implements Unbinder {
    private StudentInfoActivity target;

    @UiThread
    public StudentInfoActivity_ViewBinding(StudentInfoActivity target) {
        // Delegates to the two-argument constructor with the whole window content as the root.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public StudentInfoActivity_ViewBinding(StudentInfoActivity target, View source) {
        this.target = target;
        // Each line resolves one layout id under source and casts it to the field's declared type.
        target.ivBack = Utils.findRequiredViewAsType(source,R.id.iv_back,"field 'ivBack'",ImageView.class);
        target.tvPhone = Utils.findRequiredViewAsType(source,R.id.tv_phone,"field 'tvPhone'",TextView.class);
        target.etName = Utils.findRequiredViewAsType(source,R.id.et_name,"field 'etName'",EditText.class);
        target.tvSex = Utils.findRequiredViewAsType(source,R.id.tv_sex,"field 'tvSex'",TextView.class);
        target.tvBirth = Utils.findRequiredViewAsType(source,R.id.tv_birth,"field 'tvBirth'",TextView.class);
        target.btnUpdate = Utils.findRequiredViewAsType(source,R.id.btn_update_info,"field 'btnUpdate'",Button.class);
        target.ivHead = Utils.findRequiredViewAsType(source,R.id.iv_head,"field 'ivHead'",CircleImageView.class);
        target.ivEdit = Utils.findRequiredViewAsType(source,R.id.iv_edit,"field 'ivEdit'",ImageView.class);
        target.tvPrivacyProtocol = Utils.findRequiredViewAsType(source,R.id.tv_privacyProtocol,"field 'tvPrivacyProtocol'",TextView.class);
        target.tvUserProtocol = Utils.findRequiredViewAsType(source,R.id.tv_userProtocol,"field 'tvUserProtocol'",TextView.class);
        target.tvVersion = Utils.findRequiredViewAsType(source,R.id.tv_version_code,"field 'tvVersion'",TextView.class);
    }


    @Override
    @CallSuper
    public void unbind() {
        StudentInfoActivity target = this.target;
        // A null target means unbind has already run, so a repeated call fails here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so the object records that it is unbound before any view
        // reference is released.
        this.target = null;

        target.ivBack = null;
        target.tvPhone = null;
        target.etName = null;
        target.tvSex = null;
        target.tvBirth = null;
        target.btnUpdate = null;
        target.ivHead = null;
        target.ivEdit = null;
        target.tvPrivacyProtocol = null;
        target.tvUserProtocol = null;
        target.tvVersion = null;
    }
}
