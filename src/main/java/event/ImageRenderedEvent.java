package event;

/**
 * Posted on the EventBus when an image renderer has drawn its frame into the frame buffer.
 */
public class ImageRenderedEvent {
}
