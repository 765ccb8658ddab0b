// Stand-in for NeoForge's RegisterPayloadHandlersEvent: hands out registrars; the host lists
// what was registered with getRegistrars().
package net.neoforged.neoforge.network.event;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event implements IModBusEvent {
    private final List<PayloadRegistrar> registrars = new ArrayList<>();

    public PayloadRegistrar registrar(String version) {
        PayloadRegistrar r = new PayloadRegistrar(version);
        registrars.add(r);
        return r;
    }

    public List<PayloadRegistrar> getRegistrars() {
        return registrars;
    }
}
