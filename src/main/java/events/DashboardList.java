/*
 * Holds a list of public dashboards; unlike the other holders here, it can be replaced later
 * through the setter.
 */
package events;

import com.model.PublicDashboard;

import java.util.List;

public class DashboardList {
    /**
     * Not final, so the setter can swap in another list.
     */
    private List<PublicDashboard> dashboards;

    public DashboardList(List<PublicDashboard> dashboards) {
        this.dashboards = dashboards;
    }

    public List<PublicDashboard> getDashboards() {
        return dashboards;
    }

    public void setDashboards(List<PublicDashboard> dashboards) {
        this.dashboards = dashboards;
    }
}
