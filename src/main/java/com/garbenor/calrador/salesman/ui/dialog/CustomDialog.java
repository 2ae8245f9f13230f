/*
 * Shows an alert-style dialog with an optional title, a message and up to three buttons. The
 * nested Builder writes straight into the fields of one CustomDialog instance, create() hands that
 * same instance back, and show() adds it to a FragmentManager. onViewCreated then reads those
 * fields to decide which buttons, dividers, backgrounds and text colours appear. Each button click
 * runs its listener, if one was given, and then dismisses the dialog. None of the fields are saved
 * to a Bundle, so they hold only on the instance the Builder filled.
 */
package com.garbenor.calrador.salesman.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.garbenor.calrador.salesman.R;
import com.garbenor.calrador.salesman.utils.DensityUtil;

import java.lang.reflect.Field;
import java.util.Objects;

public class CustomDialog extends DialogFragment {

    private String title;
    private CharSequence message;
    private String confirm_btnText;
    private String cancel_btnText;
    private String neutral_btnText;
    /**
     * Defaults to true and is applied to the dialog only in onViewCreated.
     */
    private boolean cancelable = true;
    private DialogInterface.OnClickListener confirm_btnClickListener;
    private DialogInterface.OnClickListener cancel_btnClickListener;
    private DialogInterface.OnClickListener neutral_btnClickListener;
    /**
     * A colour resource id, resolved through the activity's resources rather than used as a raw
     * colour; 0 means unset.
     */
    private int mTextColor;
    /**
     * A drawable resource id for the negative button; 0 means unset and keeps whatever background
     * the code below chose.
     */
    private int mBgResource;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME drops the standard dialog frame, and dialog_style supplies the theme.
        setStyle(STYLE_NO_FRAME, R.style.dialog_style);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.customdialog, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the dialog's window exists and sets its width to 80% of the screen width,
        // truncated to an int. For example, a 1080 px screen gives 864 px. requireNonNull throws
        // NullPointerException if the window or the activity is missing.
        WindowManager.LayoutParams params =
                Objects.requireNonNull(getDialog().getWindow()).getAttributes();
        params.width = (int) (DensityUtil.getScreenWidth(Objects.requireNonNull(getActivity()))*0.8);
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        TextView tvTitle = (TextView) v.findViewById(R.id.title);
        TextView tvMsg = (TextView) v.findViewById(R.id.message);
        Button confirm_btn =  v.findViewById(R.id.confirm_btn);
        Button neutral_btn =  v.findViewById(R.id.neutral_btn);
        Button cancel_btn =  v.findViewById(R.id.cancel_btn);
        View second_line = v.findViewById(R.id.second_line);
        View single_line = v.findViewById(R.id.single_line);

        setCancelable(cancelable);

        // With no title, the title view is removed and the message is centred instead.
        if(!TextUtils.isEmpty(title) ){
            tvTitle.setText(title);
        }else{
            tvTitle.setVisibility(View.GONE);
        }

        tvTitle.getPaint().setFakeBoldText(true);

        if(TextUtils.isEmpty(title)){
            tvMsg.setGravity(Gravity.CENTER);
        }
        // The neutral button and the single_line divider show only when all three button texts are
        // set. A neutral text on its own is ignored.
        if(neutral_btnText == null||confirm_btnText==null||cancel_btnText==null){
            neutral_btn.setVisibility(View.GONE);
            single_line.setVisibility(View.GONE);
        }else {
            neutral_btn.setText(neutral_btnText);
            if(neutral_btnClickListener !=null){
                neutral_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        neutral_btnClickListener.onClick(getDialog(),DialogInterface.BUTTON_NEUTRAL);
                        dismissAllowingStateLoss();
                    }
                });
            }else{
                neutral_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissAllowingStateLoss();
                    }
                });
            }
        }


        // A null listener still leaves a working button that only dismisses the dialog.
        if(confirm_btnText!=null){
            confirm_btn.setText(confirm_btnText);
            if(confirm_btnClickListener!=null){
                confirm_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirm_btnClickListener.onClick(getDialog(),DialogInterface.BUTTON_POSITIVE);
                        dismissAllowingStateLoss();
                    }
                });
            }else{
                confirm_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissAllowingStateLoss();
                    }
                });
            }
        }else{
            // With no positive text, the negative button is styled as a lone button with white
            // text.
            confirm_btn.setVisibility(View.GONE);
            second_line.setVisibility(View.GONE);
            cancel_btn.setBackgroundResource(R.drawable.single_btn_select);
            cancel_btn.setTextColor(Color.parseColor("#ffffff"));
        }

        // This runs after the positive branch, so a background or text colour given through the
        // builder overrides the lone-button style set above.
        if(cancel_btnText!=null){
            if(mBgResource!=0){
                cancel_btn.setBackgroundResource(mBgResource);
            }
            cancel_btn.setText(cancel_btnText);
            if(mTextColor!=0){
                cancel_btn.setTextColor(getActivity().getResources().getColor(mTextColor));
            }
            if(cancel_btnClickListener!=null){
                cancel_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancel_btnClickListener.onClick(getDialog(),DialogInterface.BUTTON_NEGATIVE);
                        dismissAllowingStateLoss();
                    }
                });
            }else{
                cancel_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissAllowingStateLoss();
                    }
                });
            }
        }else{
            // With no negative text, the positive button takes the lone-button style. If both
            // texts are null, no buttons are shown at all.
            cancel_btn.setVisibility(View.GONE);
            second_line.setVisibility(View.GONE);
            confirm_btn.setBackgroundResource(R.drawable.single_btn_select);
            confirm_btn.setTextColor(Color.parseColor("#ffffff"));
        }

        // A null message leaves the layout's own text in place.
        if(message!=null){
            tvMsg.setText(message);
        }

    }




    /**
     * Used in place of DialogFragment.show. Reflection sets the private mDismissed flag to false
     * and mShownByMe to true, the flags DialogFragment.show itself sets, before the fragment is
     * added. If a field lookup fails, the exception is printed and the add still happens.
     */
    public void show(FragmentManager manager) {
        try {
            Field mDismissed = DialogFragment.class
                    .getDeclaredField("mDismissed");
            Field mShownByMe = DialogFragment.class
                    .getDeclaredField("mShownByMe");

            mDismissed.setAccessible(true);
            mDismissed.set(this, false);
            mShownByMe.setAccessible(true);
            mShownByMe.set(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, "CustomDialog");
        // Allows the commit even after the host has saved its state, at the risk of losing this
        // transaction on restore.
        ft.commitAllowingStateLoss();
    }


    /**
     * The constructor creates a single CustomDialog. Each setter changes that instance directly,
     * so create() returns the same object every time, and setters called after create() still
     * affect it.
     */
    public static class Builder {

        private final CustomDialog customDialog;
        private Context context;


        public Builder(Context context) {
            this.context = context;
            customDialog = new CustomDialog();
        }


        public CustomDialog.Builder setMessage(CharSequence message) {
            customDialog.message = message;
            return this;
        }

        public CustomDialog.Builder setMessage(int message) {
            // Resolves the resource id through the Builder's context when the setter is called,
            // not when the dialog is shown.
            customDialog.message = context.getText(message);
            return this;
        }

        public CustomDialog.Builder setTitle(int title) {
            customDialog.title = (String) context.getText(title);
            return this;
        }

        public CustomDialog.Builder setTitle(String title) {
            customDialog.title = title;
            return this;
        }
        /**
         * The listener may be null, and then the button only dismisses.
         */
        public CustomDialog.Builder setPositiveButton(int confirm_btnText, DialogInterface.OnClickListener listener) {
            customDialog.confirm_btnText = (String) context.getText(confirm_btnText);
            customDialog.confirm_btnClickListener = listener;
            return this;
        }

        public CustomDialog.Builder setPositiveButton(String confirm_btnText, DialogInterface.OnClickListener listener) {
            customDialog.confirm_btnText = confirm_btnText;
            customDialog.confirm_btnClickListener = listener;
            return this;
        }

        public CustomDialog.Builder setCancelable(boolean cancelable) {
            customDialog.cancelable = cancelable;
            return this;
        }

        public CustomDialog.Builder setNegativeButtonBgResource(int bgResource) {
            customDialog.mBgResource = bgResource;
            return this;
        }

        /**
         * Takes a colour resource id, not an ARGB value, since onViewCreated resolves it with
         * getColor.
         */
        public CustomDialog.Builder setNegativeButtonTextColorResource(int color) {
            customDialog.mTextColor = color;
            return this;
        }

        public CustomDialog.Builder setNegativeButton(int cancel_btnText, DialogInterface.OnClickListener listener) {
            customDialog.cancel_btnText = (String) context.getText(cancel_btnText);
            customDialog.cancel_btnClickListener = listener;
            return this;
        }

        public CustomDialog.Builder setNegativeButton(String cancel_btnText, DialogInterface.OnClickListener listener) {
            customDialog.cancel_btnText = cancel_btnText;
            customDialog.cancel_btnClickListener = listener;
            return this;
        }

        public CustomDialog.Builder setNeutralButton(int neutral_btnText, DialogInterface.OnClickListener listener) {
            customDialog.neutral_btnText = (String) context.getText(neutral_btnText);
            customDialog.neutral_btnClickListener = listener;
            return this;
        }

        public CustomDialog.Builder setNeutralButton(String neutral_btnText, DialogInterface.OnClickListener listener) {
            customDialog.neutral_btnText = neutral_btnText;
            customDialog.neutral_btnClickListener = listener;
            return this;
        }

        public CustomDialog create() {
            return customDialog;
        }


    }
}
