package com.chad.tensurainterface.client.ui;

/**
 * Colour ramps of the kit's bars and arcs: a fill sprite plus its top (light), base and deep
 * (dark) colours. StatusView's {HP, SHP, MP, AP} follows the energy order.
 */
public enum Ramp {
    HP(Sprites.Hud.FILL_HP, 0xFFFF8A7A, 0xFFE0473A, 0xFF7A1A14),
    SHP(Sprites.Hud.FILL_SHP, 0xFFFFE08A, 0xFFE5A83A, 0xFF7A5014),
    MP(Sprites.Hud.FILL_MP, 0xFF9FE8FF, 0xFF4FD2FF, 0xFF0E4A78),
    AP(Sprites.Hud.FILL_AP, 0xFFD9B8FF, 0xFFA36BFF, 0xFF3E1A7A),
    EVO(Sprites.Hud.FILL_EVO, 0xFFB8FFD8, 0xFF6EF0A0, 0xFF145A38),
    GOLD(Sprites.Hud.FILL_GOLD, 0xFFFFF1BF, 0xFFE5BE5E, 0xFF6E5A34);

    public final Sprite fill;
    public final int top;
    public final int base;
    public final int deep;

    Ramp(Sprite fill, int top, int base, int deep) {
        this.fill = fill;
        this.top = top;
        this.base = base;
        this.deep = deep;
    }
}
