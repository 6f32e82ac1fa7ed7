/*
 * A clickable text span that, when tapped, opens its stored link in CommonActivity. It draws its
 * text in the paint's link color, without an underline.
 */
package info.lanreno.stepcounter.business.transaction.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import info.lanreno.stepcounter.business.common.activity.CommonActivity;

/**
 * 超链接点击Span
 */

public class LinkClickSpan extends ClickableSpan {
    Context mContext;
    String mLink;
    String text;

    public LinkClickSpan(Context context,String text,String link){
        mContext = context;
        this.text = text;
        mLink = link;
    }

    /**
     * Runs each time the span's text is drawn, so these color and underline settings apply on
     * every redraw.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);//去除下划线
    }

    @Override
    public void onClick(View widget) {
        processHyperLinkClick(text);
    }

    /**
     * Starts CommonActivity from the stored context, passing the link under "URL" along with the
     * fixed "FlagType" and "Type" extras used elsewhere for web pages.
     */
    private void processHyperLinkClick(String text) {
        Intent intent = new Intent(mContext, CommonActivity.class);
        intent.putExtra("FlagType",3);
        intent.putExtra("URL",mLink);
        intent.putExtra("Type",2);
        mContext.startActivity(intent);
    }


}
