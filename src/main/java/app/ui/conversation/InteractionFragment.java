/*
 * Lists interaction messages for the signed-in user by filling BaseListFragment's hooks. getUrl
 * gives the endpoint, getParams the user id, and parseData turns the JSON response into the item
 * list. The constructor supplies InteractionAdapter. Views found through findView are kept in
 * viewCache, which onDestroyView empties.
 */
package app.ui.conversation;

import android.view.View;

import com.example.mask_talk.bean.InteractionBean;
import com.example.mask_talk.netUtls.Api;
import com.google.gson.Gson;

import app.base.list.BaseListFragment;
import com.example.mask_talk.utils.user.UserManager;
import app.ui.conversation.adapter.InteractionAdapter;

import java.util.HashMap;
import java.util.List;

public final class InteractionFragment extends BaseListFragment<InteractionBean.DataBean> {
    /**
     * Maps boxed view ids to found views; it is created on the first findView call.
     */
    public HashMap viewCache;

    @Override
    public void onItemClick(View item, int position) {

    }

    @Override
    public HashMap<String, Object> getParams() {
        HashMap<String, Object> params = new HashMap<>();
        // getUserInfo() must return a user here; the id is put in as is, not converted to a
        // string.
        params.put("userId",  UserManager.INSTANCE.getUserInfo().getId());
        return params;
    }

    @Override
    public String getUrl() {
        return Api.Msg.interaction;
    }

    @Override
    public List<InteractionBean.DataBean> parseData(String t) {
        // Gson maps the whole response to InteractionBean, and only its data list is returned.
        InteractionBean bean = (new Gson()).fromJson(t, InteractionBean.class);
        return bean.getData();
    }

    public InteractionFragment() {
        super(new InteractionAdapter());
    }

    // Looks up a view by id and caches it until the view is destroyed.
    @Override
    public View findView(int id) {

        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if(view == null) {
            View root = this.getView();
            // Before the view exists, or after it is destroyed, there is no root: null is returned
            // and nothing is cached.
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
        // Clearing after destruction keeps findView from handing out views of the old hierarchy
        // once a new one is created.
        this.clearViewCache();
    }
}
