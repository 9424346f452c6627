/*
 * Holds a set of effect paths and picks one of them by kind and variant. The constructors copy
 * defaultPath into the alternate path and both type-2 paths, and selectPath then chooses among
 * these four.
 */
package app.config;

public class EffectParams {
    private String path;
    private String name;
    private String defaultPath;

    private int kind;
    private int version;
    private int variant;
    private int mode;
    private String alternatePath;
    private String pathForType2;
    private String pathForType2Variant;


    /**
     * Delegates with kind 1.
     */
    public EffectParams(String path, String defaultPath) {
        this(1, path, defaultPath);
    }

    public EffectParams(int kind, String path, String defaultPath) {
        this.kind = kind;
        this.path = path;
        this.defaultPath = defaultPath;
        this.alternatePath = defaultPath;
        this.pathForType2 = defaultPath;
        this.pathForType2Variant = defaultPath;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    // picks the path for the given kind and variant, falling back to the default path
    public String selectPath(int kind, int variant) {

        // selectPath reads its arguments, not the stored kind and variant. Example: kind 2 with
        // variant 1 gives pathForType2Variant, and kind 2 with any other variant gives
        // pathForType2. Any other kind with variant 1 gives alternatePath, and everything else
        // gives defaultPath.
        String usePath = defaultPath;
        if (kind == 2) {
            usePath = pathForType2;
            if (variant == 1) {
                usePath = pathForType2Variant;
            }
        } else if (variant == 1) {
            usePath = alternatePath;
        }
        return usePath;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setVariant(int variant) {
        this.variant = variant;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Only defaultPath changes here. The alternate and type-2 paths keep the value that the
     * constructor copied.
     */
    public void setDefaultPath(String defaultPath) {
        this.defaultPath = defaultPath;
    }

}
