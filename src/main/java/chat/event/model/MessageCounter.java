/*
 * Sums two process-wide static counters when constructed: mode -1 zeroes both statics and the
 * instance count, and any other mode snapshots the sum.
 */
package chat.event.model;

public class MessageCounter {
    public static int totalCount = 0;
    public static int pendingCount = 0;

    public int combinedCount;

    public MessageCounter(int mode) {
        // The sum is read before any reset; e.g. totalCount 3 and pendingCount 2 give
        // combinedCount 5 for mode 0, while mode -1 discards it.
        int count = totalCount + pendingCount;
        if (mode == -1) {
            // -1 时清零计数
            totalCount = 0;
            pendingCount = 0;
            combinedCount = 0;
        } else {
            combinedCount = count;
        }
    }
}
