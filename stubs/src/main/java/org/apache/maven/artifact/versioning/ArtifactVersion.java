// Stand-in for Maven's ArtifactVersion: a mod's version as FML reports it.
package org.apache.maven.artifact.versioning;

public interface ArtifactVersion extends Comparable<ArtifactVersion> {
}
