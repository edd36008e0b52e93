/*
 * Shows PM2.5 readings for a chosen state and district as a bar chart, with minimum, maximum and
 * average figures. onActivityCreated fills the state spinner from the database. Picking a state
 * fills the district spinner and charts the state's own series. Picking a district charts that
 * district and updates the summary text views. Both paths load a year-to-value map through
 * fetchData or fetchData1, flatten it into the parallel lists datelist and pmlist, and pass pmlist
 * to getDataSet. The fields graph, cursor, datelist, pmlist and pollutionByYear hold whatever the
 * last listener to run left in them.
 */
package com.dordatra.pm25;

import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class MainActivity extends Fragment {
    TextView minyeartextview1,maxyeartextview1,mintextview1,maxtextview1,avgtextview1;
    /**
     * Name from the latest spinner selection, state or district; being static, it is shared by
     * every instance of this fragment.
     */
    public static String graph;
    private AdView mAdView;
    Set<String> set ;
    Cursor cursor = null;
    LinkedHashMap<String,String> pollutionByYear;
    public  Spinner  spstate,spcity;
    BarChart chart;
    /**
     * Parallel lists rebuilt on each selection: datelist at index i is the year label for the
     * pmlist value at index i, and getDataSet uses that same index as each bar's x position.
     */
    ArrayList<String> pmlist;
    ArrayList<String> datelist;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_main, container, false);
        // The returned view is not kept; onActivityCreated finds its widgets through the
        // activity's view hierarchy instead.
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        mAdView = (AdView)getActivity().findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        spstate = (Spinner) getActivity().findViewById(R.id.spstate);

        spcity = (Spinner) getActivity().findViewById(R.id.spcity);
        mintextview1 = (TextView) getActivity().findViewById(R.id.mintextview1);
        maxtextview1 = (TextView) getActivity().findViewById(R.id.maxtextview1);
        avgtextview1 = (TextView) getActivity().findViewById(R.id.avgtextview1);
        minyeartextview1 = (TextView) getActivity().findViewById(R.id.minyeartextview1);
        maxyeartextview1 = (TextView) getActivity().findViewById(R.id.maxyeartextview1);

        chart= (BarChart) getActivity().findViewById(R.id.chart);
        // This helper stays open for the fragment's life because the state listener below keeps
        // querying it; a failure in createDataBase becomes an Error, and a SQLException from
        // openDataBase is rethrown unchanged.
        DatabaseHelper myDbHelper = new DatabaseHelper(getActivity());
        try {
            myDbHelper.createDataBase();
        } catch (IOException e) {
            throw new Error("Unable to create database");
        }

        try {
            myDbHelper.openDataBase();
        } catch(SQLException sqle){
            throw sqle;
        }

        // Returns one row per RegionID shorter than six characters; these District values are the
        // names the state spinner offers.
        cursor = myDbHelper.rawQuery("SELECT District from NewPM25 group by RegionID having length(RegionID)<6;",null);
        int i=0;
        // Sized from getCount(), so the loop fills each slot exactly once.
        String[] astate = new String[cursor.getCount()];
        while (cursor.moveToNext()) {
            astate[i++] = cursor.getString(0);

        }
        cursor.close();
        final ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, astate);
        spstate.setAdapter(spinnerArrayAdapter);
        // District listener: recomputes the summary and redraws the chart for the chosen district.
        spcity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                graph =parent.getItemAtPosition(position).toString();
                datelist = new ArrayList<>();
                pmlist = new ArrayList<>();
                // fetchData1 returns years in first-seen order, so the bars follow the row order
                // of the query.
                LinkedHashMap<String,String> getdata=fetchData1(graph);
                Iterator<Map.Entry<String,String> > iterator = getdata.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry<String, String> thisEntry = iterator.next();
                    datelist.add(thisEntry.getKey());
                    pmlist.add(thisEntry.getValue());
                }
                // At least one row must come back, because index 0 seeds both min and max. The
                // strict comparison keeps the earliest year on ties: values 40, 30, 30 give min 30
                // with the year at index 1.
                float min= Float.parseFloat(pmlist.get(0));
                String minyear=datelist.get(0),maxyear=datelist.get(0);
                int j;
                for(j=0;j<pmlist.size();j++)
                {
                    if(min>Float.parseFloat(pmlist.get(j)))
                    {
                        min=Float.parseFloat(pmlist.get(j));
                        minyear=datelist.get(j);
                    }
                }
                minyeartextview1.setText(minyear);
                mintextview1.setText(""+min);
                // maxyear was already seeded with the first year above, so a series whose first
                // value is the highest reports that year.
                float max=Float.parseFloat(pmlist.get(0));
                for(j=0;j<pmlist.size();j++)
                {
                    if(max<Float.parseFloat(pmlist.get(j)))
                    {
                        max=Float.parseFloat(pmlist.get(j));
                        maxyear=datelist.get(j);
                    }
                }
                maxtextview1.setText(""+max);
                maxyeartextview1.setText(maxyear);
                float sum=0;
                for(j=0;j<pmlist.size();j++)
                {
                    sum+=Float.parseFloat(pmlist.get(j));
                }
                // The float sum is divided by the count and then formatted to two places: 10, 20
                // and 25 sum to 55, and 55/3 shows as 18.33.
                double avg=sum/pmlist.size();
                DecimalFormat df = new DecimalFormat("0.00");
                avgtextview1.setText(df.format(avg));
                BarData data = new BarData(datelist, getDataSet(pmlist));
                chart.setData(data);
                chart.setDescription("My Chart");
                // Only the district path animates, over 1500 ms on each axis; invalidate then
                // redraws with the new data.
                chart.animateXY(1500,1500);
                chart.invalidate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spstate.setAdapter(spinnerArrayAdapter);
        // State listener: refills the district spinner for the chosen state, then charts the
        // state's own series.
        spstate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                graph =parent.getItemAtPosition(position).toString();
                // The fixed Date filter limits the result to one day's rows, so each district of
                // the state appears once as long as the table holds one row per district for that
                // day.
                cursor = myDbHelper.rawQuery("Select District from NewPM25 where Date='01/01/1998' and State=\"" + graph + "\";",null);
                int i=0;
                String[] acity = new String[cursor.getCount()];

                while (cursor.moveToNext()) {
                    acity[i++] = cursor.getString(cursor.getColumnIndex("District"));

                }
                cursor.close();
                ArrayAdapter<String> spinnerArrayAdapter1 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, acity);
                spcity.setAdapter(spinnerArrayAdapter1);
                datelist = new ArrayList<>();
                pmlist = new ArrayList<>();
                // The state name is looked up in the District column, which the first query shows
                // also holds state-level names.
                LinkedHashMap<String,String> getdata=fetchData(graph);
                Iterator<Map.Entry<String,String> > iterator = getdata.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry<String, String> thisEntry = iterator.next();
                    datelist.add(thisEntry.getKey());
                    pmlist.add(thisEntry.getValue());
                }
                BarData data = new BarData(datelist, getDataSet(pmlist));
                chart.setData(data);
                chart.setDescription("My Chart");
                chart.invalidate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Loads one district's series through a helper it opens and closes itself, separate from the
     * helper held by onActivityCreated.
     */
    public LinkedHashMap<String,String> fetchData1(String graph) {

        DatabaseHelper myDbHelper = new DatabaseHelper(getActivity());
        try {
            myDbHelper.createDataBase();
        } catch (IOException e) {
            throw new Error("Unable to create database");
        }

        try {
            myDbHelper.openDataBase();
        } catch(SQLException sqle){
            throw sqle;
        }
        pollutionByYear = new LinkedHashMap<String,String>();
        int datePos,pollutionPos;
        cursor = myDbHelper.rawQuery("Select * from NewPM25 where District=\"" + graph + "\";",null);
        datePos = cursor.getColumnIndex("Date");
        pollutionPos = cursor.getColumnIndex("Pollution");
        while (cursor.moveToNext()){
            // keyed by the year part of the date
            String[] date=cursor.getString(datePos).split("/");
            // Each Date needs at least two slashes for date[2] to exist. LinkedHashMap keeps a
            // repeated key at its first position but replaces its value, so two rows whose dates
            // both end in /2000 leave one key "2000" holding the later row's value.
            pollutionByYear.put(date[2],cursor.getString(pollutionPos));
        }
        cursor.close();
        myDbHelper.close();
        return pollutionByYear;
    }
    /**
     * Called with a state name; it overwrites the shared cursor and pollutionByYear fields just as
     * fetchData1 does.
     */
    public LinkedHashMap<String,String> fetchData(String graph) {
        DatabaseHelper myDbHelper = new DatabaseHelper(getActivity());
        try {
            myDbHelper.createDataBase();
        } catch (IOException e) {
            throw new Error("Unable to create database");
        }

        try {
            myDbHelper.openDataBase();
        } catch(SQLException sqle){
            throw sqle;
        }
        // This does the same year-keyed load as fetchData1.
        pollutionByYear = new LinkedHashMap<String,String>();
        int datePos,pollutionPos;
        cursor = myDbHelper.rawQuery("Select * from NewPM25 where District=\"" + graph + "\";",null);
        datePos = cursor.getColumnIndex("Date");
        pollutionPos = cursor.getColumnIndex("Pollution");
        while (cursor.moveToNext()){
            // keyed by the year part of the date
            String[] date=cursor.getString(datePos).split("/");
            pollutionByYear.put(date[2],cursor.getString(pollutionPos));
        }
        cursor.close();
        myDbHelper.close();
        return pollutionByYear;
    }
    /**
     * Turns the value strings into one green bar series. Bar i gets x index i, which lines it up
     * with label i of the datelist passed beside it to BarData; a value that Float.parseFloat
     * rejects throws NumberFormatException.
     */
    private ArrayList<BarDataSet> getDataSet(ArrayList<String> pollution) {

        ArrayList<BarEntry> valueSet = new ArrayList<>();
        for(int i=0;i<pollution.size();i++)
        {
            BarEntry entry = new BarEntry(Float.parseFloat(pollution.get(i)), i);
            valueSet.add(entry);
        }

        BarDataSet barDataSet1 = new BarDataSet(valueSet, "Brand 6");
        barDataSet1.setColor(Color.rgb(0, 155, 0));

        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(barDataSet1);

        return dataSets;
    }
}
