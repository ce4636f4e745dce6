/*
 * Stand-in for the MaterialStyledDialogs library, which no registry here serves: the dialog is
 * handed on to the served material-dialogs MaterialDialog, without the styled header.
 */
package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;

/**
 * A dialog with a title, a description, an icon and up to two buttons, shown as a plain
 * MaterialDialog.
 */
public class MaterialStyledDialog {

    private MaterialStyledDialog() {
    }

    /**
     * Collects the dialog's parts. The style, header drawable and both animation flags have no
     * counterpart in MaterialDialog, so they are accepted and ignored.
     */
    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence description;
        private int iconRes;
        private boolean cancelable = true;
        private CharSequence positiveText;
        private MaterialDialog.SingleButtonCallback positiveCallback;
        private CharSequence negativeText;
        private MaterialDialog.SingleButtonCallback negativeCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(CharSequence description) {
            this.description = description;
            return this;
        }

        public Builder setIcon(int drawableRes) {
            this.iconRes = drawableRes;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setStyle(Style style) {
            return this;
        }

        public Builder setHeaderDrawable(int drawableRes) {
            return this;
        }

        public Builder withIconAnimation(boolean animate) {
            return this;
        }

        public Builder withDialogAnimation(boolean animate) {
            return this;
        }

        public Builder setPositiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder onPositive(MaterialDialog.SingleButtonCallback callback) {
            this.positiveCallback = callback;
            return this;
        }

        public Builder setNegativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder onNegative(MaterialDialog.SingleButtonCallback callback) {
            this.negativeCallback = callback;
            return this;
        }

        /**
         * Builds and shows the MaterialDialog. Parts that were not given are left out.
         */
        public MaterialDialog show() {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                    .cancelable(cancelable);
            if (title != null) {
                builder.title(title);
            }
            if (description != null) {
                builder.content(description);
            }
            if (iconRes != 0) {
                builder.iconRes(iconRes);
            }
            if (positiveText != null) {
                builder.positiveText(positiveText);
            }
            if (positiveCallback != null) {
                builder.onPositive(positiveCallback);
            }
            if (negativeText != null) {
                builder.negativeText(negativeText);
            }
            if (negativeCallback != null) {
                builder.onNegative(negativeCallback);
            }
            return builder.show();
        }
    }
}
