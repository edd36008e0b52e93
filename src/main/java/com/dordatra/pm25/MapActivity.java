/*
 * Shows a map with one marker per region, each giving the region's average, minimum and maximum
 * PM2.5 and the years of the extremes. onStart checks Google Play services, opens the database and
 * requests the map asynchronously. onMapReady positions the camera and starts backgroundtask,
 * which runs the queries off the main thread and calls goToLocation for each region. goToLocation
 * builds the marker text on the worker thread and posts the map calls to the UI thread. onStop
 * closes the helper that onStart opened.
 */
package com.dordatra.pm25;

import android.app.Dialog;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class MapActivity extends Fragment implements OnMapReadyCallback {
    private AdView mAdView;
    View v;
    public static Map<Double,Double> mp=new HashMap<Double,Double>();

    Cursor cursor = null;
    /**
     * Opened in onStart, closed in onStop, and read by backgroundtask between them.
     */
    DatabaseHelper myDbHelper;
    GoogleMap mGoogleMap;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v=inflater.inflate(R.layout.mapactivity,container,false);
        // Looked up on the freshly inflated view rather than through the activity.
        mAdView = (AdView)v.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // When services are unavailable, this start creates no helper and requests no map, so
        // onMapReady and backgroundtask do not run.
        if(googleServicesAvailable()){
            myDbHelper = new DatabaseHelper(getActivity());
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

            // Called only after openDataBase succeeds, because the map callback goes on to start
            // queries on myDbHelper.
            initMap();

        }
        else{
            //No Google Maps Layout
            Toast.makeText(getActivity(), "failed to load", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onStop() {
        // onStart opens a new helper each time, so this one is released here.
        if (myDbHelper != null) {
            myDbHelper.close();
        }
        super.onStop();
    }
    private void initMap(){

        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.mapFragment2);
        // onMapReady is called later with the map; the cast expects R.id.mapFragment2 to be a
        // SupportMapFragment among the child fragments.
        mapFragment.getMapAsync(this);
    }
    /**
     * Returns false for any result other than SUCCESS, after showing the library's resolution
     * dialog when the error is user-resolvable, or a toast otherwise.
     */
    public boolean googleServicesAvailable(){
        boolean isAvailable=true;
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int resultCode=api.isGooglePlayServicesAvailable(getActivity());
        if(resultCode!=ConnectionResult.SUCCESS)
        {
            if(api.isUserResolvableError(resultCode))
            {
                Dialog dialog=api.getErrorDialog(getActivity(),resultCode,0);
                dialog.show();
            }
            else {
                Toast.makeText(getActivity(), "can connect to play services", Toast.LENGTH_LONG).show();
            }
            isAvailable=false;

        }
        return isAvailable;
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {

        mGoogleMap=googleMap;
        LatLng loc=new LatLng(30.800142,76.8362439);
        CameraUpdate update=CameraUpdateFactory.newLatLngZoom(loc,4);
        // Zoom level 4 gives a wide view; markers are added only afterwards, by the background
        // task.
        mGoogleMap.moveCamera(update);

    // mGoogleMap is set before this because goToLocation, called from the task, uses it.
    new backgroundtask().execute();

    }
    /**
     * Runs on the worker thread: it formats the text here and posts only the map calls to the UI
     * thread, since GoogleMap must be used from the main thread.
     */
    private void goToLocation(Double lat , Double lng,String state,String minpollution,String maxpollution,String avgpollution,String mindate,String maxdate,float zoom){
        LatLng ll=new LatLng(lat,lng);
        DecimalFormat df = new DecimalFormat("0.00");
        double number = Double.parseDouble(avgpollution);
        System.out.println();
        // The average is shown to two decimals while min and max appear as read: an average string
        // 35.456 becomes "pm2.5= (Avg)35.46". An unparseable average throws NumberFormatException
        // into the caller's catch.
        final MarkerOptions options=new MarkerOptions()
                .position(ll)
                .title(state)
                .snippet("pm2.5= (Avg)"+df.format(number)+"\nmin= "+minpollution+" ("+mindate+")"+"\n"+"max= "+maxpollution+" ("+maxdate+")");

        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mGoogleMap.addMarker(options);
                // The same adapter is installed again for every marker. getInfoWindow returns
                // null, so the default window frame is kept and only its contents come from
                // getInfoContents, whose snippet TextView shows each newline-separated part on its
                // own line.
                mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                    @Override
                    public View getInfoWindow(Marker arg0) {
                        return null;
                    }

                    @Override
                    public View getInfoContents(Marker marker) {

                        LinearLayout info = new LinearLayout(getActivity());
                        info.setOrientation(LinearLayout.VERTICAL);

                        TextView title = new TextView(getActivity());
                        title.setTextColor(Color.BLACK);
                        title.setGravity(Gravity.CENTER);
                        title.setTypeface(null, Typeface.BOLD);
                        title.setText(marker.getTitle());

                        TextView snippet = new TextView(getActivity());
                        snippet.setTextColor(Color.GRAY);
                        snippet.setText(marker.getSnippet());

                        info.addView(title);
                        info.addView(snippet);

                        return info;
                    }
                });


            }

        });
    }
    /**
     * Loads every region's figures with four grouped queries into arrays indexed by row. The
     * arrays are combined by position, so the four queries must return the same groups in the same
     * order and count.
     */
    private class backgroundtask extends AsyncTask<Void, Void, Void> {

        protected Void doInBackground(Void... params) {
            try {
                int j = 0, k = 0, l = 0, m = 0, n = 0, s = 0, x = 0, y = 0;
                cursor = myDbHelper.rawQuery("SELECT District,Pollution,avg(pollution) from NewPM25 group by RegionID having length(RegionID)<6;", null);
                String[] astate = new String[cursor.getCount()];
                String[] avgpollution = new String[cursor.getCount()];
                while (cursor.moveToNext()) {
                    astate[j++] = cursor.getString(0);
                    avgpollution[k++] = cursor.getString(2);
                }
                cursor.close();

                // SQLite takes a bare column next to a single max() from the row that holds the
                // maximum, so Date is the date of the highest reading; its third slash-separated
                // part is kept as the year.
                cursor = myDbHelper.rawQuery("SELECT District,max(pollution),Date from NewPM25 group by RegionID having length(RegionID)<6;", null);
                String[] maxpollution = new String[cursor.getCount()];
                String[] maxdate = new String[cursor.getCount()];
                while (cursor.moveToNext()) {
                    maxpollution[l++] = cursor.getString(1);
                    String parts[] = cursor.getString(2).split("/");
                    maxdate[m++] = parts[2];
                }
                cursor.close();

                // As above, Date here comes from the row holding the minimum.
                cursor = myDbHelper.rawQuery("SELECT District,min(pollution),Date from NewPM25 group by RegionID having length(RegionID)<6;", null);
                String[] minpollution = new String[cursor.getCount()];
                String[] mindate = new String[cursor.getCount()];
                while (cursor.moveToNext()) {
                    minpollution[n++] = cursor.getString(1);
                    String parts[] = cursor.getString(2).split("/");
                    mindate[s++] = parts[2];
                }
                cursor.close();


                cursor = myDbHelper.rawQuery("SELECT Latitude,Longitude from NewPM25 group by RegionID having length(RegionID)<6;", null);
                String[] latitude = new String[cursor.getCount()];
                String[] longitude = new String[cursor.getCount()];

                while (cursor.moveToNext()) {
                    latitude[x++] = cursor.getString(0);
                    longitude[y++] = cursor.getString(1);
                }
                cursor.close();

                // Each pass posts one marker, so markers posted before an exception stay on the
                // map.
                for (int i = 0; i < latitude.length; i++) {
                    goToLocation(Double.parseDouble(latitude[i]), Double.parseDouble(longitude[i]), astate[i], minpollution[i], maxpollution[i], avgpollution[i], mindate[i], maxdate[i], 4);
                }
            }
            catch (Exception e)
            {
                // Any parsing or database failure is logged and ends the task; the task returns
                // null either way.
                Log.e("MapActivity", "Unable to load the markers", e);
            }
            return null;
        }
    }

}
