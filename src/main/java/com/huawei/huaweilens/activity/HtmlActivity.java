/*
 * Shows a scanned code's text on a screen with a back button and a copy option. startAty puts the
 * text into the "url" extra and substitutes a resource string when the text is null or empty.
 * onCreate reads that extra into the url field and the text view, and the option view copies url
 * to the clipboard. onResume and onPause report the screen to the analytics manager under the same
 * "05" tag.
 */
package com.huawei.huaweilens.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.manager.HiAnalyticToolsManager;
import com.huawei.huaweilens.utils.SysUtil;
import com.huawei.huaweilens.utils.ToastUtil;

public class HtmlActivity extends AppCompatActivity {
    private ImageView backButton;
    private TextView content;
    private TextView option;

    /**
     * Starts empty and is overwritten in onCreate with the extra, so the copy handler copies
     * whatever onCreate last stored.
     */
    String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysUtil.setStatusBarColor(this, R.color.white);
        setContentView(R.layout.activity_html);
        backButton = findViewById(R.id.backbutton);
        content = findViewById(R.id.tv_content);
        option = findViewById(R.id.option);
        // The option view is made visible here because this screen uses it as the copy action.
        option.setVisibility(View.VISIBLE);
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("simple text", url);
                clipboard.setPrimaryClip(clip);
                ToastUtil.showToast(HtmlActivity.this, R.string.copied);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // An exception while reading the intent is only logged, and the text view keeps its layout
        // default.
        try {
            Intent intent = getIntent();
            if (intent != null) {
                url = intent.getStringExtra("url");
                // An empty extra leaves the text view unchanged, but startAty never sends an empty
                // one because it substitutes the resource string.
                if (!TextUtils.isEmpty(url)) {
                    content.setText(url);
                }
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call below, which uses the same "05" tag.
        HiAnalyticToolsManager.getInstance().onResume(this, "05");
    }

    @Override
    protected void onPause() {
        super.onPause();
        HiAnalyticToolsManager.getInstance().onPause(this, "05");
    }

    public static void startAty(Context mContext, String c) {
        Intent intent = new Intent(mContext, HtmlActivity.class);
        // Null and "" both take the else branch, so startAty(ctx, "") shows the scan_code_is_null
        // text instead of a blank screen.
        if (!TextUtils.isEmpty(c)) {
            intent.putExtra("url", c);
        } else {
            intent.putExtra("url", mContext.getResources().getString(R.string.scan_code_is_null));
        }
        mContext.startActivity(intent);
    }

}
