package binding;

import butterknife.internal.DebouncingOnClickListener;

/** The click listener of the {@code _ViewBinding} classes: butterknife's {@link DebouncingOnClickListener}. */
public abstract class ClickCallback extends DebouncingOnClickListener {
}
