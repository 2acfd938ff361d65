/*
 * Lists the signed-in user's teams, loaded once from the team repository by the user name kept in
 * shared preferences, in a RecyclerView backed by TeamAdapter. The "SubSelection" extra goes to
 * the adapter and is carried to the add screen, so the same value comes back when that screen
 * restarts this list. The add button hands control to TeamAddEditActivity and closes this screen.
 * The help link opens the help screen on top of it.
 */
package com.calbetra.itracklacrosse.Presentation.ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calbetra.itracklacrosse.Database.TeamRepo;
import com.calbetra.itracklacrosse.Enum.Constants;
import com.calbetra.itracklacrosse.Lacrosse;
import com.calbetra.itracklacrosse.Presentation.ui.Adapters.TeamAdapter;
import com.calbetra.itracklacrosse.R;

/**
 * The logged-in user's teams. Every move on to another screen finishes this one, and those
 * screens come back by starting it again.
 */
public class TeamActivity extends AppCompatActivity
{
    TextView help;
    Button addTeam;
    private RecyclerView mRecyclerView;
    private TeamAdapter teamAdapter;
    /**
     * Used when the starting intent has no "SubSelection" extra, for example on a first entry from
     * elsewhere.
     */
    private String subSelection = "allTeam";
    /**
     * Request code sent with the help screen launch.
     */
    public static final int REQUEST_CODE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team);
        init();
    }

    private void init()
    {
        help = (TextView) findViewById(R.id.Help);
        addTeam = (Button) findViewById(R.id.Team_Add);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        teamAdapter = new TeamAdapter(TeamActivity.this, this);
        mRecyclerView.setAdapter(teamAdapter);

        if (getIntent().getStringExtra("SubSelection") != null)
            subSelection = getIntent().getStringExtra("SubSelection");
        teamAdapter.addSubSelection(subSelection);

        // An empty name is the fallback when nothing is stored, and it is passed to getAllTeams as
        // it is.
        String userName = getSharedPreferences(GamePlayActivity.USERSETTINGS, MODE_PRIVATE).getString(GamePlayActivity.USERNAME_KEY, "");
        // The list is read only here, so it changes only when the activity is created again, as
        // happens when the add or edit screen returns.
        teamAdapter.addTeamList(TeamRepo.getInstance(Lacrosse.getContext()).getAllTeams(userName));

        addTeam.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(Lacrosse.getContext(), TeamAddEditActivity.class);
                intent.putExtra("Screen", "TeamActivity");
                intent.putExtra("SubSelection", subSelection);
                startActivity(intent);
                // TeamAddEditActivity comes back by starting a new TeamActivity, so this instance
                // is finished now to avoid two list screens on the stack.
                finish();
            }
        });

        help.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(Lacrosse.getContext(), OverviewActivity.class);
                intent.putExtra("Display", Constants.ScreenHelp.HELP_TEAM);
                // The help screen is stacked without finishing, so on return this list is shown as
                // it was and is not reloaded.
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }
}
