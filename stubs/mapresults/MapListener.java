// Stand-in for the outside library's map-result listener (not served by any registry).
package mapresults;

import java.util.Map;

public interface MapListener {
    void onResult(Map result);
}
