/*
 * Edits one team's fields on a form and writes them through the TeamRepo singleton. The team comes
 * from the "TeamID" extra, or is built new with a fresh id and the stored user name. Save and
 * roster both go through saveTeam, which checks the name and colour, copies the form into the team
 * and inserts or updates it. Leaving, by the back link, the back key or a successful save, always
 * starts a new TeamActivity carrying the sub-selection and finishes this one. The roster button
 * opens PlayersActivity instead.
 */
package com.calbetra.itracklacrosse.Presentation.ui.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.calbetra.itracklacrosse.Database.Repository.TeamRepository;
import com.calbetra.itracklacrosse.Database.TeamRepo;
import com.calbetra.itracklacrosse.Enum.Constants;
import com.calbetra.itracklacrosse.Lacrosse;
import com.calbetra.itracklacrosse.R;
import com.calbetra.itracklacrosse.domain.model.CommonUtili;
import com.calbetra.itracklacrosse.domain.model.Team;

/**
 * Adds a team, or edits the one whose id comes as "TeamID". Saving flags the team for upload (the
 * repository does that). The roster button saves first and then opens the team's roster.
 */
public class TeamAddEditActivity extends AppCompatActivity
{
    TextView title, help, back;
    EditText teamName, teamShort, teamDescr, teamColor, teamSeason, teamLevel, teamAge, teamClub, teamLeague;
    Button save, roster;
    TeamRepository teamRepository;
    /**
     * The team shown on the form: either the stored one or a new one. saveTeam writes the form
     * back into this same object.
     */
    Team teamObj;
    /**
     * True until the team is in the database: the first save inserts, later saves update.
     */
    boolean isNewTeam;
    /**
     * Passed through unchanged so the list screen reopens with the same value. It is null when the
     * caller sent none.
     */
    private String subSelection;
    /**
     * Request code sent with this screen's help launch.
     */
    public static final int REQUEST_CODE = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_add_edit);
        init();
    }

    private void init()
    {
        title = (TextView) findViewById(R.id.Title);
        help = (TextView) findViewById(R.id.Help);
        back = (TextView) findViewById(R.id.Back);
        teamName = (EditText) findViewById(R.id.TeamAdd_Name);
        teamShort = (EditText) findViewById(R.id.TeamAdd_Short);
        teamDescr = (EditText) findViewById(R.id.TeamAdd_Descr);
        teamColor = (EditText) findViewById(R.id.TeamAdd_Color);
        teamSeason = (EditText) findViewById(R.id.TeamAdd_Season);
        teamLevel = (EditText) findViewById(R.id.TeamAdd_Level);
        teamAge = (EditText) findViewById(R.id.TeamAdd_Age);
        teamClub = (EditText) findViewById(R.id.TeamAdd_Club);
        teamLeague = (EditText) findViewById(R.id.TeamAdd_League);
        save = (Button) findViewById(R.id.TeamAdd_Save);
        roster = (Button) findViewById(R.id.TeamAdd_Roster);
        teamRepository = TeamRepo.getInstance(Lacrosse.getContext());

        subSelection = getIntent().getStringExtra("SubSelection");
        String teamID = getIntent().getStringExtra("TeamID");
        if (teamID != null)
            teamObj = teamRepository.getTeam(teamID);

        // Still null here when no id came in, or when the lookup found nothing. Either way the
        // form adds a new team.
        if (teamObj == null)
        {
            isNewTeam = true;
            teamObj = new Team();
            // The id is set before the first save, so the insert and any later update refer to the
            // same team.
            teamObj.setTeamID(CommonUtili.generateRandomID());
            // Uses the same preference key the list screen queries by, so the new team appears in
            // that user's list.
            teamObj.setUserId(getSharedPreferences(GamePlayActivity.USERSETTINGS, MODE_PRIVATE).getString(GamePlayActivity.USERNAME_KEY, ""));
            title.setText(getResources().getString(R.string.TeamAdd_TitleAdd));
        }
        else
        {
            title.setText(getResources().getString(R.string.TeamAdd_TitleEdit));
        }
        // For an edit these show the stored values. A save reads every field back, so leaving one
        // untouched keeps its value.
        teamName.setText(teamObj.getTeamName());
        teamShort.setText(teamObj.getTeamShort());
        teamDescr.setText(teamObj.getTeamDescr());
        teamColor.setText(teamObj.getTeamColor());
        teamSeason.setText(teamObj.getTeamSeason());
        teamLevel.setText(teamObj.getTeamLevel());
        teamAge.setText(teamObj.getTeamAge());
        teamClub.setText(teamObj.getTeamClub());
        teamLeague.setText(teamObj.getTeamLeague());

        save.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // On failure saveTeam has already shown a prompt, and the form stays open for
                // correction.
                if (saveTeam())
                    goBack();
            }
        });

        roster.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Saving first means PlayersActivity receives a team that is already in the
                // database, with the form's latest values in the object passed as "Team".
                if (saveTeam())
                {
                    Intent intent = new Intent(Lacrosse.getContext(), PlayersActivity.class);
                    intent.putExtra("Team", teamObj);
                    intent.putExtra("FromScreen", "EditTeam");
                    intent.putExtra("SubSelection", subSelection);
                    startActivity(intent);
                    finish();
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                goBack();
            }
        });

        help.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(Lacrosse.getContext(), OverviewActivity.class);
                intent.putExtra("Display", Constants.ScreenHelp.HELP_TEAM_ADDEDIT);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    /**
     * Refuses an empty name and a colour Color.parseColor cannot read (every team screen parses
     * it), otherwise inserts or updates the team.
     *
     * @return true when the team was saved
     */
    private boolean saveTeam()
    {
        String name = teamName.getText().toString().trim();
        String color = teamColor.getText().toString().trim();
        // The name is trimmed first, so an entry of only spaces counts as empty.
        if (name.equals(""))
        {
            showPrompt(getResources().getString(R.string.TeamAdd_NameEmpty));
            return false;
        }
        try
        {
            // Throws for text it cannot read, e.g. "#12" or a made-up colour name. Catching
            // Exception also covers an empty field, which fails before any format check.
            Color.parseColor(color);
        }
        catch (Exception e)
        {
            showPrompt(getResources().getString(R.string.TeamAdd_ColorInvalid));
            return false;
        }
        // Fields are copied only after both checks pass, so a refused save leaves teamObj
        // unchanged.
        teamObj.setTeamName(name);
        teamObj.setTeamShort(teamShort.getText().toString().trim());
        teamObj.setTeamDescr(teamDescr.getText().toString().trim());
        teamObj.setTeamColor(color);
        teamObj.setTeamSeason(teamSeason.getText().toString().trim());
        teamObj.setTeamLevel(teamLevel.getText().toString().trim());
        teamObj.setTeamAge(teamAge.getText().toString().trim());
        teamObj.setTeamClub(teamClub.getText().toString().trim());
        teamObj.setTeamLeague(teamLeague.getText().toString().trim());

        long result;
        if (isNewTeam)
            result = teamRepository.insertTeam(teamObj);
        else
            result = teamRepository.updateTeam(teamObj);
        // Any result of zero or below from either repository call is treated as a failed save.
        if (result <= 0)
        {
            showPrompt(getResources().getString(R.string.TeamAdd_SaveFailed));
            return false;
        }
        // From now on a save updates the stored row rather than inserting the same id a second
        // time.
        isNewTeam = false;
        return true;
    }

    private void goBack()
    {
        Intent intent = new Intent(Lacrosse.getContext(), TeamActivity.class);
        // With no sub-selection the list screen falls back to its own default.
        if (subSelection != null)
            intent.putExtra("SubSelection", subSelection);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed()
    {
        // The list screen finished itself when it opened this one, so the back key must start it
        // again rather than just closing this screen.
        goBack();
    }

    private void showPrompt(String message)
    {
        // Skips the dialog when the activity is already closing, since a dialog cannot be shown on
        // a window that is going away.
        if (!isFinishing())
        {
            AlertDialog dialog = new AlertDialog.Builder(TeamAddEditActivity.this, R.style.WarningDialog).setMessage(message).create();
            dialog.show();
            // Tapping outside closes the prompt. It has no buttons, so this and the back key are
            // the only ways to close it.
            dialog.setCanceledOnTouchOutside(true);
        }
    }
}
