/*
 * Renders teams the same way as the team list, using the team_list_gameaddedit layout: a circular
 * file image, or a coloured oval with the short name. Tapping anywhere on a row does not navigate;
 * it hands the Team back to the hosting activity through OpponentPickerListener. Data is replaced
 * wholesale by addTeamList.
 */
package com.calbetra.itracklacrosse.Presentation.ui.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbetra.itracklacrosse.Presentation.ui.CircleTransform;
import com.calbetra.itracklacrosse.R;
import com.calbetra.itracklacrosse.domain.model.Team;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TeamPickerAdapter extends RecyclerView.Adapter<TeamPickerAdapter.ViewHolder> {

    private List<Team> listItem;
    private Context context;
    private Activity mActivity;

    /**
     * The activity passed to the constructor must implement this interface, because each row click
     * casts mActivity to it.
     */
    public interface OpponentPickerListener {
        void opponentPicked(Team value);
    }

    public TeamPickerAdapter(Context context, Activity mActivity) {
        this.context = context;
        this.mActivity = mActivity;
        listItem = new ArrayList<>();
    }

    public void addTeamList(List<Team> listItem) {
        this.listItem = listItem;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.team_list_gameaddedit, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Team mItem = listItem.get(position);
        holder.teamName.setText(mItem.getTeamName());
        holder.description.setText(mItem.getTeamDescr());

        // Both visibilities are set in each branch so a recycled row never shows both the image
        // and the symbol.
        if (mItem.getTeamImage() == null || mItem.getTeamImage().equalsIgnoreCase("")) {
            holder.teamImage.setVisibility(View.GONE);
            holder.teamSymbol.setVisibility(View.VISIBLE);

            holder.teamSymbol.setText(mItem.getTeamShort());
            GradientDrawable shape = new GradientDrawable();
            // Unlike TeamAdapter there is no fallback colour here, so a team without an image must
            // carry a colour string that Color.parseColor accepts.
            shape.setColor(Color.parseColor(mItem.getTeamColor()));
            shape.setShape(GradientDrawable.OVAL);
            shape.setSize(80,80);
            holder.teamSymbol.setBackground(shape);
        }
        else{
            holder.teamSymbol.setVisibility(View.GONE);
            holder.teamImage.setVisibility(View.VISIBLE);

            Picasso.get()
                    .load(new File(mItem.getTeamImage()))
                    .transform(new CircleTransform())
                    .into(holder.teamImage);
        }

        // The cast happens on every click, so a host that doesn't implement OpponentPickerListener
        // fails with ClassCastException only when a row is tapped.
        holder.onClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OpponentPickerListener) mActivity).opponentPicked(mItem);
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView teamName;
        public TextView description;
        public TextView teamSymbol;
        public ImageView teamImage;
        public View onClick;

        public ViewHolder(View view) {
            super(view);
            teamName = view.findViewById(R.id.TeamName);
            description = view.findViewById(R.id.TextViewDesc);
            teamSymbol = view.findViewById(R.id.mark);
            teamImage = view.findViewById(R.id.TeamImage);

            // The root row view is the single tap target for picking that team.
            onClick = view;
        }
    }

    @Override
    public int getItemCount() {
        return listItem.size();
    }
}
