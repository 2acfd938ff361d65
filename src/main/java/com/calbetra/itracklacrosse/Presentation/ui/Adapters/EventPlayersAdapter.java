package com.calbetra.itracklacrosse.Presentation.ui.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calbetra.itracklacrosse.Lacrosse;
import com.calbetra.itracklacrosse.R;
import com.calbetra.itracklacrosse.domain.model.Player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EventPlayersAdapter extends RecyclerView.Adapter<EventPlayersAdapter.ViewHolder> {

    //Boolean to indicate whether the event is a GOAL. Used to swap between goal mode and single selection mode.
    private boolean onGoal = false;
    //Boolean to indicate whether the event is a GOAL for the opponent team
    private boolean oppGoal = false;
    //boolean to indicate whether its a penalty time or not
    private boolean isPenalty = false;
    //boolean to indicate its not a penalty time
    private boolean noPenalty = false;

    private List<Player> listItem;
    private int greenSelected = 0;
    private int greenSelectedPosition = -1;

    private Map<Integer, String> colorMapping = new HashMap<>();            //For players in my Team Goal
    private Map<Integer, String> oppColorMapping = new HashMap<>();         //For selecting players during Opponents Goal


    /**
     * The goal counters start at 1 and each add is checked with "<= 5", so at most five players
     * can be marked for one goal: the counter runs from 1 to 6. reset() restores this base.
     */
    private int totalPlayersForGoal = 1;                            //Counter of players selected for a Goal
    private int totalOppPlayersForGoal = 1;
    private int goalShotPlayer = 0;
    /**
     * firstAssistPlayer is checked with "<= 2", so two players can be Yellow. secondAssistPlayer
     * is checked with "<= 5", so five can be Grey. penaltyKillLimit is checked with "< 3", so two
     * can be Red.
     */
    private int firstAssistPlayer = 1;
    private int secondAssistPlayer = 1;
    private int penaltyKillLimit = 1;


    public EventPlayersAdapter() {
    }

    public void setOppTeamGoal(Boolean b) {
        oppGoal = b;
    }

    public void setOnGoal(Boolean b) {
        onGoal = b;
    }


    /**
     * isPenalty and noPenalty are always set opposite to each other. Only isPenalty decides
     * whether an opponent Grey can become Red.
     */
    public void setPenaltyKill() {
        isPenalty = true;
        noPenalty = false;
    }

    public void noPenalty() {
        noPenalty = true;
        isPenalty = false;
    }

    /**
     * Call this before the adapter is attached, because getItemCount and onBindViewHolder read
     * listItem directly. The list is held by reference.
     */
    public void addPlayersList(List<Player> playersList) {
        listItem = playersList;
        notifyDataSetChanged();
    }

    /**
     * Returns null when nothing is selected. Otherwise the stored position is an index into the
     * current player list.
     */
    public Player getGreenSelectedPlayer() {


        if (greenSelectedPosition != -1) {
            return listItem.get(greenSelectedPosition);
        } else {
            return null;
        }
    }

    //used when swapping between GOAL and SINGLE
    public void setGreenSelectedPlayer(int position) {
        // A position of -1 is ignored, so this call never clears an existing selection.
        if (position != -1) {
            greenSelectedPosition = position;
            greenSelected = 1;
        }
    }

    public int getGreenSelectedPosition() {
        return greenSelectedPosition;
    }

    //This method is called to swap single selection to goal mode.
    public void swapSingleSelectionToGoals() {

        //Check if single selection mode has any player selected
        if (greenSelectedPosition != -1) {
            // An existing Green entry is replaced and the counter stays the same. Only a newly
            // added Green raises totalPlayersForGoal. A player picked as an assist leaves that
            // pick first, and its counters drop.
            Integer greenposition = null;
            boolean isGreenThere = false;
            //checking if Green is present in the color mapping
            for (Map.Entry m : colorMapping.entrySet()) {
                if (((String) m.getValue()).equalsIgnoreCase("Green")) {
                    greenposition = (Integer) m.getKey();
                    isGreenThere = true;
                    break;
                }
            }
            String pick = colorMapping.get(greenSelectedPosition);
            if ("Grey".equalsIgnoreCase(pick)) {
                totalPlayersForGoal--;
                secondAssistPlayer--;
            } else if ("Yellow".equalsIgnoreCase(pick)) {
                totalPlayersForGoal--;
                firstAssistPlayer--;
            }
            if (isGreenThere) {
                //replace the previous goal shooter with the newly selected player

                //remove the previous green position from mapping
                colorMapping.remove(greenposition);

                colorMapping.put(greenSelectedPosition, "Green");

                goalShotPlayer = 1;
            } else {
                //put the green position
                colorMapping.put(greenSelectedPosition, "Green");

                //mark the goal shooter as selected
                goalShotPlayer = 1;

                totalPlayersForGoal++;
            }
        }
    }

    public void swapGoalsToSingle() {


        // The single selection is taken from the Green entry only when none exists yet, so an
        // existing single selection wins.
        if (greenSelectedPosition == -1) {
            //There has been goal selection and no single selection

            if (colorMapping.size() > 0) {
                for (Map.Entry m : colorMapping.entrySet()) {
                    if (((String) m.getValue()).equalsIgnoreCase("Green")) {
                        //ensure that the selection is there.
                        greenSelectedPosition = (int) m.getKey();
                        greenSelected = 1;
                    }
                }
            }
        }
    }


    /**
     * Counters go back to their base of 1, and goalShotPlayer goes back to 0. Both selection maps
     * are cleared in place.
     */
    public void reset() {
        greenSelectedPosition = -1;
        greenSelected = 0;
        colorMapping.clear();
        totalPlayersForGoal = 1;
        goalShotPlayer = 0;
        firstAssistPlayer = 1;
        secondAssistPlayer = 1;

        oppColorMapping.clear();
        totalOppPlayersForGoal = 1;
        penaltyKillLimit = 1;
    }

    /**
     * The caller's map becomes the live mapping. Counts are added to the current counter values,
     * so call this after reset(). Example: after reset, one Green and two Grey give
     * totalPlayersForGoal 4, secondAssistPlayer 3 and goalShotPlayer 1. Entries with any other
     * color stay in the map but are not counted.
     */
    public void setMyGoalSelectedPlayers(Map<Integer, String> selectedPlayers) {
        colorMapping = selectedPlayers;

        Iterator myVeryOwnIterator = selectedPlayers.entrySet().iterator();
        while (myVeryOwnIterator.hasNext()) {

            Map.Entry mapEntry = (Map.Entry) myVeryOwnIterator.next();

            String color = (String) mapEntry.getValue();
            if (color.equalsIgnoreCase("Green")) {
                totalPlayersForGoal++;
                goalShotPlayer = 1;
            } else if (color.equalsIgnoreCase("Grey")) {
                totalPlayersForGoal++;
                secondAssistPlayer++;
            } else if (color.equalsIgnoreCase("Yellow")) {
                totalPlayersForGoal++;
                firstAssistPlayer++;
            }

        }


    }

    /**
     * Counts add to the current values here as well. After reset, two Red entries give
     * penaltyKillLimit 3, which blocks any further Red.
     */
    public void setOppGoalSelectedPlayers(Map<Integer, String> selectedPlayers) {
        oppColorMapping = selectedPlayers;

        Iterator myVeryOwnIterator = selectedPlayers.entrySet().iterator();
        while (myVeryOwnIterator.hasNext()) {

            Map.Entry mapEntry = (Map.Entry) myVeryOwnIterator.next();

            String color = (String) mapEntry.getValue();
            if (color.equalsIgnoreCase("Grey")) {
                totalOppPlayersForGoal++;
            } else if (color.equalsIgnoreCase("Red")) {
                totalOppPlayersForGoal++;
                penaltyKillLimit++;
            }

        }


    }

    /**
     * Any color other than Green or Grey goes into the Yellow list. A key is present only when at
     * least one player has that color, so an empty mapping returns an empty map.
     */
    public Map<String, ArrayList<Integer>> getMyGoalSelectedPlayers() {
        //Separates the GREEN, GREY and YELLOW selection to be able to
        //segregate goal-assist of different types.
        Map<String, ArrayList<Integer>> greyYellowGreenSelectionMap = new HashMap<>();

        ArrayList<Integer> positions;

        //go through colorMapping and segregate the entries


        Iterator selectedIterator = colorMapping.entrySet().iterator();
        while (selectedIterator.hasNext()) {

            Map.Entry mapEntry = (Map.Entry) selectedIterator.next();

            String color = (String) mapEntry.getValue();
            if (color.equalsIgnoreCase("Green")) {
                if (greyYellowGreenSelectionMap.containsKey("Green")) {
                    positions = greyYellowGreenSelectionMap.get("Green");
                    if (positions != null) {
                        positions.add((Integer) mapEntry.getKey());
                    }
                } else {
                    positions = new ArrayList<>();
                    positions.add((Integer) mapEntry.getKey());
                    greyYellowGreenSelectionMap.put("Green", positions);
                }

            } else if (color.equalsIgnoreCase("Grey")) {
                if (greyYellowGreenSelectionMap.containsKey("Grey")) {
                    //already contains grey
                    positions = greyYellowGreenSelectionMap.get("Grey");
                    if (positions != null) {

                        positions.add((Integer) mapEntry.getKey());

                    }

                } else {
                    //Doesnt contain grey
                    positions = new ArrayList<>();
                    positions.add((Integer) mapEntry.getKey());
                    greyYellowGreenSelectionMap.put("Grey", positions);

                }

            } else {
                if (greyYellowGreenSelectionMap.containsKey("Yellow")) {
                    //already contains yellow

                    positions = greyYellowGreenSelectionMap.get("Yellow");
                    if (positions != null) {

                        positions.add((Integer) mapEntry.getKey());

                    }
                } else {
                    //doesnt contain yellow
                    positions = new ArrayList<>();
                    positions.add((Integer) mapEntry.getKey());
                    greyYellowGreenSelectionMap.put("Yellow", positions);

                }
            }
        }

        return greyYellowGreenSelectionMap;
    }

    /**
     * Any color other than Grey goes into the Red list. As for my team, a key appears only when at
     * least one player has that color.
     */
    public Map<String, ArrayList<Integer>> getOppGoalSelectedPlayers() {
        //Separates the RED, GREY selection to track number of red assisting
        Map<String, ArrayList<Integer>> greyRedSelectionMap = new HashMap<>();

        ArrayList<Integer> positions;

        //go through oppColorMapping and segregate the entries


        Iterator selectedIterator = oppColorMapping.entrySet().iterator();
        while (selectedIterator.hasNext()) {

            Map.Entry mapEntry = (Map.Entry) selectedIterator.next();

            String color = (String) mapEntry.getValue();
            if (color.equalsIgnoreCase("Grey")) {
                if (greyRedSelectionMap.containsKey("Grey")) {
                    //already contains grey
                    positions = greyRedSelectionMap.get("Grey");
                    if (positions != null) {

                        positions.add((Integer) mapEntry.getKey());

                    }

                } else {
                    //Doesnt contain grey
                    positions = new ArrayList<>();
                    positions.add((Integer) mapEntry.getKey());
                    greyRedSelectionMap.put("Grey", positions);

                }

            } else {
                if (greyRedSelectionMap.containsKey("Red")) {
                    //already contains Red

                    positions = greyRedSelectionMap.get("Red");
                    if (positions != null) {

                        positions.add((Integer) mapEntry.getKey());

                    }
                } else {
                    //doesnt contain Red
                    positions = new ArrayList<>();
                    positions.add((Integer) mapEntry.getKey());
                    greyRedSelectionMap.put("Red", positions);

                }
            }
        }
        return greyRedSelectionMap;
    }


    @Override
    public EventPlayersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_players_list, parent, false);
        return new EventPlayersAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final EventPlayersAdapter.ViewHolder holder, final int position) {

        Player player = listItem.get(position);
        holder.name.setText(player.getLastName());
        // When the number string is empty, the numeric number is shown instead.
        if (!(player.getNumberString().equalsIgnoreCase(""))) {
            holder.number.setText(player.getNumberString());
        } else {
            holder.number.setText(String.valueOf(player.getNumber()));
        }
        holder.position.setText(player.getPosition());
        if (player.getPosition().equalsIgnoreCase("F")) {
            holder.position.setBackgroundColor(ContextCompat.getColor(Lacrosse.getContext(), R.color.forward));
            holder.number.setBackgroundColor(ContextCompat.getColor(Lacrosse.getContext(), R.color.forward));
        } else if (player.getPosition().equalsIgnoreCase("D")) {
            holder.position.setBackgroundColor(ContextCompat.getColor(Lacrosse.getContext(), R.color.defence));
            holder.number.setBackgroundColor(ContextCompat.getColor(Lacrosse.getContext(), R.color.defence));
        } else {
            // Any position other than F or D gets the goalie color.
            holder.position.setBackgroundColor(ContextCompat.getColor(Lacrosse.getContext(), R.color.goalie));
            holder.number.setBackgroundColor(ContextCompat.getColor(Lacrosse.getContext(), R.color.goalie));
        }
        // A recycled row shows this player's pick in the current mode, not the last player's.
        String pick = onGoal ? colorMapping.get(position) : oppGoal ? oppColorMapping.get(position)
                : position == greenSelectedPosition ? "Green" : "";
        if ("Green".equalsIgnoreCase(pick)) {
            holder.mLayout.setBackgroundResource(R.drawable.radio_event_selected);
        } else if ("Grey".equalsIgnoreCase(pick)) {
            holder.mLayout.setBackgroundResource(R.drawable.event_second_assist);
        } else if ("Yellow".equalsIgnoreCase(pick)) {
            holder.mLayout.setBackgroundResource(R.drawable.event_first_assist);
        } else if ("Red".equalsIgnoreCase(pick)) {
            holder.mLayout.setBackgroundResource(R.drawable.event_penaltykill);
        } else {
            holder.mLayout.setBackgroundResource(R.drawable.radio_event_regular);
        }


        // The position is captured when the row is bound. Goal mode is checked before
        // opponent-goal mode, so onGoal wins if both flags are set.
        holder.onClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onGoal == true) {
                    onGoalMyTeamSelection(holder, position);
                } else if (oppGoal == true) {
                    onGoalOppSelection(holder, position);
                } else {

                    onSingleSelection(holder, position);
                }
            }
        });
    }

    /**
     * Only the tapped row's background is set here, and no other row is rebound. Tapping a
     * different row while one is selected leaves the selection unchanged.
     */
    public void onSingleSelection(EventPlayersAdapter.ViewHolder holder, int position) {
        //No need to check whether the player was already selected on the Green. Because its a single selection adapter.

        //Check whether the player is already selected
        if (greenSelected == 0) {
            //No player is selected on the green
            holder.mLayout.setBackgroundResource(R.drawable.radio_event_selected);
            greenSelected = 1;
            greenSelectedPosition = position;
        } else {
            //A player is selected on the green

            if (position == greenSelectedPosition) {
                //The player was already selected.
                holder.mLayout.setBackgroundResource(R.drawable.radio_event_regular);
                greenSelected = 0;
                greenSelectedPosition = -1;

            } else {

                //Another player is already selected; this one stays unselected
                holder.mLayout.setBackgroundResource(R.drawable.radio_event_regular);

            }
        }
    }

    /**
     * Each tap moves a player one step: none becomes Green (the shooter, if there is none yet) or
     * else Grey, Grey becomes Yellow, and Yellow becomes none. When the relevant limit is reached,
     * a step is skipped or the player is removed.
     */
    private void onGoalMyTeamSelection(EventPlayersAdapter.ViewHolder holder, int position) {
        if (colorMapping.containsKey(position)) {
            //the player was already selected as GREEN or GREY OR YELLOW when the LL was clicked
            String val = colorMapping.get(position);

            if (val.equalsIgnoreCase("Green")) {
                //Player was selected as the goal shooter
                if (totalPlayersForGoal <= 5) {
                    if (secondAssistPlayer <= 5) {

                        holder.mLayout.setBackgroundResource(R.drawable.event_second_assist);
                        //increase the second assist counter to indicate second assist gave for assisting a goal

                        secondAssistPlayer++;
                        goalShotPlayer = 0;

                        colorMapping.put(position, "Grey");
                        //we can change the value of the key by putting a new value


                    }
                } else {
                    holder.mLayout.setBackgroundResource(R.drawable.radio_event_regular);
                    totalPlayersForGoal--;

                    goalShotPlayer = 0;

                    colorMapping.remove(position);
                }


            } else if (val.equalsIgnoreCase("Grey")) {
                //Player was selected as an assist.
                if (firstAssistPlayer <= 2) {
                    holder.mLayout.setBackgroundResource(R.drawable.event_first_assist);
                    //increase the first assist counter to indicate first assist gave for assisting a goal

                    firstAssistPlayer++;

                    secondAssistPlayer--;
                    colorMapping.put(position, "Yellow");

                } else {
                    holder.mLayout.setBackgroundResource(R.drawable.radio_event_regular);
                    totalPlayersForGoal--;
                    secondAssistPlayer--;

                    colorMapping.remove(position);

                }


            } else if (val.equalsIgnoreCase("Yellow")) {
                holder.mLayout.setBackgroundResource(R.drawable.radio_event_regular);
                totalPlayersForGoal--;
                firstAssistPlayer--;
                colorMapping.remove(position);
            }


        } else {
            if (totalPlayersForGoal <= 5) {
                if (goalShotPlayer == 0) {
                    //No player has alread been selected as the goalShot and the player has been Pressed
                    holder.mLayout.setBackgroundResource(R.drawable.radio_event_selected);
                    colorMapping.put(position, "Green");
                    goalShotPlayer = 1;
                    totalPlayersForGoal++;


                } else {
                    //The goal shoter has already been selected.
                    if (secondAssistPlayer <= 5) {

                        holder.mLayout.setBackgroundResource(R.drawable.event_second_assist);
                        totalPlayersForGoal++;
                        secondAssistPlayer++;
                        colorMapping.put(position, "Grey");

                    }
                }
            }
            //Once the limit is reached, nothing to be done.
        }
    }

    /**
     * Opponent taps go from none to Grey, then to Red only in penalty mode and only up to two
     * players, then back to none. Outside penalty mode, Grey goes straight back to none.
     */
    private void onGoalOppSelection(EventPlayersAdapter.ViewHolder holder, int position) {
        if (oppColorMapping.containsKey(position)) {
            //the player was already selected as GREY or RED when the LL was clicked
            String val = oppColorMapping.get(position);

            if (val.equalsIgnoreCase("Grey")) {
                //Player was selected as an assist.
                if (isPenalty) {
                    if (penaltyKillLimit < 3) {
                        holder.mLayout.setBackgroundResource(R.drawable.event_penaltykill);

                        //we can change the value of the key by putting a new value
                        penaltyKillLimit++;
                        oppColorMapping.put(position, "Red");

                    } else {
                        holder.mLayout.setBackgroundResource(R.drawable.radio_event_regular);
                        totalOppPlayersForGoal--;

                        oppColorMapping.remove(position);
                    }
                } else {
                    holder.mLayout.setBackgroundResource(R.drawable.radio_event_regular);
                    totalOppPlayersForGoal--;

                    oppColorMapping.remove(position);
                }


            } else {
                holder.mLayout.setBackgroundResource(R.drawable.radio_event_regular);
                totalOppPlayersForGoal--;
                // Only Red entries reach this branch, so the Red counter drops along with the
                // removal.
                penaltyKillLimit--;

                oppColorMapping.remove(position);

            }


        } else {
            if (totalOppPlayersForGoal <= 5) {

                holder.mLayout.setBackgroundResource(R.drawable.event_second_assist);
                totalOppPlayersForGoal++;
                oppColorMapping.put(position, "Grey");

            }
        }
    }


    @Override
    public int getItemCount() {
        return listItem.size();
    }


    /**
     * onClick is the whole row view, so a tap anywhere on the row counts.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name, number, position;
        private LinearLayout mLayout;
        public View onClick;

        private ViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.TextView_Name);
            number = v.findViewById(R.id.TextView_Number);
            position = v.findViewById(R.id.TextView_Position);
            mLayout = v.findViewById(R.id.AdapterLL);
            onClick = v;
        }


    }
}
