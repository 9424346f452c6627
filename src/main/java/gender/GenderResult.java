package gender;

/**
 * What the age / gender / race classifier says about one face: the estimated age, the female
 * score (0..1) and the race class, one of {@link #RACES} (its index is the race code).
 */
public class GenderResult {

    public static final String[] RACES = {
            "White", "Black", "Latino_Hispanic", "East Asian", "Southeast Asian", "Indian", "Middle Eastern"};

    public float age;
    public float femaleScore;
    public String race;

    public boolean isFemale() {
        return femaleScore > 0.5f;
    }

    public boolean isMale() {
        return !isFemale();
    }

    /** The race class as its index in RACES; -1 when unknown. */
    public int raceCode() {
        for (int i = 0; i < RACES.length; i++) {
            if (RACES[i].equals(race)) return i;
        }
        return -1;
    }
}
