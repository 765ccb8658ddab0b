// Stand-in for Mysticism's IElement: an entity's elemental affinity.
package io.github.Memoires.mysticism.storage.element;

import io.github.manasmods.tensura.ability.magic.Element;

public interface IElement {
    Element getElement();
}
