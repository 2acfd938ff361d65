/*
 * Dialog that shows both teams' names, a MiniScoreGrid of shots and goals for each, a spinner of
 * events that can be undone, and one period button. Everything it shows is read from the fragment
 * arguments built by newInstance, so it survives the dialog being recreated. A spinner choice or a
 * button tap is handed to the host activity through MenuListener, and the dialog then dismisses
 * itself.
 */
package com.calbetra.itracklacrosse.Presentation.ui.Fragments;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calbetra.itracklacrosse.Presentation.ui.Adapters.MiniScoreGrid;
import com.calbetra.itracklacrosse.Presentation.ui.Adapters.SpinnerAdapter;
import com.calbetra.itracklacrosse.R;
import com.calbetra.itracklacrosse.domain.model.Game;

import java.util.ArrayList;

/**
 * Game menu of the small screen: shots and goals per period for both teams, the undo-events list
 * and the next period / end button. The host activity must implement MenuListener.
 */
public class GameMenuFragment extends DialogFragment {

    public interface MenuListener {
        void startGameListener();

        /**
         * position counts the header at 0, so 1 is the first real event in descList.
         */
        void eventSpinnerListener(int position);
    }

    public GameMenuFragment() {
        // Required empty public constructor
    }

    /**
     * Each array holds P1, P2, P3, OT and the total. descList[0] is the "Undo Events" header.
     */
    public static GameMenuFragment newInstance(Game game, int[] myTeamShots, int[] myTeamGoals, int[] oppTeamShots, int[] oppTeamGoals, ArrayList<String> descList) {
        GameMenuFragment fragment = new GameMenuFragment();
        Bundle args = new Bundle();
        // Only the game is read back, for the team names and the game type. The four arrays and
        // the list go straight to the grids and the spinner.
        args.putSerializable("Game", game);
        args.putIntArray("MyTeamShots", myTeamShots);
        args.putIntArray("MyTeamGoals", myTeamGoals);
        args.putIntArray("OppTeamShots", oppTeamShots);
        args.putIntArray("OppTeamGoals", oppTeamGoals);
        args.putStringArrayList("DescList", descList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_menu, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        Bundle args = getArguments();
        Game game = (Game) args.getSerializable("Game");

        TextView team1Name = view.findViewById(R.id.GM_Team1Name);
        TextView team2Name = view.findViewById(R.id.GM_Team2Name);
        // Team 1 is paired with the my-team arrays below and team 2 with the opponent's arrays, so
        // the caller must pass them in that order.
        team1Name.setText(game.getTeam1().getTeamName());
        team2Name.setText(game.getTeam2().getTeamName());

        RecyclerView team1Grid = view.findViewById(R.id.GM_Team1Grid);
        team1Grid.setLayoutManager(new LinearLayoutManager(getActivity()));
        team1Grid.setAdapter(new MiniScoreGrid(args.getIntArray("MyTeamShots"), args.getIntArray("MyTeamGoals")));
        RecyclerView team2Grid = view.findViewById(R.id.GM_Team2Grid);
        team2Grid.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Each grid receives its shots array and its goals array as given, in the period order
        // described above.
        team2Grid.setAdapter(new MiniScoreGrid(args.getIntArray("OppTeamShots"), args.getIntArray("OppTeamGoals")));

        Spinner eventSpinner = view.findViewById(R.id.GM_EventSpinner);
        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(getActivity());
        eventSpinner.setAdapter(spinnerAdapter);
        // The adapter gets its items after it is attached. Its own notifyDataSetChanged refreshes
        // the spinner, which starts on item 0, the header.
        spinnerAdapter.addList(args.getStringArrayList("DescList"));
        eventSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The header is selected when the spinner first shows, and does nothing.
                if (position != 0) {
                    MenuListener listener = (MenuListener) getActivity();
                    listener.eventSpinnerListener(position);
                    // Closes after one undo, so a second undo needs the menu opened again.
                    dismiss();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Button nextPeriod = view.findViewById(R.id.GM_NextPeriod);
        // Same label as the large screen's start button once a game runs.
        if (game.getGameType() != 0)
            nextPeriod.setText(getResources().getString(R.string.End_Test));
        else
            nextPeriod.setText(getResources().getString(R.string.Next_Period));
        nextPeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuListener listener = (MenuListener) getActivity();
                // The same callback fires whatever the label says. The host decides whether this
                // means the next period or the end.
                listener.startGameListener();
                dismiss();
            }
        });
        return view;
    }

    /**
     * Widens the dialog to the screen width so both grids fit.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart, which shows the dialog. Setting the window size before that
        // point would be replaced by the dialog's default size.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
