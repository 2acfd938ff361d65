package com.calbetra.itracklacrosse.Presentation.ui.Fragments;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.calbetra.itracklacrosse.R;

/**
 * Shown when the server refuses the stored password. OK returns the typed password with the tag
 * the dialog was made with; "Forgot password" returns it with the tag FORGOT_PASSWORD, so the host
 * asks the server for a reset. The host activity must implement PasswordMismatchDialogListener.
 */
public class ChangePasswordMismatch extends DialogFragment {

    public static final String FORGOT_PASSWORD = "FORGOT_PASSWORD";
    EditText mPassword;

    public interface PasswordMismatchDialogListener {
        void passwordMismatchCallBack(String newPassword, String tag);
    }

    public ChangePasswordMismatch() {
        // Required empty public constructor
    }

    public static ChangePasswordMismatch newInstance(String tag) {
        ChangePasswordMismatch fragment = new ChangePasswordMismatch();
        Bundle args = new Bundle();
        args.putString("Tag", tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        mPassword = view.findViewById(R.id.CP_Password);
        Button ok = view.findViewById(R.id.CP_OK);
        Button forgot = view.findViewById(R.id.CP_Forgot);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PasswordMismatchDialogListener listener = (PasswordMismatchDialogListener) getActivity();
                listener.passwordMismatchCallBack(mPassword.getText().toString(), getArguments().getString("Tag"));
                dismiss();
            }
        });
        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host stores the first argument as the password on this path too.
                PasswordMismatchDialogListener listener = (PasswordMismatchDialogListener) getActivity();
                listener.passwordMismatchCallBack(mPassword.getText().toString(), FORGOT_PASSWORD);
                dismiss();
            }
        });
        return view;
    }
}
