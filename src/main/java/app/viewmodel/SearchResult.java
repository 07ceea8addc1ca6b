package app.viewmodel;

import com.model.AssetVod;

import java.util.List;

/**
 * The results of one search category (channels, EPG events, movies or TV series).
 */
public class SearchResult {
    /**
     * One value per category request that SearchViewModel sends for a search term.
     */
    public enum Type {
        CHANNELS,
        EPG_EVENTS,
        MOVIES,
        TV_SERIES
    }

    private final Type type;
    private final List<AssetVod> items;

    public SearchResult(Type type, List<AssetVod> items) {
        this.type = type;
        this.items = items;
    }

    public Type getType() {
        return type;
    }

    public List<AssetVod> getItems() {
        return items;
    }
}
