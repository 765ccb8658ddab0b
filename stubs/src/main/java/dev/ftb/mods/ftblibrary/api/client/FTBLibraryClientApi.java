// Stand-in for FTB Library's client API: the screens kept out of FTB's sidebar.
package dev.ftb.mods.ftblibrary.api.client;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public interface FTBLibraryClientApi {
    FTBLibraryClientApi INSTANCE = new FTBLibraryClientApi() {
        private final Set<String> blacklist = new LinkedHashSet<>();

        public void addSidebarScreenBlacklist(String... ids) {
            blacklist.addAll(Arrays.asList(ids));
        }

        public Set<String> sidebarScreenBlacklist() {
            return blacklist;
        }
    };

    static FTBLibraryClientApi get() {
        return INSTANCE;
    }

    void addSidebarScreenBlacklist(String... ids);

    Set<String> sidebarScreenBlacklist();
}
