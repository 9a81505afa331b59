/*
 * Sends the trimmed text of the feedback field, with the user id, to the feedback endpoint and
 * closes the screen once the server answers with success.
 */
package com.example.mask_talk.ui.mine.activity.setting;

import android.widget.EditText;

import com.example.mask_talk.R;
import com.example.mask_talk.base.BaseActivity;
import com.example.mask_talk.netUtls.Api;
import com.example.mask_talk.netUtls.HttpManager;
import com.example.mask_talk.netUtls.MyObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * Feedback: the text typed is sent to the server; empty text is refused.
 */
public final class FeedbackActivity extends BaseActivity {

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    public void initView() {
        setTitleText("意见反馈");
    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String content = ((EditText) findViewById(R.id.et_content)).getText().toString().trim();
        // Text made only of spaces trims to empty and is refused here, so no request is made.
        if (content.isEmpty()) {
            showToast("请输入反馈内容");
            return;
        }
        showLoading();
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("content", content);
        HttpManager.getInstance().post(Api.feedback, params, new MyObserver(this) {
            @Override
            public void success(String response) {
                // The screen closes only in this success path, after a confirming toast.
                dismissLoading();
                showToast("提交成功");
                finish();
            }
        });
    }
}
