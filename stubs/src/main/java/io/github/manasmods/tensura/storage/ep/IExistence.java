// Stand-in for Tensura's IExistence storage: energy, name, souls, alignment and awakening flags.
package io.github.manasmods.tensura.storage.ep;

import io.github.manasmods.tensura.storage.Alignment;

public interface IExistence {
    double getEP();

    double getMagicule();

    double getAura();

    double getSpiritualHealth();

    String getName();

    int getSoulPoints();

    Alignment getAlignment();

    boolean hasHarvestGift();

    boolean isDemonLordSeed();

    boolean isHeroEgg();

    boolean isTrueDemonLord();

    boolean isTrueHero();

    boolean isSpiritualForm();
}
