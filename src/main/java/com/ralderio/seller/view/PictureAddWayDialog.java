/*
 * Offers the user a choice between the camera and the photo library for adding a picture, plus a
 * close icon, in a full-width dialog. The dialog only exposes the three views' click listeners.
 * The caller decides what each choice does, including dismissing the dialog.
 */
package com.ralderio.seller.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.ralderio.seller.R;

/**
 * 自定义图片添加方式选择对话框
 */
public class PictureAddWayDialog extends Dialog {

    private ImageView dialogClose;
    private Button dialogCamera;
    private Button dialogPhoto;

    public PictureAddWayDialog(Context context) {
        super(context, R.style.common_theme_dialog);

        setContentView(R.layout.dialog_picture_add_way);
        // Touching outside does not dismiss, so the close icon or one of the two buttons is the
        // intended way out.
        setCanceledOnTouchOutside(false);

        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;

        dialogClose = (ImageView) findViewById(R.id.dialog_close);
        dialogCamera = (Button) findViewById(R.id.dialog_camera);
        dialogPhoto = (Button) findViewById(R.id.dialog_photo);
    }

    /**
     * Each setter is skipped when its view is missing from the layout, so a missing view leaves no
     * listener and raises no error.
     */
    public void setCameraClickListener(View.OnClickListener listener) {
        if (dialogCamera != null) {
            dialogCamera.setOnClickListener(listener);
        }
    }

    public void setPhotoClickListener(View.OnClickListener listener) {
        if (dialogPhoto != null) {
            dialogPhoto.setOnClickListener(listener);
        }
    }

    public void setCloseClickListener(View.OnClickListener listener) {
        if (dialogClose != null) {
            dialogClose.setOnClickListener(listener);
        }
    }
}
