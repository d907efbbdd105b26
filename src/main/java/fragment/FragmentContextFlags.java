package fragment;

import android.content.Context;

import e1.c_2;

import java.util.Set;

import app.di.b_2;

public abstract class FragmentContextFlags {

    public interface FragmentFlagSet {
        Set getFlags();
    }

    /**
     * Reads the bound flag set. More than one binding is reported through c_2.d. An empty set
     * yields true. Otherwise the single element is cast to Boolean.
     */
    public static boolean isContextFixDisabled(Context context) {
        Set flags = ((FragmentFlagSet) b_2.a(context, FragmentFlagSet.class)).getFlags();
        c_2.d(flags.size() <= 1, "Cannot bind the flag @DisableFragmentGetContextFix more than once.");
        if (flags.isEmpty()) {
            return true;
        }
        return (Boolean) flags.iterator().next();
    }
}
