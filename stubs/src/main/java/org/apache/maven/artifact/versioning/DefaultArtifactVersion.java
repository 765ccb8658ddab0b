// Stand-in for Maven's DefaultArtifactVersion: a version string, compared part by part
// (numbers as numbers).
package org.apache.maven.artifact.versioning;

public class DefaultArtifactVersion implements ArtifactVersion {
    private final String version;

    public DefaultArtifactVersion(String version) {
        this.version = version;
    }

    @Override
    public int compareTo(ArtifactVersion o) {
        String[] a = version.split("[.-]"), b = o.toString().split("[.-]");
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            int c = a[i].matches("\\d+") && b[i].matches("\\d+")
                    ? Long.compare(Long.parseLong(a[i]), Long.parseLong(b[i])) : a[i].compareTo(b[i]);
            if (c != 0) return c;
        }
        return Integer.compare(a.length, b.length);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ArtifactVersion v && compareTo(v) == 0;
    }

    @Override
    public int hashCode() {
        return version.hashCode();
    }

    @Override
    public String toString() {
        return version;
    }
}
