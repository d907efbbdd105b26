package di;

import net.quaritor.sabhalib.view.MainActivity;

/**
 * InjectableActivity casts its generated component to this, so the activity component must
 * implement it.
 */
public interface ServiceProxy {

    void inject(MainActivity mainActivity);

}
