package com.chad.tensurainterface.client.rebirth.small;

import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.rebirth.layout.Tier;
import com.chad.tensurainterface.client.rebirth.state.RebirthState;
import com.chad.tensurainterface.client.rebirth.view.RebirthView;

/**
 * The SURVIVAL layout on the smallest canvas (320×240), in pages: the race
 * list fills the LIST page; picking a race opens the RACE page, the stage
 * beside its Revelation, and Esc or the back chevron returns to the list.
 */
public class SurvivalView extends RebirthView {
    @Override
    protected void layout() {
        Tier t = Tier.SURVIVAL;
        small = true;
        Rect c = new Rect(t.canvasX(s.width()), t.canvasY(s.height()), t.canvasW(), t.canvasH());
        RebirthState st = s.state();
        if (st.survivalPage == RebirthState.SurvivalPage.LIST) {
            // The list alone, with no info column and no stage.
            columns(c, 18, c.w() - 8, 0);
            info = Rect.EMPTY;
            infoChevron = Rect.EMPTY;
            stage = Rect.EMPTY;
            seal = Rect.EMPTY;
            listChevron = Rect.EMPTY;
            list = new Rect(c.x() + 4, c.y() + 18, c.w() - 8, c.h() - 22);
            return;
        }
        // The race page: the chevron goes back to the list; the info column takes 40 %.
        columns(c, 18, 0, c.w() * 2 / 5);
        list = Rect.EMPTY;
    }

    @Override
    protected void rowChosen(boolean again) {
        s.state().survivalPage = RebirthState.SurvivalPage.RACE;
    }

    @Override
    public void mouseClicked(double mx, double my, int button) {
        layout();
        // On the race page the list chevron is the way back to the list.
        if (button == 0 && s.state().survivalPage == RebirthState.SurvivalPage.RACE && listChevron.contains(mx, my)) {
            s.state().survivalPage = RebirthState.SurvivalPage.LIST;
            return;
        }
        super.mouseClicked(mx, my, button);
    }
}
