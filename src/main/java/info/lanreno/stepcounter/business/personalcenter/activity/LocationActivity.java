/*
 * Lets the user pick a province and then a city from a list in a side drawer, and returns the
 * choice to the caller as "province·city". onCreate sets up the views and starts a background task
 * that reads and parses a bundled JSON asset of areas. When the task finishes, the full record
 * list goes into mData and the drawer shows only the level-2 entries. Tapping a level-2 entry
 * records the province and refills the drawer with its children; tapping a level-3 entry records
 * the city, shows the pair and closes the drawer. The confirm button puts the pair in the result
 * intent under "location" and finishes.
 */
package info.lanreno.stepcounter.business.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;

import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.business.personalcenter.adapter.LocationAdapter;
import info.lanreno.stepcounter.model.LocationJsonModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LocationActivity extends AppCompatActivity{
    DrawerLayout mDrawerLayout;
    ListView mMenuListView;
    LocationAdapter mAdapter;
    TextView mTv_Location;
    /**
     * Every area record parsed from the asset. It is set only when the load task completes and is
     * only read afterwards, as the source that mCurrentData is filtered from.
     */
    List<LocationJsonModel.AreaModel> mData;
    /**
     * The list the drawer currently shows: the level-2 entries after loading, or one province's
     * children after a tap. The same list object is cleared, refilled and handed back to the
     * adapter each time.
     */
    List<LocationJsonModel.AreaModel> mCurrentData;
    String mProvince;
    String mCity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_activity);
        mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        // The load starts before the adapter exists, but its result is applied in onPostExecute on
        // the main thread, which cannot run until onCreate returns, so mAdapter is set by then.
        loadData();
        mAdapter = new LocationAdapter(this);
        findViewById(R.id.modify_phone_activity_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTv_Location = (TextView)findViewById(R.id.location_activity_location);
        mTv_Location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.START);
            }
        });
        findViewById(R.id.location_activity_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("location", mProvince+"·"+mCity);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        mMenuListView = (ListView)findViewById(R.id.left_drawer);
        mMenuListView.setAdapter(mAdapter);
        // Each drawer row carries its AreaModel as the view tag; the handler reads it back and
        // uses LEVEL to decide between province and city.
        mAdapter.setmOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationJsonModel.AreaModel selected = (LocationJsonModel.AreaModel)v.getTag();
                if(selected.getLEVEL()==2){
                    mProvince = selected.getNAME();
                    // Children are matched by PARENT_ID equal to the chosen entry's AREA_ID, e.g.
                    // picking an entry with AREA_ID 5 keeps only the records whose PARENT_ID is 5.
                    mCurrentData.clear();
                    for(LocationJsonModel.AreaModel areaModel:mData){
                        if(areaModel.getPARENT_ID() == selected.getAREA_ID()){
                            mCurrentData.add(areaModel);
                            mAdapter.setList(mCurrentData);
                        }
                    }
                }else if(selected.getLEVEL()==3){
                    mCity = selected.getNAME();
                    mTv_Location.setText(mProvince+"·"+mCity);
                    mDrawerLayout.closeDrawer(Gravity.START);
                }
            }
        });
    }

    /**
     * Starts LocationTask and returns at once; the drawer stays empty until the task posts its
     * result.
     */
    private void loadData(){
        LocationTask locationTask = new LocationTask();
        locationTask.execute();
    }
    /**
     * Reads and parses the area asset off the main thread, then hands the parsed model to the main
     * thread in onPostExecute.
     */
    private class LocationTask extends AsyncTask<Void,Void,LocationJsonModel>{
        @Override
        protected LocationJsonModel doInBackground(Void... params) {
            LocationJsonModel locationJsonModel = null;
            try {
                // Lines are joined without their line breaks; JSON treats line breaks between
                // tokens as whitespace, so parsing is unaffected.
                InputStream jsonInput = getResources().getAssets().open("china_city_json.json");
                StringBuilder json = new StringBuilder();
                BufferedReader br = new BufferedReader(new InputStreamReader(jsonInput));
                String read;
                while((read=br.readLine())!=null){
                    json.append(read);
                }
                br.close();
                Gson gson = new Gson();
                locationJsonModel = gson.fromJson(json.toString(),LocationJsonModel.class);
                return locationJsonModel;
            } catch (IOException e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
            return locationJsonModel;
        }

        @Override
        protected void onPostExecute(LocationJsonModel locationJsonModel) {
            super.onPostExecute(locationJsonModel);
            // Keeps every record, then builds the first drawer level from those with LEVEL 2, the
            // entries the click handler treats as provinces.
            mData = locationJsonModel.getRECORDS().getRECORD();
            mCurrentData = new ArrayList<LocationJsonModel.AreaModel>();
            for(LocationJsonModel.AreaModel areaModel:mData){
                if(areaModel.getLEVEL()==2){
                    mCurrentData.add(areaModel);
                }
            }
            mAdapter.setList(mCurrentData);
        }
    }

}
