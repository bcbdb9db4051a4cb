/*
 * Comparator whose ordering depends on kind. Most kinds sort files newest first by lastModified,
 * and kind 7 orders strings numerically with a text fallback. Kinds 11 to 13 sort Integers in
 * descending order, and kind 14 sorts ClearRecords oldest first. Kinds 15 and 16 sort files newest
 * first by a drawing-view timestamp, and any other kind sorts ClearRecordInfo newest first.
 * Because the type is raw, the elements must match their kind's expected type, or compare throws
 * ClassCastException.
 */
package unnamed;

import com.welsarex.miu.model.ClearRecord;
import com.welsarex.miu.view.ScreenDrawingView;

import java.io.File;
import java.util.Comparator;

public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int i) {
        this.kind = i;
    }

    public SortComparator(ScreenDrawingView view, int i) {
        this.kind = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10: {
                // Newest file first
                File file1 = (File) obj;
                File file2 = (File) obj2;
                // The arguments are swapped so that larger timestamps come first; Long.compare
                // avoids the overflow that subtracting longs could cause.
                return Long.compare(file2.lastModified(), file1.lastModified());
            }
            case 7: {
                // Numeric order when both are numbers, otherwise text order
                String str = (String) obj;
                String str2 = (String) obj2;
                int result;
                try {
                    // Example: "9" against "10" compares 9 with 10, so "9" comes first. "9"
                    // against "x" fails to parse and falls back to text order.
                    result = Integer.compare(Integer.parseInt(str), Integer.parseInt(str2));
                } catch (NumberFormatException e) {
                    result = str.compareTo(str2);
                }
                return result;
            }
            case 11:
            case 12:
            case 13: {
                Integer num = (Integer) obj;
                Integer num2 = (Integer) obj2;
                // Putting num2 first gives descending order, so [3, 7, 5] sorts to [7, 5, 3].
                return Integer.compare(num2, num);
            }
            case 14: {
                ClearRecord clearRecord = (ClearRecord) obj;
                ClearRecord clearRecord2 = (ClearRecord) obj2;
                // The arguments are not swapped, so the oldest record sorts first, unlike the
                // other branches.
                return Long.compare(clearRecord.getTimestamp(), clearRecord2.getTimestamp());
            }
            case 15:
            case 16: {
                File file = (File) obj;
                // obj2's timestamp comes first, which again puts the newest file first.
                return Long.compare(ScreenDrawingView.getFileTimestamp((File) obj2), ScreenDrawingView.getFileTimestamp(file));
            }
            default: {
                ScreenDrawingView.ClearRecordInfo clearRecordInfo = (ScreenDrawingView.ClearRecordInfo) obj;
                ScreenDrawingView.ClearRecordInfo clearRecordInfo2 = (ScreenDrawingView.ClearRecordInfo) obj2;
                // Swapped arguments sort the newest record first.
                return Long.compare(clearRecordInfo2.timestamp, clearRecordInfo.timestamp);
            }
        }
    }
}
