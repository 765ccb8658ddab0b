// Stand-in for Tensura's TensuraStorages: each entity's Tensura data (abilities and presets,
// existence, player data, effects) as a plain model kept by entity, and load(...), which fills
// the model, ManasCore's skills and race, and the registries from a small JSON save.
package io.github.manasmods.tensura.storage;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.mortal_cultivation.spiritroot.SpiritRootClientState;

import dev.architectury.registry.registries.RegistrySupplier;
import dev.ftb.mods.ftbquests.client.ClientQuestFile;

import com.johnadmin.elitetensura.client.screen.codex.TitlesTab;

import io.github.Memoires.mysticism.storage.MysticismStorages;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.ability.battlewill.Battlewill;
import io.github.manasmods.tensura.ability.magic.Magic;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;
import io.github.manasmods.tensura.menu.ReincarnationMenu;
import io.github.manasmods.tensura.race.TensuraRace;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.storage.ability.AbilityPreset;
import io.github.manasmods.tensura.storage.ability.AbilitySlot;
import io.github.manasmods.tensura.storage.ability.IAbility;
import io.github.manasmods.tensura.storage.effect.IEffect;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.storage.player.ITensuraPlayer;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem;

/**
 * Keeps one PlayerData per entity in a weak map, made on first lookup, which all four getters
 * return under different interfaces. load reads a JSON save, registers its skills and races, then
 * fills the entity's race, skills, data, attributes, health, effects and inventory, and passes
 * named sections to other mods' loaders.
 */
public class TensuraStorages {
    private static final Map<LivingEntity, PlayerData> DATA = new WeakHashMap<>();

    public static IAbility getAbilityFrom(LivingEntity entity) {
        return data(entity);
    }

    public static IExistence getExistenceFrom(LivingEntity entity) {
        return data(entity);
    }

    public static ITensuraPlayer getPlayerDataFrom(LivingEntity entity) {
        return data(entity);
    }

    public static IEffect getEffectFrom(LivingEntity entity) {
        return data(entity);
    }

    public static PlayerData data(LivingEntity entity) {
        return DATA.computeIfAbsent(entity, e -> new PlayerData());
    }

    /** The Tensura data of one entity. */
    public static class PlayerData implements IAbility, IExistence, ITensuraPlayer, IEffect {
        public final List<AbilityPreset> presets = new ArrayList<>();
        public int activePreset, soulPoints, bonusSkillLock, resetCounter, dodgeCooldown, bossDefeated;
        /**
         * A negative baseMaxEP means none was given; EnergyHelper.getBaseMaxEP then falls back to
         * the maximum EP.
         */
        public double magicule, maxMagicule, aura, maxAura, baseMaxEP = -1, spiritualHealth;
        public String name;
        public Alignment alignment = Alignment.NEUTRAL;
        public boolean harvestGift, demonLordSeed, heroEgg, trueDemonLord, trueHero, spiritualForm;
        public float severance;
        public final List<ResourceLocation> lockedSkills = new ArrayList<>();
        public ResourceLocation trackedEvolution;

        /**
         * Always nine presets, so load copies at most nine from the save and ignores the rest.
         */
        PlayerData() {
            for (int i = 0; i < 9; i++) presets.add(new AbilityPreset("Preset " + (i + 1)));
        }

        public List<AbilityPreset> getPresets() { return presets; }
        public int getActivePreset() { return activePreset; }
        public void setActivePreset(int preset) { activePreset = preset; }
        public String getPresetName(int preset) { return presets.get(preset).getName(); }
        public List<AbilitySlot> getAbilitySlots(int preset) { return presets.get(preset).getAbilities(); }
        public List<AbilitySlot> getAbilitySlots() { return getAbilitySlots(activePreset); }

        public void setAbilitySlot(int slot, ManasSkill skill, int mode) {
            AbilitySlot entry = getAbilitySlots().get(slot);
            entry.setSkill(skill);
            // A cleared slot (null skill) keeps mode 0 whatever mode is passed.
            entry.setMode(skill == null ? 0 : mode);
        }

        // EP is the sum of magicules and aura.
        public double getEP() { return magicule + aura; }
        public double getMagicule() { return magicule; }
        public double getAura() { return aura; }
        public double getSpiritualHealth() { return spiritualHealth; }
        public String getName() { return name; }
        public int getSoulPoints() { return soulPoints; }
        public Alignment getAlignment() { return alignment; }
        public boolean hasHarvestGift() { return harvestGift; }
        public boolean isDemonLordSeed() { return demonLordSeed; }
        public boolean isHeroEgg() { return heroEgg; }
        public boolean isTrueDemonLord() { return trueDemonLord; }
        public boolean isTrueHero() { return trueHero; }
        public boolean isSpiritualForm() { return spiritualForm; }
        public List<ResourceLocation> getLockedSkills() { return lockedSkills; }
        public int getBonusSkillLock() { return bonusSkillLock; }
        public int getResetCounter() { return resetCounter; }
        public int getDodgeCooldown() { return dodgeCooldown; }
        public float getSeveranceAmount() { return severance; }
        public ResourceLocation getTrackedEvolution() { return trackedEvolution; }
        public void setTrackedEvolution(ResourceLocation race) { trackedEvolution = race; }
    }

    /**
     * Loads a JSON save onto the entity: "skills" and "races" fill the registries, "player" the
     * entity's race, skills and Tensura data, and its "health", "effects" ({id, amplifier, duration
     * in ticks}) and, for a player, "inventory" ({slot: 0-8 hotbar, 9-35 main, 36-39 armour feet to
     * head, 40 offhand; id; count}; an id of Sophisticated Backpacks is a backpack of
     * "backpackSlots", default 27) and "attributes" ({id: base value}; "uuid" the host reads);
     * "ftbquests", "eliteTitles", "stextras", "trnightmare",
     * "tensuramoreskills", "tensurarebalanced", "mortal_cultivation", "mysticism" and "curios", when present,
     * go to those mods' stand-ins. Returns the save, whose player "gameMode" the host applies. The
     * format is described in stubs/sample-player.json.
     */
    public static JsonObject load(LivingEntity entity, Path file) throws IOException {
        JsonObject root;
        try (Reader in = Files.newBufferedReader(file)) {
            root = JsonParser.parseReader(in).getAsJsonObject();
        }
        for (JsonElement e : arr(root, "skills")) {
            JsonObject o = e.getAsJsonObject();
            ResourceLocation id = ResourceLocation.parse(o.get("id").getAsString());
            // Type defaults to elemental for magic and common otherwise, and is upper-cased to
            // match the enum, so type resistance makes a ResistSkill; an unknown name throws from
            // valueOf.
            String kind = str(o, "kind", "skill"), type = str(o, "type", kind.equals("magic") ? "elemental" : "common").toUpperCase(Locale.ROOT);
            TensuraSkill skill = switch (kind) {
                case "magic" -> new Magic(id, Magic.MagicType.valueOf(type));
                case "battlewill" -> new Battlewill(id);
                default -> type.equals("RESISTANCE") ? new ResistSkill(id) : new Skill(id, Skill.SkillType.valueOf(type));
            };
            skill.name = str(o, "name", null);
            skill.description = str(o, "description", null);
            skill.modes = num(o, "modes", 1).intValue();
            skill.maxMastery = num(o, "maxMastery", 100).intValue();
            skill.toggleable = o.has("toggleable") && o.get("toggleable").getAsBoolean();
            skill.slottable = !o.has("slottable") || o.get("slottable").getAsBoolean();
            // Integer.decode accepts 0x, # or plain decimal forms; the colour is -1 when absent.
            skill.color = o.has("color") ? Integer.decode(o.get("color").getAsString()) : -1;
            for (JsonElement m : arr(o, "modeNames")) skill.modeNames.add(m.getAsString());
            skill.cooldowns = ints(arr(o, "cooldown"));
            skill.magiculeCost = doubles(arr(o, "magiculeCost"));
            skill.auraCost = doubles(arr(o, "auraCost"));
            if (skill instanceof ResistSkill r) {
                r.learningPoints = num(o, "learningPoints", 100).intValue();
                if (o.has("resist")) r.resistType = ResistSkill.ResistType.valueOf(o.get("resist").getAsString().toUpperCase(Locale.ROOT));
            }
            SkillAPI.getSkillRegistry().register(id, () -> skill);
        }
        // Cleared first so each load replaces the pool; every entry must name a skill registered
        // above.
        ReincarnationMenu.SKILL_POOL.clear();
        for (JsonElement e : arr(root, "skillPool")) ReincarnationMenu.SKILL_POOL.add(skill(e.getAsString()));
        for (JsonElement e : arr(root, "races")) {
            JsonObject o = e.getAsJsonObject();
            ResourceLocation id = ResourceLocation.parse(o.get("id").getAsString());
            TensuraRace race = new TensuraRace(id);
            race.name = str(o, "name", null);
            for (JsonElement n : arr(o, "evolutions")) race.nextEvolutions.add(ResourceLocation.parse(n.getAsString()));
            RaceAPI.getRaceRegistry().register(id, () -> race);
        }
        // Requirements may name races and skills registered above, so they come second.
        for (JsonElement e : arr(root, "races")) {
            JsonObject o = e.getAsJsonObject();
            TensuraRace race = (TensuraRace) RaceAPI.getRaceRegistry().get(ResourceLocation.parse(o.get("id").getAsString()));
            for (JsonElement r : arr(o, "requirements")) {
                JsonObject q = r.getAsJsonObject();
                race.requirements.put(requirement(q), num(q, "weight", 0).floatValue());
            }
        }
        JsonObject p = root.has("player") ? root.getAsJsonObject("player") : new JsonObject();
        if (p.has("race")) {
            ManasRaceInstance race = RaceAPI.getRaceRegistry().get(ResourceLocation.parse(p.get("race").getAsString())).createDefaultInstance();
            race.cooldown = num(p, "raceCooldown", 0).intValue();
            RaceAPI.getRaceFrom(entity).setRace(race);
        }
        for (JsonElement e : arr(p, "skills")) {
            JsonObject o = e.getAsJsonObject();
            ManasSkillInstance instance = new ManasSkillInstance(skill(o.get("id").getAsString()));
            instance.setMastery(num(o, "mastery", 0).doubleValue());
            instance.setToggled(o.has("toggled") && o.get("toggled").getAsBoolean());
            instance.setTemporarySkill(o.has("temporary") && o.get("temporary").getAsBoolean());
            instance.setRemoveTime(num(o, "removeTime", 0).intValue());
            int[] cd = ints(arr(o, "cooldown"));
            for (int mode = 0; mode < cd.length; mode++) instance.setCoolDown(mode, cd[mode]);
            SkillAPI.getSkillsFrom(entity).learnSkill(instance);
        }
        PlayerData d = data(entity);
        d.magicule = num(p, "magicule", 0).doubleValue();
        // Maximums default to the current amounts, so a save with magicule 500 alone has max 500.
        d.maxMagicule = num(p, "maxMagicule", d.magicule).doubleValue();
        d.aura = num(p, "aura", 0).doubleValue();
        d.maxAura = num(p, "maxAura", d.aura).doubleValue();
        d.baseMaxEP = num(p, "baseMaxEP", -1).doubleValue();
        d.spiritualHealth = num(p, "spiritualHealth", 0).doubleValue();
        d.soulPoints = num(p, "soulPoints", 0).intValue();
        d.name = str(p, "name", null);
        d.alignment = Alignment.valueOf(str(p, "alignment", "neutral").toUpperCase(Locale.ROOT));
        d.harvestGift = flag(p, "harvestGift");
        d.demonLordSeed = flag(p, "demonLordSeed");
        d.heroEgg = flag(p, "heroEgg");
        d.trueDemonLord = flag(p, "trueDemonLord");
        d.trueHero = flag(p, "trueHero");
        d.spiritualForm = flag(p, "spiritualForm");
        d.severance = num(p, "severance", 0).floatValue();
        d.bossDefeated = num(p, "bossDefeated", 0).intValue();
        d.bonusSkillLock = num(p, "bonusSkillLock", 0).intValue();
        d.resetCounter = num(p, "resetCounter", 0).intValue();
        d.dodgeCooldown = num(p, "dodgeCooldown", 0).intValue();
        d.trackedEvolution = p.has("trackedEvolution") ? ResourceLocation.parse(p.get("trackedEvolution").getAsString()) : null;
        d.lockedSkills.clear();
        for (JsonElement e : arr(p, "lockedSkills")) d.lockedSkills.add(ResourceLocation.parse(e.getAsString()));
        d.activePreset = num(p, "activePreset", 0).intValue();
        JsonArray presets = arr(p, "presets");
        for (int i = 0; i < presets.size() && i < d.presets.size(); i++) {
            JsonObject o = presets.get(i).getAsJsonObject();
            AbilityPreset preset = d.presets.get(i);
            if (o.has("name")) preset.setName(o.get("name").getAsString());
            for (JsonElement s : arr(o, "slots")) {
                JsonObject slot = s.getAsJsonObject();
                // index must lie inside the preset's slot list.
                AbilitySlot entry = preset.getAbilities().get(slot.get("index").getAsInt());
                entry.setSkill(skill(slot.get("skill").getAsString()));
                entry.setMode(num(slot, "mode", 0).intValue());
            }
            // The JSON stands in for the preset's saved tag: the load ends in deserialize, as Tensura's does.
            preset.deserialize(new net.minecraft.nbt.CompoundTag());
        }
        // A player carries the vanilla player's attributes (attack damage 1 and speed 0.1 as the player's base) and
        // Tensura's; the save's "attributes" ({id: base value}, e.g. "tensura:max_spiritual_health", "minecraft:armor")
        // sets their base values.
        JsonObject attributes = p.has("attributes") ? p.getAsJsonObject("attributes") : new JsonObject();
        // Only for players: each public field of Attributes and TensuraAttributes becomes an
        // instance named by its lower-cased field name, e.g. MAX_SPIRITUAL_HEALTH as
        // tensura:max_spiritual_health.
        if (entity instanceof Player) for (Class<?> owner : List.of(Attributes.class, TensuraAttributes.class)) {
            for (Field f : owner.getFields()) {
                String id = (owner == Attributes.class ? "minecraft:" : "tensura:") + f.getName().toLowerCase(Locale.ROOT);
                Holder<Attribute> a = attribute(f);
                double base = id.equals("minecraft:attack_damage") ? 1 : id.equals("minecraft:movement_speed") ? 0.1
                        : a.value().getDefaultValue();
                entity.getAttributes().instances.put(a, new AttributeInstance(a, num(attributes, id, base).doubleValue()));
            }
        }
        entity.health = num(p, "health", entity.health).floatValue();
        for (JsonElement e : arr(p, "effects")) {
            JsonObject o = e.getAsJsonObject();
            // Duration defaults to 600 ticks and amplifier to 0.
            entity.addEffect(new MobEffectInstance(effect(o.get("id").getAsString()), num(o, "duration", 600).intValue(),
                    num(o, "amplifier", 0).intValue()));
        }
        for (JsonElement e : arr(p, "inventory")) {
            JsonObject o = e.getAsJsonObject();
            ResourceLocation id = ResourceLocation.parse(o.get("id").getAsString());
            // Backpacks are cached by id, so the first entry's backpackSlots fixes the size for
            // later stacks of that id. The cast to Player means only players may carry an
            // inventory section.
            Item item = !id.getNamespace().equals("sophisticatedbackpacks") ? item(id.toString())
                    : ITEMS.computeIfAbsent(id, rl -> new BackpackItem("item." + rl.getNamespace() + "." + rl.getPath(), num(o, "backpackSlots", 27).intValue()));
            ((Player) entity).getInventory().setItem(o.get("slot").getAsInt(), new ItemStack(item, num(o, "count", 1).intValue()));
        }
        // Each mod section is handed on only when its key is present.
        if (root.has("ftbquests")) ClientQuestFile.load(root.getAsJsonObject("ftbquests"));
        if (root.has("eliteTitles")) TitlesTab.State.load(root.getAsJsonArray("eliteTitles"));
        if (root.has("stextras")) org.crypticdev.stextras.storage.STExtarsStorage.Player.load(root.getAsJsonObject("stextras"));
        if (root.has("trnightmare")) com.trnightmare.api.TrnightmareAPI.load(entity, root.getAsJsonObject("trnightmare"));
        if (root.has("tensuramoreskills")) com.tensuramoreskills.client.BloodfiendClientData.load(entity, root.getAsJsonObject("tensuramoreskills"));
        if (root.has("tensurarebalanced")) com.tensurarebalanced.client.SkillNumbersTab.load(entity, root.getAsJsonObject("tensurarebalanced"));
        if (root.has("mortal_cultivation")) SpiritRootClientState.load(root.getAsJsonObject("mortal_cultivation"));
        if (root.has("mysticism")) MysticismStorages.load(entity, root.getAsJsonObject("mysticism"));
        if (root.has("curios")) top.theillusivec4.curios.common.inventory.container.CuriosContainer.load(root.getAsJsonObject("curios"));
        return root;
    }

    // A vanilla effect (minecraft:poison) or one of Tensura's (tensura:frost), by its field in MobEffects or
    // TensuraMobEffects (the stand-in game has no effect registry).
    @SuppressWarnings("unchecked")
    private static Holder<MobEffect> effect(String id) {
        ResourceLocation rl = ResourceLocation.parse(id);
        try {
            // The path upper-cased names the field, e.g. tensura:magicule_poison reads
            // TensuraMobEffects.MAGICULE_POISON; Tensura fields are wrapped through getReference,
            // vanilla ones are used as holders directly.
            Object field = (rl.getNamespace().equals("tensura") ? TensuraMobEffects.class : MobEffects.class)
                    .getField(rl.getPath().toUpperCase(Locale.ROOT)).get(null);
            return field instanceof RegistrySupplier<?> s ? TensuraMobEffects.getReference((RegistrySupplier<MobEffect>) s)
                    : (Holder<MobEffect>) field;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("unknown effect " + id);
        }
    }

    @SuppressWarnings("unchecked")
    private static Holder<Attribute> attribute(Field f) {
        try {
            return (Holder<Attribute>) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static EvolutionRequirement requirement(JsonObject q) {
        String type = q.get("type").getAsString();
        // value defaults to 1 for boss and item counts, while ep reads it again with default 0.
        int value = num(q, "value", 1).intValue();
        return switch (type) {
            case "ep" -> new EvolutionRequirement.EPRequirement(num(q, "value", 0).doubleValue());
            case "ability" -> new EvolutionRequirement.AbilityRequirement(skill(q.get("skill").getAsString()), flag(q, "mastered"));
            case "boss" -> new EvolutionRequirement.BossRequirement(value);
            case "consume" -> new EvolutionRequirement.ItemConsumeRequirement(
                    item(q.get("item").getAsString()), value);
            case "carry" -> new EvolutionRequirement.ItemCarryingRequirement(
                    item(q.get("item").getAsString()), value);
            case "named" -> new EvolutionRequirement.NamedRequirement();
            case "awaken" -> new EvolutionRequirement.AwakenRequirement();
            case "physical" -> new EvolutionRequirement.PhysicalBodyRequirement();
            default -> throw new IllegalArgumentException("unknown requirement type " + type);
        };
    }

    // Items the save names, one object per id (the stand-in game has no item registry).
    private static final Map<ResourceLocation, Item> ITEMS = new HashMap<>();

    /**
     * One Item per id, shared by requirements and inventory.
     */
    private static Item item(String id) {
        return ITEMS.computeIfAbsent(ResourceLocation.parse(id), rl -> new Item("item." + rl.getNamespace() + "." + rl.getPath()));
    }

    private static ManasSkill skill(String id) {
        ManasSkill skill = SkillAPI.getSkillRegistry().get(ResourceLocation.parse(id));
        if (skill == null) throw new IllegalArgumentException("unknown skill " + id);
        return skill;
    }

    private static JsonArray arr(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static String str(JsonObject o, String key, String def) {
        return o.has(key) ? o.get(key).getAsString() : def;
    }

    private static Number num(JsonObject o, String key, Number def) {
        return o.has(key) ? o.get(key).getAsNumber() : def;
    }

    private static boolean flag(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    private static int[] ints(JsonArray a) {
        int[] out = new int[a.size()];
        for (int i = 0; i < out.length; i++) out[i] = a.get(i).getAsInt();
        return out;
    }

    private static double[] doubles(JsonArray a) {
        double[] out = new double[a.size()];
        for (int i = 0; i < out.length; i++) out[i] = a.get(i).getAsDouble();
        return out;
    }
}
