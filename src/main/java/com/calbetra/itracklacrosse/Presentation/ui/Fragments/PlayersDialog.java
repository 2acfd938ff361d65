/*
 * Shows a dialog for adding a new player to a team or editing an existing one. The factory used to
 * build it decides the mode: a team id in the arguments makes Save create a fresh Player, while a
 * serialized Player plus an adapter position puts it in update mode, with the fields and radio
 * buttons prefilled. On Save, checkBlankFields validates the inputs and checkPosition maps the
 * checked radio button to a one-letter position code. The result goes to the host activity, cast
 * to PlayerDialogListener, and then the dialog dismisses itself, so the host must implement that
 * interface.
 */
package com.calbetra.itracklacrosse.Presentation.ui.Fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calbetra.itracklacrosse.Lacrosse;
import com.calbetra.itracklacrosse.R;
import com.calbetra.itracklacrosse.domain.model.CommonUtili;
import com.calbetra.itracklacrosse.domain.model.Player;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class PlayersDialog extends DialogFragment {


    /**
     * Argument key under which the edit-mode factory stores the player being edited.
     */
    public static final String SER_KEY = "Players_KEY";
    Button save;
    EditText mFirstName;
    EditText mLastName;
    EditText mNumber;
    Animation blinkView;
    ImageView firstNameWarning, lastNameWarning, numberWarning;

    /**
     * One-letter position codes stored on Player; setPosition compares against the same literals,
     * and INACTIVE also decides whether the player is flagged on ice.
     */
    private String FORWARD = "F";
    private String DEFENCE = "D";
    private String GOALIE = "G";
    private String INACTIVE = "I";

    RadioButton mRadioForward;
    RadioButton mRadioDefence;
    RadioButton mRadioGoalie;
    RadioButton mRadioInactive;
    RadioGroup mRadioGroups;
    Player mPlayer;
    /**
     * Set in onCreate from the arguments; isSave alone picks the create branch of the Save click,
     * otherwise the update branch runs.
     */
    Boolean isSave = false, isUpdate = false;
    /**
     * Adapter row handed back through updatePlayer; the team-id factory never stores it, so getInt
     * yields 0 in that mode.
     */
    int positionAdapter;

    String teamID;


    public PlayersDialog() {
        // Required empty public constructor
    }

    /**
     * Add mode: only the team id is stored, so onCreate sets isSave and mPlayer stays null.
     */
    public static PlayersDialog newInstance(String team) {

        PlayersDialog fragment = new PlayersDialog();
        Bundle args = new Bundle();
        args.putString("TeamId",team);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Edit mode: no TeamId is stored, so isSave stays false and Save takes the update branch.
     */
    public static PlayersDialog newInstance(Player player, int position) {

        PlayersDialog fragment = new PlayersDialog();
        Bundle args = new Bundle();
        args.putSerializable(SER_KEY, player);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Contract the host activity must implement, because the Save click casts getActivity() to it.
     */
    public interface PlayerDialogListener {
        void updatePlayer(Player item, int position);

        void insertNewPlayer(Player item);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both lookups run whatever factory was used; a missing key reads as null for the strings
        // and serializable and 0 for the int.
        teamID = getArguments().getString("TeamId");
        if (teamID != null) {
            isSave = true;
        }

        mPlayer = (Player) getArguments().getSerializable(SER_KEY);
        if (mPlayer != null) {
            isUpdate = true;
        }
        positionAdapter = getArguments().getInt("position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.player_dialog_fragment, container, false);

        // Keeps the soft keyboard hidden when the dialog opens and drops the title bar.
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        getDialog().setCanceledOnTouchOutside(true);

        mRadioGroups = view.findViewById(R.id.RadioGroupPlayers);
        mRadioForward = view.findViewById(R.id.Radio_Forward);
        mRadioDefence = view.findViewById(R.id.Radio_Defence);
        mRadioGoalie = view.findViewById(R.id.Radio_Goalie);
        mRadioInactive = view.findViewById(R.id.Radio_Inactive);
        mFirstName = view.findViewById(R.id.PD_firstName);
        mLastName = view.findViewById(R.id.PD_lastName);
        mNumber = view.findViewById(R.id.PD_Number);
        save = view.findViewById(R.id.PD_Save);

        firstNameWarning = view.findViewById(R.id.PD_FNWarning);
        lastNameWarning = view.findViewById(R.id.PD_LNWarning);
        numberWarning = view.findViewById(R.id.PD_NWarning);

        blinkView = AnimationUtils.loadAnimation(Lacrosse.getContext(),
                R.anim.blink);

        if (isUpdate) {
            save.setText("Update");


        }

        if (mPlayer != null) {
            mFirstName.setText(mPlayer.getFirstName());
            mLastName.setText(mPlayer.getLastName());
            // Prefers the stored text form of the number and falls back to the int, e.g. an empty
            // number string with number 7 shows "7".
            if(!mPlayer.getNumberString().equalsIgnoreCase("")){
                mNumber.setText(mPlayer.getNumberString());
            }else{
                mNumber.setText(String.valueOf(mPlayer.getNumber()));
            }
            setPosition();

        }
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSave) {
                    if (checkBlankFields()) {
                        Player newPlayer;
                        // Cannot throw here, since checkBlankFields returned true only after this
                        // same text parsed as an int.
                        int playersNumber = Integer.parseInt(mNumber.getText().toString());
                        String position = checkPosition();
                        String id = CommonUtili.generateRandomID().toString();
                        String fName = mFirstName.getText().toString();
                        String lName = mLastName.getText().toString();
                        newPlayer = new Player(id, teamID, fName, lName, playersNumber, position);
                        // Keeps the typed text alongside the int, so "07" stays "07" while the
                        // number is 7.
                        newPlayer.setNumberString(mNumber.getText().toString());
                        // Only inactive players are flagged off ice; every other position is on
                        // ice.
                        if(position.equalsIgnoreCase(INACTIVE)){
                            newPlayer.setPlayerOnIce(false);
                        }else{
                            newPlayer.setPlayerOnIce(true);
                        }

                        PlayerDialogListener listener = (PlayerDialogListener) getActivity();
                        listener.insertNewPlayer(newPlayer);

                        dismiss();
                    }
                } else {
                    if (checkBlankFields()) {
                        // Edits the passed-in Player in place and returns that same object with
                        // its original adapter position.
                        mPlayer.setPosition(checkPosition());
                        mPlayer.setFirstName(mFirstName.getText().toString());
                        mPlayer.setLastName(mLastName.getText().toString());
                        int number=0;
                        // A failed parse leaves the number at 0.
                        try{
                            number= Integer.parseInt(mNumber.getText().toString());
                        }catch (NumberFormatException e){}
                        mPlayer.setNumber(number);
                        mPlayer.setNewID(true);
                        mPlayer.setNumberString(mNumber.getText().toString());
                        if(mPlayer.getPosition().equalsIgnoreCase(INACTIVE)){
                            mPlayer.setPlayerOnIce(false);
                        }else{
                            mPlayer.setPlayerOnIce(true);
                        }

                        PlayerDialogListener listener = (PlayerDialogListener) getActivity();
                        listener.updatePlayer(mPlayer, positionAdapter);
                        dismiss();
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

        }
    }


    /**
     * Commits the transaction directly; an IllegalStateException, such as a commit after the host
     * saved its state, is logged and recorded instead of crashing the app.
     */
    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(this, tag);
            transaction.commit();
        } catch (IllegalStateException e) {
            Log.d("PlayersDialog", "Exception", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Hides all three warnings first, then re-shows and blinks each failing one; every check runs,
     * so all problems appear at once. Returns true only when both names are non-empty and the
     * number parses as an int; e.g. "12a" is not blank but fails the parse, so the result is
     * false. An empty number fails both checks and sets the same warning twice.
     */
    public boolean checkBlankFields() {
        boolean flag = true;
        firstNameWarning.setVisibility(View.GONE);
        lastNameWarning.setVisibility(View.GONE);
        numberWarning.setVisibility(View.GONE);


        if (mFirstName.getText().toString().equalsIgnoreCase("")) {
            flag = false;
            firstNameWarning.setVisibility(View.VISIBLE);
            firstNameWarning.startAnimation(blinkView);
        }

        if (mLastName.getText().toString().equalsIgnoreCase("")) {
            flag = false;
            lastNameWarning.setVisibility(View.VISIBLE);
            lastNameWarning.startAnimation(blinkView);

        }


        if (mNumber.getText().toString().equalsIgnoreCase("")) {
            flag = false;
            numberWarning.setVisibility(View.VISIBLE);
            numberWarning.startAnimation(blinkView);

        }

        // The parse rejects non-digits and values outside the int range, e.g. "99999999999".
        String aNumber = mNumber.getText().toString();
        try {
            int i = Integer.parseInt(aNumber);
        } catch (NumberFormatException nFE) {
            Log.i("", ( aNumber + " is not a number"));
            flag = false;
            numberWarning.setVisibility(View.VISIBLE);
            numberWarning.startAnimation(blinkView);
        }
        return flag;
    }

    /**
     * Buttons are tested in the order Defence, Forward, Goalie; when none is checked the result is
     * INACTIVE.
     */
    public String checkPosition() {
        String position;
        if (mRadioDefence.isChecked()) {
            position = DEFENCE;
        } else if (mRadioForward.isChecked()) {
            position = FORWARD;
        } else if (mRadioGoalie.isChecked()) {
            position = GOALIE;
        } else {
            position = INACTIVE;
        }


        return position;
    }

    /**
     * Reverse of checkPosition, ignoring case, so "f" also selects Forward; any code other than F,
     * D or G selects Inactive.
     */
    public void setPosition() {
        String position = mPlayer.getPosition();
        if (position.equalsIgnoreCase("F")) {
            mRadioForward.setChecked(true);
        } else if (position.equalsIgnoreCase("D")) {
            mRadioDefence.setChecked(true);
        } else if (position.equalsIgnoreCase("G")) {
            mRadioGoalie.setChecked(true);
        } else {
            mRadioInactive.setChecked(true);
        }
    }


}
