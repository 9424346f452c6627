package event;

/** Posted when a task's result is a preset image on the API server rather than a generated one. */
public class PresetImageEvent {
}
