/*
 * Builds an exit-permission dialog and the privacy-agreement dialog that starts a chain of
 * follow-up dialogs. showPrivacyDialog reads an optional JSON config from the "UserPrivacy" shared
 * preferences to override the title, the body lines and the two agreement labels and links, and
 * falls back to string resources for anything missing. The two labels become coloured clickable
 * UrlSpans that open SystemWebActivity. Its negative button runs retry and cancelling runs action.
 * The positive button hands both runnables to ShowConfirmDialogClickListener, and the dialogs it
 * opens can call showPrivacyDialog again with them.
 */
package com.youku.talkclub.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mobile.auth.R;
import com.youku.common.util.DensityUtil;
import com.youku.talkclub.webview.SystemWebActivity;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogUtils {

    /**
     * Incremented once per showPrivacyDialog call, which includes reopenings from the follow-up
     * dialogs.
     */
    public static int showCount = 0;
    /**
     * Shows R.layout.dialog_permission in a 267 by 241 dp window. The back key cancels through
     * super and then runs cancel. The sure view runs confirm and the go view runs cancel, each
     * before dismissing. The size is set after show().
     */
    public static void showExitDialog(Activity activity, Runnable confirm, Runnable cancel){
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_permission, null, false);

        Dialog dialog = new Dialog(activity, R.style.gdrop_uc_margin_half_dialog) {
            @Override
            public void onBackPressed() {
                super.onBackPressed();
                cancel.run();
            }
        };

        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);

        dialogView.findViewById(R.id.sure).setOnClickListener(v -> {
            confirm.run();
            dialog.dismiss();
        });

        dialogView.findViewById(R.id.go).setOnClickListener(v -> {
            cancel.run();
            dialog.dismiss();
        });

        dialog.show();

        dialog.getWindow().setLayout(DensityUtil.dp2px(activity, (float) 267), DensityUtil.dp2px(activity, (float) 241));
    }

    /**
     * 显示用户协议与隐私政策弹窗
     * @param context 宿主页面
     * @param retry 点击“不同意”时执行
     * @param action 弹窗被取消时执行
     */
    public static void showPrivacyDialog(Activity context, Runnable retry, Runnable action) {
        ++showCount;

        String configuration ;
        final YKCommonDialog dialog = new YKCommonDialog(context, "dialog_a5");
        dialog.setCanceledOnTouchOutside(false);
        dialog.negativeButton.setText(R.string.frp_eldedex_disagree);

        // The stub has to be inflated before the content and tip lookups below, because both ids
        // belong to dialog_user_agree.
        dialog.contentStub.setLayoutResource(R.layout.dialog_user_agree);
        dialog.contentStub.inflate();

        dialog.findViewById(R.id.know);
        TextView content = dialog.findViewById(R.id.content);
        TextView tipTextView = dialog.findViewById(R.id.tip);

        TextView title = dialog.titleView;
        tipTextView.setSingleLine(false);

        Resources resources = title.getResources();
        String and = resources.getString(R.string.frp_eldedex_and);

        // Default link targets, replaced by href1.href and href2.href from the config when those
        // keys exist.
        String terms_url = "https://terms.example/legal-agreement/terms/c_end_product_protocol/20230524183738780/20230524183738780.html";
        String privacy_url = "https://terms.example/legal-agreement/terms/privacy_policy_full/20230524184009455/20230524184009455.html";
        {
            // When nothing is stored under "config", the empty default skips all parsing and every
            // field falls back to its resource string.
            configuration = content.getContext().getApplicationContext().getSharedPreferences("UserPrivacy", Context.MODE_PRIVATE).getString("config", "");
        }
        final StringBuilder contentString = new StringBuilder();
        String agreement1 =
                "";
        String agreement2 = "";
        String titleString = "";

        try {
            if (!TextUtils.isEmpty(configuration)) {
                // Expected shape: {"title": string, "content": [string, ...], "href1": {"text",
                // "href"}, "href2": {"text", "href"}}, with every key optional. If the string is
                // not valid JSON, the constructor throws; the exception is printed and all
                // fallbacks stay in place.
                JSONObject json = new JSONObject(configuration);
                JSONObject href1;
                if (json.has("href1")) {
                    href1 = json.optJSONObject("href1");
                    if (href1.has("text")) {
                        agreement1 = href1.optString("text");
                    }

                    if (href1.has("href")) {
                        terms_url = href1.optString("href");
                    }
                }

                if (json.has("href2")) {
                    href1 = json.optJSONObject("href2");
                    if (href1.has("text")) {
                        agreement2 = href1.optString("text");
                    }

                    if (href1.has("href")) {
                        privacy_url = href1.optString("href");
                    }
                }

                if (json.has("content") && json.optJSONArray("content") != null) {
                    JSONArray jsonArray = json.optJSONArray("content");

                    // Each array entry becomes one HTML line, so ["a","b"] gives "a<br />b<br />",
                    // which Html.fromHtml renders below.
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        contentString.append(jsonArray.optString(i));
                        contentString.append("<br />");
                    }
                }

                if (json.has("title") && !TextUtils.isEmpty(json.optString("title"))) {
                    titleString = json.optString("title");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Fallback body of four guide strings, each followed by a line break; the first is
        // formatted with the app name. It is used only when the config added no lines.
        if (TextUtils.isEmpty(contentString.toString())) {
            contentString.append(String.format(content.getContext().getResources().getString(R.string.frp_eldedex_guide1), "示例应用"));
            contentString.append("<br />");
            contentString.append(resources.getString(R.string.frp_eldedex_guide2));
            contentString.append("<br />");
            contentString.append(resources.getString(R.string.frp_eldedex_guide3));
            contentString.append("<br />");
            contentString.append(resources.getString(R.string.frp_eldedex_guide4));
            contentString.append("<br />");
        }

        // An empty title or label from the config is treated as absent and replaced by its
        // resource string.
        title.setText(TextUtils.isEmpty(titleString) ? resources.getString(R.string.frp_eldedex_tips) : titleString);
        agreement1 = TextUtils.isEmpty(agreement1) ? resources.getString(R.string.frp_eldedex_agreement) : agreement1;
        agreement2 = TextUtils.isEmpty(agreement2) ? resources.getString(R.string.frp_eldedex_privacy) : agreement2;

        String tips = String.format(content.getContext().getResources().getString(R.string.frp_eldedex_frp_guide_common), "示例应用");

        // The link sentence is the tips prefix followed by label1, the "and" string and label2.
        // For example, "Please read " + "Terms" + " and " + "Privacy" puts Terms at 12..17 and
        // Privacy at 22..29.
        String agreement = tips + agreement1 + and + agreement2;
        content.setText(Html.fromHtml(contentString.toString(), Html.FROM_HTML_MODE_LEGACY));
        int color = content.getContext().getResources().getColor(R.color.colorAccent);
        String encoded_terms_url = URLEncoder.encode(terms_url);
        UrlSpan termsSpan = new UrlSpan(encoded_terms_url, agreement1, color, null);
        String encoded_privacy_url = URLEncoder.encode(privacy_url);
        UrlSpan privacySpan = new UrlSpan(encoded_privacy_url, agreement2, color, null);

        SpannableString spannableString = new SpannableString(agreement);
        // indexOf takes the first match. If tips contains the label text, or the two labels are
        // equal, the span lands on the earlier occurrence.
        int textIndex = agreement.indexOf(agreement1);
        spannableString.setSpan(termsSpan, textIndex, textIndex + agreement1.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textIndex = agreement.indexOf(agreement2);
        spannableString.setSpan(privacySpan, textIndex, textIndex + agreement2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tipTextView.setText(spannableString);
        // LinkMovementMethod is what routes taps to the ClickableSpans, and the transparent
        // highlight hides the press background on the link text.
        tipTextView.setHighlightColor(Color.TRANSPARENT);
        tipTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // Runs retry before dismissing. dismiss() does not fire the cancel listener, so action is
        // not run on this path.
        dialog.negativeButton.setOnClickListener(view -> {

                retry.run();
                dialog.dismiss();

        });

        dialog.positiveButton.setText(R.string.frp_eldedex_agree);
        // This button has no direct dismiss: the listener shows the next dialog and then dismisses
        // this one. It receives retry as its action and this method's action as its cancelAction.
        dialog.positiveButton.setOnClickListener(new ShowConfirmDialogClickListener(context, retry, action, dialog));

        // Touch-outside cancelling is off, so this runs when the dialog is cancelled, for example
        // by the back key. Button dismissals do not trigger it.
        dialog.setOnCancelListener(dialog2 -> action.run());

        dialog.show();

        Window window = dialog.getWindow();
        context.getWindowManager();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // 上移 70
        lp.y -= 70;
        window.setAttributes(lp);
    }

    /**
     * Clickable span that opens its url in SystemWebActivity and draws in a fixed colour with no
     * underline.
     */
    public static class UrlSpan extends ClickableSpan {

        public String url;
        public int color;

        public UrlSpan(String url, String title, int color, String url2) {
            this.url = url;
            this.color = color;
        }

        @Override
        public void onClick(View view) {
            // The launch is skipped when the view, its context or the url is missing. The url is
            // parsed into a Uri and set as the intent data.
            if (view != null && view.getContext() != null && !TextUtils.isEmpty(this.url)) {
                Intent intent = new Intent(view.getContext(), SystemWebActivity.class);
                intent.setData(Uri.parse(this.url));
                view.getContext().startActivity(intent);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies the default link colour and underline first, and both are then
            // overridden.
            super.updateDrawState(ds);
            ds.setColor(this.color);
            ds.setUnderlineText(false);
        }
    }
}
