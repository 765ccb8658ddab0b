// Stand-in for FML's FMLConstructModEvent: a start-up stage posted on the mod bus.
package net.neoforged.fml.event.lifecycle;

public class FMLConstructModEvent extends ParallelDispatchEvent {
}
