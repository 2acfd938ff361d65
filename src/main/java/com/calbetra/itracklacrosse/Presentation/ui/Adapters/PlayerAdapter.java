/*
 * Lists a team's players, showing a position label, first and last name, and a number. When a team
 * is set, each row also shows a checkbox in the team colour that records whether the player is on
 * the ice. Checkbox changes are written straight into the Player objects of the list, which
 * getPlayersList returns by reference, so callers read the on-ice choices from it. The edit icon
 * opens PlayersDialog through the activity's FragmentManager.
 */
package com.calbetra.itracklacrosse.Presentation.ui.Adapters;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbetra.itracklacrosse.Presentation.ui.Fragments.PlayersDialog;
import com.calbetra.itracklacrosse.R;
import com.calbetra.itracklacrosse.domain.model.Player;
import com.calbetra.itracklacrosse.domain.model.Team;

import java.util.ArrayList;
import java.util.List;

public class PlayerAdapter extends RecyclerView.Adapter<PlayerAdapter.ViewHolder> {

    private List<Player> listItem ;
    private Context context;
    private Activity mActivity;
    private String FORWARD = "Forward", DEFENCE = "Defence", GOALIE = "Goalie", INACTIVE = "InActive";

    private Team teamObj = null;

    public PlayerAdapter(Context context, Activity activity) {
        listItem= new ArrayList<Player>();
        this.context = context;
        this.mActivity = activity;
    }

    public void setTeamObj(Team team){
        teamObj = team;
    }

    public List<Player> getPlayersList(){ return listItem;}

    /**
     * Keeps the caller's list itself, so on-ice flags set through the checkboxes show up in it
     * too.
     */
    public void addPlayersList(List<Player> list){
        listItem= list;
        notifyDataSetChanged();
    }

    @Override
    public PlayerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.player_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlayerAdapter.ViewHolder holder, final int position) {

        final Player mItem = listItem.get(position);
        String playerType = mItem.getPosition();
        switch (playerType) {
            case "D":
                holder.playerType.setText(DEFENCE);
                holder.mCheckBox.setEnabled(true);
                break;
            case "F":
                holder.playerType.setText(FORWARD);
                holder.mCheckBox.setEnabled(true);
                break;
            case "G":
                holder.playerType.setText(GOALIE);
                holder.mCheckBox.setEnabled(true);
                break;
            case "I":
                holder.playerType.setText(INACTIVE);
                holder.mCheckBox.setEnabled(false);
                break;
        }

        //Set colours and display checkboxes if adapter is used for on ice players
        if(teamObj != null){
            holder.cbLayout.setVisibility(View.VISIBLE);
            // The old listener is cleared before setChecked, so restoring this player's state on a
            // recycled row doesn't trigger the previous player's listener and write into that
            // player.
            holder.mCheckBox.setOnCheckedChangeListener(null);
            holder.mCheckBox.setChecked(mItem.isPlayerOnIce());

            //Inactive players can not play and are never shown as on the ice.
            if (mItem.getPosition().equalsIgnoreCase("I")){
                // Forces inactive players to appear unchecked; because no listener is attached
                // yet, their stored on-ice flag is left as it is.
                holder.mCheckBox.setChecked(false);
            }

            //Full square colour for checkbox
            holder.mCheckBox.setBackgroundColor(Color.parseColor(teamObj.getTeamColor()));
            holder.cbLayout.setBackgroundColor(Color.parseColor(teamObj.getTeamColor()));
            holder.mCheckBox.setOnCheckedChangeListener(null);
        }

        holder.firstName.setText(mItem.getFirstName());
        holder.lastName.setText(mItem.getLastName());
        holder.number.setText(String.valueOf(mItem.getNumber()));

        // A non-empty numberString takes priority over the numeric number, so a value such as "07"
        // keeps its leading zero.
        if (!mItem.getNumberString().equalsIgnoreCase("")){
            holder.number.setText(mItem.getNumberString());
        }else{
            holder.number.setText(String.valueOf(mItem.getNumber()));
        }

        // Attached only after all setChecked calls, so from here on only user taps update the
        // player.
        holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {  //checkbox listener
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mItem.setPlayerOnIce(isChecked);
            }
        });


        holder.editPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = mActivity.getFragmentManager();
                // The dialog gets the player and its bind-time position.
                PlayersDialog dialog = PlayersDialog.newInstance(mItem,position);
                dialog.show(fm,"dialog");
            }
        });

    }

    @Override
    public int getItemCount() {
        return listItem.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        TextView playerType,firstName,lastName,number;
        ImageView editPlayer;
        CheckBox mCheckBox;
        LinearLayout cbLayout;

        public ViewHolder(View view) {
            super(view);
            playerType = (TextView)view.findViewById(R.id.PlayerType);
            firstName = (TextView)view.findViewById(R.id.PA_firstName);
            lastName = (TextView)view.findViewById(R.id.PA_lastName);
            number = (TextView)view.findViewById(R.id.PA_number);
            editPlayer = (ImageView) view.findViewById(R.id.PA_edit);
            mCheckBox = (CheckBox) view.findViewById(R.id.checkbox);
            cbLayout = (LinearLayout) view.findViewById(R.id.checkboxLL);
        }
    }


}
