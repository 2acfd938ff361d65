/*
 * Lists teams in team_list rows, each showing either a circular image loaded from a local file
 * path or a coloured oval holding the team's short name. Each row has three tap targets: the
 * roster button opens PlayersActivity, the edit button opens TeamAddEditActivity (or shows a
 * warning when the permission level isn't 0), and the row itself opens GameActivity. Every
 * navigation also finishes the hosting activity. All three are gated by isClickable, and
 * subSelection is forwarded to the roster and edit screens.
 */
package com.calbetra.itracklacrosse.Presentation.ui.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.calbetra.itracklacrosse.Lacrosse;
import com.calbetra.itracklacrosse.Presentation.ui.Activities.GameActivity;
import com.calbetra.itracklacrosse.Presentation.ui.Activities.PlayersActivity;
import com.calbetra.itracklacrosse.Presentation.ui.Activities.TeamAddEditActivity;
import com.calbetra.itracklacrosse.Presentation.ui.CircleTransform;
import com.calbetra.itracklacrosse.R;
import com.calbetra.itracklacrosse.domain.model.Team;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TeamAdapter extends RecyclerView.Adapter<TeamAdapter.ViewHolder> {

    private List<Team> listItem;
    private Context context;
    private Activity mActivity;
    /**
     * Read when a click happens, not when a row is bound, so toggling it takes effect on rows
     * already on screen without rebinding.
     */
    private boolean isClickable = true;

    /**
     * Sent as the SubSelection extra to the roster and edit screens, but not to GameActivity.
     */
    private String subSelection = "allTeam";

    public TeamAdapter(Context context, Activity mActivity) {
        this.context = context;
        this.mActivity = mActivity;
        listItem = new ArrayList<>();
    }

    public void addTeamList(List<Team> listItem) {
        this.listItem = listItem;
        notifyDataSetChanged();
    }

    /**
     * Needs no notify because the value is only read inside click handlers.
     */
    public void addSubSelection(String subSelection) {
        this.subSelection = subSelection;
    }

    public void setAdapterClickable(boolean isClickable) {
        this.isClickable = isClickable;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.team_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Team mItem = listItem.get(position);
        holder.teamName.setText(mItem.getTeamName());
        holder.description.setText(mItem.getTeamDescr());

        // A null or empty image path falls back to the text symbol. Both branches set both
        // visibilities because a recycled row may arrive in either state.
        if (mItem.getTeamImage() == null || mItem.getTeamImage().equalsIgnoreCase("")) {
            holder.teamImage.setVisibility(View.GONE);
            holder.teamSymbol.setVisibility(View.VISIBLE);

            holder.teamSymbol.setText(mItem.getTeamShort());
            GradientDrawable shape = new GradientDrawable();
            String teamColor = mItem.getTeamColor();
            // A missing colour falls back to black; otherwise the string must be in a form
            // Color.parseColor accepts, such as "#RRGGBB", or it throws IllegalArgumentException.
            if (teamColor != null && !teamColor.equals(""))
                shape.setColor(Color.parseColor(teamColor));
            else shape.setColor(Color.BLACK);
            shape.setShape(GradientDrawable.OVAL);
            // Gives the oval an intrinsic size of 80×80 pixels.
            shape.setSize(80,80);
            holder.teamSymbol.setBackground(shape);
        }
        else{
            holder.teamSymbol.setVisibility(View.GONE);
            holder.teamImage.setVisibility(View.VISIBLE);

            // The image path is treated as a file on the device; Picasso loads it asynchronously
            // and passes it through CircleTransform before it reaches the ImageView.
            Picasso.get()
                    .load(new File(mItem.getTeamImage()))
                    .transform(new CircleTransform())
                    .into(holder.teamImage);
        }

        holder.mRoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickable) {
                    Intent intent = new Intent(Lacrosse.getContext(), PlayersActivity.class);

                    intent.putExtra("Team", mItem);

                    intent.putExtra("FromScreen", "Team");
                    intent.putExtra("SubSelection", subSelection);
                    mActivity.startActivity(intent);
                    // Finishing removes the team list from the back stack, so the new screen does
                    // not return to it.
                    mActivity.finish();
                }
            }
        });

        holder.mEditTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickable) {
                    // only users with permission level 0 may edit the team
                    if (mItem.getUserPermission() != 0)
                        showPrompt(mActivity.getResources().getString(R.string.Message_Alter_NontMember));
                    else {
                        Intent intent = new Intent(Lacrosse.getContext(), TeamAddEditActivity.class);

                        intent.putExtra("Screen", "EditTeam");
                        intent.putExtra("TeamID", mItem.getTeamID());
                        intent.putExtra("SubSelection", subSelection);
                        mActivity.startActivity(intent);
                        mActivity.finish();
                    }
                }
            }
        });

       holder.onClick.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if (isClickable) {
                   Intent intent = new Intent(Lacrosse.getContext(), GameActivity.class);
                   intent.putExtra("TeamObj", mItem);
                   // Identifies the caller to GameActivity, which receives the full Team object
                   // rather than just an ID.
                   intent.putExtra("FromScreen", "TeamActivity");
                   mActivity.startActivity(intent);

                   mActivity.finish();
               }
           }
       });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView teamName;
        public TextView description;
        public TextView teamSymbol;
        public Button mRoster;
        public Button mEditTeam;
        public ImageView teamImage;
        public View onClick;

        public ViewHolder(View view) {
            super(view);
            teamName = view.findViewById(R.id.TeamName);
            description = view.findViewById(R.id.TextViewDesc);
            teamSymbol = view.findViewById(R.id.mark);
            mRoster = view.findViewById(R.id.ViewRoster);
            mEditTeam = view.findViewById(R.id.EditTeam);
            teamImage = view.findViewById(R.id.TeamImage);

            // The whole row view serves as the tap target for opening the game screen.
            onClick = view;
        }
    }

    /**
     * Builds the dialog from the adapter's context with the WarningDialog style; it has no buttons
     * and closes when the user taps outside it.
     */
    private void showPrompt(String prompt) {
        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.WarningDialog)
                .setMessage(prompt)
                .create();

        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public int getItemCount() {
        return listItem.size();
    }
}
