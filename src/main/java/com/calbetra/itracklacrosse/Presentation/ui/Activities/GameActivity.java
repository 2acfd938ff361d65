/*
 * Lists one team's games and handles the actions the list adapter passes back: ending a started
 * game early, deleting a game and asking the server to resend a game report. The team arrives in
 * the intent and is replaced in onNewIntent. Each onResume shows the team's name and reloads the
 * list from the game repository. The resend runs a SOAP call through an AbstractInteractor on a
 * background thread and posts the parsed reply back to the main thread as a dialog. Back always
 * leads to the team list.
 */
package com.calbetra.itracklacrosse.Presentation.ui.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calbetra.itracklacrosse.Database.GameEventRepo;
import com.calbetra.itracklacrosse.Database.GameRepo;
import com.calbetra.itracklacrosse.Database.Repository.GameEventRepository;
import com.calbetra.itracklacrosse.Database.Repository.GameRepository;
import com.calbetra.itracklacrosse.Enum.Constants;
import com.calbetra.itracklacrosse.Lacrosse;
import com.calbetra.itracklacrosse.Presentation.ui.Adapters.GameAdapter;
import com.calbetra.itracklacrosse.R;
import com.calbetra.itracklacrosse.Threads.MainThreadImpl;
import com.calbetra.itracklacrosse.Webservice.Model.SOAPWebServicesUser;
import com.calbetra.itracklacrosse.Webservice.SOAPWebServiceCalls;
import com.calbetra.itracklacrosse.domain.executor.impl.ThreadExecutor;
import com.calbetra.itracklacrosse.domain.interactors.base.AbstractInteractor;
import com.calbetra.itracklacrosse.domain.model.Game;
import com.calbetra.itracklacrosse.domain.model.Team;
import com.calbetra.itracklacrosse.domain.model.TokenStorage;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * The games of one team ("TeamObj"). The list is read again each time the screen shows, since
 * the add, edit, stats and player screens return here.
 */
public class GameActivity extends AppCompatActivity implements GameAdapter.GameAdapterListener
{
    TextView title, help, back;
    Button addGame;
    private RecyclerView mRecyclerView;
    private GameAdapter gameAdapter;
    GameRepository gameRepository;
    GameEventRepository eventRepository;
    SharedPreferences storedDetails;
    Team teamObj;
    /**
     * Request code for starting the help screen.
     */
    public static final int REQUEST_CODE = 104;
    /**
     * Serves both as the SOAP method name passed to soapCall and as the prefix of the result key
     * searched for in the reply.
     */
    private static final String RESEND_EMAIL = "reprintGameReport";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        init();
    }

    private void init()
    {
        title = (TextView) findViewById(R.id.Title);
        help = (TextView) findViewById(R.id.Help);
        back = (TextView) findViewById(R.id.Back);
        addGame = (Button) findViewById(R.id.Game_Add);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        gameAdapter = new GameAdapter(GameActivity.this, this);
        mRecyclerView.setAdapter(gameAdapter);

        // The repositories are singletons bound to the application context, not to this activity.
        gameRepository = GameRepo.getInstance(Lacrosse.getContext());
        eventRepository = GameEventRepo.getInstance(Lacrosse.getContext());
        // Shares the settings file that LoginActivity writes the user name and device id into.
        storedDetails = getSharedPreferences(GamePlayActivity.USERSETTINGS, MODE_PRIVATE);
        // Read here and again in onNewIntent; onResume needs it non-null for the title.
        teamObj = (Team) getIntent().getSerializableExtra("TeamObj");

        addGame.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(Lacrosse.getContext(), GameAddEditActivity.class);
                // No Game extra is sent, so the add/edit screen builds a new game for this team.
                intent.putExtra("Screen", "GameActivity");
                intent.putExtra("TeamObj", teamObj);
                startActivity(intent);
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
                intent.putExtra("Display", Constants.ScreenHelp.HELP_GAME);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    /**
     * Reached when the screens that return here start this one again while it is still open.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras instead of the ones that first
        // created the activity.
        setIntent(intent);
        // The system calls onResume after onNewIntent, so the title and list then show this new
        // team.
        teamObj = (Team) intent.getSerializableExtra("TeamObj");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        title.setText(teamObj.getTeamName());
        loadGames();
    }

    private void loadGames()
    {
        // True only when a user name is stored in the settings.
        boolean hasUser = storedDetails.getString(GamePlayActivity.USERNAME_KEY, null) != null;
        // The whole list is handed to the adapter each time, and the unfinished-game flag comes
        // from a separate query on the same team.
        gameAdapter.addGameList(gameRepository.getAllGames(teamObj.getTeamID()), true,
                gameRepository.hasUnfinishedGame(teamObj.getTeamID()), hasUser);
    }

    /**
     * "Spend token" on a started game: the game ends now with the score recorded so far, and a
     * real game (type 0) spends its token, as at the end of play.
     */
    @Override
    public void onGameSelected(Game game, int position)
    {
        // goals[0] is compared with goals[1] and joined in that order, e.g. {3, 1} gives result W
        // and final score 3-1, and {2, 2} gives T and 2-2.
        int[] goals = eventRepository.getTotalGoals(game);
        if (goals[0] == goals[1])
            game.setResult("T");
        else if (goals[0] > goals[1])
            game.setResult("W");
        else
            game.setResult("L");
        game.setFinalScore(Integer.toString(goals[0]) + "-" + Integer.toString(goals[1]));
        // State 2 is set before the repository update so the stored game carries it.
        game.setGameState(2);
        gameRepository.updateGameOnFinished(game);
        // The add/edit screen saves test games with type -1, so only real games reach the token
        // code.
        if (game.getGameType() == 0)
        {
            try
            {
                TokenStorage tokenStorage = new TokenStorage(this);
                tokenStorage.useToken();
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(exception);
            }
        }
        // Reloading redraws the row with its new state and refreshes the unfinished-game flag.
        loadGames();
    }

    /**
     * The adapter has already taken the row away. Deleting a game also deletes its events and
     * players on ice.
     */
    @Override
    public void onGameDelete(Game game)
    {
        gameRepository.deletGame(game.getGameID());
        // No reload is needed since the row is already gone; the unfinished-game flag is refreshed
        // because the deleted game may have been the unfinished one.
        gameAdapter.updateUnfinishedGame(gameRepository.hasUnfinishedGame(teamObj.getTeamID()));
    }

    /**
     * Asks the server to send the game's report again for the stored user and device.
     */
    @Override
    public void onResendEmail(final Game game)
    {
        // Checked first, so no background thread starts without a network.
        if (!checkForConnectivity())
        {
            showPrompt(getResources().getString(R.string.No_Internet));
            return;
        }
        final SOAPWebServicesUser soapWebServicesUser = new SOAPWebServicesUser();
        soapWebServicesUser.setUserName(storedDetails.getString(GamePlayActivity.USERNAME_KEY, null));
        soapWebServicesUser.setDeviceGUID(storedDetails.getString(GamePlayActivity.DEVICEID_KEY, null));
        // Rows stay unclickable until the reply arrives, so a second request cannot start while
        // one runs; the posted callback re-enables them whatever the reply.
        gameAdapter.setAdapterClickable(false);
        new AbstractInteractor(ThreadExecutor.getInstance(), MainThreadImpl.getInstance())
        {
            @Override
            public void run()
            {
                SOAPWebServiceCalls soapWebServiceCalls = new SOAPWebServiceCalls();
                // Network call made inside run() so it stays off the main thread.
                final String reply = soapWebServiceCalls.soapCall(soapWebServiceCalls.rePrintGameReport(soapWebServicesUser, game), RESEND_EMAIL);
                mMainThread.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Back on the main thread, where adapter and dialog calls must happen.
                        gameAdapter.setAdapterClickable(true);
                        showResendReply(reply);
                    }
                });
            }
        }.execute();
    }

    /**
     * The reply reads "...{reprintGameReportResult=code~text; }"; code 0 means the report is on
     * its way.
     */
    private void showResendReply(String reply)
    {
        String message = getResources().getString(R.string.Resend_Error);
        if (reply.contains(RESEND_EMAIL + "Result"))
        {
            // For a reply ending in {reprintGameReportResult=0~Sent; }, the text between the first
            // { and the last } loses its ; and outer spaces. The key prefix is then removed,
            // leaving 0~Sent, which splits into the code 0 and the text Sent.
            String result = reply.substring(reply.indexOf("{") + 1, reply.lastIndexOf("}")).replace(";", "").trim();
            String[] resultArray = result.replace(RESEND_EMAIL + "Result=", "").split("~");
            if (resultArray[0].equals("0"))
                message = getResources().getString(R.string.Resend_Success);
            else
                message = message + "\n(Error:" + resultArray[0] + ")";
        }
        // A reply without the result key keeps the generic error text.
        showPrompt(message);
    }

    private boolean checkForConnectivity()
    {
        boolean hasConnectivity = false;
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service or no active network counts as offline.
        if (mConnectivityManager != null && mConnectivityManager.getActiveNetworkInfo() != null)
        {
            // The network must be both available and connected.
            if (mConnectivityManager.getActiveNetworkInfo().isAvailable() &&
                    mConnectivityManager.getActiveNetworkInfo().isConnected())
            {
                hasConnectivity = true;
            }
        }
        return hasConnectivity;
    }

    private void goBack()
    {
        // Starts the team list instead of popping back, so Back leads there whatever screen is
        // below.
        Intent intent = new Intent(Lacrosse.getContext(), TeamActivity.class);
        startActivity(intent);
        // finish removes this screen so the team list does not return to it.
        finish();
    }

    @Override
    public void onBackPressed()
    {
        goBack();
    }

    private void showPrompt(String message)
    {
        // A dialog cannot attach to an activity that is finishing, so the message is dropped then.
        if (!isFinishing())
        {
            AlertDialog dialog = new AlertDialog.Builder(GameActivity.this, R.style.WarningDialog).setMessage(message).create();
            dialog.show();
            // The dialog has no buttons, so tapping outside or pressing Back closes it.
            dialog.setCanceledOnTouchOutside(true);
        }
    }
}
