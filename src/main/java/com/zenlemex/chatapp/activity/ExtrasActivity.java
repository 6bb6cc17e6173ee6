package com.zenlemex.chatapp.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.xianglianchat.videoyy.R;

/**
 * A screen that the home screen opens and whose own part is not in this app: it shows its name
 * and what it was opened with (its extras, one line each).
 */
public class ExtrasActivity extends BaseMFragmentActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_extras;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        StringBuilder text = new StringBuilder(getClass().getSimpleName());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                text.append('\n').append(key).append(": ").append(extras.get(key));
            }
        }
        ((TextView) findViewById(R.id.tvExtras)).setText(text);
    }
}
