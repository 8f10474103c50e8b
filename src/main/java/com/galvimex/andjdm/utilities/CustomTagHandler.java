/*
 * Lets Html.fromHtml turn one chosen custom tag into a span that clicks and draws like a given
 * ClickableSpan. Each opening tag leaves a zero-length mark span at the current end of the output.
 * The matching closing tag finds the latest such mark, removes it and re-adds it over the text
 * written in between. All other tags are ignored.
 */
package com.galvimex.andjdm.utilities;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import org.xml.sax.XMLReader;

public class CustomTagHandler implements Html.TagHandler {

    private ClickableSpan mClickableSpan;
    private String mTag;

    public CustomTagHandler(String tag, ClickableSpan span){
        mClickableSpan = span;
        mTag = tag;
    }

    @Override
    public void handleTag(final boolean opening, final String tag, final Editable output,
                          final XMLReader xmlReader) {
        // Tag names are matched without regard to case.
        if (tag.equalsIgnoreCase(mTag)) {
            processStrike(opening, output);
        }
    }

    private void processStrike(boolean opening, Editable output) {
        int len = output.length();
        if(opening) {
            // On opening, a zero-width SPAN_MARK_MARK marks where the tag started; it is turned
            // into a real span at the closing tag.
            output.setSpan(newSpan(), len, len, Spannable.SPAN_MARK_MARK);
        } else {
            Object obj = getLast(output, ClickableSpan.class);
            int where = output.getSpanStart(obj);
            output.removeSpan(obj);

            // An empty tag pair, whose start equals the current end, adds no span.
            if (where != len) {
                output.setSpan(obj, where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private ClickableSpan newSpan() {
        // A fresh wrapper for each tag gives every occurrence its own span object, while clicks
        // and drawing still go to the one shared span.
        final ClickableSpan target = mClickableSpan;
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                target.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                target.updateDrawState(ds);
            }
        };
    }

    private Object getLast(Editable text, Class kind) {
        /* * This knows that the last returned object from getSpans() * will be the most recently added. */
        Object[] objs = text.getSpans(0, text.length(), kind);
        if (objs.length == 0) {
            return null;
        } else {
            for(int i = objs.length;i>0;i--) {
                // Spans that are already closed carry SPAN_EXCLUSIVE_EXCLUSIVE, so only the newest
                // open mark matches; an inner tag therefore closes against its own mark.
                if(text.getSpanFlags(objs[i-1]) == Spannable.SPAN_MARK_MARK) {
                    return objs[i-1];
                }
            }
            return null;
        }
    }
}
