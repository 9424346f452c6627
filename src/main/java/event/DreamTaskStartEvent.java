package event;

/**
 * Posted on the event bus when a dream (image generation) task starts, so project lists reload.
 */
public class DreamTaskStartEvent {
}
