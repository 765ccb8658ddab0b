package com.chad.tensurainterface.client.rebirth.view;

import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.rebirth.layout.Tier;

/**
 * The full-screen rebirth layout of the wide tiers: it stretches with the
 * screen, the side columns taking about a quarter of the width each.
 */
public class WideView extends RebirthView {
    @Override
    protected void layout() {
        int w = s.width();
        int h = s.height();
        boolean grand = s.tier() == Tier.GRAND;
        small = false;
        columns(new Rect(0, 0, w, h), grand ? 28 : 22,
                Math.max(140, Math.min(200, w / 4)), Math.max(150, Math.min(240, w / 4)));
    }
}
