/*
 * Flattens the game's per-frame pin arrays into one list of balls, then walks that list frame by
 * frame, adding strike and spare bonuses from the following balls.
 */
package unnamed;

/** Ten-pin scoring by the rules, to check the game's score sheet against. */
final class Bowling10 {
    private Bowling10() {
    }

    /**
     * Running totals of ten frames from the pins of each frame's first, second and (tenth frame
     * only) third ball, as the game keeps them: a strike's second ball is 0 before frame 10.
     */
    static int[] runningTotals(int[] first, int[] second, int[] third) {
        // At most 21 balls: two a frame, plus a third in the tenth.
        int[] rolls = new int[21];
        int count = 0;
        for (int frame = 0; frame < 10; frame++) {
            rolls[count++] = first[frame];
            if (first[frame] < 10 || frame == 9) {
                rolls[count++] = second[frame];
            }
        }
        // The tenth frame's third ball is always added, so callers pass 0 there when none was
        // thrown.
        rolls[count] = third[9];
        int[] totals = new int[10];
        int total = 0;
        int roll = 0;
        for (int frame = 0; frame < 10; frame++) {
            if (frame == 9) {
                // The tenth frame only sums its own balls, because its bonus balls are its own
                // second and third.
                total += first[9] + second[9] + third[9];
            } else if (rolls[roll] == 10) {
                // E.g. a strike followed by 3 and 4 adds 10+3+4 = 17; roll moves one place because
                // a strike is a single ball.
                total += 10 + rolls[roll + 1] + rolls[roll + 2];
                roll++;
            } else {
                int pins = rolls[roll] + rolls[roll + 1];
                total += pins == 10 ? 10 + rolls[roll + 2] : pins;
                roll += 2;
            }
            totals[frame] = total;
        }
        return totals;
    }
}
