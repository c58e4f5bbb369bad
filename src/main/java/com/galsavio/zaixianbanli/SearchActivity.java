/*
 * Lets the user type an address and pick one of Baidu's suggestions, then returns that place's
 * coordinates to the calling activity. Each text change sends a suggestion request limited to the
 * city "杭州". The listener keeps only suggestions that have a coordinate and refreshes the adapter
 * with them. Tapping an item puts its latitude and longitude in the result intent under result
 * code 1 and closes the screen. The search object is created after the views in `onCreate` and
 * released in `onDestroy`.
 */
package com.galsavio.zaixianbanli;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.example.ghjmobile.R;
import com.galsavio.activity.GhjOAActivity;
import com.galsavio.adapter.SearchAddressAdapter;
import com.galsavio.ghj.domain.Db_PoiResul;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends GhjOAActivity {

    private SuggestionSearch mSuggestionSearch;
    private EditText ed_search;
    private ListView mListView;
    /**
     * Replaced with a new list on every suggestion result. The click listener reads the current
     * list so that positions match what the adapter was last given.
     */
    private List<Db_PoiResul> poiResultList;
    private SearchAddressAdapter mSearchAddressAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.act_search_address);
        initViews();
        initInstance();
    }

    @Override
    protected void onDestroy() {
        // Releases the Baidu search object before the activity is torn down.
        mSuggestionSearch.destroy();
        super.onDestroy();
    }

    private void initInstance() {
        mSuggestionSearch = SuggestionSearch.newInstance();
        // The text watcher registered in `initViews` uses `mSuggestionSearch`, which is created
        // here right after.
        mSuggestionSearch.setOnGetSuggestionResultListener(listener);
    }

    private void initViews() {
        ghj_title.setText("搜索地址");

        ed_search = (EditText) findViewById(R.id.ed_search);
        mListView = (ListView) findViewById(R.id.listview_address);
        mListView.setOnItemClickListener(new AddressOnItemClickListener());

        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = s.toString();
                // Fires on every edit, including deletions down to an empty box. The city is fixed
                // rather than taken from the user.
                mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(content).city("杭州"));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        poiResultList = new ArrayList<Db_PoiResul>();
        mSearchAddressAdapter = new SearchAddressAdapter(getApplicationContext(),poiResultList);
        mListView.setAdapter(mSearchAddressAdapter);

    }
    OnGetSuggestionResultListener listener =new OnGetSuggestionResultListener() {

        @Override
        public void onGetSuggestionResult(SuggestionResult res) {
            // A null result or a null suggestion list is ignored, so the previous list stays on
            // screen.
            if (res == null || res.getAllSuggestions() == null) {
                return;
            }
            poiResultList = new ArrayList<Db_PoiResul>();
            // Suggestions without a point are skipped, so the list can be shorter than the result.
            // The address is the city and district strings joined with no separator.
            for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {

                if (info.pt != null) {
                    Db_PoiResul poiResul = new Db_PoiResul();
                    poiResul.setCity(info.city);
                    poiResul.setName(info.key);
                    poiResul.setAddress(info.city+info.district);
                    poiResul.setPoint(info.pt);
                    poiResultList.add(poiResul);
                }
            }
            mSearchAddressAdapter.refresh(poiResultList);
        }
    };

    class AddressOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads the tapped item's point by position from `poiResultList`, sends its latitude
            // and longitude back as "lat" and "lon" with result code 1, and finishes.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putDouble("lat",poiResultList.get(position).getPoint().latitude);
            bundle.putDouble("lon",poiResultList.get(position).getPoint().longitude);
            intent.putExtras(bundle);
            SearchActivity.this.setResult(1,intent);
            SearchActivity.this.finish();
        }
    }
}
