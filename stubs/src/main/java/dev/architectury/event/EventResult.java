// Stand-in for Architectury's EventResult: whether an event goes on (pass) or stops with false.
package dev.architectury.event;

public final class EventResult {
    private static final EventResult PASS = new EventResult(), INTERRUPT_FALSE = new EventResult();

    private EventResult() {}

    public static EventResult pass() {
        return PASS;
    }

    public static EventResult interruptFalse() {
        return INTERRUPT_FALSE;
    }

    public boolean interruptsFurtherEvaluation() {
        return this == INTERRUPT_FALSE;
    }
}
