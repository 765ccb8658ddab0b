package com.chad.tensurainterface.client.rebirth.small;

import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.rebirth.layout.Tier;
import com.chad.tensurainterface.client.rebirth.view.RebirthView;

/**
 * The COMPACT layout: the whole screen on the fixed 480×270 canvas, centred.
 */
public class CompactView extends RebirthView {
    @Override
    protected void layout() {
        Tier t = Tier.COMPACT;
        small = true;
        columns(new Rect(t.canvasX(s.width()), t.canvasY(s.height()), t.canvasW(), t.canvasH()), 20, 130, 140);
    }
}
