// Stand-in for FML's FMLCommonSetupEvent: a start-up stage posted on the mod bus.
package net.neoforged.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
