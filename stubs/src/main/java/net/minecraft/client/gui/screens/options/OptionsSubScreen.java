// Stand-in for Minecraft's OptionsSubScreen: an options page with its title in the header, an OptionsList between
// header and footer and a Done button that returns to the last screen.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * Places the title and Done by hand from the layout's header and footer heights, where Minecraft's
 * adds them to the layout and arranges it.
 */
public abstract class OptionsSubScreen extends Screen {
    protected final Screen lastScreen;
    protected final Options options;
    protected OptionsList list;
    public final HeaderAndFooterLayout layout = new HeaderAndFooterLayout(this);
    private Button done;
    private StringWidget titleWidget;

    public OptionsSubScreen(Screen lastScreen, Options options, Component title) {
        super(title);
        this.lastScreen = lastScreen;
        this.options = options;
    }

    @Override
    protected void init() {
        titleWidget = addRenderableWidget(new StringWidget(title, font));
        list = addRenderableWidget(new OptionsList(minecraft, width, this));
        addOptions();
        done = addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> onClose()).bounds(0, 0, 200, 20).build());
        repositionElements();
    }

    protected abstract void addOptions();

    @Override
    protected void repositionElements() {
        if (titleWidget != null) titleWidget.setPosition((width - titleWidget.getWidth()) / 2, (layout.getHeaderHeight() - 9) / 2);
        if (list != null) list.updateSize(width, layout);
        if (done != null) done.setPosition(width / 2 - 100, height - layout.getFooterHeight() + (layout.getFooterHeight() - 20) / 2);
    }

    @Override
    public void removed() { minecraft.options.save(); }

    @Override
    public void onClose() { minecraft.setScreen(lastScreen); }
}
