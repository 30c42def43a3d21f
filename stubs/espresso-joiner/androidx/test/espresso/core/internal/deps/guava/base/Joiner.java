// Stand-in for espresso-core's repackaged Guava Joiner (a test library; the app only joins strings):
// hands the work to Guava's Joiner, which is on the class path.
package androidx.test.espresso.core.internal.deps.guava.base;

public final class Joiner {
    private final com.google.common.base.Joiner joiner;

    private Joiner(com.google.common.base.Joiner joiner) {
        this.joiner = joiner;
    }

    public static Joiner on(String separator) {
        return new Joiner(com.google.common.base.Joiner.on(separator));
    }

    public String join(Iterable<?> parts) {
        return joiner.join(parts);
    }
}
