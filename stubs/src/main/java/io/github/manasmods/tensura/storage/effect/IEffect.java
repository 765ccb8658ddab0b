// Stand-in for Tensura's IEffect storage.
package io.github.manasmods.tensura.storage.effect;

public interface IEffect {
    float getSeveranceAmount();
}
