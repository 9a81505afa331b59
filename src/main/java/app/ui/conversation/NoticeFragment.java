/*
 * Lists notices for the signed-in user with NoticeAdapter, through the same BaseListFragment
 * hooks: the Api.Msg.notices endpoint, the user id as parameter, and Gson parsing that keeps
 * NoticeBean's data list. Tapping a row opens NoticeDetailsActivity with that notice and updates
 * the row in place. findView keeps a per-view cache that is cleared when the view is destroyed.
 */
package app.ui.conversation;

import android.view.View;

import com.example.mask_talk.bean.NoticeBean;
import com.example.mask_talk.netUtls.Api;
import com.example.mask_talk.ui.msg.NoticeDetailsActivity;
import com.google.gson.Gson;

import app.base.list.BaseListFragment;
import com.example.mask_talk.utils.user.UserManager;
import app.ui.conversation.adapter.NoticeAdapter;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;
import java.util.List;

public final class NoticeFragment extends BaseListFragment<NoticeBean.DataBean> {
    public HashMap viewCache;

    @Override
    public void onItemClick(View item, int position) {
        // Anko puts the tapped item into the intent under the key "notice".
        AnkoInternals.internalStartActivity(this.mContext, NoticeDetailsActivity.class, new Pair[]{TuplesKt.to("notice", this.getAdapter().getData().get(position))});
        // isLook is set to 2 only on the local item, and notifyItemChanged rebinds just that row,
        // so it is restyled without reloading the list.
        this.getAdapter().getData().get(position).isLook = 2;
        this.getAdapter().notifyItemChanged(position);
    }

    @Override
    public HashMap<String, Object> getParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", UserManager.INSTANCE.getUserInfo().getId());
        return params;
    }

    @Override
    public String getUrl() {
        return Api.Msg.notices;
    }

    @Override
    public List<NoticeBean.DataBean> parseData(String t) {
        // Only the data field of the parsed NoticeBean is returned.
        return (new Gson()).fromJson(t, NoticeBean.class).data;
    }

    public NoticeFragment() {
        super(new NoticeAdapter());
    }

    // Looks up a view by id and caches it until the view is destroyed.
    @Override
    public View findView(int id) {

        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // Ids become Integer keys; a view already cached is returned without a new lookup.
        View view = (View)this.viewCache.get(id);
        if(view == null) {
            View root = this.getView();
            // There is no root before the view is created or after it is destroyed, so null is
            // returned and nothing is stored.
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
        // The cache is emptied so stale views are not returned after the view is recreated.
        this.clearViewCache();
    }
}
