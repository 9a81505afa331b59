/*
 * Hosts a chat screen: it sets the activity_chat layout, registers the activity with
 * ActivityHelper and places a ChatFragment in the R.id.frg container. It then requests the type 3
 * HTML info and writes its content into the message title.
 */
package com.example.mask_talk.ui.msg;

import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.example.mask_talk.R;
import com.example.mask_talk.bean.HtmlBean;
import com.example.mask_talk.netUtls.Api;
import com.example.mask_talk.netUtls.BaseBean;
import com.example.mask_talk.netUtls.HttpManager;
import com.example.mask_talk.netUtls.ParameterizedObserver;

import app.ui.conversation.ChatFragment;
import com.example.mask_talk.base.BaseActivity;
import com.example.mask_talk.util.ActivityHelper;

import java.util.HashMap;
import java.util.Map;

public final class ChatActivity extends BaseActivity {
    @Override
    public void initView() {
        ChatFragment chatFragment = new ChatFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The container R.id.frg must exist in activity_chat, which initLayout sets as the content
        // view.
        transaction.replace(R.id.frg, chatFragment);
        transaction.commit();


        // The title request is sent after the fragment commit is queued, so the fragment and the
        // request proceed independently.
        loadHtmlInfo();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_chat);
        ActivityHelper.register(this);
    }

    // Shows the HTML info of type 3 in the message title
    public final void loadHtmlInfo() {
        Map<String, Object> param = new HashMap<>();
        param.put("type", 3);
        HttpManager.getInstance().post(Api.getHtmlInfo, param, new ParameterizedObserver<HtmlBean.DataBean>(this) {
            @Override
            public void success(BaseBean<HtmlBean.DataBean> baseBean) {
                // Only a non-null reply with code 0 updates the title; any other reply leaves it
                // unchanged.
                if (baseBean != null && baseBean.getCode() == 0) {
                    TextView tvTitle = ChatActivity.this.findViewById(R.id.tv_title_msg);
                    // If the data is null, String.valueOf turns the null into the text "null",
                    // which then appears in the title.
                    tvTitle.setText(String.valueOf(baseBean.getData() == null ? null : baseBean.getData().getContent()));
                }
            }
        });
    }
}
