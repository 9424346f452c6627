package app.export2;

import perf.AppFlags;

public class QualityLevelHelper {

    //Maps the level reported by AppFlags to a quality value.
    public static int chooseQuality() {
        // Levels 1 to 3 give 11, level 4 gives 8, level 0 gives 5; any other level gives 5 too.
        int uQxLevel = AppFlags.getLevel();
        if (uQxLevel >= 1 && uQxLevel <= 3) {
            return 11;
        }
        if (uQxLevel == 4) {
            return 8;
        }
        if (uQxLevel == 0) {
            return 5;
        }
        // Level -1 gets 8 only when the rating is above 4.0, otherwise it falls through to 5.
        if (uQxLevel == -1 && AppFlags.getRating() > 4.0F) {
            return 8;
        }
        return 5;
    }
}
