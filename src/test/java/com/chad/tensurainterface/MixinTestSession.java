package com.chad.tensurainterface;

import java.io.IOException;
import java.io.UncheckedIOException;

import net.neoforged.fml.loading.mixin.MixinLauncher;
import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

// The tests run as the README's start runs the game: JUnit loads each test class through the stand-in host's mixin
// class loader, so the mod's mixins are applied to everything the tests reach.
public final class MixinTestSession implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        try {
            Thread.currentThread().setContextClassLoader(MixinLauncher.loader());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
