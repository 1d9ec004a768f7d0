// Stand-in for an outside library's map-result listener.
package mapresults;

import java.util.Map;

public interface MapListener {
    void onResult(Map result);
}
