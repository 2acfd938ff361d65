/*
 * Shows a fixed two-row grid of per-period counts: row 0 holds shots, drawn in the base colour,
 * and row 1 holds goals, drawn in red. Each array is read at indices 0 to 4, which are the three
 * periods, overtime, and a total that is stored in the array rather than summed here. updateScores
 * swaps both arrays and rebinds the two rows.
 */
package com.calbetra.itracklacrosse.Presentation.ui.Adapters;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calbetra.itracklacrosse.Lacrosse;
import com.calbetra.itracklacrosse.Presentation.ui.LayoutUtility;
import com.calbetra.itracklacrosse.R;

public class MiniScoreGrid extends RecyclerView.Adapter<MiniScoreGrid.ViewHolder> {

    private int goals[];
    private int shots[];

    /**
     * Both arrays are kept by reference and must hold at least five entries each, or binding
     * throws ArrayIndexOutOfBoundsException.
     */
    public MiniScoreGrid(int shots[],int goals[]) {
        this.shots = shots;
        this.goals = goals;

    }

    public void updateScores(int shots[],int goals[]){
        this.shots = shots;
        this.goals = goals;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mini_adapter_row, parent, false);

        // On screens smaller than the large size class, the row height is forced to 20dp,
        // converted to pixels; large and bigger screens keep the height from the layout.
        if ((Lacrosse.getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE) {
            view.getLayoutParams().height = LayoutUtility.convertDpToPixel(20);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        if (position == 0){
            holder.period1.setText(String.valueOf(shots[0]));
            holder.period2.setText(String.valueOf(shots[1]));
            holder.period3.setText(String.valueOf(shots[2]));
            holder.periodOT.setText(String.valueOf(shots[3]));
            holder.periodTOT.setText(String.valueOf(shots[4]));

            setTextColor(holder,ContextCompat.getColor(Lacrosse.getContext(),R.color.baseColour));

        } else {
            holder.period1.setText(String.valueOf(goals[0]));
            holder.period2.setText(String.valueOf(goals[1]));
            holder.period3.setText(String.valueOf(goals[2]));
            holder.periodOT.setText(String.valueOf(goals[3]));
            holder.periodTOT.setText(String.valueOf(goals[4]));

            setTextColor(holder,ContextCompat.getColor(Lacrosse.getContext(),R.color.red));
        }
    }

    private void setTextColor(ViewHolder holder,int color){
        holder.period1.setTextColor(color);
        holder.period1.setTextColor(color);
        holder.period2.setTextColor(color);
        holder.period3.setTextColor(color);
        holder.periodOT.setTextColor(color);
        holder.periodTOT.setTextColor(color);
    }

    @Override
    public int getItemCount() {
        // Always two rows, one for shots and one for goals, whatever the array contents.
        return 2;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView period1, period2, period3, periodOT, periodTOT;

        public ViewHolder(View view) {
            super(view);
            period1 =  view.findViewById(R.id.MiniScore_Period1);
            period2 =  view.findViewById(R.id.MiniScore_Period2);
            period3 =  view.findViewById(R.id.MiniScore_Period3);
            periodOT =  view.findViewById(R.id.MiniScore_PeriodOT);
            periodTOT =  view.findViewById(R.id.MiniScore_PeriodTOT);

        }
    }

}
