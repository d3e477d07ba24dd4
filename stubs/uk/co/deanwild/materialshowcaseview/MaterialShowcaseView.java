/*
 * Stand-in for MaterialShowcaseView (no registry here serves it). Its Builder hands on to the
 * served ShowcaseView: after the delay it shows the content text over the target with the dismiss
 * word on the button. A single-use id is recorded when its showcase is shown, which is then never
 * shown again.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

public final class MaterialShowcaseView {
    /**
     * No instance can be made in this stub, unlike the library's MaterialShowcaseView, which is a
     * view with public constructors.
     */
    private MaterialShowcaseView() {
    }

    public static class Builder {
        private final Activity mActivity;
        private View mTarget;
        private CharSequence mDismissText;
        private CharSequence mContentText;
        private long mDelay;
        private final TextPaint mContentPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        private String mSingleUseId;

        public Builder(Activity activity) {
            mActivity = activity;
            mContentPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                    activity.getResources().getDisplayMetrics()));
        }

        public Builder setTarget(View target) {
            mTarget = target;
            return this;
        }

        public Builder setDismissText(CharSequence dismissText) {
            mDismissText = dismissText;
            return this;
        }

        public Builder setContentText(CharSequence contentText) {
            mContentText = contentText;
            return this;
        }

        public Builder setDelay(int delayMillis) {
            mDelay = delayMillis;
            return this;
        }

        public Builder setContentTextColor(int color) {
            mContentPaint.setColor(color);
            return this;
        }

        public Builder singleUse(String showcaseId) {
            mSingleUseId = showcaseId;
            return this;
        }

        /**
         * Returns nothing here, while the library's Builder.show returns the MaterialShowcaseView
         * it shows.
         */
        public void show() {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences shown = mActivity.getSharedPreferences("material_showcaseview", Context.MODE_PRIVATE);
                    if (mSingleUseId != null) {
                        if (shown.getBoolean(mSingleUseId, false)) {
                            return;
                        }
                        shown.edit().putBoolean(mSingleUseId, true).apply();
                    }
                    new ShowcaseView.Builder(mActivity)
                            .setTarget(new ViewTarget(mTarget))
                            .setContentText(mContentText)
                            .setContentTextPaint(mContentPaint)
                            .hideOnTouchOutside()
                            .build()
                            .setButtonText(mDismissText);
                }
            }, mDelay);
        }
    }
}
