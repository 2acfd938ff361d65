/*
 * Lets the user fill in a game's name, date and time, location, report type, real or test type and
 * opponent, then stores the game through the game repository. The game comes from the "Game"
 * extra, or is built from the "TeamObj" team when that extra is missing. The isNewGame flag set at
 * that point picks insert or update at save time. The calendar field holds the chosen moment from
 * the pickers until save writes it to the game. Opponents come from the team repository for the
 * stored user and are shown in an adapter that calls opponentPicked.
 */
package com.calbetra.itracklacrosse.Presentation.ui.Activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calbetra.itracklacrosse.Database.GameRepo;
import com.calbetra.itracklacrosse.Database.Repository.GameRepository;
import com.calbetra.itracklacrosse.Database.TeamRepo;
import com.calbetra.itracklacrosse.Enum.Constants;
import com.calbetra.itracklacrosse.Lacrosse;
import com.calbetra.itracklacrosse.Presentation.ui.Adapters.TeamPickerAdapter;
import com.calbetra.itracklacrosse.R;
import com.calbetra.itracklacrosse.domain.model.CommonUtili;
import com.calbetra.itracklacrosse.domain.model.Game;
import com.calbetra.itracklacrosse.domain.model.Team;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Adds a game for the team in "TeamObj", or edits the game in "Game". The opponent is picked from
 * the user's other teams. Saving returns to the game list, which reloads.
 */
public class GameAddEditActivity extends AppCompatActivity implements TeamPickerAdapter.OpponentPickerListener
{
    TextView title, help, back, opponentName;
    EditText gameName;
    AutoCompleteTextView location, reportType;
    Button dateButton, save;
    RadioButton realGame, testGame;
    private RecyclerView mRecyclerView;
    private TeamPickerAdapter teamPickerAdapter;
    GameRepository gameRepository;
    Game gameObj;
    Team opponent;
    /**
     * Set once in init from whether the intent carried a game; saveGame uses it to choose insert
     * over update.
     */
    boolean isNewGame = false;
    /**
     * Starts at the current time; an edited game with a stored date replaces it in init.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Weekday, month, day, year and 12-hour time with AM/PM in the device locale; used only for
     * the button text, not for storage.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("E MMM d yyyy, hh:mm a", Locale.getDefault());
    /**
     * Request code for starting the help screen.
     */
    public static final int REQUEST_CODE = 105;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_add_edit);
        init();
    }

    private void init()
    {
        title = (TextView) findViewById(R.id.Title);
        help = (TextView) findViewById(R.id.Help);
        back = (TextView) findViewById(R.id.Back);
        gameName = (EditText) findViewById(R.id.GameAdd_Name);
        dateButton = (Button) findViewById(R.id.GameAdd_Date);
        location = (AutoCompleteTextView) findViewById(R.id.GameAdd_Location);
        reportType = (AutoCompleteTextView) findViewById(R.id.GameAdd_ReportType);
        realGame = (RadioButton) findViewById(R.id.GameAdd_Real);
        testGame = (RadioButton) findViewById(R.id.GameAdd_Test);
        opponentName = (TextView) findViewById(R.id.GameAdd_Opponent);
        save = (Button) findViewById(R.id.GameAdd_Save);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        teamPickerAdapter = new TeamPickerAdapter(GameAddEditActivity.this, this);
        mRecyclerView.setAdapter(teamPickerAdapter);
        gameRepository = GameRepo.getInstance(Lacrosse.getContext());

        // Suggestions come from values the repository already holds; the fields still accept any
        // typed text.
        location.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, gameRepository.getAllLocations()));
        reportType.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, gameRepository.getAllReportType()));

        // A missing Game extra means add mode, and the team then has to be in TeamObj.
        gameObj = (Game) getIntent().getSerializableExtra("Game");
        if (gameObj == null)
        {
            // A new game: state 0 and flagged new for upload.
            isNewGame = true;
            Team teamObj = (Team) getIntent().getSerializableExtra("TeamObj");
            gameObj = new Game();
            // The game id is made on the device as soon as the add form opens.
            gameObj.setGameID(CommonUtili.generateRandomID());
            // Team id and team 1 both come from the owning team; the opponent becomes team 2 at
            // save.
            gameObj.setTeamID(teamObj.getTeamID());
            gameObj.setTeam1(teamObj);
            gameObj.setGameState(0);
            gameObj.setNewId(true);
            title.setText(getResources().getString(R.string.GameAdd_TitleAdd));
        }
        else
        {
            title.setText(getResources().getString(R.string.GameAdd_TitleEdit));
            gameName.setText(gameObj.getGameName());
            location.setText(gameObj.getLocation());
            reportType.setText(gameObj.getReportType());
            if (gameObj.getDate() != null)
                calendar.setTime(gameObj.getDate());
            // Preselecting the stored opponent fills the opponent field, so an edited game can be
            // saved without picking again.
            if (gameObj.getTeam2() != null)
                opponentPicked(gameObj.getTeam2());
        }
        // Any type other than 0 checks the test button; save writes back only 0 or -1.
        if (gameObj.getGameType() == 0)
            realGame.setChecked(true);
        else
            testGame.setChecked(true);
        // A real game spends its token when it ends: once a game has started its type stays.
        realGame.setEnabled(gameObj.getGameState() == 0);
        testGame.setEnabled(gameObj.getGameState() == 0);
        // Shows the starting date and time before any pick.
        dateButton.setText(dateFormat.format(calendar.getTime()));

        // Every team of the user but the game's own team can be the opponent.
        String userName = getSharedPreferences(GamePlayActivity.USERSETTINGS, MODE_PRIVATE).getString(GamePlayActivity.USERNAME_KEY, "");
        List<Team> opponents = new ArrayList<>();
        for (Team team : TeamRepo.getInstance(Lacrosse.getContext()).getAllTeams(userName))
        {
            // Team ids are compared ignoring case.
            if (!team.getTeamID().equalsIgnoreCase(gameObj.getTeamID()))
                opponents.add(team);
        }
        teamPickerAdapter.addTeamList(opponents);

        dateButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                pickDate();
            }
        });

        save.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                saveGame();
            }
        });

        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Back closes without saving, and nothing typed is kept.
                finish();
            }
        });

        help.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(Lacrosse.getContext(), OverviewActivity.class);
                intent.putExtra("Display", Constants.ScreenHelp.HELP_GAME_ADD);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    /**
     * Date first, then time.
     */
    private void pickDate()
    {
        // Each dialog opens at the calendar's current values, so a second pick starts from the
        // first.
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
            {
                // The date goes into the calendar at once; the time dialog then sets hour and
                // minute on top of it.
                calendar.set(year, month, dayOfMonth);
                // The false argument shows the time picker in 12-hour mode, matching the AM/PM
                // display.
                new TimePickerDialog(GameAddEditActivity.this, new TimePickerDialog.OnTimeSetListener()
                {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute)
                    {
                        // Hour and minute are set separately so the date chosen just before stays.
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        dateButton.setText(dateFormat.format(calendar.getTime()));
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void opponentPicked(Team value)
    {
        opponent = value;
        // Picking again replaces both the stored opponent and the label.
        opponentName.setText(getResources().getString(R.string.GameAdd_Opponent) + " " + value.getTeamName());
    }

    /**
     * Refuses an empty name and a game without an opponent; otherwise inserts or updates the game
     * and goes back to the game list.
     */
    private void saveGame()
    {
        // Only surrounding spaces are removed, so a name made only of spaces counts as empty.
        String name = gameName.getText().toString().trim();
        if (name.equals(""))
        {
            showPrompt(getResources().getString(R.string.GameAdd_NameEmpty));
            return;
        }
        // Only opponentPicked sets this, either from the list or, when editing, from the stored
        // team 2.
        if (opponent == null)
        {
            showPrompt(getResources().getString(R.string.GameAdd_OpponentEmpty));
            return;
        }
        gameObj.setGameName(name);
        gameObj.setDate(calendar.getTime());
        gameObj.setLocation(location.getText().toString().trim());
        gameObj.setReportType(reportType.getText().toString().trim());
        // Real maps to 0 and test to -1.
        gameObj.setGameType(realGame.isChecked() ? 0 : -1);
        gameObj.setTeam2(opponent);
        // Both the team object and its id are set on the game.
        gameObj.setTeam2ID(opponent.getTeamID());

        long result;
        if (isNewGame)
            result = gameRepository.insertGame(gameObj);
        else
            result = gameRepository.updateGame(gameObj);
        // A result of zero or less counts as failed; the form stays open with the input intact.
        if (result <= 0)
            showPrompt(getResources().getString(R.string.GameAdd_SaveFailed));
        else
            finish();
    }

    private void showPrompt(String message)
    {
        // The prompt is dropped once the activity is finishing.
        if (!isFinishing())
        {
            AlertDialog dialog = new AlertDialog.Builder(GameAddEditActivity.this, R.style.WarningDialog).setMessage(message).create();
            dialog.show();
            dialog.setCanceledOnTouchOutside(true);
        }
    }
}
