/*
 * Shows one help page in a WebView. The page is picked by a Constants.ScreenHelp value that the
 * caller puts in the launching intent under the "Display" key. onCreate inflates the layout and
 * calls init, which reads that extra and hands it to displayView. displayView maps each value to
 * one HTML file under the LacrosseHelp assets folder. The screen closes through the exit handler,
 * which returns RESULT_OK, and the system back action does nothing.
 */
package com.calbetra.itracklacrosse.Presentation.ui.Activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.calbetra.itracklacrosse.Enum.Constants;
import com.calbetra.itracklacrosse.R;

public class OverviewActivity extends AppCompatActivity
{
    /**
     * Found in init before displayView runs, so a page can only be loaded after init has looked
     * the view up.
     */
    WebView webView;

   /**
     * Called when the activity is starting.
     *
     * @param savedInstanceState If the activity is being re-initialized after
     *                           previously being shut down then this Bundle contains the data it most
     *                           recently supplied in onSaveInstanceState(Bundle).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overview);
        init();
    }

     /**
     * Called when the device configuration changes while the activity is running.
     *
     * @param newConfig The new device configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }


    private void init()
    {
        webView= (WebView) findViewById(R.id.WebView);
        Intent myIntent = getIntent(); // gets the previously created intent
         // A missing extra reads as null and is skipped below, which leaves the WebView blank.
         Constants.ScreenHelp screenHelp = (Constants.ScreenHelp) myIntent.getSerializableExtra("Display");
        if( screenHelp != null)
            displayView(screenHelp);
    }

    public void exit(View view)
    {
        // Returns an empty intent with RESULT_OK to the activity that started this one for a
        // result, such as the help button in PlayersActivity.
        setResult(RESULT_OK, new Intent());
        finish();
    }
    /**
     * Left empty, so the system back action does not close this screen and the exit handler is the
     * way out.
     */
    @Override
    public void onBackPressed()
    {
    }
    private void displayView(Constants.ScreenHelp screenHelp)
    {
        switch (screenHelp)
        {
            case  OVERVIEW:
                webView.loadUrl("file:///android_asset/LacrosseHelp/0-Intro.html");
                break;
            case HELP_TEAM:
                webView.loadUrl("file:///android_asset/LacrosseHelp/1-MyTeams.html");
                break;
            case  HELP_TEAM_ADDEDIT:
                webView.loadUrl("file:///android_asset/LacrosseHelp/2-Add-Edit-Team.html");
                break;
            case HELP_ROSTER:
                webView.loadUrl("file:///android_asset/LacrosseHelp/3-RosterScreen.html");
                break;
            case HELP_GAME:
                webView.loadUrl("file:///android_asset/LacrosseHelp/4-MyGamesScreen.html");
                break;
            case HELP_GAME_ADD:
                webView.loadUrl("file:///android_asset/LacrosseHelp/5-AddGameScreen.html");
                break;
            case HELP_RECORD_STATS:
                webView.loadUrl("file:///android_asset/LacrosseHelp/6-RecordStatsDuringaGame.html");
                break;
            case HELP_STATS:
                webView.loadUrl("file:///android_asset/LacrosseHelp/7-StatsPage.html");
                break;
            case HELP_TEAMSTATS:
                webView.loadUrl("file:///android_asset/LacrosseHelp/8-TeamStats.html");
                break;
            case  HELP_ROSTERGAME:
                webView.loadUrl("file:///android_asset/LacrosseHelp/9-RosterForGame.html");
                break;
        }
    }
}
