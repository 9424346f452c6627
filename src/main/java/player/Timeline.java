package player;

/**
 * The playback clock a resource holder belongs to: the player that owns the holder hands itself
 * in (TemplatePlayer), or null when it renders without one (ExportPlayer).
 */
public interface Timeline {
}
