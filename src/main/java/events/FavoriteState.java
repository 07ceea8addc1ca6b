/*
 * Two independent flags: whether the item is a favourite, and whether that state changed.
 */
package events;

public class FavoriteState {
    private final boolean favorite;
    private final boolean changed;

    public FavoriteState(boolean favorite, boolean changed) {
        this.favorite = favorite;
        this.changed = changed;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isChanged() {
        return changed;
    }
}
