/*
 * Dialog that shows the current game comment in an edit box and, on save, hands the text to the
 * host activity through CommentDialogListener and closes. The comment travels in the fragment
 * arguments, so it survives the dialog being recreated.
 */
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
 * Edits the game comment. The host activity must implement CommentDialogListener.
 */
public class CommentFragment extends DialogFragment {

    EditText mComment;

    public interface CommentDialogListener {
        void commentsCallBack(String comment);
    }

    public CommentFragment() {
        // Required empty public constructor
    }

    /**
     * comments is the current comment, or null when there is none yet.
     */
    public static CommentFragment newInstance(String comments) {
        CommentFragment fragment = new CommentFragment();
        Bundle args = new Bundle();
        args.putString("Comments", comments);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        mComment = view.findViewById(R.id.CF_Comment);
        // A null comment shows as an empty box, because TextView treats null text as empty.
        mComment.setText(getArguments().getString("Comments"));
        Button save = view.findViewById(R.id.CF_Save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host is cast on each click, so a host without CommentDialogListener fails
                // here with ClassCastException.
                CommentDialogListener listener = (CommentDialogListener) getActivity();
                // The text is passed untrimmed and may be empty. Closing without Save sends
                // nothing back.
                listener.commentsCallBack(mComment.getText().toString());
                dismiss();
            }
        });
        return view;
    }
}
