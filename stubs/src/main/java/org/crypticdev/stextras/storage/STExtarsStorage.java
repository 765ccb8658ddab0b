// Stand-in for SlimeThroneExtras' STExtarsStorage: only the members Tempest Interface calls.
package org.crypticdev.stextras.storage;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.Util;
import net.minecraft.resources.ResourceLocation;

public final class STExtarsStorage {
    private STExtarsStorage() {}

    /** A prestige quest as synced: type daily, weekly, repeatable, required or race (with its race). */
    public record PrestigeQuest(ResourceLocation id, String type, @Nullable ResourceLocation race, String title,
                                String description, int progress, int goal, boolean completed, long cooldownUntil) {
        /** Seconds until a finished repeatable is back; 0 when ready. */
        public long cooldownSeconds() {
            return Math.max(0, (cooldownUntil - Util.getMillis() + 999) / 1000);
        }
    }

    /** The local player's STExtras data on the client, as the server last synced it. */
    public static final class Player {
        private static boolean loaded, synced, awakened, maxEvolution;
        private static int prestige, soulGrade, essence, essenceCost, bossKills, bossesNeeded, unlockSg;
        private static double unlockMp, unlockEp, boost, boostPer;
        private static long dailyAt, weeklyAt;
        private static List<Integer> soulGradeLevels = List.of(), lockSlots = List.of(), keptByLevel = List.of();
        private static final List<PrestigeQuest> quests = new ArrayList<>();
        private static final Map<ResourceLocation, Integer> raceRewards = new HashMap<>();
        private static final List<ResourceLocation> locked = new ArrayList<>(), adminLocked = new ArrayList<>();
        private static final Set<ResourceLocation> lockable = new LinkedHashSet<>(), fresh = new LinkedHashSet<>();
        private static final List<String> boostCategories = new ArrayList<>();

        private Player() {}

        /** The soul-grade thresholds of each soul level, from the server; kept privately. */
        public static void acceptSoulGradeLevelSync(List<Integer> levels) {
            soulGradeLevels = List.copyOf(levels);
        }

        public static boolean hasSynced() { return synced; }
        public static int getPrestige() { return prestige; }
        public static int getSoulGrade() { return soulGrade; }
        public static int getEssence() { return essence; }
        public static int getEssenceCost() { return essenceCost; }
        public static int getBossKills() { return bossKills; }
        public static int getBossesNeeded() { return bossesNeeded; }
        public static boolean isAwakened() { return awakened; }
        public static boolean isMaxEvolution() { return maxEvolution; }
        public static long getDailyReset() { return Math.max(0, (dailyAt - Util.getMillis()) / 1000); }
        public static long getWeeklyReset() { return Math.max(0, (weeklyAt - Util.getMillis()) / 1000); }
        public static List<PrestigeQuest> getQuests() { return quests; }
        /** The prestige a race's pack grants: an amount, -1 when the server decides, 0 none. */
        public static int getRaceReward(ResourceLocation race) { return raceRewards.getOrDefault(race, 0); }
        public static double getRebirthBoost() { return boost; }
        public static double getRebirthBoostPer() { return boostPer; }
        public static List<String> getBoostCategories() { return boostCategories; }
        public static List<ResourceLocation> getLockedSkills() { return locked; }
        public static List<ResourceLocation> getAdminLockedSkills() { return adminLocked; }
        public static Set<ResourceLocation> getLockableSkills() { return lockable; }
        /** Skills a lock restarts from scratch instead of keeping their mastery. */
        public static Set<ResourceLocation> getFreshLockSkills() { return fresh; }
        /** The lock slots each soul level grants, by level. */
        public static List<Integer> getLockSlots() { return lockSlots; }
        public static int getUnlockSoulGradeCost() { return unlockSg; }
        public static double getUnlockMagiculeCost() { return unlockMp; }
        public static double getUnlockEpRequired() { return unlockEp; }

        /** The mastery a locked skill keeps at a soul level; a mastered one keeps twice as much. */
        public static int getMasteryKept(int level, boolean mastered) {
            if (keptByLevel.isEmpty() || level < 0) return 0;
            int kept = keptByLevel.get(Math.min(level, keptByLevel.size() - 1));
            return mastered ? kept * 2 : kept;
        }

        /** The soul level the grade reaches, by the synced thresholds (0 before they arrive). */
        public static int soulLevel() {
            int level = 0;
            for (int i = 0; i < soulGradeLevels.size(); i++) if (soulGrade >= soulGradeLevels.get(i)) level = i;
            return level;
        }

        /** The server's answer to a sync request: the loaded data becomes the synced data, the soul levels with it. */
        public static void sync() {
            synced = loaded;
            if (loaded) acceptSoulGradeLevelSync(soulGradeLevels);
        }

        /**
         * Loads the host's save part: {"prestige", "soulGrade", "soulGradeLevels": [int], "essence",
         * "essenceCost", "bossKills", "bossesNeeded", "awakened", "maxEvolution", "dailyReset" and
         * "weeklyReset" (seconds), "quests": [{"id", "type", "race"?, "title", "description"?,
         * "progress", "goal", "completed"?, "cooldown"? (s)}], "raceRewards": {race: int},
         * "boost", "boostPer", "boostCategories": [str], "locked", "adminLocked", "lockable",
         * "fresh": [id], "lockSlots", "masteryKept": [int by level], "unlockSoulGrade",
         * "unlockMagicule", "unlockEp"}. Nothing counts as synced before the first sync request.
         */
        public static void load(JsonObject o) {
            long now = Util.getMillis();
            prestige = i(o, "prestige");
            soulGrade = i(o, "soulGrade");
            essence = i(o, "essence");
            essenceCost = i(o, "essenceCost");
            bossKills = i(o, "bossKills");
            bossesNeeded = i(o, "bossesNeeded");
            awakened = o.has("awakened") && o.get("awakened").getAsBoolean();
            maxEvolution = o.has("maxEvolution") && o.get("maxEvolution").getAsBoolean();
            dailyAt = now + 1000L * i(o, "dailyReset");
            weeklyAt = now + 1000L * i(o, "weeklyReset");
            boost = o.has("boost") ? o.get("boost").getAsDouble() : 0;
            boostPer = o.has("boostPer") ? o.get("boostPer").getAsDouble() : 0;
            unlockSg = i(o, "unlockSoulGrade");
            unlockMp = o.has("unlockMagicule") ? o.get("unlockMagicule").getAsDouble() : 0;
            unlockEp = o.has("unlockEp") ? o.get("unlockEp").getAsDouble() : 0;
            soulGradeLevels = ints(o, "soulGradeLevels");
            lockSlots = ints(o, "lockSlots");
            keptByLevel = ints(o, "masteryKept");
            quests.clear();
            if (o.has("quests")) for (JsonElement e : o.getAsJsonArray("quests")) {
                JsonObject q = e.getAsJsonObject();
                quests.add(new PrestigeQuest(ResourceLocation.parse(q.get("id").getAsString()), q.get("type").getAsString(),
                        q.has("race") ? ResourceLocation.parse(q.get("race").getAsString()) : null,
                        q.get("title").getAsString(), q.has("description") ? q.get("description").getAsString() : "",
                        i(q, "progress"), Math.max(1, i(q, "goal")), q.has("completed") && q.get("completed").getAsBoolean(),
                        now + 1000L * i(q, "cooldown")));
            }
            raceRewards.clear();
            if (o.has("raceRewards")) for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("raceRewards").entrySet()) {
                raceRewards.put(ResourceLocation.parse(e.getKey()), e.getValue().getAsInt());
            }
            boostCategories.clear();
            if (o.has("boostCategories")) o.getAsJsonArray("boostCategories").forEach(e -> boostCategories.add(e.getAsString()));
            ids(o, "locked", locked);
            ids(o, "adminLocked", adminLocked);
            ids(o, "lockable", lockable);
            ids(o, "fresh", fresh);
            loaded = true;
            synced = false;
        }

        private static int i(JsonObject o, String key) {
            return o.has(key) ? o.get(key).getAsInt() : 0;
        }

        private static List<Integer> ints(JsonObject o, String key) {
            List<Integer> out = new ArrayList<>();
            if (o.has(key)) o.getAsJsonArray(key).forEach(e -> out.add(e.getAsInt()));
            return List.copyOf(out);
        }

        private static void ids(JsonObject o, String key, java.util.Collection<ResourceLocation> out) {
            out.clear();
            if (o.has(key)) o.getAsJsonArray(key).forEach(e -> out.add(ResourceLocation.parse(e.getAsString())));
        }
    }
}
