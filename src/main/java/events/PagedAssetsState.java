/*
 * Wraps one VodAssetsUrl, stored as given and returned unchanged.
 */
package events;
import com.model.VodAssetsUrl;

public class PagedAssetsState {
    private final VodAssetsUrl vodAssetsUrl;

    public PagedAssetsState(VodAssetsUrl vodAssetsUrl) {
        this.vodAssetsUrl = vodAssetsUrl;
    }

    public VodAssetsUrl getVodAssetsUrl() {
        return vodAssetsUrl;
    }
}
