/*
 * Lets the user pick a two-level occupation. The first-level list is loaded when the view is
 * initialised and fills the left list. The second-level list is loaded for the first entry, then
 * again for each left-hand tap. One second-level adapter is reused and refilled by every load.
 * Tapping a second-level row posts event 10004 with both ids and the name through EventBus, then
 * closes the screen.
 */
package com.example.mask_talk.ui.pub;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mask_talk.R;
import com.example.mask_talk.bean.CareerBean;
import com.example.mask_talk.bean.CareerTwoBean;
import com.example.mask_talk.netUtls.Api;
import com.example.mask_talk.netUtls.HttpManager;
import com.example.mask_talk.netUtls.MyObserver;
import com.google.gson.Gson;

import com.example.mask_talk.base.BaseActivity;
import com.example.mask_talk.base.BaseAdapter;
import com.example.mask_talk.base.EventMessage;
import app.feed.activity.CareerAdapter;
import app.feed.activity.CareerTwoAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SelectCareerActivity extends BaseActivity {
    /**
     * Lazily created map from view id to View, used by findCachedViewById; it stays null until the
     * first lookup.
     */
    public HashMap viewCache;

    @Override
    public void initView() {
        setTitleText("职业");
        loadOneLevel();
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_select_career);
    }

    public final void loadOneLevel() {
        // The request carries an empty parameter map; the loading indicator is dismissed only in
        // the success callback.
        showLoading();
        Map<String, Object> map = new HashMap<>();
        HttpManager.getInstance().post(Api.getOccupationOneList, map, new MyObserver(this) {
            @Override
            public void success(String response) {
                final CareerBean bean = new Gson().fromJson(response, CareerBean.class);
                SelectCareerActivity.this.dismissLoading();
                // With a missing or empty first-level list the loading indicator is already gone,
                // but neither list gets a layout manager or adapter, so the screen stays blank.
                if (bean.getData() == null || bean.getData().isEmpty()) {
                    return;
                }
                RecyclerView providerView = (RecyclerView) SelectCareerActivity.this.findCachedViewById(R.id.recy_provider);
                providerView.setLayoutManager(new LinearLayoutManager(SelectCareerActivity.this.mContext));
                RecyclerView cityView = (RecyclerView) SelectCareerActivity.this.findCachedViewById(R.id.recy_city);
                cityView.setLayoutManager(new LinearLayoutManager(SelectCareerActivity.this.mContext));
                final CareerAdapter adapter = new CareerAdapter();
                adapter.getData().addAll(bean.getData());
                providerView.setAdapter(adapter);
                // This single second-level adapter is handed to every later loadCityList call,
                // which clears and refills it rather than replacing it.
                final CareerTwoAdapter cityAdapter = new CareerTwoAdapter();
                cityView.setAdapter(cityAdapter);
                adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                    @Override
                    public final void onItemClick(View view, int index) {
                        // Moves the highlight to the tapped row and redraws, then requests that
                        // category's children; each tap starts a new request.
                        adapter.setSelectedPosition(index);
                        adapter.refresh();
                        SelectCareerActivity.this.loadCityList(bean.getData().get(index).getId(), cityAdapter);
                    }
                });
                // Fills the right list for the first category straight away; index 0 is present
                // because the empty case returned above.
                SelectCareerActivity.this.loadCityList(bean.getData().get(0).getId(), cityAdapter);
                cityAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                    @Override
                    public final void onItemClick(View view, int position) {
                        // Event 10004 carries the first-level id in arg1, the second-level id in
                        // arg2 and the display name in message. The screen then closes through
                        // onBackPressed.
                        EventMessage event = new EventMessage(10004);
                        CareerTwoBean.DataBean item = cityAdapter.getData().get(position);
                        event.setArg1(item.getOneId());
                        event.setArg2(item.getId());
                        event.setMessage(item.getName());
                        EventBus.getDefault().post(event);
                        SelectCareerActivity.this.onBackPressed();
                    }
                });
            }
        });
    }

    /**
     * Fetches the children of one first-level id, sent as "oneId", into the shared adapter.
     */
    public final void loadCityList(int oneId, final CareerTwoAdapter cityAdapter) {
        showLoading();
        Map<String, Object> map = new HashMap<>();
        map.put("oneId", oneId);
        HttpManager.getInstance().post(Api.getOccupationTwoList, map, new MyObserver(this) {
            @Override
            public void success(String response) {
                CareerTwoBean bean = new Gson().fromJson(response, CareerTwoBean.class);
                SelectCareerActivity.this.dismissLoading();
                // Clearing first keeps rows of the previously chosen category from staying in the
                // list; refresh runs even when nothing was added.
                cityAdapter.getData().clear();
                List adapterData = cityAdapter.getData();
                List<CareerTwoBean.DataBean> data = bean.getData();
                // A category whose answer carries no list shows an empty right list.
                if (data != null) {
                    adapterData.addAll(data);
                }
                cityAdapter.refresh();
            }
        });
    }

    /**
     * Calls findViewById once per id and caches the result; a null result is cached too, but
     * because get then returns null, later calls look it up again.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
