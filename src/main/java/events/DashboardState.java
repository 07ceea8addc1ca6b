/*
 * A base type with one subclass, which carries the loaded dashboard elements.
 */
package events;

import com.model.DashboardElement;

import java.util.List;

public abstract class DashboardState {

    /**
     * The element list is kept by reference as given.
     */
    public static class DashboardSuccess extends DashboardState {
        private final List<DashboardElement> elements;

        public DashboardSuccess(List<DashboardElement> elements) {
            this.elements = elements;
        }

        public List<DashboardElement> getElements() {
            return elements;
        }
    }
}
