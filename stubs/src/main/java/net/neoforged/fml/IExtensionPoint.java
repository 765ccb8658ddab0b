// Stand-in for FML's IExtensionPoint: marker for the extensions a mod container holds.
package net.neoforged.fml;

public interface IExtensionPoint {
}
