/*
 * Wraps an AlertDialog around an inflated layout with a title, a message, left and right buttons
 * and two divider lines. The setters each change one view and return this, so calls can be chained
 * before show(). Every method null-checks its target. When the activity passed in is null, nothing
 * is created, and every call returns without effect.
 */
package com.evvinix.wallpaper.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.evvinix.wallpaper.R;

public class CustomDialog {
    /**
     * These stay null when the constructor gets a null activity, which is why each method checks
     * them.
     */
    AlertDialog dialog;
    View customView;
    TextView tvTitle;
    TextView tvText;
    Button btnCancel;
    Button btnOk;
    private View horizontalLine;
    private View verticalLine;


    public CustomDialog(Activity activity) {
        if (activity != null) {
            dialog = new AlertDialog.Builder(activity).create();
            // Outside touches do not close the dialog by default, but the back key still cancels
            // it unless setCanceledOnTouchOutside(false) installs the key listener below.
            dialog.setCanceledOnTouchOutside(false);
            initView(activity);
        }
    }

    private void initView(Activity activity) {
        // Inflating with a null parent means the root element's layout_ attributes are not applied
        // here.
        customView = activity.getLayoutInflater().inflate(R.layout.custon_dialog_layout, null);
        tvTitle = customView.findViewById(R.id.tv_title);
        tvText = customView.findViewById(R.id.tv_content);
        btnCancel = customView.findViewById(R.id.btn_cancel);
        btnOk = customView.findViewById(R.id.btn_ok);
        horizontalLine = customView.findViewById(R.id.middle_horizontal_line);
        verticalLine = customView.findViewById(R.id.middle_vertical_line);
        dialog.setView(customView);
    }


    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public CustomDialog setCanceledOnTouchOutside(boolean cancel) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
            if (!cancel) {// 不让触摸外部消失，则监听按钮是否按下
                // The listener returns true for a back event with repeat count 0, so the single
                // press and its release are both consumed and the dialog stays open. Other keys
                // return false and get default handling. Calling this again with true does not
                // remove a listener set earlier.
                dialog.setOnKeyListener((dialog, keyCode, event) -> {// 如果是按下键盘返回键的方法事件
                    return keyCode == KeyEvent.KEYCODE_BACK && event != null && event.getRepeatCount() == 0;
                });
            }
        }
        return this;
    }


    public CustomDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
        if (dialog != null) {
            dialog.setOnCancelListener(listener);
        }
        return this;
    }


    /**
     * The int overloads take a string resource id, not literal text.
     */
    public CustomDialog setTitle(@StringRes int text) {
        if (tvTitle != null) {
            tvTitle.setText(text);
        }
        return this;
    }

    public CustomDialog setTitle(String text) {
        if (tvTitle != null) {
            tvTitle.setText(text);
        }
        return this;
    }

    public CustomDialog setTitleGone() {
        if (tvTitle != null) {
            tvTitle.setVisibility(View.GONE);
        }
        return this;
    }

    public CustomDialog setMessage(@StringRes int text) {
        if (tvText != null) {
            tvText.setText(text);
        }
        return this;
    }

    public CustomDialog setMessage(String text) {
        if (tvText != null) {
            tvText.setText(text);
        }
        return this;
    }

    public CustomDialog setRightBtnText(@StringRes int text) {
        if (btnOk != null) {
            btnOk.setText(text);
        }
        return this;
    }

    public CustomDialog setRightBtnText(String text) {
        if (btnOk != null) {
            btnOk.setText(text);
        }
        return this;
    }

    public CustomDialog setRightBtnTextColor(@ColorInt int color) {
        if (btnOk != null) {
            btnOk.setTextColor(color);
        }
        return this;
    }

    public CustomDialog setRightBtnClickListener(View.OnClickListener clickListener) {
        if (btnOk != null) {
            btnOk.setOnClickListener(clickListener);
        }
        return this;
    }

    /**
     * Hiding either button also hides the vertical divider. The horizontal divider goes only once
     * both buttons are GONE, and since each hide method checks the other button, calling both
     * hides it in either order.
     */
    public CustomDialog setRightBtnGone() {
        if (btnOk != null) {
            btnOk.setVisibility(View.GONE);
        }
        if (verticalLine != null) {
            verticalLine.setVisibility(View.GONE);
        }
        if (btnCancel != null && btnCancel.getVisibility() == View.GONE) {
            if (horizontalLine != null) {
                horizontalLine.setVisibility(View.GONE);
            }
        }
        return this;
    }

    public CustomDialog setLeftBtnText(@StringRes int text) {
        if (btnCancel != null) {
            btnCancel.setText(text);
        }
        return this;
    }

    public CustomDialog setLeftBtnText(String text) {
        if (btnCancel != null) {
            btnCancel.setText(text);
        }
        return this;
    }

    public CustomDialog setLeftBtnTextColor(@ColorInt int color) {
        if (btnCancel != null) {
            btnCancel.setTextColor(color);
        }
        return this;
    }

    public CustomDialog setLeftBtnClickListener(View.OnClickListener clickListener) {
        if (btnCancel != null) {
            btnCancel.setOnClickListener(clickListener);
        }
        return this;
    }

    public CustomDialog setLeftBtnGone() {
        if (btnCancel != null) {
            btnCancel.setVisibility(View.GONE);
        }
        if (verticalLine != null) {
            verticalLine.setVisibility(View.GONE);
        }
        if (btnOk != null && btnOk.getVisibility() == View.GONE) {
            if (horizontalLine != null) {
                horizontalLine.setVisibility(View.GONE);
            }
        }
        return this;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * gravity takes android.view.Gravity flags and applies only to the message text.
     */
    public CustomDialog setMessageGravity(int gravity) {
        if (tvText != null) {
            tvText.setGravity(gravity);
        }
        return this;
    }
}
