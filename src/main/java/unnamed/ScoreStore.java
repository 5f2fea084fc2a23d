/*
 * Caches the points in static fields and keeps them in step with one record, whose id configure
 * sets (1 until then). Every read and write opens and closes the store, and a failure leaves the
 * cached value as it was.
 */
package unnamed;

/**
 * The player's points in local mode, kept across runs in record store "ScoreStore", as "GameBean"
 * keeps them in SMS mode.
 */
public class ScoreStore {
    private static int recordId = 1;
    private static int initialScore;
    private static int score;

    /**
     * Stores nothing; all state is static, so every instance shares it.
     */
    public ScoreStore(Bowling midlet) {
    }

    /**
     * Names the record that holds the points and the value it starts with on a fresh install,
     * then reads the stored points so getScore is right before any game.
     */
    public static void configure(int record, int initialValue) {
        recordId = record;
        initialScore = initialValue;
        readScore();
    }

    /**
     * Reads the stored points, creating the record on first use. A storage failure keeps the
     * points as last read or written.
     */
    public static int readScore() {
        RecordStoreHelper helper = new RecordStoreHelper();
        try {
            helper.open("ScoreStore");
            if (!helper.hasRecord(recordId)) {
                helper.setRecord(recordId, String.valueOf(initialScore));
            }
            // A record that is not a decimal number throws here, so score keeps its previous
            // value.
            score = Integer.parseInt(helper.getRecord(recordId));
            helper.close();
        } catch (Exception exception) {
            // 忽略异常
        }
        return score;
    }

    public static void writeScore(int points) {
        RecordStoreHelper helper = new RecordStoreHelper();
        try {
            helper.open("ScoreStore");
            helper.setRecord(recordId, String.valueOf(points));
            helper.close();
            // The cache changes only after the write and close succeed, so a failed write leaves
            // getScore at the old value.
            score = points;
        } catch (Exception exception) {
            // 忽略异常
        }
    }

    /**
     * The points as last read or written.
     */
    public static int getScore() {
        return score;
    }
}
