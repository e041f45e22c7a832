/*
 * Collects an account search keyword and, when it is non-blank after trimming, passes the trimmed
 * text to ActivityUtility.goSearchAccount; blank input only shows a long toast.
 */
package com.taldenex.tornetra.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.widget.BoundEditText;
import com.tornetra.sns.R;

public class SearchPageActivity extends com.taldenex.tornetra.SwipeBackActivity {

    private Button submit;
    private BoundEditText keyword;

    @Override
    protected int getLayout() {
        return R.layout.activity_searchpage;
    }

    @Override
    protected void initView() {
        getMidText().setText(R.string.searchaccount);
        keyword = (BoundEditText) findViewById(R.id.keyword);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                // Trimming makes input of only spaces count as empty, and the same trimmed text is
                // what gets passed on.
                if (TextUtils.isEmpty(keyword.getText().toString().trim())) {
                    ActivityUtility.toastLong(this, "请输入要搜索的帐号/邮箱/手机号码");
                } else {
                    ActivityUtility.goSearchAccount(this, keyword.getText().toString().trim());
                }
                break;
        }
        super.onClick(view);
    }
}
