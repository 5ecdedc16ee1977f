/*
 * Holds no data, so posting an instance is itself the signal that voice entry finished.
 */
package com.draveto.jizhang.events;

public class VoiceAccountsDoneEvent {
}
