/*
 * Binds each Game to a card row that shows its name, date and location, final score and one badge
 * per team: either the team image drawn as a circle, or an oval in the team colour with the team's
 * short name. Tapping a row branches on the game's state. A new game opens the players screen,
 * after a token check for type 0, unless another game is unfinished. A started game offers a
 * three-way dialog, and a finished game opens the stats screen. The hosting activity also serves
 * as the GameAdapterListener, so it receives selection, deletion and resend-mail events. The click
 * handlers read isClickable and hasUnfinishedGame when tapped, not when bound, so changing them
 * later takes effect without a rebind.
 */
package com.calbetra.itracklacrosse.Presentation.ui.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calbetra.itracklacrosse.Lacrosse;
import com.calbetra.itracklacrosse.Presentation.ui.Activities.GameAddEditActivity;
import com.calbetra.itracklacrosse.Presentation.ui.Activities.PlayersActivity;
import com.calbetra.itracklacrosse.Presentation.ui.Activities.StatsActivity;
import com.calbetra.itracklacrosse.Presentation.ui.CircleTransform;
import com.calbetra.itracklacrosse.R;
import com.calbetra.itracklacrosse.domain.model.Game;
import com.calbetra.itracklacrosse.domain.model.TokenStorage;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GameAdapter extends RecyclerView.Adapter<GameAdapter.ViewHolder> {

    private List<Game> listItem ;
    private Context context;
    private Activity mActivity;
    /**
     * Formats the date line as short weekday, short month, day and four-digit year, then a 12-hour
     * time with an AM/PM marker; day and month names follow the device locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("E MMM d yyyy, hh:mm a", Locale.getDefault());
    /**
     * Blocks opening any new game (state 0) behind unFinishedGameDialog while true.
     */
    private boolean hasUnfinishedGame = false;
    private boolean showDelete = false;
    private boolean showReSendMail = false;
    /**
     * Shared by every click handler in the rows and dialogs; while false, taps on a row, edit,
     * delete and resend do nothing.
     */
    private boolean isClickable = true;
    private GameAdapterListener listener;

    /**
     * The activity must implement GameAdapterListener; otherwise the cast below throws
     * ClassCastException when the adapter is built.
     */
    public GameAdapter(Context context,Activity activity) {
        this.context = context;
        this.mActivity = activity;
        listItem = new ArrayList<Game>();
        listener = (GameAdapterListener) activity;
    }

    public void setAdapterClickable(boolean value){
        isClickable = value;
    }

    /**
     * Stores the caller's list by reference, so later removals through deleteGame also change the
     * caller's list. The three flags are set together and applied to every row by the full rebind.
     */
    public void addGameList(final List<Game> list, boolean delete, boolean unFinished, boolean reSendMail){
        listItem = list;
        showDelete = delete;
        showReSendMail = reSendMail;
        hasUnfinishedGame = unFinished;
        notifyDataSetChanged();
    }

    /**
     * No rebind is needed because the flag is only read when a new game is tapped.
     */
    public void updateUnfinishedGame(boolean state){
        hasUnfinishedGame = state;
    }

    /**
     * Removes the first element equal to the game, then redraws all rows, so click handlers get
     * rebound with fresh positions.
     */
    public void deleteGame(Game game){
        listItem.remove(game);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.game_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final Game mItem = listItem.get(position);
        holder.gameName.setText(mItem.getGameName());
        setBackground(mItem,holder);

        if(showDelete){
            holder.deleteGame.setVisibility(View.VISIBLE);
        }else{
            holder.deleteGame.setVisibility(View.GONE);
        }

        // Resend is offered only when it is enabled for the list, the game is finished (state 2),
        // isNewId is false and the game type is 0; every other row hides the button, which also
        // clears it on a recycled view.
        if(showReSendMail && mItem.getGameState() == 2 && !mItem.isNewId() && mItem.getGameType() == 0) {
            holder.mResendMail.setVisibility(View.VISIBLE);
        }else{
            holder.mResendMail.setVisibility(View.GONE);
        }

        // Without a date, only the location is shown, with no blank first line.
        if(mItem.getDate() != null) {
            holder.description.setText(dateFormat.format(mItem.getDate()) + "\n" + mItem.getLocation());
        }else{
            holder.description.setText(mItem.getLocation());
        }
        holder.score.setText(mItem.getFinalScore());

        // A null or empty image path falls back to the coloured oval. Each branch sets both views'
        // visibility so that a recycled row never shows both.
        if(mItem.getTeam1().getTeamImage() != null && !mItem.getTeam1().getTeamImage().equalsIgnoreCase("")) {
            holder.team1Symbol.setVisibility(View.GONE);
            holder.team1Image.setVisibility(View.VISIBLE);
            Picasso.get()
                    .load(new File(mItem.getTeam1().getTeamImage()))
                    .transform(new CircleTransform())
                    .into(holder.team1Image);
        }else{
            holder.team1Image.setVisibility(View.GONE);
            holder.team1Symbol.setVisibility(View.VISIBLE);
            holder.team1Symbol.setText(mItem.getTeam1().getTeamShort());
            GradientDrawable shape1 = new GradientDrawable();
            // The team colour must be a string that Color.parseColor accepts, such as "#RRGGBB";
            // otherwise it throws IllegalArgumentException during bind. The oval is 80 by 80
            // pixels.
            shape1.setColor(Color.parseColor(mItem.getTeam1().getTeamColor()));
            shape1.setShape(GradientDrawable.OVAL);
            shape1.setSize(80, 80);
            holder.team1Symbol.setBackground(shape1);
        }

        if(mItem.getTeam2().getTeamImage() != null && !mItem.getTeam2().getTeamImage().equalsIgnoreCase("")) {
            holder.team2Symbol.setVisibility(View.GONE);
            holder.team2Image.setVisibility(View.VISIBLE);

            Picasso.get()
                    .load(new File(mItem.getTeam2().getTeamImage()))
                    .transform(new CircleTransform())
                    .into(holder.team2Image);
        }else {
            holder.team2Image.setVisibility(View.GONE);
            holder.team2Symbol.setVisibility(View.VISIBLE);
            holder.team2Symbol.setText(mItem.getTeam2().getTeamShort());
            GradientDrawable shape2 = new GradientDrawable();
            shape2.setColor(Color.parseColor(mItem.getTeam2().getTeamColor()));
            shape2.setShape(GradientDrawable.OVAL);
            shape2.setSize(80, 80);
            holder.team2Symbol.setBackground(shape2);
        }

        // Listeners are reassigned on every bind, replacing those of the game this recycled holder
        // showed before.
        holder.mEditGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isClickable) {
                    Intent myIntent = new Intent(Lacrosse.getContext(), GameAddEditActivity.class);
                    myIntent.putExtra("Screen", "GameActivity");
                    myIntent.putExtra("Game", mItem);
                    mActivity.startActivity(myIntent);
                }
            }
        });

        // The row view itself is the click target, and position is the one captured at bind time.
        holder.onClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isClickable) {
                    //If game is new
                    if(mItem.getGameState() == 0){
                        //Check if they have another unfinished game
                        if(hasUnfinishedGame){
                            unFinishedGameDialog();
                        //Otherwise check game type
                        }else{
                            //If its in person
                            if(mItem.getGameType() == 0){
                                //Check tokens before opening game
                                try {
                                    // The stored token is kept as a string. Any failure in reading
                                    // or parsing it lands in the catch, which logs to Crashlytics
                                    // and opens nothing.
                                    TokenStorage tokenStorage = new TokenStorage(mActivity.getBaseContext());
                                    String token = tokenStorage.getToken();

                                    //Convert string to integer
                                    int number = Integer.parseInt(token);
                                    if (number > 0) {
                                        Intent myIntent = new Intent(Lacrosse.getContext(), PlayersActivity.class);
                                        myIntent.putExtra("Team", mItem.getTeam1());
                                        myIntent.putExtra("GameObj", mItem);
                                        myIntent.putExtra("FromScreen", "Game");
                                        mActivity.startActivity(myIntent);
                                    }else{
                                        // A count of zero or below only shows the alert; the game
                                        // is not opened.
                                        showPrompt("Oops. You appear to be out of game tokens");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            //Otherwise its a game test
                            }else{

                                // For any type other than 0, the players screen opens with no
                                // token check. It gets the same extras as the in-person path: team
                                // 1, the game, and "Game" as the origin.
                                Intent myIntent = new Intent(Lacrosse.getContext(), PlayersActivity.class);
                                myIntent.putExtra("Team", mItem.getTeam1());
                                myIntent.putExtra("GameObj", mItem);
                                myIntent.putExtra("FromScreen", "Game");
                                mActivity.startActivity(myIntent);
                            }
                        }
                     //If game is started already
                    } else if(mItem.getGameState() == 1){
                        // A started game does not open directly; promptDialog lets the user
                        // cancel, hand the game to the listener, or return to it after a token
                        // check.
                        promptDialog(mItem,position);
                    }

                    //If game is finished, pass the game to the stat screen as well as which screen the request came from.
                    else if(mItem.getGameState() == 2){
                        // Unlike the other launches, the extras go through a Bundle, which
                        // requires Game to be Serializable. A state other than 0, 1 or 2 matches
                        // no branch and the tap does nothing.
                        Bundle dataBundle = new Bundle();
                        Intent myIntent = new Intent(Lacrosse.getContext(), StatsActivity.class);
                        dataBundle.putSerializable("GameObj", mItem);
                        dataBundle.putString("FromScreen","GameActivity");
                        myIntent.putExtras(dataBundle);
                        mActivity.startActivity(myIntent);
                    }
                }
            }});

            // Deletion always goes through the confirmation dialog; the delete icon's visibility
            // is controlled by showDelete above.
            holder.deleteGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isClickable){
                        warningDialog(mItem);
                    }
                }
            });

            // Resending is left entirely to the listener; the adapter changes no state.
            holder.mResendMail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isClickable){
                        listener.onResendEmail(mItem);
                    }

                }
            });
    }

    @Override
    public int getItemCount() {
        return listItem.size();
    }

    /**
     * A finished game (state 2) gets grey edges when its type is 0, and the finished-gametest
     * edges for any other type. An unfinished game of type -1 also gets the gametest edges; all
     * others get the default card.
     */
    private void setBackground(Game mItem,ViewHolder holder){
        if(mItem.getGameState() == 2) {
            if (mItem.getGameType() == 0) {
                holder.layout.setBackgroundResource(R.drawable.card_edges_grey);
            } else {
                holder.layout.setBackgroundResource(R.drawable.card_edges_gametest_finished);
            }
        } else if(mItem.getGameType() == -1){
            holder.layout.setBackgroundResource((R.drawable.card_edges_gametest_finished));
        }else{
            holder.layout.setBackgroundResource(R.drawable.card_edges);
        }
    }

    /**
     * Closes when touched outside, unlike the custom dialogs below, which set that to false.
     */
    private void showPrompt(String message){
        AlertDialog alertDialog = new AlertDialog.Builder(mActivity,R.style.WarningDialog)
                .setMessage(message)
                .create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * The confirmation dialog reuses the dialogprompt layout, with OK restyled as a red Delete
     * button. Cancel and back are the only other ways out, since outside touches are ignored.
     */
    private void warningDialog(final Game mItem){

        final Dialog promptDialog = new Dialog(context);
        promptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        promptDialog.setContentView(R.layout.dialogprompt);

        TextView Message = promptDialog.findViewById(R.id.Dialog_Text);
        TextView Title = promptDialog.findViewById(R.id.Dialog_Header);

        Button Ok = promptDialog.findViewById(R.id.Dialog_OK);
        Button Cancel = promptDialog.findViewById(R.id.Dialog_Cancel);

        promptDialog.setCanceledOnTouchOutside(false);

        Title.setText(mActivity.getResources().getString(R.string.Delete_Game).toUpperCase());
        Message.setText(mActivity.getResources().getString(R.string.Delete_Game_Message));

        Ok.setText(mActivity.getResources().getString(R.string.Delete));
        Ok.setTextColor(ContextCompat.getColor(context, R.color.white));
        Ok.setBackgroundResource(R.drawable.custom_button_red);

        Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is removed locally before the listener hears of it, so the list updates
                // even if the listener's own delete is slow or fails.
                deleteGame(mItem);
                listener.onGameDelete(mItem);
                promptDialog.dismiss();

            }
        });

        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
            }
        });

        promptDialog.show();
    }

    /**
     * Builds a three-button dialog for a started game. Its handlers capture the game and its
     * bind-time position.
     */
    private void promptDialog(final Game mItem,final int position){

        final Dialog promptDialog = new Dialog(context);
        promptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        promptDialog.setContentView(R.layout.dialogprompt2);

        TextView Message = promptDialog.findViewById(R.id.Dialog_Text);
        TextView Title = promptDialog.findViewById(R.id.Dialog_Header);

        Button Cancel = promptDialog.findViewById(R.id.Dialog_Cancel);
        Button SpendToken  = promptDialog.findViewById(R.id.Dialog_SpendToken);
        Button BackGame = promptDialog.findViewById(R.id.Dialog_BackGame);

        promptDialog.setCanceledOnTouchOutside(false);

        Title.setText(mActivity.getResources().getString(R.string.Title_Prompt2).toUpperCase());
        Message.setText(mActivity.getResources().getString(R.string.Message_Prompt2));

        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
            }
        });

        SpendToken.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This path passes the game and position to the listener and does no token check
                // here.
                listener.onGameSelected(mItem,position);
                promptDialog.dismiss();
            }
        });

        BackGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This path repeats the token check from the row click, but dismisses the dialog
                // only when the players screen actually opens.
                try {
                    TokenStorage tokenStorage = new TokenStorage(mActivity.getBaseContext());
                    String token = tokenStorage.getToken();

                    //convert String to integer
                    int number = Integer.parseInt(token);
                    if (number > 0) {
                        Intent myIntent = new Intent(Lacrosse.getContext(), PlayersActivity.class);
                        myIntent.putExtra("Team",mItem.getTeam1());
                        myIntent.putExtra("GameObj", mItem);
                        myIntent.putExtra("FromScreen", "Game");
                        mActivity.startActivity(myIntent);
                        promptDialog.dismiss();
                    }else{
                        // When tokens run out, the alert opens on top of this dialog, which stays
                        // open.
                        showPrompt("Oops. You appear to be out of game tokens");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });

        promptDialog.show();
    }

    /**
     * Shares the dialogprompt layout but hides OK, so Cancel is the only way to close it.
     */
    private void unFinishedGameDialog(){

        final Dialog promptDialog = new Dialog(context);
        promptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        promptDialog.setContentView(R.layout.dialogprompt);

        TextView Message = promptDialog.findViewById(R.id.Dialog_Text);
        TextView Title = promptDialog.findViewById(R.id.Dialog_Header);

        Button OK = promptDialog.findViewById(R.id.Dialog_OK);
        Button Cancel = promptDialog.findViewById(R.id.Dialog_Cancel);
        OK.setVisibility(View.GONE);

        promptDialog.setCanceledOnTouchOutside(false);

        Title.setText(mActivity.getResources().getString(R.string.UnfinishedGame).toUpperCase());
        Message.setText(mActivity.getResources().getString(R.string.Message_1));

        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
            }
        });

        promptDialog.show();
    }

    /**
     * Caches the row's views once per inflated layout. onClick is the whole row view, not a child.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        public TextView gameName,score,description, team1Symbol, team2Symbol;
        public Button mEditGame,mResendMail;
        public ImageView team1Image,team2Image,deleteGame;
        public View onClick;
        public LinearLayout layout;

        public ViewHolder(View view){
            super(view);
            gameName = (TextView)view.findViewById(R.id.GameName);
            score = (TextView)view.findViewById(R.id.Score);
            description = (TextView)view.findViewById(R.id.TextViewDesc);
            team1Symbol = (TextView)view.findViewById(R.id.T1mark);
            team2Symbol = (TextView)view.findViewById(R.id.T2mark);
            mEditGame = (Button)view.findViewById(R.id.EditGame);
            team1Image = (ImageView)view.findViewById(R.id.T1TeamImage);
            team2Image = (ImageView)view.findViewById(R.id.T2TeamImage);
            layout = (LinearLayout)view.findViewById(R.id.GameList_LL);
            deleteGame = (ImageView)view.findViewById(R.id.GameList_Delete);
            mResendMail = (Button)view.findViewById(R.id.ResendGame);
            onClick = view;
        }

    }

    /**
     * Implemented by the activity passed to the constructor. onGameDelete arrives after the game
     * has already been removed from the adapter's list.
     */
    public interface GameAdapterListener{
        void onGameSelected(Game game, int position);
        void onGameDelete(Game game);

        void onResendEmail(Game game);

    }

}
