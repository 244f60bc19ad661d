/*
 * Wraps another TransformationMethod so that displayed text goes through the wrapped method first,
 * when there is one, and then through EmojiCompat, which replaces emoji sequences once its font
 * has loaded; focus changes are only forwarded to the wrapped method.
 */
package app.emoji.compat;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

class EmojiTransformationMethod implements TransformationMethod {

    private final TransformationMethod delegate;

    EmojiTransformationMethod(TransformationMethod transformationMethod) {
        delegate = transformationMethod;
    }

    public TransformationMethod getDelegate() {
        return delegate;
    }

    @Override
    public CharSequence getTransformation(CharSequence charSequence, View view) {
        // While the view is drawn by a development tool's preview, the text is returned untouched,
        // skipping both the delegate and EmojiCompat.
        if (view.isInEditMode()) {
            return charSequence;
        }
        CharSequence transformation =
                delegate != null ? delegate.getTransformation(charSequence, view) : charSequence;
        // Processing waits for LOAD_STATE_SUCCEEDED; while the font is loading or after it failed,
        // the delegate's result is returned as is. EmojiCompat.get() needs EmojiCompat to have
        // been initialised beforehand.
        if (transformation != null
                && EmojiCompat.get().getLoadState() == EmojiCompat.LOAD_STATE_SUCCEEDED) {
            transformation = EmojiCompat.get().process(transformation);
        }
        return transformation;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused,
                                     int direction, Rect previouslyFocusedRect) {
        if (delegate != null) {
            delegate.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect);
        }

    }
}
