/*
 * Shows a three-column province / city / county picker in a dialog and reports the chosen names to
 * an ICitySelectorListener. The constructor inflates the layout, gives all three pickers an empty
 * placeholder adapter and starts a background thread. run() reads the city.json asset and builds
 * the province tree, with an "all" entry at index 0 of every level. It then messages a main-looper
 * Handler, which swaps in the three real adapters. The selection listeners keep provinceIndex,
 * cityIndex and areaIndex, which the real adapters and the OK button read to index into that same
 * tree.
 */
package com.galririx.cloudcomputer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.entity.AreaEntity;
import com.galririx.cloudcomputer.entity.CityEntity;
import com.galririx.cloudcomputer.entity.ProvinceEntity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.defaults.view.PickerView;

public class CitySelectorDialog extends BaseDialog implements Runnable{
    private Dialog dialog = null;

    public interface ICitySelectorListener{
        void onCitySelector(String province, String city, String county);
    }

    PickerView pickerview1 = null;
    PickerView pickerview2 = null;
    PickerView pickerview3 = null;
    /**
     * Label given to the shared entries at index 0 of the province, city and county lists.
     */
    static public String all = "全部";
    PickerView.Adapter adapter = null;

    List<ProvinceEntity> provinceEntities = null;
    /**
     * Indices into provinceEntities, into the chosen province's cities and into the chosen city's
     * counties; adapter2 and adapter3 read them on every query, so changing them and calling
     * notifyDataSetChanged redraws the lower columns.
     */
    int provinceIndex = 0;
    int cityIndex = 0;
    int areaIndex = 0;

    ICitySelectorListener selectorListener = null;

    /**
     * Runs on the main thread once run() sends its message and replaces the placeholder adapters
     * only if the list is non-empty; run() always adds the "all" province first, so this holds
     * even when the asset fails to load or parse.
     */
    Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void dispatchMessage(Message msg) {
            if(provinceEntities != null && provinceEntities.size() > 0) {
                pickerview1.setAdapter(adapter1);
                pickerview2.setAdapter(adapter2);
                pickerview3.setAdapter(adapter3);
                adapter1.notifyDataSetChanged();
                adapter2.notifyDataSetChanged();
                adapter3.notifyDataSetChanged();
            }
        }
    };

    PickerView.OnSelectedItemChangedListener selectedItemChangedListener1 = new PickerView.OnSelectedItemChangedListener() {
        @Override
        public void onSelectedItemChanged(PickerView pickerView, int newValue, int oldValue) {
            provinceIndex = oldValue;
            // Changing the province resets the lower columns to index 0, which is the shared "all"
            // entry, before they are redrawn.
            cityIndex = 0;
            adapter2.notifyDataSetChanged();
            adapter3.notifyDataSetChanged();
            pickerview2.setSelectedItemPosition(cityIndex);
            pickerview3.setSelectedItemPosition(cityIndex);
        }
    };

    PickerView.OnSelectedItemChangedListener selectedItemChangedListener2 = new PickerView.OnSelectedItemChangedListener() {
        @Override
        public void onSelectedItemChanged(PickerView pickerView, int newValue, int oldValue) {
            cityIndex = oldValue;
            adapter3.notifyDataSetChanged();
            // The county column goes back to its first entry, the "all" county, whenever the city
            // changes.
            pickerview3.setSelectedItemPosition(0);
        }
    };

    PickerView.OnSelectedItemChangedListener selectedItemChangedListener3 = new PickerView.OnSelectedItemChangedListener() {
        @Override
        public void onSelectedItemChanged(PickerView pickerView, int newValue, int oldValue) {
            areaIndex = oldValue;
        }
    };

    public CitySelectorDialog(Context context, ICitySelectorListener selectorListener) {
        super(context);
        this.selectorListener = selectorListener;

        View cityView = LayoutInflater.from(context).inflate(R.layout.dialog_city_selector_layout, null);

        // Clicks on the root view close the dialog without reporting a selection.
        cityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        View but_ok = cityView.findViewById(R.id.but_ok);
        but_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before run() has assigned the list, OK does nothing and the dialog stays open.
                if(provinceEntities == null)
                    return ;
                if(CitySelectorDialog.this.selectorListener != null){
                    // Reports the names at the stored indices; with all three at 0 it reports
                    // "all" for each level.
                    CitySelectorDialog.this.selectorListener.onCitySelector(provinceEntities.get(provinceIndex).areaName,
                            provinceEntities.get(provinceIndex).cities.get(cityIndex).areaName,
                            ((AreaEntity) provinceEntities.get(provinceIndex).cities.get(cityIndex).counties.get(areaIndex)).areaName);
                }
                dismiss();
            }
        });

        // Zero-item placeholder so the pickers can be laid out before the background load
        // finishes.
        adapter = new PickerView.Adapter() {
            @Override
            public int getItemCount() {
                return 0;
            }

            @Override
            public PickerView.PickerItem getItem(int position) {
                return null;
            }
        };

        pickerview1 = cityView.findViewById(R.id.pickerview_1);
        pickerview2 = cityView.findViewById(R.id.pickerview_2);
        pickerview3 = cityView.findViewById(R.id.pickerview_3);

        pickerview1.setAdapter(adapter);
        pickerview2.setAdapter(adapter);
        pickerview3.setAdapter(adapter);

        pickerview1.setOnSelectedItemChangedListener(selectedItemChangedListener1);
        pickerview2.setOnSelectedItemChangedListener(selectedItemChangedListener2);
        pickerview3.setOnSelectedItemChangedListener(selectedItemChangedListener3);

        // Loads and parses the asset off the main thread; the handler swaps the adapters in when
        // it is done.
        new Thread(this).start();

        dialog = createDialog(cityView);
    }

    /**
     * Lists every province, including the leading "all" entry; these adapters read
     * provinceEntities directly and are only attached by the handler, after run() has assigned it.
     */
    PickerView.Adapter adapter1 = new PickerView.Adapter() {
        @Override
        public int getItemCount() {
            return provinceEntities.size();
        }

        @Override
        public PickerView.PickerItem getItem(int position) {
            return new PickerView.PickerItem() {
                @Override
                public String getText() {
                    return provinceEntities.get(position).areaName;
                }
            };
        }
    };

    PickerView.Adapter adapter2 = new PickerView.Adapter() {
        @Override
        public int getItemCount() {
            // Count follows provinceIndex, so it changes whenever the province column moves.
            return provinceEntities.get(provinceIndex).cities.size();
        }

        @Override
        public PickerView.PickerItem getItem(final int position) {
            return new PickerView.PickerItem() {
                @Override
                public String getText() {
                    return provinceEntities.get(provinceIndex).cities.get(position).areaName;
                }
            };
        }
    };

    PickerView.Adapter adapter3 = new PickerView.Adapter() {
        @Override
        public int getItemCount() {
            // Count follows both provinceIndex and cityIndex; the shared "all" city always has
            // exactly one county.
            return provinceEntities.get(provinceIndex).cities.get(cityIndex).counties.size();
        }

        @Override
        public PickerView.PickerItem getItem(final int position) {
            return new PickerView.PickerItem() {
                @Override
                public String getText() {
                    return ((AreaEntity) provinceEntities.get(provinceIndex).cities.get(cityIndex).counties.get(position)).areaName;
                }
            };
        }
    };

    public void show(){
        if(!dialog.isShowing())
            dialog.show();
    }

    public void dismiss(){
        if(dialog.isShowing())
            dialog.dismiss();
    }


    /**
     * Reads city.json line by line and joins the lines without separators; on IOException the
     * stack trace is printed and whatever was read so far is returned, possibly an empty string,
     * which then makes the JSONArray constructor in run() throw.
     */
    private String getJson() {
        StringBuilder strbuff = new StringBuilder();
        try {
            AssetManager assetManager = mContext.getAssets();
            try (InputStream is = assetManager.open("city.json");
                 BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {

                String line = null;
                while (null != (line = reader.readLine())) {
                    strbuff.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return strbuff.toString();
    }

    @Override
    public void run() {
        String json = getJson();
        provinceEntities = new ArrayList<ProvinceEntity>();

        //添加“全部” --- 省市级
        ProvinceEntity provinceEntity = new ProvinceEntity();
        provinceEntity.areaName = all;
        provinceEntity.cities = new ArrayList<>();
        // The same cityEntity and areaEntity objects are reused below as the first city of every
        // province and the first county of every city, so index 0 at each level is always an "all"
        // entry.
        CityEntity cityEntity = new CityEntity();
        cityEntity.areaName = all;
        cityEntity.counties = new ArrayList<>();
        AreaEntity areaEntity = new AreaEntity();
        areaEntity.areaName = all;
        cityEntity.counties.add(areaEntity);
        provinceEntity.cities.add(cityEntity);
        provinceEntities.add(provinceEntity);

        try {
            // For example, an array holding one province with two cities of three counties each
            // yields two provinces: "all", and that province with three cities (the shared "all"
            // city first), each real city holding four counties.
            JSONArray array = new JSONArray(json);
            for(int i = 0; i < array.length(); ++i){
                JSONObject provicneJson = array.getJSONObject(i);

                ProvinceEntity pe = new ProvinceEntity();
                pe.areaId = provicneJson.getString("areaId");
                pe.areaName = provicneJson.getString("areaName");
                //添加“全部” --- 市级
                pe.cities = new ArrayList<>();
                pe.cities.add(cityEntity);

                JSONArray citys = provicneJson.getJSONArray("cities");
                for(int ii = 0; ii < citys.length(); ++ii){
                    JSONObject cityJson = citys.getJSONObject(ii);
                    CityEntity city = new CityEntity();
                    city.areaId = cityJson.getString("areaId");
                    city.areaName = cityJson.getString("areaName");
                    //添加“全部” --- 区县级
                    city.counties = new ArrayList<>();
                    city.counties.add(areaEntity);


                    JSONArray areaJsonList = cityJson.getJSONArray("counties");
                    for(int j = 0; j < areaJsonList.length(); ++j){
                        JSONObject areaJson = areaJsonList.getJSONObject(j);
                        AreaEntity county = new AreaEntity();
                        county.areaId = areaJson.getString("areaId");
                        county.areaName = areaJson.getString("areaName");
                        city.counties.add(county);
                    }

                    pe.cities.add(city);
                }

                provinceEntities.add(pe);
            }

        } catch (JSONException e) {
            // A parse error ends the loop; provinces added before it stay in the list and the
            // handler is still notified.
            e.printStackTrace();
        }

        // The message carries no data; the handler only inspects provinceEntities.
        Message message = Message.obtain();
        handler.sendMessage(message);
    }
}
