/*
 * Shows the signed-in user's reward records through RewardRecordAdapter. It feeds BaseListFragment
 * the Api.Msg.rewardRecord endpoint, a userId parameter and a parser that keeps only
 * RewardRecordBean's data list. It also sets the text shown for an empty list, and caches views it
 * looks up until onDestroyView.
 */
package app.ui.conversation;

import android.view.View;

import com.example.mask_talk.bean.RewardRecordBean;
import com.example.mask_talk.netUtls.Api;
import com.google.gson.Gson;

import app.base.list.BaseListFragment;
import com.example.mask_talk.utils.user.UserManager;
import app.ui.conversation.adapter.RewardRecordAdapter;

import java.util.HashMap;
import java.util.List;

public final class RewardRecordFragment extends BaseListFragment<RewardRecordBean.DataBean> {
    public HashMap viewCache;

    @Override
    public void onItemClick(View item, int position) {
    }

    @Override
    public HashMap<String, Object> getParams() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", UserManager.INSTANCE.getUserInfo().getId());
        return map;
    }

    @Override
    public String getUrl() {
        return Api.Msg.rewardRecord;
    }

    @Override
    public List<RewardRecordBean.DataBean> parseData(String t) {
        // Gson parses the whole body; getData() supplies the rows.
        return new Gson().fromJson(t, RewardRecordBean.class).getData();
    }

    @Override
    public void initEmptyView() {
        // The base empty view is set up first, and only then is its text replaced.
        super.initEmptyView();
        this.setEmptyText("暂无相关数据");
    }

    public RewardRecordFragment() {
        super(new RewardRecordAdapter());
    }

    // Looks up a view by id and caches it until the view is destroyed.
    @Override
    public View findView(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A cached view is returned directly; otherwise the current root is searched.
        View view = (View)this.viewCache.get(id);
        if(view == null) {
            View root = this.getView();
            // Without a root, null is returned and the cache stays unchanged.
            if(root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void initView() {
    }

    @Override
    public void clearViewCache() {
        if(this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptied so that views from the destroyed hierarchy are not reused.
        this.clearViewCache();
    }
}
