/*
 * A stand-in for a speech recogniser (speech to text), a host this machine lacks. It hears
 * nothing: it returns, one per recording, the texts a run or a test hands it with say(), in that
 * order; with no text waiting it reports nothing recognised (null).
 */
package com.draveto.speech;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class StandInRecognizer {

    private static final Queue<String> TEXTS = new ConcurrentLinkedQueue<>();

    private StandInRecognizer() {
    }

    /** Hands the recogniser the text the next recording is heard as. */
    public static void say(String text) {
        TEXTS.add(text);
    }

    /** The text of the recording just ended, or null when nothing was recognised. */
    public static String recognize() {
        return TEXTS.poll();
    }
}
