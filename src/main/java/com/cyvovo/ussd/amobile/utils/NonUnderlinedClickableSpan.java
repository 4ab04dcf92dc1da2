package com.cyvovo.ussd.amobile.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A link span drawn in the link colour but without an underline.
 */
public abstract class NonUnderlinedClickableSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
