/*
 * Lists the cached cities in a RecyclerView and applies the tapped city in one of two modes chosen
 * by the TYPE_KEY extra. In city mode the choice becomes SettingInfo's cached city and is also
 * saved through PreferencesUtils under LOCAL_CITY_INFO. In any other mode it goes back to the
 * caller with RESULT_OK as the title and enname extras. The screen finishes after the choice in
 * both modes, and the item key of the current cached city is passed to the adapter.
 */
package com.huawei.huaweilens.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.huawei.baselibrary.common.SettingInfo;
import com.huawei.baselibrary.model.ConfigResult;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.baselibrary.utils.PreferencesUtils;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.adapter.CityListAdapter;
import com.huawei.huaweilens.manager.CacheManager;
import com.huawei.huaweilens.manager.HiAnalyticToolsManager;
import com.huawei.huaweilens.utils.SysUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingCityActivity extends com.huawei.baselibrary.base.BaseActivity implements View.OnClickListener{
    /**
     * This activity's own copy of CacheManager.cityList, filled in initRecyclerView; click
     * positions index into it.
     */
    List<ConfigResult.ConfigList> cityList = new ArrayList<ConfigResult.ConfigList>();
    ConfigResult.ConfigList stanhardEntity;
    RecyclerView mRecyclerView  ;
    CityListAdapter adapter;
    String standard = "";
    String stanhardEn;
    private PreferencesUtils mPreferences;
    private static final String LOCAL_CITY_INFO = "local_city_info";

    public static final String TYPE_KEY="type";
    public static final String TYPE_CITY="1";
    public static final String TYPE_STANDARD="2";
    /**
     * Starts in city mode, but init overwrites it with the extra. A missing extra gives null,
     * which fails the TYPE_CITY check and takes the result branch.
     */
    String type=TYPE_CITY;


    @Override
    protected int getContentViewId() {
        SysUtil.setStatusBarColor(this, R.color.white);
        return R.layout.activity_city_setting;
    }

    @Override
    protected void onResume() {
        super.onResume();
        HiAnalyticToolsManager.getInstance().onResume(this, "07");
    }

    @Override
    protected void onPause() {
        super.onPause();
        HiAnalyticToolsManager.getInstance().onPause(this, "07");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void init() {
        mPreferences = new PreferencesUtils();
        initWidget();
        try {
            if(getIntent()!=null) {
                type = getIntent().getStringExtra(TYPE_KEY);
            }
        }catch (Exception e){
            LogUtil.e(e.getMessage());
        }

        LogUtil.i("init()"+type);
        // Read before the list is built, because its item key is passed to the adapter.
        stanhardEntity = SettingInfo.getInstance().getCacheCity();
        standard = stanhardEntity.getItemDesc();
        stanhardEn = stanhardEntity.getItem();
        initRecyclerView();

    }

    private void initRecyclerView(){
        mRecyclerView  = (RecyclerView) findViewById(R.id.city_layout);
        // addAll copies the current entries, so later changes to CacheManager's list do not show
        // up here.
        cityList.addAll(CacheManager.getInstance().cityList);
        mRecyclerView .setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL, false ));
        adapter = new CityListAdapter(this, cityList, stanhardEn);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CityListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                LogUtil.i("positon"+position);
                // Taps that isFastClick flags are ignored, so a quick repeat does not apply a
                // choice or finish twice.
                if(SysUtil.isFastClick()) {
                    return;
                }
                // 保存城市信息到缓存中
                stanhardEntity = cityList.get(position);
                if(TextUtils.equals(TYPE_CITY,type)){
                    LogUtil.i("进行基本的修改");
                    SettingInfo.getInstance().setCacheCity(stanhardEntity);
                    mPreferences.saveObject(LOCAL_CITY_INFO, stanhardEntity);
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("title",stanhardEntity.getItemDesc());
                    intent.putExtra("enname",stanhardEntity.getItem());
                    setResult(RESULT_OK,intent);
                }
                finish();
            }
        });
    }

    private void initWidget() {
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }


}
