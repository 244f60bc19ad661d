/*
 * Checks that EmojiTransformationMethod passes focus changes to an optional delegate and runs text
 * through EmojiCompat only once EmojiCompat has loaded. Upper is the delegate here: it upper-cases
 * the text into a Probe, and the Probe records whether anything later asks it for spans.
 * EmojiCompat is reset twice, first with a loader that fails and then with one that succeeds. In
 * each state the test compares a wrapper that has a delegate with one that has none.
 */
package app.emoji.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.EmojiSpan;
import androidx.emoji2.text.MetadataRepo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmojiTransformationMethodTest {

    /** Notes the span type looked for, as EmojiCompat does when it processes text. */
    static class Probe extends SpannableString {
        /**
         * This stays null until getSpans is called, so a null value after a transformation means
         * EmojiCompat never scanned the text.
         */
        Class<?> lookedFor;

        Probe(CharSequence source) {
            super(source);
        }

        @Override
        public <T> T[] getSpans(int start, int end, Class<T> kind) {
            lookedFor = kind;
            return super.getSpans(start, end, kind);
        }
    }

    /**
     * The upper-casing makes the delegate's output easy to tell apart from the input, and wrapping
     * it in a Probe lets the test see whether that output was scanned afterwards.
     */
    static class Upper implements TransformationMethod {
        boolean focused;

        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new Probe(source.toString().toUpperCase());
        }

        @Override
        public void onFocusChanged(View view, CharSequence text, boolean focused, int direction, Rect previous) {
            this.focused = focused;
        }
    }

    @Test
    public void delegatesOutputGoesThroughEmojiCompatOnlyOnceLoaded() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        Upper upper = new Upper();
        EmojiTransformationMethod withDelegate = new EmojiTransformationMethod(upper);
        EmojiTransformationMethod withoutDelegate = new EmojiTransformationMethod(null);
        withDelegate.onFocusChanged(view, "cane", true, View.FOCUS_DOWN, null);
        // A wrapper built with a null delegate must accept a focus change without throwing.
        withoutDelegate.onFocusChanged(view, "cane", true, View.FOCUS_DOWN, null);
        assertTrue(upper.focused);

        // The loader reports failure at once, so EmojiCompat ends up in its failed state. The
        // trailing braces make an anonymous subclass because the Config constructor is protected.
        EmojiCompat.reset(new EmojiCompat.Config(callback -> callback.onFailed(new RuntimeException("no font"))) {
        });
        Probe unprocessed = (Probe) withDelegate.getTransformation("cane", view);
        assertEquals("CANE", unprocessed.toString());
        // Once loading has failed, the delegate's result is returned as it is, with no span
        // lookup.
        assertNull(unprocessed.lookedFor);
        Probe plain = new Probe("cane");
        // With no delegate and no working EmojiCompat, the input object itself is returned.
        assertSame(plain, withoutDelegate.getTransformation(plain, view));
        assertNull(plain.lookedFor);

        // A repo built from the default typeface completes loading, so EmojiCompat now processes
        // text.
        EmojiCompat.reset(new EmojiCompat.Config(callback -> callback.onLoaded(MetadataRepo.create(Typeface.DEFAULT))) {
        });
        Probe processed = (Probe) withDelegate.getTransformation("cane", view);
        assertEquals("CANE", processed.toString());
        // EmojiSpan as the type looked for shows that processing ran on the delegate's output, not
        // on the raw input.
        assertEquals(EmojiSpan.class, processed.lookedFor);
        withoutDelegate.getTransformation(plain, view);
        assertEquals(EmojiSpan.class, plain.lookedFor);
    }
}
