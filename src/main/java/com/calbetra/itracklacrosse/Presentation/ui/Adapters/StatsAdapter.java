/*
 * Turns a list of PlayerStats into striped table rows from stats_row, one TextView per stat
 * column, with the background alternating by row parity. When the adapter is built with a Game, a
 * player with at least one goal, shot or assist gets a bold, enabled name, and tapping it opens
 * ReplayActivity for a result, carrying that game and the row's stats. Built without a Game, every
 * name stays plain and disabled. New data arrives through addStatsList, which swaps the backing
 * list and redraws every row.
 */
package com.calbetra.itracklacrosse.Presentation.ui.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbetra.itracklacrosse.Lacrosse;
import com.calbetra.itracklacrosse.Presentation.ui.Activities.ReplayActivity;
import com.calbetra.itracklacrosse.R;
import com.calbetra.itracklacrosse.domain.model.Game;
import com.calbetra.itracklacrosse.domain.model.PlayerStats;

import java.util.ArrayList;
import java.util.List;

public class StatsAdapter extends RecyclerView.Adapter<StatsAdapter.ViewHolder> {

    private List<PlayerStats> listItem;
    /**
     * Passed to startActivityForResult when opening a replay, so the hosting activity can
     * recognise the returning result by this value.
     */
    public static final int REQUEST_CODE = 33;
    /**
     * Stays null when the two-argument constructor is used; whether it is non-null is the only
     * thing that decides replay eligibility and whether click listeners are attached.
     */
    private Game gameObj;
    private Context context;
    private Activity mActivity;

    public StatsAdapter(Context context, Activity mActivity, Game gameObj) {
        this.context = context;
        this.mActivity = mActivity;
        listItem = new ArrayList<>();
        this.gameObj = gameObj;
    }

    /**
     * Leaves gameObj null, so no row ever becomes replay-eligible.
     */
    public StatsAdapter(Context context, Activity mActivity) {
        this.context = context;
        this.mActivity = mActivity;
        listItem = new ArrayList<>();
    }

    public void addStatsList(List<PlayerStats> listItem) {
        // The caller's list becomes the backing list by reference, so later edits to it only
        // appear after another notifyDataSetChanged.
        this.listItem = listItem;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.stats_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final PlayerStats mItem = listItem.get(position);

        setRowBackGround(holder, position);

        // if game is null, we're not from the game screen, so it's not replay eligible
        holder.player.setEnabled(false);
        // Holders are recycled, so a name left bold and enabled by an earlier player must be reset
        // here; otherwise a player with no stats could inherit a clickable name.
        holder.player.setTypeface(Typeface.DEFAULT);

        //set values
        holder.playerNo.setText(mItem.getPlayerNo());
        holder.player.setText(mItem.getplayerName());
        holder.shots.setText(String.valueOf(mItem.getShots()));
        holder.goals.setText(String.valueOf(mItem.getGoals()));
        holder.assists.setText(String.valueOf(mItem.getAssists()));

        // Shown as won/total; for example 3 faceoffs won out of 5 prints "3/5".
        holder.faceoffs.setText(String.format("%1$s/%2$s", String.valueOf(mItem.getFaceoff()), String.valueOf(mItem.getTotalFaceOff())));
        holder.penalties.setText(String.valueOf(mItem.getPenalties()));
        holder.misses.setText(String.valueOf(mItem.getMisses()));
        holder.blocks.setText(String.valueOf(mItem.getBlocks()));
        holder.points.setText(String.valueOf(mItem.getPoints()));

        // Plus-minus is plus points minus minus points: 4 and 1 print "+4 - 1 = 3", while 1 and 3
        // print "+1 - 3 = -2".
        int total = mItem.getPlusPoints() - mItem.getMinusPoints();
        holder.total.setText(String.format("+%1$s - %2$s = %3$s", String.valueOf(mItem.getPlusPoints()), String.valueOf(mItem.getMinusPoints()), String.valueOf(total)));

        if (gameObj != null) {
            // check for assists, goals or shots to determine if replay should be available.
            if ((mItem.getGoals() != 0 || mItem.getShots() != 0 || mItem.getAssists() != 0)) {
                enablePlayerReplay(holder);
            }
            // The listener is set on every row once a game exists, but only names enabled above
            // respond, because a disabled view does not deliver clicks.
            holder.player.setOnClickListener(new View.OnClickListener() {
                // go to replay activity and send over the game and playerstats objects
                @Override
                public void onClick(View v) {
                    Intent replayIntent = new Intent(Lacrosse.getContext(), ReplayActivity.class);
                    Bundle b = new Bundle();
                    b.putSerializable("GameObj", gameObj);
                    // The key names a list, but the value is only this row's single PlayerStats.
                    b.putSerializable("PlayerStatsList", mItem);
                    replayIntent.putExtras(b);
                    // Started from mActivity rather than context so the result comes back to that
                    // activity tagged with REQUEST_CODE.
                    mActivity.startActivityForResult(replayIntent, REQUEST_CODE);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return listItem.size();
    }

    /**
     * Looks up each column's TextView once per inflated row, so binding only sets text and
     * backgrounds.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView playerNo;
        public TextView player;
        public TextView shots;
        public TextView goals;
        public TextView assists;
        public TextView faceoffs;
        public TextView penalties;
        public TextView misses;
        public TextView blocks;
        public TextView points;
        public TextView total;

        public ViewHolder(View view) {
            super(view);

            playerNo = view.findViewById(R.id.Stats_PlayerNo);
            player = view.findViewById(R.id.Stats_Player);
            shots = view.findViewById(R.id.Stats_Shots);
            goals = view.findViewById(R.id.Stats_Goals);
            assists = view.findViewById(R.id.Stats_Assists);
            faceoffs = view.findViewById(R.id.Stats_Faceoffs);
            penalties = view.findViewById(R.id.Stats_Penalties);
            misses = view.findViewById(R.id.Stats_Misses);
            blocks = view.findViewById(R.id.Stats_Blocks);
            points = view.findViewById(R.id.Stats_Points);
            total = view.findViewById(R.id.Stats_Total);
        }
    }

    /**
     * Even positions (0, 2, 4…) get blueborder_greybody and odd ones get blue_border. The drawable
     * is applied to every cell so the whole row is striped, and recycled rows are repainted for
     * their new position.
     */
    private void setRowBackGround(ViewHolder holder, int position) {
        int color;

        if (position % 2 == 0) color = R.drawable.blueborder_greybody;
        else color = R.drawable.blue_border;

        holder.playerNo.setBackgroundResource(color);
        holder.player.setBackgroundResource(color);
        holder.shots.setBackgroundResource(color);
        holder.goals.setBackgroundResource(color);
        holder.assists.setBackgroundResource(color);
        holder.faceoffs.setBackgroundResource(color);
        holder.penalties.setBackgroundResource(color);
        holder.misses.setBackgroundResource(color);
        holder.blocks.setBackgroundResource(color);
        holder.points.setBackgroundResource(color);
        holder.total.setBackgroundResource(color);
    }

    /**
     * Undoes the reset done at the start of onBindViewHolder, making the name bold and clickable.
     */
    private void enablePlayerReplay(ViewHolder holder) {
        holder.player.setTypeface(Typeface.DEFAULT_BOLD);
        holder.player.setEnabled(true);
    }
}
