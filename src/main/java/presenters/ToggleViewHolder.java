package presenters;

import androidx.leanback.widget.Presenter;

import com.obrora.SettingSwitchItemView;

/** The holder of a settings row that is a switch: the switch and whether it is on. */
public class ToggleViewHolder extends Presenter.ViewHolder {
    public final SettingSwitchItemView switchView;
    public boolean enabled;

    public ToggleViewHolder(SettingSwitchItemView switchView, boolean enabled) {
        super(switchView);
        this.switchView = switchView;
        this.enabled = enabled;
        // Sets the switch at construction so the view and enabled start out in step.
        switchView.setSwitched(enabled);
    }
}
